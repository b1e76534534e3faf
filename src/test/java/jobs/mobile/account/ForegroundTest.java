/*
 * Checks, under Robolectric, what the app does when a screen comes to the foreground. It resumes
 * or drops a parked download depending on the user's paid status, logs out on an unknown session,
 * stores the location country, and reports a lapsed subscription exactly once. One stub API server
 * is started for the whole class and shared by every test. Each test sets server state and
 * preferences first, then calls foreground(), then polls with AppHost.runUntil, because the app's
 * reactions arrive asynchronously.
 */
package jobs.mobile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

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

import app.download.VideoDownloadManager;
import app.model.ChapterItem;
import app.model.Item;
import app.util.SessionUtils;
import launch.AppHost;
import stubserver.StubApiServer;
import tv.galvetia.android.modules.mobile.account.AccountActivity;
import tv.galvetia.android.modules.mobile.subscribe_info.SubscribeInfoActivity;
import tv.galvetia.android.modules.mobile.walthrough.WalkthroughActivity;
import tv.galvetia.android.telemuslim.R;

/** What the app does each time it comes to the foreground and the subscription lapse report. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundTest {

    /**
     * Shared by all tests in the class, so beacons read from it are filtered by user id.
     */
    private static StubApiServer api;

    @BeforeClass
    public static void startApi() throws Exception {
        // Started once before any test; the field keeps it so lapses() can read its beacons.
        api = AppHost.startApi();
    }

    @After
    public void close() {
        // Runs after every test, passing or failing, to close what AppHost opened during it.
        AppHost.closeAll();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Brings the app to the foreground with a screen that makes no calls of its own. */
    private static void foreground() throws Exception {
        // Any API traffic seen afterwards comes from the foreground handling, since this screen
        // makes none itself.
        AppHost.start(new Intent(app(), SubscribeInfoActivity.class));
    }

    /** Parks a download of video v1 as the app does when it goes to the background. */
    private static void parkDownload() {
        // A one-element list of ChapterItem is stored as JSON under the same preference that
        // getPendingDownloadsList reads back, so the tests can watch it empty out.
        Item video = new Item();
        video.id = "v1";
        video.title = "Desert Stars";
        ChapterItem parked = new ChapterItem();
        parked.item = video;
        // The URL points at the stub server, so a resumed download fetches from it.
        parked.videoUrl = api.baseUrl() + "media/v1_en.mp4";
        SessionUtils.setPreference(app(), "pending_downloads_list", new Gson().toJson(Collections.singletonList(parked)));
    }

    @Test
    public void parkedDownloadResumesForSubscriber() throws Exception {
        // Order matters: the paid status and the parked list must both be in place before the
        // foreground check reads them.
        String email = AppHost.signInNewUser();
        StubApiServer.setPaid(email, "active");
        parkDownload();
        foreground();

        VideoDownloadManager manager = VideoDownloadManager.instance;
        // The placeholder video is small: the resumed download runs to its end and is listed as downloaded.
        assertTrue("download resumed", AppHost.runUntil(
                () -> SessionUtils.getDownloadedList(app()).contains("\"id\":\"v1\""), 15000));
        // The API's "active" answer is saved locally as "true".
        assertEquals("true", SessionUtils.getPreference(app(), "subscribed"));
        // The parked list is emptied to "" once the download has been taken up.
        assertEquals("", SessionUtils.getPendingDownloadsList(app()));
        assertNotNull("snackbar shown", manager.snackbar);
    }

    @Test
    public void parkedDownloadDroppedWhenUnpaidAndSessionExpiryLogsOut() throws Exception {
        // No setPaid call here, so the new user counts as unpaid.
        AppHost.signInNewUser();
        parkDownload();
        foreground();
        assertTrue("list cleared", AppHost.runUntil(() -> SessionUtils.getPendingDownloadsList(app()).isEmpty(), 4000));
        // One more second lets a late resume show up in the active flag before it is checked.
        AppHost.run(1000);
        assertFalse("not resumed without a subscription", VideoDownloadManager.instance.active);
        // Closed between the two halves so the second foreground starts from a fresh screen.
        AppHost.closeAll();

        // A token the server does not know; the app is expected to clear it and open the
        // walkthrough.
        SessionUtils.setPreference(app(), "session_token", "no-such-session");
        foreground();
        List<String> started = new ArrayList<>();
        assertTrue(AppHost.runUntil(() -> {
            // Drains every start queued since the last poll, because the walkthrough may follow
            // other screens.
            for (Intent next = AppHost.nextStarted(); next != null; next = AppHost.nextStarted()) {
                started.add(next.getComponent().getClassName());
            }
            return started.contains(WalkthroughActivity.class.getName());
        }, 4000));
        assertEquals("", SessionUtils.getPreference(app(), "session_token"));
    }

    @Test
    public void foregroundStoresLocationCountry() throws Exception {
        foreground();
        // "FR" is the country the stub API reports; it lands in preferences without any sign-in.
        assertTrue(AppHost.runUntil(() -> "FR".equals(SessionUtils.getPreference(app(), "location_country")), 4000));
    }

    @Test
    public void lapsedSubscriptionReportedOnce() throws Exception {
        String email = AppHost.signInNewUser();
        StubApiServer.setPaid(email, "expired");
        String userId = SessionUtils.getPreference(app(), "user_id");
        // The local flag says subscribed while the server says expired, which is the lapse being
        // tested; the stored plan should appear in the report.
        SessionUtils.setPreference(app(), "subscribed", "true");
        SessionUtils.setPreference(app(), "selected_subscription_plan", "plan_yearly");

        // Both the foreground check and the account screen's check ask the API, which answers: expired.
        AccountActivity account = (AccountActivity) AppHost.start(AccountActivity.createIntent(app()));
        assertTrue(AppHost.runUntil(() -> account.statusTv.getText().toString()
                .startsWith(account.getString(R.string.account_expired_title)) && lapses(userId).size() > 0, 4000));
        // An extra second lets a second report, from the other check, arrive before counting;
        // exactly one is expected.
        AppHost.run(1000);
        assertEquals(1, lapses(userId).size());
        assertTrue(lapses(userId).get(0).get("custom").contains("plan_yearly"));
        assertEquals("false", SessionUtils.getPreference(app(), "subscribed"));
    }

    /**
     * Collects type "13" beacons for one user id; the id filter keeps out beacons other tests sent
     * to the shared server.
     */
    private static List<Map<String, String>> lapses(String userId) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> beacon : api.beacons()) {
            if ("13".equals(beacon.get("type")) && userId.equals(beacon.get("userId"))) found.add(beacon);
        }
        return found;
    }
}
