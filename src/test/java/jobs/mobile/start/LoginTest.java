/*
 * Tests the login screen: what a successful login stores and sends, where forced payment routes
 * paid and unpaid users, how input is validated and errors are shown, and that the text links open
 * the right screens. Each case starts a fresh LoginActivity through typeAndTap, and beacons are
 * read from the shared API server.
 */
package jobs.mobile.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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

import app.util.SessionUtils;
import launch.AppHost;
import stubserver.StubApiServer;
import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.modules.mobile.login.LoginActivity;
import tv.galvetia.android.modules.mobile.main.MainActivity;
import tv.galvetia.android.modules.mobile.pay_info.PayInfoActivity;
import tv.galvetia.android.modules.mobile.recover_password.RecoverPasswordActivity;
import tv.galvetia.android.modules.mobile.signup.SignupActivity;
import tv.galvetia.android.telemuslim.R;

/** Log in, login links. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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

    /**
     * Starts a new LoginActivity on every call and returns it, so callers can inspect its loader
     * after the tap.
     */
    private static LoginActivity typeAndTap(String email, String password) throws Exception {
        LoginActivity activity = (LoginActivity) AppHost.start(LoginActivity.createIntent(context()));
        activity.emailEt.setText(email);
        activity.passwordEt.setText(password);
        activity.loginBtn.performClick();
        return activity;
    }

    @Test
    public void loginStoresSessionSendsBeaconAndOpensMain() throws Exception {
        // Beacons from earlier tests stay on the shared server, so only those after this count are
        // searched.
        long beacons = server.beacons().size();
        typeAndTap(AppHost.DEMO_EMAIL, AppHost.DEMO_PASSWORD);
        Intent main = Screens.awaitStarted(MainActivity.class, 4000);
        assertNotNull(main);
        // Main is started with FLAG_ACTIVITY_CLEAR_TASK set, which leaves it at the root of a new
        // task.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(SessionUtils.getPreferenceOrDefault(context(), "session_token", "").isEmpty());
        // The demo account has user id "1000" on the API server.
        assertEquals("1000", SessionUtils.getPreference(context(), "user_id"));
        assertTrue(SessionUtils.getLeaseEnd(context()) > System.currentTimeMillis());
        assertEquals("true", SessionUtils.getPreference(context(), "is_mobile_data_network_active"));
        // Type 8 is the login beacon. Its custom field must contain the e-mail used.
        assertTrue("beacon 8 with the e-mail", server.beacons().stream().skip(beacons).anyMatch(b -> "8".equals(b.get("type"))
                && "1000".equals(b.get("userId")) && b.get("custom").contains(AppHost.DEMO_EMAIL)));
        assertNotNull("session check started", MCNCApp.instance.sessionTimer);
    }

    @Test
    public void forcedPaymentSendsUnpaidUsersToPayInfoAndPaidToMain() throws Exception {
        SessionUtils.setPreference(context(), "force_payment", "true");
        // A new account is unpaid, so forced payment routes it to PayInfo. Reading with a "false"
        // default means an absent value also passes.
        typeAndTap(AppHost.newAccount(), AppHost.NEW_PASSWORD);
        assertNotNull(Screens.awaitStarted(PayInfoActivity.class, 4000));
        assertEquals("false", SessionUtils.getPreferenceOrDefault(context(), "subscribed", "false"));

        String paid = AppHost.newAccount();
        // setPaid is static server state. The finally block clears it, so the account's paid
        // status does not outlast this test.
        StubApiServer.setPaid(paid, "active");
        try {
            typeAndTap(paid, AppHost.NEW_PASSWORD);
            assertNotNull(Screens.awaitStarted(MainActivity.class, 4000));
            assertEquals("true", SessionUtils.getPreference(context(), "subscribed"));
        } finally {
            StubApiServer.setPaid(paid, null);
        }
    }

    @Test
    public void buttonNeedsEmailAndPasswordAndWrongPasswordShowsLoginError() throws Exception {
        // A loader that is not visible means no request was sent for the invalid e-mail.
        assertNotEquals("invalid e-mail: nothing sent", View.VISIBLE, typeAndTap("not-an-email", "secret").loaderPb.getVisibility());
        assertNotEquals("empty password: nothing sent", View.VISIBLE, typeAndTap(AppHost.DEMO_EMAIL, "").loaderPb.getVisibility());
        AppHost.run(500);
        // After 500 ms no error alert has appeared, which confirms neither bad input reached the
        // server.
        assertNull(Screens.dialog(context().getString(R.string.error_title)));

        typeAndTap(AppHost.DEMO_EMAIL, "wrong-password");
        Dialog dialog = Screens.awaitDialog(context().getString(R.string.error_title), 4000);
        assertNotNull(dialog);
        // A wrong password yields the error_login message, and no session token is stored.
        assertEquals(context().getString(R.string.error_login), Screens.message(dialog));
        assertTrue(SessionUtils.getPreferenceOrDefault(context(), "session_token", "").isEmpty());
    }

    @Test
    public void linksOpenRecoverPasswordAndSignup() throws Exception {
        LoginActivity activity = (LoginActivity) AppHost.start(LoginActivity.createIntent(context()));
        // tapLink fires the first clickable span of the text, the way a tap on the link would.
        Screens.tapLink(activity.passwordTV);
        assertNotNull(Screens.awaitStarted(RecoverPasswordActivity.class, 1000));
        Screens.tapLink(activity.signupTv);
        assertNotNull(Screens.awaitStarted(SignupActivity.class, 1000));
    }
}
