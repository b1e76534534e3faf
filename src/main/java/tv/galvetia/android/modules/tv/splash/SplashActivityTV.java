/*
 * Splash screen for the TV build. On setup it seeds the stored language preference from the device
 * locale when none is saved. After a 1.5 second delay it opens the welcome screen or the main
 * screen, depending on whether a session token is stored. The Handler field links initViews and
 * onDestroy, so a pending navigation is dropped if the activity is destroyed first.
 */
package tv.galvetia.android.modules.tv.splash;

import android.os.Handler;

import java.util.Locale;

import nucleus.factory.RequiresPresenter;

import tv.galvetia.android.telemuslim.R;

import app.modules.tv.splash.SplashFragment;
import app.ui.fragment.BaseTvActivity;
import app.navigation.Navigator;
import app.util.SessionUtils;

@RequiresPresenter(SplashFragment.class)
public class SplashActivityTV extends BaseTvActivity<SplashFragment> {

    private Handler handler;

    @Override
    public void initViews() {
        String currentLanguage = SessionUtils.getPreferenceOrDefault(this, "selected_language", "");

        // Only a missing preference is seeded, so a saved choice is never overwritten. A locale of
        // "fr" stores "fr" and "en" stores "en". Any other language leaves the preference empty,
        // so this check runs again on the next launch.
        if (currentLanguage.isEmpty()) {
            String systemLanguage = Locale.getDefault().getLanguage();

            if (systemLanguage.toLowerCase().startsWith("fr")) {
                SessionUtils.setPreference(this, "selected_language", "fr");
            } else if (systemLanguage.toLowerCase().startsWith("en")) {
                SessionUtils.setPreference(this, "selected_language", "en");
            }
        }

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Runs 1500 ms later on the thread that created the Handler. An empty token means
                // no stored session, so the welcome screen opens instead of the main screen.
                SessionUtils.setPreference(SplashActivityTV.this, "multi_language", "true");
                String token = SessionUtils.getPreferenceOrDefault(SplashActivityTV.this, "session_token", "");

                if (token.isEmpty()) {
                    Navigator.openWelcomeTv(SplashActivityTV.this);
                } else {
                    Navigator.openMainTv(SplashActivityTV.this, true);
                }
            }
        }, 1500);
    }

    @Override
    public void onDestroy() {
        // Removing every pending callback stops the delayed navigation from firing after the
        // activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash_tv;
    }

}
