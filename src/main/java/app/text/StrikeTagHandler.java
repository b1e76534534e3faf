package app.text;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

public class StrikeTagHandler implements Html.TagHandler {

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("strike")
                || tag.equals("s")
                || tag.equals("style")) {
            output.clear();
        }
    }
}
