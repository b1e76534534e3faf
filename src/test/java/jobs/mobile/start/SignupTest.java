/*
 * Tests the signup screen. A valid form registers the user, stores a session, sends beacon 6 and
 * opens Main, and the server is then queried to confirm the fields it stored. Bad forms are
 * covered too: a country not selected, passwords that differ or are too short, and an e-mail
 * already taken. The terms and login links are checked, and back is shown to finish the screen.
 * fill() starts a fresh screen on every call, picks the country by ISO code and types every field,
 * but leaves the tap to each test.
 */
package jobs.mobile.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.SpinnerAdapter;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.Country;
import app.util.SessionUtils;
import launch.AppHost;
import stubserver.StubApiServer;
import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.modules.mobile.login.LoginActivity;
import tv.galvetia.android.modules.mobile.main.MainActivity;
import tv.galvetia.android.modules.mobile.signup.SignupActivity;
import tv.galvetia.android.modules.mobile.terms.TermsActivity;
import tv.galvetia.android.telemuslim.R;

/** Sign up, signup extras. */
@RunWith(RobolectricTestRunner.class)
public class SignupTest {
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

    private static SignupActivity fill(String email, String isoCode, String password, String repeat) throws Exception {
        SignupActivity activity = (SignupActivity) AppHost.start(SignupActivity.createIntent(context()));
        SpinnerAdapter countries = activity.countrySpinner.getAdapter();
        // The loop starts at index 1, so index 0 is never picked. An isoCode that matches no
        // country, such as "none", leaves the spinner where it started.
        for (int i = 1; i < countries.getCount(); i++) {
            if (((Country) countries.getItem(i)).isoCode.equals(isoCode)) {
                activity.countrySpinner.setSelection(i);
            }
        }
        // Gives the spinner's selection callback time to run before the text fields are filled.
        AppHost.run(200);
        activity.nameEt.setText("Ana");
        activity.surnameEt.setText("Lopez");
        activity.emailEt.setText(email);
        activity.passwordEt.setText(password);
        activity.repeatPasswordEt.setText(repeat);
        return activity;
    }

    @Test
    public void signupRegistersStoresSessionAndOpensMain() throws Exception {
        // nanoTime makes the address unique, since the shared server keeps accounts from earlier
        // tests and runs.
        String email = "signup" + System.nanoTime() + "@example.com";
        long beacons = server.beacons().size();
        fill(email, "FR", "password1", "password1").registerBtn.performClick();
        assertNotNull(Screens.awaitStarted(MainActivity.class, 4000));
        String session = SessionUtils.getPreferenceOrDefault(context(), "session_token", "");
        String userId = SessionUtils.getPreference(context(), "user_id");
        assertTrue(SessionUtils.getLeaseEnd(context()) > System.currentTimeMillis());
        assertNotNull("session check started", MCNCApp.instance.sessionTimer);
        // Type 6 is the signup beacon. It carries the new user id, and its custom field holds the
        // e-mail.
        assertTrue("beacon 6", server.beacons().stream().skip(beacons).anyMatch(b -> "6".equals(b.get("type"))
                && userId.equals(b.get("userId")) && b.get("custom").contains(email)));

        String token = AppHost.appToken();
        // The server is asked what it stored, to prove each form field reached it: the name, the
        // surname, the e-mail and the ISO code of the chosen country.
        JsonObject user = AppHost.post("user/getUserInfo", "token=" + token + "&sessionToken=" + session).getAsJsonObject("result");
        assertEquals("Ana", user.get("name").getAsString());
        assertEquals("Lopez", user.get("lastName").getAsString());
        assertEquals(email, user.get("email").getAsString());
        assertEquals("FR", user.get("country").getAsString());
        // A direct login with the chosen password returning error false proves the server stored
        // the password too.
        assertEquals("password accepted", false, AppHost.post("user/login", "token=" + token + "&user=" + email
                + "&pass=password1").get("error").getAsBoolean());
    }

    @Test
    public void registerNeedsCountryAndEqualLongPasswords() throws Exception {
        SignupActivity differ = fill("a@example.com", "FR", "password1", "password2");
        // When both passwords are long enough but differ, the check icon shows and the check
        // layout gets a background.
        assertEquals("red checks when both are long but differ", View.VISIBLE, differ.passwordCheckIv.getVisibility());
        assertNotNull(differ.passwordCheckLayout.getBackground());
        differ.registerBtn.performClick();
        assertNotEquals(View.VISIBLE, differ.loaderPb.getVisibility());

        // "pass123" has 7 characters and is refused, while the 9-character "password1" passes. The
        // check icon stays hidden and no request is sent.
        SignupActivity shortPass = fill("a@example.com", "FR", "pass123", "pass123");
        assertEquals(View.GONE, shortPass.passwordCheckIv.getVisibility());
        shortPass.registerBtn.performClick();
        assertNotEquals(View.VISIBLE, shortPass.loaderPb.getVisibility());

        SignupActivity noCountry = fill("a@example.com", "none", "password1", "password1");
        noCountry.registerBtn.performClick();
        assertNotEquals(View.VISIBLE, noCountry.loaderPb.getVisibility());
        AppHost.run(300);
        // None of the three invalid forms produces an error alert, so none of them reached the
        // server.
        assertNull(Screens.dialog(context().getString(R.string.error_title)));
    }

    @Test
    public void takenEmailSendsBeacon11AndShowsAlreadyRegistered() throws Exception {
        long beacons = server.beacons().size();
        fill(AppHost.DEMO_EMAIL, "FR", "password1", "password1").registerBtn.performClick();
        Dialog dialog = Screens.awaitDialog(context().getString(R.string.error_title), 4000);
        assertNotNull(dialog);
        // The taken demo address produces the already-registered message, which the API signals
        // with code 701.
        assertEquals("code 701", context().getString(R.string.error_already_registered), Screens.message(dialog));
        // Beacon 11 records the failed signup with the e-mail, and no session token is stored.
        assertTrue("beacon 11", server.beacons().stream().skip(beacons).anyMatch(b -> "11".equals(b.get("type"))
                && b.get("custom").contains(AppHost.DEMO_EMAIL)));
        assertTrue(SessionUtils.getPreferenceOrDefault(context(), "session_token", "").isEmpty());
    }

    @Test
    public void termsAndLoginLinksAndBackLeavesTheApp() throws Exception {
        SignupActivity activity = (SignupActivity) AppHost.start(SignupActivity.createIntent(context()));
        Screens.tapLink(activity.termsTv);
        assertNotNull(Screens.awaitStarted(TermsActivity.class, 1000));
        Screens.tapLink(activity.accessTv);
        assertNotNull(Screens.awaitStarted(LoginActivity.class, 1000));
        // Back finishes the signup screen itself.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
