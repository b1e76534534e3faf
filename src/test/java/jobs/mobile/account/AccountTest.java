/*
 * Robolectric tests that drive AccountActivity against a stub API server started through AppHost.
 * Most tests sign in a fresh user, set that user's subscription state on StubApiServer, open the
 * screen and poll with AppHost.runUntil until the view shows the server's reply. They then check
 * texts, visibility, stored preferences, dialogs, or intents taken from AppHost.nextStarted.
 * AppHost.closeAll runs after every test and between the phases of tests that open the screen more
 * than once.
 */
package jobs.mobile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.util.SessionUtils;
import launch.AppHost;
import stubserver.StubApiServer;
import tv.galvetia.android.modules.mobile.account.AccountActivity;
import tv.galvetia.android.modules.mobile.pay_info.PayInfoActivity;
import tv.galvetia.android.modules.mobile.walthrough.WalkthroughActivity;
import tv.galvetia.android.telemuslim.R;

/** The account screen: profile, subscription state and its link, mobile data, contact, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs once for the whole class, so every test shares one server; each test signs in its own
     * new user instead of relying on another test's account.
     */
    @BeforeClass
    public static void api() throws Exception {
        AppHost.startApi();
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static AccountActivity open() throws Exception {
        return (AccountActivity) AppHost.start(AccountActivity.createIntent(app()));
    }

    /**
     * Returns the shown text as a String.
     */
    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** Text of the message of the last dialog shown through BaseActivity.showAlertDialog, or null. */
    private static String alertMessage() {
        // Null when no dialog was shown, and also when the latest dialog has no
        // message_content_tv, such as a plain AlertDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(R.id.message_content_tv);
        return message == null ? null : text(message);
    }

    /**
     * nextStarted hands out each intent once, so drained intents are kept here; a later started()
     * call can still match an intent read by an earlier one. JUnit builds a new test instance per
     * test, so the list starts empty each time.
     */
    private final List<String> startedActivities = new ArrayList<>();

    /** Whether the app has started an activity of this class (or with this action) during the test. */
    private boolean started(Class<?> activity) {
        return started(activity.getName());
    }

    private boolean started(String classOrAction) {
        // Drains until nextStarted returns null. Explicit intents are recorded by class name,
        // implicit ones by action, so started() matches either a Class or an action such as
        // ACTION_CALL.
        for (Intent next = AppHost.nextStarted(); next != null; next = AppHost.nextStarted()) {
            startedActivities.add(next.getComponent() != null ? next.getComponent().getClassName() : next.getAction());
        }
        return startedActivities.contains(classOrAction);
    }

    /** Lets butterknife's click debouncer re-enable clicks. */
    private static void idle() {
        // Runs all pending main-looper tasks; the tests call it between clicks so the next click
        // is not swallowed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsProfileAndActiveSubscription() throws Exception {
        String email = AppHost.signInNewUser();
        StubApiServer.setPaid(email, "active");
        AccountActivity account = open();

        // Polls for up to 4000 ms; the first argument prints the actual status text if the wait
        // fails.
        assertTrue(text(account.statusTv), AppHost.runUntil(
                () -> text(account.statusTv).startsWith(account.getString(R.string.account_active_title) + " "), 4000));
        assertEquals("Test User", text(account.nameTv));
        assertEquals(email, text(account.emailTV));
        // Expects two digits, slash, two digits, slash, four digits, then the price in brackets,
        // such as the shape dd/dd/dddd (4.99 EUR).
        assertTrue(text(account.nextTv), text(account.nextTv).matches("\\d\\d/\\d\\d/\\d{4} \\(4\\.99 EUR\\)"));
        assertEquals(View.GONE, account.loaderPb.getVisibility());
    }

    @Test
    public void subscriptionStatesUnpaidCanceledAndUnknown() throws Exception {
        AppHost.signInNewUser();
        AccountActivity unpaid = open();
        assertTrue(AppHost.runUntil(
                () -> text(unpaid.statusTv).equals(unpaid.getString(R.string.account_no_subscription_title)), 4000));
        AppHost.closeAll();

        String canceled = AppHost.signInNewUser();
        StubApiServer.setPaid(canceled, "canceled");
        AccountActivity cancelled = open();
        assertTrue(text(cancelled.statusTv), AppHost.runUntil(() -> text(cancelled.statusTv).startsWith(
                cancelled.getString(R.string.account_cancelled_title) + " "), 4000));
        assertTrue(text(cancelled.statusTv), text(cancelled.statusTv).contains(cancelled.getString(R.string.account_access_to_title)));
        AppHost.closeAll();

        String unknown = AppHost.signInNewUser();
        StubApiServer.setPaid(unknown, "paused");
        AccountActivity odd = open();
        assertTrue(AppHost.runUntil(
                () -> odd.getString(R.string.account_error_subscription_title).equals(alertMessage()), 4000));
        assertEquals(View.GONE, odd.loaderPb.getVisibility());
    }

    @Test
    public void expiredSessionLogsOutToWalkthrough() throws Exception {
        // The token is unknown to the server while the lease end lies one hour (3,600,000 ms)
        // ahead; the test expects the walkthrough to open and the stored token to be emptied.
        SessionUtils.setPreference(app(), "session_token", "no-such-session");
        SessionUtils.setLeaseEnd(app(), System.currentTimeMillis() + 3_600_000L);
        open();

        assertTrue(AppHost.runUntil(() -> started(WalkthroughActivity.class), 4000));
        assertEquals("", SessionUtils.getPreference(app(), "session_token"));
    }

    @Test
    public void reactivateLinkOpensPayInfo() throws Exception {
        // Set before sign-in; with forced payment an unpaid user gets the reactivate link.
        SessionUtils.setPreference(app(), "force_payment", "true");
        AppHost.signInNewUser();
        AccountActivity account = open();
        assertTrue(AppHost.runUntil(
                () -> text(account.accountTv).equals(account.getString(R.string.account_reactive_title)), 4000));

        // Exactly one link span is expected; it is invoked directly, as a tap on the link would.
        ClickableSpan[] spans = ((Spanned) account.accountTv.getText()).getSpans(0, account.accountTv.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(account.accountTv);

        // Read straight from AppHost, so this intent never enters startedActivities.
        Intent next = AppHost.nextStarted();
        assertEquals(PayInfoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("intent_from_main", false));
    }

    @Test
    public void cancelLinkOpensCancellationPageAndLinkHiddenWithoutForcedPayment() throws Exception {
        // A trialing user with forced payment sees the trial status and the cancel link, which
        // opens the cancellation page as an ACTION_VIEW intent.
        SessionUtils.setPreference(app(), "force_payment", "true");
        String email = AppHost.signInNewUser();
        StubApiServer.setPaid(email, "trialing");
        AccountActivity account = open();
        assertTrue(AppHost.runUntil(
                () -> text(account.accountTv).equals(account.getString(R.string.account_cancel_title)), 4000));
        assertTrue(text(account.statusTv).startsWith(account.getString(R.string.account_trial_title) + " "));
        ((Spanned) account.accountTv.getText()).getSpans(0, account.accountTv.length(), ClickableSpan.class)[0]
                .onClick(account.accountTv);
        Intent page = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.media.example/en/cancellation", page.getDataString());
        AppHost.closeAll();

        // Second phase reuses the stored session without signing in again; with force_payment
        // false the link row is hidden.
        SessionUtils.setPreference(app(), "force_payment", "false");
        AccountActivity plain = open();
        assertTrue(AppHost.runUntil(() -> plain.accountTv.getVisibility() == View.GONE, 4000));
    }

    @Test
    public void mobileDataSwitchStoresPreference() throws Exception {
        AppHost.signInNewUser();
        AccountActivity account = open();
        // A fresh sign-in starts unchecked; each click flips the switch and stores "true" or
        // "false" as a string, and reopening with "true" stored shows it checked.
        assertFalse(account.dataSwitch.isChecked());

        account.dataSwitch.performClick();
        assertEquals("true", SessionUtils.getPreference(app(), "is_mobile_data_network_active"));
        account.dataSwitch.performClick();
        assertEquals("false", SessionUtils.getPreference(app(), "is_mobile_data_network_active"));
        AppHost.closeAll();

        SessionUtils.setPreference(app(), "is_mobile_data_network_active", "true");
        assertTrue(open().dataSwitch.isChecked());
    }

    @Test
    public void contactByMailAndPhone() throws Exception {
        AppHost.signInNewUser();
        AccountActivity account = open();

        // Mail goes through a chooser wrapping an ACTION_SENDTO mailto intent.
        account.helpEmailTv.performClick();
        Intent chooser = AppHost.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("contact@media.example", mail.getData().getSchemeSpecificPart());
        idle();

        // Without the permission the call waits for it (request 500); a denial shows the alert.
        account.phone2Tv.performClick();
        assertEquals(500, shadowOf(account).getLastRequestedPermission().requestCode);
        assertFalse(started(Intent.ACTION_CALL));
        // The denial is fed by calling the permission callback directly with request code 500.
        account.onRequestPermissionsResult(500, new String[]{"android.permission.CALL_PHONE"},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(account.getString(R.string.call_denied_permission_title), alertMessage());
        idle();

        // Once granted, a phone click starts ACTION_CALL at once with a tel: URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        account.phone3Tv.performClick();
        Intent call = AppHost.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+15550103", call.getDataString());
    }

    @Test
    public void logOutClosesSessionAndOpensWalkthrough() throws Exception {
        AppHost.signInNewUser();
        String session = SessionUtils.getPreference(app(), "session_token");
        AccountActivity account = open();
        // Lets the screen run for 300 ms before log out is clicked.
        AppHost.run(300);

        account.findViewById(R.id.close_session_btn).performClick();
        // Log out first asks for confirmation; the positive button confirms it.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Local session fields are emptied by the time the looper is idle, while the server side
        // is polled since it may close later.
        assertEquals("", SessionUtils.getPreference(app(), "session_token"));
        assertEquals("", SessionUtils.getPreference(app(), "user_id"));
        assertTrue("walkthrough opened", started(WalkthroughActivity.class));
        assertTrue("server session closed", AppHost.runUntil(() -> !sessionOpen(session), 4000));
    }

    /**
     * Asks the server, with the app token, whether the old session token is still valid.
     */
    private static boolean sessionOpen(String session) {
        try {
            String token = AppHost.appToken();
            return AppHost.post("user/checkSessionToken", "token=" + token + "&sessionToken=" + session).get("result").getAsBoolean();
        } catch (Exception e) {
            // Checked failures become AssertionError, so the method needs no throws clause and can
            // serve as the runUntil condition.
            throw new AssertionError(e);
        }
    }
}
