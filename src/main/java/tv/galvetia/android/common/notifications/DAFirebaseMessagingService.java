/*
 * Receives Firebase Cloud Messaging pushes and turns each into a system notification, except on TV
 * devices. onMessageReceived reads an optional "deepLink" value from the data payload and picks
 * the target screen. It targets SplashActivity when the value is missing, and DeepLinkingActivity
 * with the link as an extra otherwise. showNotification then makes sure the channel exists and
 * posts the notification. Its title is the app name read through MCNCApp.instance when the service
 * is constructed.
 */
package tv.galvetia.android.common.notifications;

import androidx.core.content.res.ResourcesCompat;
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

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import app.util.AppUtils;

import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.common.deep_linking.DeepLinkingActivity;
import tv.galvetia.android.modules.mobile.splash.SplashActivity;
import tv.galvetia.android.telemuslim.R;

public class DAFirebaseMessagingService extends FirebaseMessagingService {
    public static final String TAG = FirebaseMessagingService.class.getSimpleName();
    /**
     * Initialised when the service object is constructed, so it relies on MCNCApp.onCreate having
     * set the static instance; Android creates the Application before any service.
     */
    public final String appName = MCNCApp.instance.getString(R.string.app_name);

    @Override
    public void onNewToken(String token) {
        if (token != null && token.length() > 0)
            Log.d(TAG, "Push token received");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (AppUtils.isTvDevice(MCNCApp.instance))
            return;

        String deeplink = "";

        if (remoteMessage.getData() != null) {
            if (remoteMessage.getData().get("deepLink") != null)
                deeplink = remoteMessage.getData().get("deepLink");
        }
        // An absent key leaves deeplink empty, which selects the splash route.
        if (deeplink.isEmpty()) {
            Intent intent = new Intent(this,SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 , intent ,PendingIntent.FLAG_ONE_SHOT );
            showNotification(remoteMessage,pendingIntent);
        }else {
            Intent intent = new Intent(this, DeepLinkingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("deepLink", deeplink);
            // FLAG_UPDATE_CURRENT makes an existing PendingIntent with request code 0 take this
            // intent's extras, since PendingIntent matching ignores extras and would otherwise
            // keep an older link; FLAG_ONE_SHOT lets it fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            showNotification(remoteMessage,pendingIntent);
        }
    }

    public final void showNotification(RemoteMessage remoteMessage, PendingIntent pendingIntent){
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String id = "my_channel_id_01";

        // Create a notification and set the notification channel.
        NotificationCompat.Builder notification = null;
        // Channels exist only from API 26; calling createNotificationChannel again with the same
        // id does not recreate it, so the first settings stay in effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(id, "custom_notifications"
                    , importance);
            notificationChannel.setDescription("Channel description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(android.graphics.Color.RED);
            // The pattern waits 0 ms, vibrates 1000 ms, pauses 500 ms, then vibrates 1000 ms.
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }

        notification = new NotificationCompat.Builder(this, id);
        notification.setAutoCancel(true);
        notification.setDefaults(Notification.DEFAULT_ALL);
        notification.setWhen(System.currentTimeMillis());
        notification.setSmallIcon(R.drawable.logo_launcher_noti);
        notification.setColor(ResourcesCompat.getColor(getResources(), R.color.app_gradient_green, null));
        notification.setTicker(appName);
        // Earlier Android versions use priority to rank the notification; from API 26 the channel
        // importance above applies instead.
        notification.setPriority(Notification.PRIORITY_MAX);
        notification.setContentTitle(appName);

        // Data-only messages have no notification part, so their notification shows the title
        // without body text.
        if (remoteMessage.getNotification() != null)
            notification.setContentText( remoteMessage.getNotification().getBody() );
        notification.setSound(defaultSoundUri);
        notification.setAutoCancel(true);
        notification.setContentIntent(pendingIntent);

        // Issue the notification.
        if (mNotificationManager != null) {
            // The fixed id 0 means each new push replaces the notification still on screen rather
            // than adding another.
            mNotificationManager.notify(0, notification.build());
        }
    }
}
