/*
 * Feeds push messages to DAFirebaseMessagingService as Firebase would and checks the tap target of
 * the notification it posts, then starts DeepLinkingActivity with links directly. A push or link
 * with a query leads to MainActivity with the link in the "deepLink" extra. A push with no link
 * leads to SplashActivity, and a link without a query reaches SplashActivity after about a second.
 * After each test AppHost.closeAll closes the screens started in it.
 */
package jobs.mobile.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.FirebaseMessagingService;

import launch.AppHost;
import tv.galvetia.android.common.deep_linking.DeepLinkingActivity;
import tv.galvetia.android.common.notifications.DAFirebaseMessagingService;
import tv.galvetia.android.modules.mobile.main.MainActivity;
import tv.galvetia.android.modules.mobile.splash.SplashActivity;
import tv.galvetia.android.telemuslim.R;

/** Push notification, deep link entry. */
@RunWith(RobolectricTestRunner.class)
public class PushDeepLinkTest {
    /**
     * A link with an id in its query, used for both the push data and direct starts.
     */
    private static final String LINK = "https://streaming.example/en/v1?id=v1";

    @BeforeClass
    public static void startApi() throws Exception {
        AppHost.startApi();
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    /** Hands a push message to the app's messaging service, as Firebase would; returns the notification shown. */
    private static Notification push(String body, String deepLink) {
        Intent message = new Intent(FirebaseMessagingService.ACTION_RECEIVE);
        if (body != null) {
            // "gcm.n.body" is the notification body key in Firebase's message format; the link
            // goes in as a plain data extra.
            message.putExtra("gcm.n.body", body);
        }
        if (deepLink != null) {
            message.putExtra("deepLink", deepLink);
        }
        // create() then startCommand() runs the service's handling of the message intent.
        Robolectric.buildService(DAFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification after every push, so a second push must replace the first
        // rather than add to it.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    @Test
    public void pushWithLinkOpensMainWithTheLink() throws Exception {
        Notification notification = push("New episode", LINK);
        Context app = RuntimeEnvironment.getApplication();
        // The title is the app name and the text is the push body.
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
        assertEquals("New episode", shadowOf(notification).getContentText().toString());
        // The saved intent inside the PendingIntent shows which screen a tap would open.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DeepLinkingActivity.class.getName(), tap.getComponent().getClassName());

        // the tap: the entry screen hands the link to the main screen
        DeepLinkingActivity entry = (DeepLinkingActivity) AppHost.start(tap);
        // Waits up to 1000 ms for the entry screen to start the next screen.
        Intent main = AppHost.awaitNextStarted(1000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(LINK, main.getStringExtra("deepLink"));
        assertTrue(entry.isFinishing());
        // Another 1.5 s passes so a delayed fallback start, if one were scheduled, would be queued
        // before the check.
        AppHost.run(1500);
        assertEquals("no second start", null, AppHost.nextStarted());
    }

    /** A push with only a link in its data is shown too; a later link replaces the earlier one's tap. */
    @Test
    public void dataOnlyPushesShowTheLatestLink() throws Exception {
        push(null, "https://streaming.example/en/v2?id=v2");
        // The second push still yields a single notification, whose tap carries the later link.
        Intent tap = shadowOf(push(null, LINK).contentIntent).getSavedIntent();
        assertEquals(DeepLinkingActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(LINK, tap.getStringExtra("deepLink"));
    }

    @Test
    public void pushWithoutLinkOpensSplash() throws Exception {
        Notification notification = push("Hello", null);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void dynamicLinksRouteByQuery() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An ACTION_VIEW intent with the link as its data, as a browser or link handler would
        // send.
        AppHost.start(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK), app, DeepLinkingActivity.class));
        Intent main = AppHost.awaitNextStarted(1000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(LINK, main.getStringExtra("deepLink"));

        // a link without a query ends in the regular start after a second
        DeepLinkingActivity plain = (DeepLinkingActivity) AppHost.start(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://streaming.example/en"), app, DeepLinkingActivity.class));
        // Nothing starts at once for a link without a query; SplashActivity follows within 3 s and
        // the entry screen finishes.
        assertEquals(null, AppHost.nextStarted());
        assertEquals(SplashActivity.class.getName(), Screens.nextScreen(3000));
        assertTrue(plain.isFinishing());
    }
}
