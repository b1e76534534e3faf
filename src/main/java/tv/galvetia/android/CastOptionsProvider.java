package tv.galvetia.android;

import android.content.Context;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Every call to getCastOptions builds new option objects from fixed values; nothing is cached.
 */
public class CastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        // Left empty and passed on as-is.
        ArrayList<String> buttonActions = new ArrayList<>();
        LaunchOptions launchOptions = new LaunchOptions();
        List<String> actions = NotificationOptions.DEFAULT_ACTIONS;
        int[] compactActionIndices = NotificationOptions.DEFAULT_COMPACT_VIEW_ACTION_INDICES;
        // The notification's drawables and strings are the library's defaults; only the actions
        // and the 10 s skip step are set.
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setActions(actions, compactActionIndices)
                .setSkipStepMs(10000L)
                .build();
        // The receiver is named by string, so renaming or removing that class is not caught at
        // compile time.
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setMediaIntentReceiverClassName("com.google.android.gms.cast.framework.media.MediaIntentReceiver")
                .setNotificationOptions(notificationOptions)
                .build();
        // "CC1AD845" is the default media receiver. 0.05000000074505806 is exactly the float
        // 0.05f widened to double.
        return new CastOptions.Builder()
                .setReceiverApplicationId("CC1AD845")
                .setSupportedNamespaces(buttonActions)
                .setStopReceiverApplicationWhenEndingSession(false)
                .setLaunchOptions(launchOptions)
                .setResumeSavedSession(true)
                .setCastMediaOptions(mediaOptions)
                .setEnableReconnectionService(true)
                .setVolumeDeltaBeforeIceCreamSandwich(0.05000000074505806)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Returns null, not an empty list.
        return null;
    }
}
