package tv.galvetia.android.common.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import d.b.k.u_2;
import d.i.e.i_2;

import f.c.d.q.b;
import f.c.d.q.q_2;

import app.util.AppUtils;

import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.common.deep_linking.DeepLinkingActivity;
import tv.galvetia.android.modules.mobile.splash.SplashActivity;
import tv.galvetia.android.telemuslim.R;

public class DAFirebaseMessagingService extends FirebaseMessagingService {
    public static final String TAG = FirebaseMessagingService.class.getSimpleName();
    /**
     * Read during construction, so the Application's onCreate must already have set
     * MCNCApp.instance.
     */
    public final String appName = MCNCApp.instance.getString(R.string.app_name);

    @Override
    public void g(String token) {
        if (token != null && token.length() > 0)
            Log.d(TAG, "Push token received");
    }

    @Override
    public void e(b remoteMessage) {
        // TV devices never show push notifications.
        if (AppUtils.isTvDevice(MCNCApp.instance))
            return;

        // Stays empty when the data payload lacks "deepLink", and the tap then opens
        // SplashActivity.
        String deeplink = "";

        if (remoteMessage.k() != null) {
            if (remoteMessage.k().get("deepLink") != null)
                deeplink = (String) remoteMessage.k().get("deepLink");
        }
        if (deeplink.isEmpty()) {
            Intent intent = new Intent(this,SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 is shared by both branches. FLAG_ONE_SHOT lets the intent fire only
            // once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 , intent ,PendingIntent.FLAG_ONE_SHOT );
            showNotification(remoteMessage,pendingIntent);
        }else {
            Intent intent = new Intent(this, DeepLinkingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("deepLink", deeplink);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            showNotification(remoteMessage,pendingIntent);
        }
    }

    public final void showNotification(b remoteMessage, PendingIntent pendingIntent){
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // One fixed channel id is used. Recreating an existing channel leaves its user-visible
        // settings unchanged.
        String id = "my_channel_id_01";

        // Create a notification and set the notification channel.
        i_2 notification = null;
        // Notification channels exist only from API 26 (O). Older versions ignore the channel id
        // on the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(id, "custom_notifications"
                    , importance);
            notificationChannel.setDescription("Channel description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(android.graphics.Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }

        notification = new i_2(this, id);
        notification.f(Notification.FLAG_AUTO_CANCEL, true);
        notification.e(Notification.DEFAULT_ALL);
        notification.t.when = System.currentTimeMillis();
        notification.t.icon = R.drawable.logo_launcher_noti;
        notification.n = u_2.q0(getResources(), R.color.app_gradient_green, null);
        notification.j(appName);
        notification.i = Notification.PRIORITY_MAX;
        notification.d(appName);

        // The notification part is built lazily from the message bundle, and only when the bundle
        // carries notification keys.
        if (remoteMessage.d_4 == null && q_2.d(remoteMessage.b)) {
            remoteMessage.d_4 = new b.a(new q_2(remoteMessage.b), null);
        }

        notification.c( remoteMessage.d_4.a );
        notification.h(defaultSoundUri);
        notification.f(Notification.FLAG_AUTO_CANCEL, true);
        notification.f = pendingIntent;

        // Issue the notification.
        if (mNotificationManager != null) {
            // The fixed id 0 makes each new notification replace the previous one.
            mNotificationManager.notify(0, notification.a());
        }
    }
}
