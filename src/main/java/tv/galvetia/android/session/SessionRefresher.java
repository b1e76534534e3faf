package tv.galvetia.android.session;

import app.api.AppService;
import app.api.ObjectCallback;
import app.api.LocationHandler;
import app.api.TokenCallback;
import app.network.ApiClient;
import app.util.AppUtils;
import tv.galvetia.android.common.app.MCNCApp;

/**
 * After a successful token callback, asks the server for the device's location with the device
 * type and platform info; LocationHandler stores its country as location_country. If the token
 * callback fails, nothing is sent.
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
            // The location result is ignored here, because this callback is empty.
            ObjectCallback callback = new ObjectCallback() {
                @Override
                public void onResult(boolean success, Object result, String message) { }
            };
            // Device type sent to the server: "smarttv" on TV devices, "mobile" otherwise.
            String deviceType = AppUtils.isTvDevice(service.context) ? "smarttv" : "mobile";
            ApiClient.getAppApi(service.context).fetchLocation(token, deviceType, AppUtils.getPlatformInfo())
                    .enqueue(new LocationHandler(service, callback));
        }
    }
}
