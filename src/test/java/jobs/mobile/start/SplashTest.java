/*
 * Robolectric tests that start the splash screen against the local API from AppHost, and check
 * which screen it opens next and which configuration flags it writes to preferences. Each test
 * starts SplashActivity and then polls Screens.awaitStarted, with a timeout in milliseconds, for
 * the next activity's intent. After each test every screen is closed and the API is started again.
 */
package jobs.mobile.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.network.ApiClient;
import app.util.SessionUtils;
import launch.AppHost;
import tv.galvetia.android.modules.mobile.main.MainActivity;
import tv.galvetia.android.modules.mobile.splash.SplashActivity;
import tv.galvetia.android.modules.mobile.walthrough.WalkthroughActivity;
import tv.galvetia.android.telemuslim.R;

/** Splash loads the app configuration, stores its flags and routes to the walkthrough or main. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @BeforeClass
    public static void api() throws Exception {
        AppHost.startApi();
    }

    @After
    public void close() throws Exception {
        AppHost.closeAll();
        // The class-level start runs only once, so the API is started again here after everything
        // is closed, for the next test.
        AppHost.startApi();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static String pref(String key) {
        // The "<unset>" default lets an assertion tell a missing key apart from a stored value
        // such as "false".
        return SessionUtils.getPreferenceOrDefault(context(), key, "<unset>");
    }

    @Test
    public void configIsStoredAndWalkthroughOpensWithoutSession() throws Exception {
        AppHost.start(new Intent(context(), SplashActivity.class));
        // With no signed-in user, splash routes to the walkthrough. The flags below are stored as
        // strings, for example "10" and "30", not as numbers.
        assertNotNull(Screens.awaitStarted(WalkthroughActivity.class, 4000));
        assertEquals("true", pref("force_walkthrough"));
        assertEquals("false", pref("force_registration"));
        assertEquals("false", pref("force_payment"));
        assertEquals("true", pref("open_detail_view"));
        assertEquals("false", pref("request_review"));
        assertEquals("10", pref("request_review_interval"));
        assertEquals("true", pref("downloads_active"));
        assertEquals("true", pref("multi_language"));
        assertEquals("30", pref("downloads_lease_time"));
    }

    @Test
    public void mainOpensWithSession() throws Exception {
        // With a session present, splash skips the walkthrough and opens main with the
        // intent_from_walktrough extra set to true.
        AppHost.signInNewUser();
        AppHost.start(new Intent(context(), SplashActivity.class));
        Intent main = Screens.awaitStarted(MainActivity.class, 4000);
        assertNotNull(main);
        assertTrue(main.getBooleanExtra("intent_from_walktrough", false));
    }

    @Test
    public void networkErrorShowsDialogThenNavigates() throws Exception {
        int port;
        // Binding port 0 gets a free port from the system. Closing the socket leaves nothing
        // listening there, so the app's requests to it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + port + "/");
        AppHost.start(new Intent(context(), SplashActivity.class));
        Dialog dialog = Screens.awaitDialog(context().getString(R.string.network_title_text), 4000);
        assertNotNull(dialog);
        // While the network dialog is open, main must not start within 1500 ms.
        assertNull("waits for the dialog", Screens.awaitStarted(MainActivity.class, 1500));
        dialog.findViewById(R.id.action_alert_btn).performClick();
        // Once the dialog's button is pressed, splash still opens main even though no
        // configuration was stored.
        assertNotNull("no stored config: main", Screens.awaitStarted(MainActivity.class, 2000));
    }
}
