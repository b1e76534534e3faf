package jobs.mobile.browse;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.model.Item;
import launch.AppHost;

/** Small view helpers shared by this package's tests. */
final class Screens {
    private Screens() {
    }

    /** An intent for a screen that reads its content item from "intent_extra_item", as the app's callers pass it. */
    static Intent withItem(Class<? extends Activity> screen, String id, String title) {
        Item item = new Item();
        item.id = id;
        item.title = title;
        Bundle extras = new Bundle();
        extras.putSerializable("intent_extra_item", item);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
    }

    /** The class name of the next activity the app starts within the time, or null. */
    static String nextScreen(long millis) {
        Intent intent = AppHost.awaitNextStarted(millis);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    static List<String> texts(Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    /** Clicks the view showing the text, or its nearest clickable ancestor (which a tap reaches first). */
    static void clickText(View root, String text) {
        View view = AppHost.viewWithText(root, text);
        assertNotNull("no view shows " + text + " in " + AppHost.texts(root), view);
        while (!view.isClickable() && !view.hasOnClickListeners()) {
            ViewParent parent = view.getParent();
            assertNotNull("nothing clickable around " + text, parent instanceof View ? parent : null);
            view = (View) parent;
        }
        view.performClick();
    }

    /** The texts of the dialog shown last (the app's custom alert), or an empty list. */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<>() : AppHost.texts(dialog.getWindow().getDecorView());
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
