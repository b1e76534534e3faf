package jobs.mobile.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.model.Item;
import app.util.SessionUtils;
import launch.AppHost;
import tv.galvetia.android.modules.mobile.main.MainActivity;

/** Small steps the home-screen tests share: open Main as Splash does, reach a row, a drawer entry, a dialog. */
final class MainScreen {

    private MainScreen() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A setting as the splash config stores it. */
    static void set(String key, String value) {
        SessionUtils.setPreference(app(), key, value);
    }

    /** Opens Main as Splash does (announcements skipped) and waits for the home rows and the drawer categories. */
    static MainActivity open(Intent intent) throws Exception {
        MainActivity main = (MainActivity) AppHost.start(intent.putExtra("intent_from_walktrough", true));
        AppHost.runUntil(() -> main.adapter.items.size() > 0 && main.navigationView.getMenu().size() > 4, 10000);
        return main;
    }

    static MainActivity open() throws Exception {
        return open(new Intent(app(), MainActivity.class));
    }

    /** The index of the first home row whose item passes the test, or -1. */
    static int indexOf(MainActivity main, java.util.function.Predicate<Item> test) {
        for (int i = 0; i < main.adapter.items.size(); i++) {
            if (test.test(main.adapter.items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** The view of home row i, scrolled into place and bound. */
    static View row(MainActivity main, int i) {
        main.recyclerView.scrollToPosition(i);
        AppHost.run(200);
        RecyclerView.ViewHolder holder = main.recyclerView.findViewHolderForAdapterPosition(i);
        return holder == null ? null : holder.itemView;
    }

    /** Clicks the drawer entry with this title, as the drawer does. */
    static void clickDrawer(MainActivity main, String title) {
        Menu menu = main.navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                menu.performIdentifierAction(item.getItemId(), 0);
                AppHost.run(100);
                return;
            }
        }
        throw new AssertionError("no drawer entry " + title);
    }

    static androidx.appcompat.app.AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? (androidx.appcompat.app.AlertDialog) dialog : null;
    }

    /** Presses a button of the dialog on screen, as the user does. */
    static void press(int which) {
        dialog().getButton(which).performClick();
        AppHost.run(100);
    }

    static String className(Intent intent) {
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }
}
