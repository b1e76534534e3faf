/*
 * Checks work done at app level: setup when the application is created, the session beacons the
 * API server records as the app moves between foreground and background, and the session-token
 * timer. The timer is expected to run only while a screen is in the foreground, and to log the
 * user out once the server has closed the session. The server from startApi is kept, so tests can
 * count the beacons it received.
 */
package jobs.mobile.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.FirebaseMessaging;

import app.download.VideoDownloadManager;
import app.util.SessionUtils;
import launch.AppHost;
import stubserver.StubApiServer;
import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.modules.mobile.login.LoginActivity;
import tv.galvetia.android.modules.mobile.walthrough.WalkthroughActivity;
import tv.galvetia.android.telemuslim.R;

/** App start, session beacons, session-token check timer. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static StubApiServer server;

    @BeforeClass
    public static void api() throws Exception {
        server = AppHost.startApi();
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static Intent login() {
        return new Intent(context(), LoginActivity.class);
    }

    @Test
    public void appStartSetsUpMessagingDownloadsAndSessionCount() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MCNCApp);
        assertTrue(FirebaseMessaging.getInstance().isSubscribedToTopic("deep_linking"));
        assertNotNull(VideoDownloadManager.instance);
        assertEquals(context(), VideoDownloadManager.instance.application);
        // A session count of 1 is expected from the application's own start.
        assertEquals(1, SessionUtils.getNumberOfSessions(context()));
    }

    private static long beacons(String type, String userId) {
        // Counts the recorded beacons whose type and userId both match, with both compared as
        // strings.
        return server.beacons().stream().filter(b -> type.equals(b.get("type")) && userId.equals(b.get("userId"))).count();
    }

    @Test
    public void foregroundAndBackgroundSendSessionBeacons() throws Exception {
        // A baseline is taken because the shared server keeps beacons from earlier tests, so the
        // check below looks for growth rather than a fixed total.
        long loggedOut = beacons("100", "0");
        AppHost.start(login());
        // Logged out, the foreground beacon has type 100 and user "0".
        assertTrue("beacon 100 with user 0 when logged out", AppHost.runUntil(() -> beacons("100", "0") > loggedOut, 3000));
        AppHost.signInNewUser();
        String userId = SessionUtils.getPreference(context(), "user_id");
        AppHost.closeAll();
        // Closing every screen sends the app to the background. The user is new, so exactly one
        // type-101 beacon carries its id.
        assertTrue("beacon 101 with the user id", AppHost.runUntil(() -> beacons("101", userId) == 1, 3000));
    }

    @Test
    public void sessionCheckLogsOutWhenTheServerClosedTheSession() throws Exception {
        AppHost.signInNewUser();
        String session = SessionUtils.getPreference(context(), "session_token");
        AppHost.start(login());
        assertNotNull("the check runs while in the foreground", MCNCApp.instance.sessionTimer);
        AppHost.run(1000);
        // After one second in the foreground, the check leaves a valid token untouched.
        assertEquals("a valid session is kept", session, SessionUtils.getPreferenceOrDefault(context(), "session_token", ""));
        AppHost.closeAll();
        assertNull("stopped in the background", MCNCApp.instance.sessionTimer);

        String token = AppHost.appToken();
        // Ends the session on the server directly, with the app token, so the next foreground
        // check finds it closed.
        AppHost.post("user/closeSession", "token=" + token + "&sessionToken=" + session);
        AppHost.start(login());
        Intent walkthrough = Screens.awaitStarted(WalkthroughActivity.class,
                i -> i.getBooleanExtra("intent_extra_check_session_token", false), 4000);
        assertNotNull("logged out to the walkthrough", walkthrough);
        assertEquals("", SessionUtils.getPreferenceOrDefault(context(), "session_token", ""));
        // Logging out clears the stored token and stops the timer.
        assertNull(MCNCApp.instance.sessionTimer);

        AppHost.start(walkthrough);
        // Opening the walkthrough with that flag shows the session-check error alert.
        assertNotNull(Screens.awaitDialog(context().getString(R.string.error_check_session_token_title), 2000));
    }
}
