package tv.galvetia.android.session;

import app.api.AppService;
import app.api.ObjectCallback;
import app.api.SessionRefreshObserver;
import app.api.TokenCallback;
import app.util.AppUtils;
import tv.galvetia.android.common.app.MCNCApp;

/**
 * After a successful token callback, sends a session refresh with the device type and device id.
 * If the token callback fails, nothing is sent.
 */
public class SessionRefresher implements TokenCallback {

    public final MCNCApp app;

    public SessionRefresher(MCNCApp app) {
        this.app = app;
    }

    @Override
    public void onResult(boolean success, String token, String message) {
        if (success) {
            AppService service = new AppService(app.getApplicationContext());
            // The refresh result is ignored, because this callback is empty.
            ObjectCallback callback = new ObjectCallback() {
                @Override
                public void onResult(boolean success, Object result, String message) { }
            };
            // Device type sent to the server: "smarttv" on TV devices, "mobile" otherwise.
            String deviceType = AppUtils.isTvDevice(service.context) ? "smarttv" : "mobile";
            j.b.m1.b.b_2.z(service.context).b(token, deviceType, AppUtils.getDeviceId())
                    .d0(new SessionRefreshObserver(service, callback));
        }
    }
}
