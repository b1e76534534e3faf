/*
 * Checks three home-screen behaviours under Robolectric: the rate-the-app dialog, the in-app
 * update check, and exit by pressing back twice. The rate dialog is driven by the stored
 * request_review settings and the session counter. The update check starts a flow only when an
 * update of priority one or more is on offer. Each test writes its settings first, then opens
 * MainActivity through MainScreen against the API that AppHost starts once for the class. After
 * every test all screens are closed and the fake update offer is cleared, so no state carries into
 * the next test.
 */
package jobs.mobile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;

import app.util.SessionUtils;
import launch.AppHost;
import tv.galvetia.android.modules.mobile.main.MainActivity;

/** Rate-the-app prompt, in-app update check, exit by double back. */
@RunWith(RobolectricTestRunner.class)
public class MainPromptsTest {

    @BeforeClass
    public static void api() throws Exception {
        // One API server serves every test of the class, so state it keeps can outlive a single
        // test.
        AppHost.startApi();
    }

    @After
    public void close() {
        AppHost.closeAll();
        // Passing null removes the offer, which gives the "no update on offer" state that the
        // first step of the update test expects.
        AppUpdateManagerFactory.offerUpdateForTest(null);
    }

    private static SharedPreferences settings() {
        // Mode 0 is Context.MODE_PRIVATE. This is where the raw number_of_sessions value is read
        // back.
        return MainScreen.app().getSharedPreferences("settings", 0);
    }

    /**
     * Gathers every text in the view tree of the latest dialog, but only while it is still
     * showing. The list is empty when no dialog is up, which is how the tests check that no prompt
     * appeared.
     */
    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        if (MainScreen.dialog() != null) {
            AppHost.collectTexts(MainScreen.dialog().getWindow().getDecorView(), texts);
        }
        return texts;
    }

    @Test
    public void ratePromptEveryIntervalUntilRated() throws Exception {
        MainScreen.set("request_review", "true");
        // With an interval of 1, every session count is a multiple, so this open must show the
        // prompt.
        MainScreen.set("request_review_interval", "1");
        MainScreen.open();
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Do you enjoy TV App?"));

        // not now: the session counter restarts
        SessionUtils.setNumberOfSessions(MainScreen.app(), 7);
        // The counter is set to 7 before the press, so the 0 read afterwards shows a reset rather
        // than an untouched value.
        MainScreen.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, SessionUtils.getNumberOfSessions(MainScreen.app()));

        // rate: the store page opens and the prompt is off for good
        MainScreen.open();
        MainScreen.press(DialogInterface.BUTTON_POSITIVE);
        // nextStarted hands back the store intent that the positive button launched.
        Intent store = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().endsWith("id=tv.galvetia.android.telemuslim"));
        AppHost.closeAll();
        MainScreen.open();
        // A fresh open after rating shows no dialog, so the rated state outlives the screen.
        assertTrue(dialogTexts().isEmpty());
    }

    @Test
    public void ratePromptCounterRules() throws Exception {
        MainScreen.set("request_review", "true");
        MainScreen.set("request_review_interval", "3");
        // 4 % 3 = 1, so the count misses the interval.
        SessionUtils.setNumberOfSessions(MainScreen.app(), 4);
        MainScreen.open();
        // 4 is not a multiple of 3: no prompt, the counter is kept
        assertTrue(dialogTexts().isEmpty());
        assertEquals(4, SessionUtils.getNumberOfSessions(MainScreen.app()));
        AppHost.closeAll();

        // an interval that is not a positive number resets the counter
        MainScreen.set("request_review_interval", "x");
        // "x" is not a positive number, so the counter is reset even though no prompt shows.
        MainScreen.open();
        assertTrue(dialogTexts().isEmpty());
        assertEquals(0, SessionUtils.getNumberOfSessions(MainScreen.app()));
        AppHost.closeAll();

        // so does a request flag other than "true"
        MainScreen.set("request_review", "false");
        MainScreen.set("request_review_interval", "3");
        // 3 is a multiple of 3 and would prompt if the flag were "true", so the missing dialog
        // comes from the flag alone.
        SessionUtils.setNumberOfSessions(MainScreen.app(), 3);
        MainScreen.open();
        assertTrue(dialogTexts().isEmpty());
        // The -1 default tells a missing key apart from one written as 0, so this proves the reset
        // was stored.
        assertEquals(0, settings().getInt("number_of_sessions", -1));
    }

    @Test
    public void offeredUpdateOfPriorityOneOrMoreStartsTheImmediateFlow() throws Exception {
        MainActivity none = MainScreen.open();
        // Gives the asynchronous update check 300 ms to answer before the check for a started
        // flow.
        AppHost.run(300);
        assertNull("no update on offer", shadowOf(none).getNextStartedActivityForResult());
        AppHost.closeAll();

        AppUpdateManagerFactory.offerUpdateForTest(0);
        MainActivity low = MainScreen.open();
        AppHost.run(300);
        assertNull("priority 0 starts no flow", shadowOf(low).getNextStartedActivityForResult());
        AppHost.closeAll();

        AppUpdateManagerFactory.offerUpdateForTest(1);
        MainActivity main = MainScreen.open();
        AppHost.run(300);
        ShadowActivity.IntentForResult flow = shadowOf(main).getNextStartedActivityForResult();
        // Priority 1 is the lowest that starts a flow, with request code 1001 and type IMMEDIATE.
        assertEquals(1001, flow.requestCode);
        assertEquals(AppUpdateType.IMMEDIATE, flow.intent.getIntExtra(AppUpdateManagerFactory.EXTRA_UPDATE_TYPE, -1));
    }

    @Test
    public void secondBackWithinTwoSecondsExits() throws Exception {
        MainActivity main = MainScreen.open();
        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // too late: the first press is forgotten
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // 2100 ms is past the two-second window. The toast is cleared so the next assertion sees a
        // fresh toast, not the one from the first press.
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // No time passes between this press and the one before it, so it falls inside the window
        // and finishes Main.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
