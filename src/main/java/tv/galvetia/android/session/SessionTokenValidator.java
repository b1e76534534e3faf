/*
 * When a token result succeeds, regenerates the session from the stored session token and asks the
 * server whether that session is still valid, sending the device type and platform info. Only a
 * successful answer of false clears the session and opens the walkthrough (phone) or the welcome
 * screen (TV). A failed call or an answer of true leaves the session as it is.
 */
package tv.galvetia.android.session;

import android.content.Context;
import android.content.Intent;

import timber.log.Timber;

import app.api.AppService;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.BooleanResultHandler;
import app.api.TokenCallback;
import app.navigation.Navigator;
import app.network.ApiClient;
import app.util.AppUtils;
import app.util.SessionUtils;
import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.modules.mobile.walthrough.WalkthroughActivity;

public class SessionTokenValidator implements TokenCallback {

    public final MCNCApp app;
    public final String sessionToken;

    public SessionTokenValidator(MCNCApp app, String sessionToken) {
        this.app = app;
        this.sessionToken = sessionToken;
    }

    @Override
    public void onResult(boolean b, final String token, String s) {
        if (b) {
            AppService appService = new AppService(app.getApplicationContext());
            appService.regenerateSessionToken(token, sessionToken, new SessionCallback() {
                @Override
                public void onResult(boolean success, final String sessionId, String message) {
                    // Runs without checking the regenerate success flag, using whatever sessionId
                    // it returned.
                    AppService appService = new AppService(app.getApplicationContext());

                    ObjectCallback callback = new ObjectCallback() {
                        @Override
                        public void onResult(boolean success, Object result, String message) {
                            if (success)
                                if (!((Boolean) result)) {
                                    Timber.d("checkSessionToken is checked with false!!!!!!");

                                    SessionUtils.clearSession(app.getApplicationContext());

                                    if (!AppUtils.isTvDevice(app.getApplicationContext())) {
                                        Context ctx = app.getApplicationContext();
                                        Intent intent = WalkthroughActivity.createIntent(ctx);
                                        // Tells the walkthrough it was opened by this session
                                        // check.
                                        intent.putExtra("intent_extra_check_session_token", true);
                                        // NEW_TASK is required to start an activity from the
                                        // application context, and CLEAR_TASK removes existing
                                        // screens so back cannot return to them.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                        ctx.startActivity(intent);
                                    } else
                                        Navigator.openWelcomeTv(app.getApplicationContext());
                                }
                        }
                    };
                    // TV devices report "smarttv" and all others report "mobile".
                    String deviceType = AppUtils.isTvDevice(appService.context) ? "smarttv" : "mobile";
                    ApiClient.getAppApi(appService.context).checkSessionToken(token, sessionId, deviceType, AppUtils.getPlatformInfo())
                            .enqueue(new BooleanResultHandler(appService, callback));
                }
            });
        }
    }
}
