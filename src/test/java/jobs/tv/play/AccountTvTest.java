/*
 * Drives the TV account screen against the API server started once for the class. It checks the
 * profile and subscription text, the path from an expired session to welcome, the language switch,
 * the FAQ and terms web page, and log out. Most tests sign in a new user and then open the screen
 * through openLoaded, which waits for loading to end before any view is read. Screens started by a
 * click are checked through the intents AppHost hands back, not by running them, except the terms
 * page, which is started to test its loader.
 */
package jobs.tv.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import app.model.Item;
import app.util.SessionUtils;
import launch.AppHost;
import stubserver.StubApiServer;
import tv.galvetia.android.modules.tv.account.AccountActivityTV;
import tv.galvetia.android.modules.tv.main.MainActivityTV;
import tv.galvetia.android.modules.tv.terms.TermsActivityTV;
import tv.galvetia.android.modules.tv.welcome.WelcomeActivityTV;
import tv.galvetia.android.telemuslim.R;

/** Account, change language, FAQ / terms, log out, on the TV account screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTvTest {

    /**
     * Runs once for the class; the returned server is not kept because no test here reads beacons.
     */
    @BeforeClass
    public static void api() throws Exception {
        AppHost.startApi();
    }

    /**
     * Runs before each test, so every screen is created in TV mode.
     */
    @Before
    public void tv() {
        AppHost.television();
    }

    /**
     * Runs after each test, so screens opened by one test are closed before the next.
     */
    @After
    public void close() {
        AppHost.closeAll();
    }

    /**
     * Fails the test unless the progress bar is GONE within 5000 ms, so callers only read account
     * fields after loading has ended.
     */
    private static AccountActivityTV openLoaded() throws Exception {
        AccountActivityTV screen = (AccountActivityTV) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AccountActivityTV.class));
        assertTrue("account loads", AppHost.runUntil(() -> screen.loaderPb.getVisibility() == View.GONE, 5000));
        return screen;
    }

    /** Profile and subscription state, unpaid then paid. */
    @Test
    public void showsProfileAndSubscription() throws Exception {
        // The returned e-mail is the one the account screen must show.
        String email = AppHost.signInNewUser();
        AccountActivityTV screen = openLoaded();
        assertEquals("Test User", TvScreens.text(screen.nameTv));
        assertEquals(email, TvScreens.text(screen.emailTV));
        assertEquals(screen.getString(R.string.account_no_subscription_title), TvScreens.text(screen.statusTv));

        // A second screen is opened because the first has already loaded the unpaid state.
        StubApiServer.setPaid(email, "active");
        AccountActivityTV paid = openLoaded();
        // The message argument puts the actual status text in the failure report.
        assertTrue(TvScreens.text(paid.statusTv), TvScreens.text(paid.statusTv).startsWith(screen.getString(R.string.account_active_title) + " "));
        // The next-payment line must end with the price and currency in parentheses.
        assertTrue(TvScreens.text(paid.nextTv), TvScreens.text(paid.nextTv).endsWith("(4.99 EUR)"));
    }

    /** An expired session is cleared and the welcome screen opens. */
    @Test
    public void expiredSessionGoesToWelcome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A token the server does not know, with a lease end of 1000 ms after the epoch, so the
        // lease has long run out.
        SessionUtils.setPreference(app, "session_token", "no-such-session");
        SessionUtils.setLeaseEnd(app, 1000);
        // openLoaded's loader check must also pass on this path.
        openLoaded();
        assertEquals(WelcomeActivityTV.class.getName(), AppHost.awaitNextStarted(3000).getComponent().getClassName());
        // session() gives "" when no token is stored, so this shows the token was removed.
        assertEquals("", TvScreens.session());
    }

    /** Picking French stores the language and restarts on the main screen. */
    @Test
    public void changeLanguageRestartsOnMain() throws Exception {
        AppHost.signInNewUser();
        AccountActivityTV screen = openLoaded();
        assertTrue(screen.englishRb.isChecked());
        screen.frenchRb.performClick();
        assertEquals("fr", SessionUtils.getPreferenceOrDefault(screen, "selected_language", ""));
        // the main screen opens on a cleared task, then this screen starts again (latest first)
        Intent restart = AppHost.awaitNextStarted(1000);
        assertEquals(AccountActivityTV.class.getName(), restart.getComponent().getClassName());
        // The restarted account screen is told the language changed through this extra.
        assertTrue(restart.getBooleanExtra("is_language_updated", false));
        // Read without waiting, since the main screen was started before the restart.
        Intent main = AppHost.nextStarted();
        assertEquals(MainActivityTV.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(screen.isFinishing());
    }

    /** FAQ and terms open the web page screen, whose loader goes once the page is loaded. */
    @Test
    public void faqAndTermsOpenWebPage() throws Exception {
        AppHost.signInNewUser();
        AccountActivityTV screen = openLoaded();
        screen.findViewById(R.id.faqs_btn).performClick();
        Intent faq = AppHost.awaitNextStarted(1000);
        assertEquals(TermsActivityTV.class.getName(), faq.getComponent().getClassName());
        // The FAQ address ends in the selected language "en" followed by "/faq".
        assertTrue(TvScreens.itemOf(faq).itemUrl.endsWith("/en/faq"));

        AppHost.run(200); // lets the click debouncer re-enable clicks
        screen.findViewById(R.id.terms_btn).performClick();
        Intent terms = AppHost.awaitNextStarted(1000);
        Item item = TvScreens.itemOf(terms);
        assertEquals(screen.getString(R.string.terms_title), item.title);

        // The terms intent is started for real so the web page screen itself can be checked.
        TermsActivityTV page = (TermsActivityTV) AppHost.start(terms);
        ShadowWebView web = shadowOf(page.webView);
        assertEquals(item.title, TvScreens.text(page.titleTv));
        assertEquals(item.itemUrl, web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.loaderPb.getVisibility());
        // Robolectric's WebView loads nothing, so the end of the page load is simulated by calling
        // the screen's own WebViewClient.
        web.getWebViewClient().onPageFinished(page.webView, item.itemUrl);
        assertEquals(View.GONE, page.loaderPb.getVisibility());
    }

    /** Log out after confirming closes the session at the server and locally, then the welcome screen. */
    @Test
    public void logOutClosesSession() throws Exception {
        AppHost.signInNewUser();
        AccountActivityTV screen = openLoaded();
        // Kept before log out, because the local token is cleared and the server check still needs
        // it.
        String session = TvScreens.session();
        screen.findViewById(R.id.close_session_btn).performClick();
        // The close button only shows a confirmation dialog; nothing is closed until its positive
        // button is pressed.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(WelcomeActivityTV.class.getName(), AppHost.awaitNextStarted(1000).getComponent().getClassName());
        assertEquals("", TvScreens.session());
        // Polls up to 3000 ms, since the server may learn of the log out after the welcome screen
        // has been started.
        assertTrue("closed at the server", AppHost.runUntil(() -> !sessionValid(session), 3000));
    }

    /**
     * Asks the server, with a fresh app token, whether the saved session token is still valid; any
     * failure becomes an AssertionError, so a failed request fails the test instead of counting as
     * a closed session.
     */
    private static boolean sessionValid(String session) {
        try {
            String token = AppHost.appToken();
            return AppHost.post("user/checkSessionToken", "token=" + token + "&sessionToken=" + session).get("result").getAsBoolean();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
