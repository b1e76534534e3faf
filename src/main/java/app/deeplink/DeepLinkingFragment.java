package app.deeplink;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import icepick.Icepick;

import tv.galvetia.android.common.deep_linking.DeepLinkingActivity;
import tv.galvetia.android.modules.mobile.splash.SplashActivity;

import app.ui.fragment.ViewReadyFragment;

/**
 * Presenter of the deep-link entry screen. A link the screen cannot use ends in the regular start
 * (the splash screen) after a short delay.
 */
public class DeepLinkingFragment extends ViewReadyFragment<DeepLinkingActivity> {

    /**
     * How long the entry screen stays before the regular start opens.
     */
    public static final long REDIRECT_DELAY_MS = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<>();
        }
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSave(Bundle outState) {
        Icepick.saveInstanceState(this, outState);
    }

    /**
     * Opens the splash screen after REDIRECT_DELAY_MS, unless the entry screen was left meanwhile
     * (for example because a DeepLinkCallback already opened the link).
     */
    public void redirectAfterDelay() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                whenReady(new ViewReadyCallback<DeepLinkingActivity>() {
                    @Override
                    public void onReady(DeepLinkingActivity activity) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        Intent intent = new Intent(activity, SplashActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                });
            }
        }, REDIRECT_DELAY_MS);
    }
}
