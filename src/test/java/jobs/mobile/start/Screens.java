package jobs.mobile.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.shadows.ShadowDialog;

import launch.AppHost;
import tv.galvetia.android.telemuslim.R;

/** Small shared steps of the start-screen tests. */
final class Screens {

    private Screens() {
    }

    /** Runs the app until it starts an activity of the class (matching the condition); other starts are skipped. */
    static Intent awaitStarted(Class<?> cls, Predicate<Intent> condition, long millis) {
        Intent[] found = new Intent[1];
        // Lets posted work (such as a click's debounce reset) run even when the start is already there.
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.runUntil(() -> {
            for (Intent i = AppHost.nextStarted(); i != null; i = AppHost.nextStarted()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()) && condition.test(i)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, millis);
        return found[0];
    }

    static Intent awaitStarted(Class<?> cls, long millis) {
        return awaitStarted(cls, i -> true, millis);
    }

    /** The showing app alerts (BaseActivity.showAlertDialog) with this title. */
    static List<Dialog> dialogs(String title) {
        List<Dialog> found = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.title_content_tv);
            if (d.isShowing() && t != null && title.contentEquals(t.getText())) {
                found.add(d);
            }
        }
        return found;
    }

    /** The showing app alert with this title, or null. */
    static Dialog dialog(String title) {
        List<Dialog> found = dialogs(title);
        return found.isEmpty() ? null : found.get(0);
    }

    static Dialog awaitDialog(String title, long millis) {
        AppHost.runUntil(() -> dialog(title) != null, millis);
        return dialog(title);
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.message_content_tv)).getText().toString();
    }

    /** Taps the link (the clickable span) in a text. */
    static void tapLink(TextView view) {
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        spans[0].onClick(view);
    }
}
