package jobs.tv.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.SessionUtils;
import launch.AppHost;
import stubserver.StubApiServer;
import tv.galvetia.android.modules.tv.login.LoginActivityTV;
import tv.galvetia.android.modules.tv.splash.SplashActivityTV;
import tv.galvetia.android.modules.tv.welcome.WelcomeActivityTV;
import tv.galvetia.android.telemuslim.R;

/** Splash, welcome, log in on the TV side. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeLoginTvTest {
    private static StubApiServer api;

    @BeforeClass
    public static void api() throws Exception {
        api = AppHost.startApi();
    }

    @Before
    public void tv() throws Exception {
        AppHost.television();
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    /** Without a session the splash seeds the language, turns multi_language on and hands over to Welcome. */
    @Test
    public void splashWithoutSessionOpensWelcome() throws Exception {
        AppHost.start(new Intent(TvBrowse.app(), SplashActivityTV.class));
        assertEquals("en", TvBrowse.pref("selected_language"));
        assertNull("not at once", AppHost.nextStarted());
        assertEquals("WelcomeActivityTV", TvBrowse.startedName(AppHost.awaitNextStarted(2000)));
        assertEquals("true", TvBrowse.pref("multi_language"));
    }

    /** A stored session goes to Main, and a language already chosen is kept. */
    @Test
    public void splashWithSessionOpensMainAndKeepsLanguage() throws Exception {
        AppHost.signInNewUser();
        SessionUtils.setPreference(TvBrowse.app(), "selected_language", "fr");
        AppHost.start(new Intent(TvBrowse.app(), SplashActivityTV.class));
        assertEquals("MainActivityTV", TvBrowse.startedName(AppHost.awaitNextStarted(3000)));
        assertEquals("fr", TvBrowse.pref("selected_language"));
    }

    /** A stored language other than the device's is the one the login screen's layout shows. */
    @Test
    public void loginScreenShowsTheStoredLanguage() throws Exception {
        SessionUtils.setPreference(TvBrowse.app(), "selected_language", "fr");
        LoginActivityTV login = (LoginActivityTV) AppHost.start(new Intent(TvBrowse.app(), LoginActivityTV.class));
        assertEquals("Se connecter", login.accessBtn.getText().toString());
    }

    /** Log in opens the TV login, Explore opens Main, and back exits only when pressed twice. */
    @Test
    public void welcomeButtonsAndDoubleBack() throws Exception {
        WelcomeActivityTV welcome = (WelcomeActivityTV) AppHost.start(new Intent(TvBrowse.app(), WelcomeActivityTV.class));
        welcome.accessBtn.performClick();
        assertEquals("LoginActivityTV", TvBrowse.startedName(AppHost.nextStarted()));
        AppHost.run(200);
        welcome.findViewById(R.id.explore_btn).performClick();
        assertEquals("MainActivityTV", TvBrowse.startedName(AppHost.nextStarted()));

        welcome.onBackPressed();
        assertFalse(welcome.isFinishing());
        assertEquals(welcome.getString(R.string.back_exit_alert_double_back_message_title), ShadowToast.getTextOfLatestToast());
        welcome.onBackPressed();
        assertTrue(welcome.isFinishing());
    }

    /**
     * A valid log-in stores the session, sends beacon 8, caches the user's list and subscription, and ends on
     * Main with the task cleared.
     */
    @Test
    public void logInOpensMain() throws Exception {
        String email = AppHost.newAccount();
        StubApiServer.setPaid(email, "active");
        LoginActivityTV login = (LoginActivityTV) AppHost.start(new Intent(TvBrowse.app(), LoginActivityTV.class));
        login.emailEt.setText(email);
        login.passwordEt.setText(AppHost.NEW_PASSWORD);
        login.accessBtn.performClick();

        Intent main = AppHost.awaitNextStarted(5000);
        assertEquals("MainActivityTV", TvBrowse.startedName(main));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(TvBrowse.pref("session_token").isEmpty());
        assertTrue(SessionUtils.getLeaseEnd(TvBrowse.app()) > System.currentTimeMillis());
        boolean beacon = false;
        for (Map<String, String> b : api.beacons()) {
            beacon |= "8".equals(b.get("type")) && TvBrowse.pref("user_id").equals(b.get("userId"));
        }
        assertTrue("login beacon 8 for the user", beacon);
        assertEquals("true", TvBrowse.pref("subscribed"));
        assertEquals("[]", SessionUtils.getUserFavs(TvBrowse.app()));
    }

    /** A bad e-mail or an empty password only shows a toast; a refused log-in opens the error screen. */
    @Test
    public void logInChecksAndRefusal() throws Exception {
        LoginActivityTV login = (LoginActivityTV) AppHost.start(new Intent(TvBrowse.app(), LoginActivityTV.class));
        login.emailEt.setText("not-an-email");
        login.passwordEt.setText("x");
        login.accessBtn.performClick();
        assertEquals(login.getString(R.string.login_not_valid_email_title), ShadowToast.getTextOfLatestToast());
        AppHost.run(200);

        login.emailEt.setText(AppHost.DEMO_EMAIL);
        login.passwordEt.setText("");
        login.accessBtn.performClick();
        assertEquals(login.getString(R.string.login_not_filled_password_title_mobile), ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.awaitNextStarted(500));

        // Done on the password moves the focus to the button (after half a second).
        login.passwordEt.requestFocus();
        login.passwordEt.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppHost.run(700);
        assertTrue(login.accessBtn.isFocused());

        login.passwordEt.setText("wrong-password");
        login.accessBtn.performClick();
        Intent error = AppHost.awaitNextStarted(5000);
        assertEquals("ErrorActivityTV", TvBrowse.startedName(error));
        assertEquals(login.getString(R.string.error_login), error.getStringExtra("extra_error_message"));
        assertTrue(TvBrowse.pref("session_token").isEmpty());
    }
}
