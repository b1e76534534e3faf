// Stand-in for Firebase Cloud Messaging (firebase-messaging): the real one needs Google's services (Play services,
// a Firebase project) that cannot run here. Nothing arrives from a server; a test hands messages to the service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Base of the app's messaging service. As with the real one, an Intent whose action is ACTION_RECEIVE carries a
 * message in its extras ("gcm.n.title"/"gcm.n.body" for the notification part, other keys as data) and reaches
 * onMessageReceived; ACTION_NEW_TOKEN with extra "token" reaches onNewToken. A test starts the service with such
 * an Intent to hand it a message.
 */
public class FirebaseMessagingService extends Service {

    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    private void handleIntent(Intent intent) {
        if (intent == null) return;
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (ACTION_RECEIVE.equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(extras));
        } else if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(extras.getString("token"));
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            handleIntent(intent);
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
