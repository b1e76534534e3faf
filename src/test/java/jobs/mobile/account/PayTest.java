package jobs.mobile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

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
import support.billing.StandInBillingService;
import tv.galvetia.android.modules.mobile.main.MainActivity;
import tv.galvetia.android.modules.mobile.pay_info.PayInfoActivity;
import tv.galvetia.android.modules.mobile.pay_options.PayOptionsActivity;
import tv.galvetia.android.telemuslim.R;

/** Pay info, plans, purchase and restore against the stand-in store and the stand-in API. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private static StubApiServer api;
    /**
     * Per-test record of started screens; started() adds to it on every call, so a later call
     * still sees screens drained by an earlier one.
     */
    private final List<String> startedActivities = new ArrayList<>();

    @BeforeClass
    public static void startApi() throws Exception {
        api = AppHost.startApi();
    }

    @After
    public void close() {
        AppHost.closeAll();
        // getInstance returns the same object across tests, so what a test sets on it would
        // otherwise carry over.
        StandInBillingService.getInstance().resetForTest();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Whether the app has started an activity of this class during the test. */
    private boolean started(Class<?> activity) {
        for (Intent next = AppHost.nextStarted(); next != null; next = AppHost.nextStarted()) {
            // Implicit intents have no component and are skipped; calling getClassName on them
            // would fail.
            if (next.getComponent() != null) startedActivities.add(next.getComponent().getClassName());
        }
        return startedActivities.contains(activity.getName());
    }

    /** The message of the last dialog shown through BaseActivity.showAlertDialog, or null. */
    private static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown or it lacks the message view, so callers compare with
        // getString(...).equals(alertMessage()).
        TextView message = dialog == null ? null : dialog.findViewById(R.id.message_content_tv);
        return message == null ? null : message.getText().toString();
    }

    /** Beacons of a type sent for a user id. */
    private static List<Map<String, String>> beacons(String type, String userId) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> beacon : api.beacons()) {
            // Matches both the beacon type and the user id, since the API server is shared by
            // every test in the class.
            if (type.equals(beacon.get("type")) && userId.equals(beacon.get("userId"))) found.add(beacon);
        }
        return found;
    }

    /** Opens the plans screen and picks the first plan (monthly) once the plans are shown. */
    private static PayOptionsActivity openPlansAndPickMonthly() throws Exception {
        PayOptionsActivity options = (PayOptionsActivity) AppHost.start(PayOptionsActivity.createIntent(app()));
        // Waits for both plan rows; clicking before they are bound would find no child.
        assertTrue("plans shown", AppHost.runUntil(() -> options.recyclerView.getChildCount() == 2, 4000));
        options.recyclerView.getChildAt(0).performClick();
        assertEquals("plan_monthly", options.selectedPlan.googlePlayId);
        return options;
    }

    /** What the store's purchase screen hands back after a purchase of the plan. */
    private static Intent purchaseResult(String productId) {
        // Builds a result shaped like the in-app billing extras: response code, purchase JSON with
        // productId and purchaseToken "tok-1", and a signature; the token is later looked for in
        // the stored receipt.
        return new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + productId + "\",\"purchaseToken\":\"tok-1\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "sig");
    }

    @Test
    public void payInfoResetsSubscribedAndOpensPlansOrMain() throws Exception {
        // Preset to "true" so the assertion below shows PayInfoActivity resetting it on start.
        SessionUtils.setPreference(app(), "subscribed", "true");
        PayInfoActivity info = (PayInfoActivity) AppHost.start(PayInfoActivity.createIntent(app()));
        assertEquals("false", SessionUtils.getPreference(app(), "subscribed"));

        // From a normal start, select opens the plans screen and back opens the main screen.
        info.findViewById(R.id.select_btn).performClick();
        assertTrue(started(PayOptionsActivity.class));
        info.onBackPressed();
        assertTrue(started(MainActivity.class));
        AppHost.closeAll();

        // With intent_from_main set, back finishes the screen instead of opening main.
        Activity fromMain = AppHost.start(PayInfoActivity.createIntent(app()).putExtra("intent_from_main", true));
        fromMain.onBackPressed();
        assertTrue("back from main leaves the app", fromMain.isFinishing());
    }

    @Test
    public void plansListedAndPickedWithChoiceRequired() throws Exception {
        AppHost.signInNewUser();
        PayOptionsActivity options = (PayOptionsActivity) AppHost.start(PayOptionsActivity.createIntent(app()));
        assertTrue(AppHost.runUntil(() -> options.recyclerView.getChildCount() == 2, 4000));
        // The loader is hidden once the plans are shown.
        assertEquals(View.GONE, options.loaderPb.getVisibility());
        TextView first = options.recyclerView.getChildAt(0).findViewById(R.id.title_tv);
        TextView second = options.recyclerView.getChildAt(1).findViewById(R.id.title_tv);
        // Each title joins name, price and, for the monthly plan, the trial text, including the
        // double space before it.
        assertEquals("Monthly | 4.99 EUR/month |  Free trial 7 day", first.getText().toString());
        assertEquals("Yearly | 49.99 EUR/year", second.getText().toString());

        // No plan yet: both the subscribe button and restore ask for one.
        options.selectBtn.performClick();
        assertEquals(options.getString(R.string.pay_options_choose_title), alertMessage());
        // Lets work posted by the first click finish before the restore click, so the next read
        // sees the restore dialog.
        shadowOf(Looper.getMainLooper()).idle();
        options.findViewById(R.id.restore_layout).performClick();
        assertEquals(options.getString(R.string.pay_options_choose_title), alertMessage());

        options.recyclerView.getChildAt(1).performClick();
        assertEquals("plan_yearly", options.selectedPlan.googlePlayId);
    }

    @Test
    public void purchaseVerifiedForPaidUserOpensMain() throws Exception {
        String email = AppHost.signInNewUser();
        String userId = SessionUtils.getPreference(app(), "user_id");
        // With a buy intent set, the subscribe click launches it as the store's purchase screen;
        // the cancel test leaves it unset.
        StandInBillingService.getInstance().setBuyIntentForTest(
                PendingIntent.getActivity(app(), 0, new Intent("store.purchase"), PendingIntent.FLAG_IMMUTABLE));
        PayOptionsActivity options = openPlansAndPickMonthly();

        options.selectBtn.performClick();
        // 2923 is the request code the screen uses, and the same code is passed back to
        // onActivityResult below.
        assertEquals(2923, shadowOf(options).getLastIntentSenderRequest().requestCode);
        // One type "9" beacon per purchase start, carrying the chosen plan id in its custom field.
        assertTrue("purchase started beacon", AppHost.runUntil(() -> beacons("9", userId).size() == 1, 3000));
        assertTrue(beacons("9", userId).get(0).get("custom").contains("plan_monthly"));

        // The store's purchase screen answers; the stand-in API verifies the receipt only for a paid user.
        StubApiServer.setPaid(email, "active");
        options.onActivityResult(2923, Activity.RESULT_OK, purchaseResult("plan_monthly"));
        assertTrue(AppHost.runUntil(
                () -> options.getString(R.string.pay_options_success_message_title).equals(alertMessage()), 4000));
        // Success stores the flag, the plan id and a receipt holding the token, and sends one type
        // "7" beacon.
        assertEquals("true", SessionUtils.getPreference(app(), "subscribed"));
        assertEquals("plan_monthly", SessionUtils.getPreference(app(), "selected_subscription_plan"));
        assertTrue(SessionUtils.getPreference(app(), "receipt").contains("tok-1"));
        assertEquals(1, beacons("7", userId).size());

        // The success dialog's button leads to the main screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.action_alert_btn).performClick();
        assertTrue(started(MainActivity.class));
    }

    @Test
    public void purchaseCancelledOrUnverifiedStaysUnpaid() throws Exception {
        AppHost.signInNewUser();
        String userId = SessionUtils.getPreference(app(), "user_id");
        PayOptionsActivity options = openPlansAndPickMonthly();

        // The stand-in store cancels at once: no purchase screen, but the start is still reported.
        options.selectBtn.performClick();
        // No buy intent was set, so no purchase screen is requested, yet the start beacon is still
        // sent.
        assertNull(shadowOf(options).getLastIntentSenderRequest());
        assertTrue(AppHost.runUntil(() -> beacons("9", userId).size() == 1, 3000));

        // A receipt the API does not accept (the user is not paid): error dialog and error beacon.
        options.onActivityResult(2923, Activity.RESULT_OK, purchaseResult("plan_monthly"));
        assertTrue(AppHost.runUntil(
                () -> options.getString(R.string.pay_options_error_message_title).equals(alertMessage()), 4000));
        assertTrue(AppHost.runUntil(() -> beacons("14", userId).size() == 1, 3000));
        assertEquals("false", SessionUtils.getPreference(app(), "subscribed"));

        // The store reports a cancelled purchase screen.
        options.onActivityResult(2923, Activity.RESULT_CANCELED, null);
        assertEquals(options.getString(R.string.pay_options_error_not_managed_title), alertMessage());
        assertFalse(started(MainActivity.class));
    }

    @Test
    public void restoreOwnedPurchaseGoesStraightToMain() throws Exception {
        String email = AppHost.signInNewUser();
        StubApiServer.setPaid(email, "active");
        // Three parallel lists: owned product ids, their purchase JSON and their signatures, here
        // one monthly purchase with token "tok-2".
        StandInBillingService.getInstance().setPurchasesForTest(
                new ArrayList<>(Collections.singletonList("plan_monthly")),
                new ArrayList<>(Collections.singletonList("{\"productId\":\"plan_monthly\",\"purchaseToken\":\"tok-2\"}")),
                new ArrayList<>(Collections.singletonList("sig")));
        PayOptionsActivity options = openPlansAndPickMonthly();

        options.findViewById(R.id.restore_layout).performClick();
        // Restore of an owned purchase by a paid user goes to main, storing the flag and the
        // "tok-2" receipt.
        assertTrue(AppHost.runUntil(() -> started(MainActivity.class), 4000));
        assertEquals("true", SessionUtils.getPreference(app(), "subscribed"));
        assertTrue(SessionUtils.getPreference(app(), "receipt").contains("tok-2"));
    }

    @Test
    public void restoreWithoutPurchaseShowsError() throws Exception {
        AppHost.signInNewUser();
        String userId = SessionUtils.getPreference(app(), "user_id");
        PayOptionsActivity options = openPlansAndPickMonthly();

        // No purchases were set, since close() resets them, so restore fails at once with its
        // error and a type "14" beacon.
        options.findViewById(R.id.restore_layout).performClick();
        assertEquals(options.getString(R.string.pay_options_error_restore_purchase_title), alertMessage());
        assertTrue(AppHost.runUntil(() -> beacons("14", userId).size() == 1, 3000));
        assertFalse(started(MainActivity.class));
    }
}
