/*
 * Robolectric tests of the walkthrough: the slide pager loaded from the API, its timed advance and
 * wrap-around, the skip button that hides under forced registration, announcement dialogs recorded
 * so they show only once, and the walkthrough's navigation buttons. The walkthrough() helper
 * starts the screen and waits until its adapter exists. The tests then read the activity's fields
 * directly. One test restarts the API with a callback that edits the catalog JSON before it is
 * served.
 */
package jobs.mobile.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonArray;

import app.player.walkthrough.ViewPagerTimerTask;
import app.util.SessionUtils;
import launch.AppHost;
import tv.galvetia.android.modules.mobile.login.LoginActivity;
import tv.galvetia.android.modules.mobile.main.MainActivity;
import tv.galvetia.android.modules.mobile.signup.SignupActivity;
import tv.galvetia.android.modules.mobile.walthrough.WalkthroughActivity;
import tv.galvetia.android.telemuslim.R;

/** Slides, announcements (walkthrough and main), walkthrough actions. */
@RunWith(RobolectricTestRunner.class)
public class WalkthroughTest {

    @BeforeClass
    public static void api() throws Exception {
        AppHost.startApi();
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static WalkthroughActivity walkthrough() throws Exception {
        WalkthroughActivity activity = (WalkthroughActivity) AppHost.start(WalkthroughActivity.createIntent(context()));
        // The adapter stays null until the slides arrive, so the helper polls for up to 3000 ms
        // before any test reads it.
        assertTrue("slides loaded", AppHost.runUntil(() -> activity.adapter != null, 3000));
        return activity;
    }

    @Test
    public void slidesShowAndAdvance() throws Exception {
        WalkthroughActivity activity = walkthrough();
        // The catalog as served has three slides. The description text follows the current page.
        assertEquals(3, activity.adapter.getCount());
        assertEquals("Documentaries, series and programmes for the whole family", activity.descriptionTv.getText().toString());
        assertEquals(View.GONE, activity.loaderPb.getVisibility());
        assertEquals(View.VISIBLE, activity.circleIndicator.getVisibility());
        assertEquals("skip shown unless registration is forced", View.VISIBLE, activity.skipViewLayout.getVisibility());
        // The wait is 4000 ms because the pager moves on every 3 s. Page 1 then shows the second
        // slide's description.
        assertTrue("advances every 3 s", AppHost.runUntil(() -> activity.viewPager.getCurrentItem() == 1, 4000));
        assertEquals("Watch on your phone, your tablet and your TV", activity.descriptionTv.getText().toString());
    }

    @Test
    public void twoSlidesCycleBackToTheFirst() throws Exception {
        // Slides are removed at index 2 until only two remain. For example, three slides lose the
        // last one, so the count below is 2.
        AppHost.startApi(catalog -> {
            JsonArray slides = catalog.getAsJsonArray("walkthrough");
            while (slides.size() > 2) {
                slides.remove(2);
            }
        });
        WalkthroughActivity activity = walkthrough();
        assertEquals(2, activity.adapter.getCount());
        // Running the timer task by hand steps the pager without waiting for the timer. With two
        // slides it goes 0 to 1, then from the last slide back to 0.
        ViewPagerTimerTask tick = new ViewPagerTimerTask(activity);
        tick.run();
        assertEquals(1, activity.viewPager.getCurrentItem());
        tick.run();
        assertEquals("wraps after the last slide", 0, activity.viewPager.getCurrentItem());
    }

    @Test
    public void forcedRegistrationHidesSkip() throws Exception {
        // The preference is set before the screen starts, because the skip button's visibility is
        // checked on the fresh screen.
        SessionUtils.setPreference(context(), "force_registration", "true");
        assertEquals(View.GONE, walkthrough().skipViewLayout.getVisibility());
    }

    @Test
    public void walkthroughShowsEachAnnouncementOnce() throws Exception {
        walkthrough();
        Dialog dialog = Screens.awaitDialog("Welcome", 3000);
        assertNotNull(dialog);
        assertEquals("Season 2 of The Long Road is here.", Screens.message(dialog));
        // Seen announcement ids are stored as a list string with quoted ids, so the check looks
        // for "\"a1\"" including its quotes.
        assertTrue(SessionUtils.getAnnouncementsList(context()).contains("\"a1\""));
        dialog.findViewById(R.id.action_alert_btn).performClick();

        walkthrough();
        // Runs the app for 1000 ms so that a dialog, if one were to appear, would have time to
        // show.
        AppHost.run(1000);
        assertNull("a seen announcement is not shown again", Screens.dialog("Welcome"));
    }

    @Test
    public void mainShowsAnnouncementsOnlyWhenNotOpenedFromWalkthrough() throws Exception {
        // Two main screens are started. Only the one not opened from the walkthrough should show
        // the announcement, so exactly one dialog is counted below.
        AppHost.start(new Intent(context(), MainActivity.class).putExtra("intent_from_walktrough", true));
        AppHost.start(new Intent(context(), MainActivity.class).putExtra("intent_from_walktrough", false));
        assertNotNull(Screens.awaitDialog("Welcome", 3000));
        AppHost.run(500);
        assertEquals("only main not opened from the walkthrough shows it", 1, Screens.dialogs("Welcome").size());
    }

    @Test
    public void skipSubscribeAndLoginLinkOpenTheirScreens() throws Exception {
        WalkthroughActivity activity = walkthrough();
        activity.skipViewLayout.performClick();
        Intent main = Screens.awaitStarted(MainActivity.class, 1000);
        assertNotNull(main);
        assertTrue(main.getBooleanExtra("intent_from_walktrough", false));
        // Skip opens main with the from-walkthrough extra and with FLAG_ACTIVITY_CLEAR_TASK, which
        // clears the task's back stack.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        activity.findViewById(R.id.subscribe_btn).performClick();
        assertNotNull(Screens.awaitStarted(SignupActivity.class, 1000));

        // The login entry is a link inside the access text, so it is tapped through
        // Screens.tapLink and not with a click on a view.
        Screens.tapLink(activity.accessTv);
        assertNotNull(Screens.awaitStarted(LoginActivity.class, 1000));
    }
}
