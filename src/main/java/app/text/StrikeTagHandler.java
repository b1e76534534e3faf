/*
 * Html.TagHandler that draws strike, s and style elements as strikethrough text. An opening tag
 * sets a zero-width mark span at the current end; the closing tag finds that mark, removes it, and
 * strikes from its start to the current end.
 */
package app.text;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

public class StrikeTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // "strike" matches in any letter case, while "s" and "style" match only in lower case.
        if (tag.equalsIgnoreCase("strike")
                || tag.equals("s")
                || tag.equals("style")) {
            // The opening tag leaves a mark; the closing tag strikes through the text since it.
            if (opening) {
                output.setSpan(new StrikethroughSpan(), output.length(), output.length(), Spannable.SPAN_MARK_MARK);
            } else {
                StrikethroughSpan mark = null;
                // Keeps the last marked StrikethroughSpan that getSpans returns.
                for (StrikethroughSpan span : output.getSpans(0, output.length(), StrikethroughSpan.class)) {
                    if (output.getSpanFlags(span) == Spannable.SPAN_MARK_MARK) {
                        mark = span;
                    }
                }
                int start = output.getSpanStart(mark);
                output.removeSpan(mark);
                output.setSpan(new StrikethroughSpan(), start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
