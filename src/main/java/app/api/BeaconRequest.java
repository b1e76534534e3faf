/*
 * Sends analytics events as GET requests. Each request method builds a relative query path from
 * shared device, country and language fields, plus its own custom argument. The device, country
 * and language fields are computed once per instance by the initializer below. The path is handed
 * to BeaconApi through ApiClient, and the asynchronous result becomes one ObjectCallback call:
 * success with an empty message, a parsed error body for non-2xx responses, or the unknown-error
 * text when the call fails outright. The success value is null in every case, because no response
 * body is ever read.
 */
package app.api;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import app.model.Item;

import app.network.ApiClient;

import app.util.AppUtils;
import app.util.SessionUtils;

import tv.galvetia.android.telemuslim.R;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Extends BaseResponseParser only for its context and parseErrorMessage; the Item type parameter
 * is not used by any method here.
 */
public class BeaconRequest extends BaseResponseParser<Item> {

    public BeaconRequest(Context context) {
        super(context);
    }

    public String deviceInfo;
    public String appInfo;
    public String countryCode;
    /**
     * Declared above the initializer block, so it is already assigned when that block reads it,
     * because field initializers and instance blocks run in textual order.
     */
    public int sdkVersion = Build.VERSION.SDK_INT;
    public String deviceType;
    {
        // Runs after super(context), so context is usable. With SDK_INT 30 the result is
        // "Android%20SDK%2030", already percent-encoded for direct use in the query.
        deviceInfo = new StringBuilder("Android%20SDK%20")
                .append(String.valueOf(sdkVersion)).toString();
        // A missing "location_country" preference gives an empty country parameter; a stored "ID"
        // becomes "id".
        countryCode = SessionUtils.getPreferenceOrDefault(context, "location_country",
                "").toLowerCase();
        appInfo = AppUtils.getSelectedLanguage();
        // The value is fixed for this instance, so a new BeaconRequest is needed to pick up a
        // different device check.
        deviceType = AppUtils.isTvDevice(context) ? "smarttv" : "mobile";
    }

    // sends a beacon event with the email as custom data
    public void requestWithEmail(String url, String eventType, String userId, String
            email, final ObjectCallback callback) {
        // An empty userId is sent as "0". A null userId throws NullPointerException here, before
        // any request is made.
        if (userId.isEmpty()) userId = "0";
        // The email is spliced into an already percent-encoded fragment as given. Unlike
        // searchText in requestUserSearch, it is not passed through Uri.encode.
        String customArg = "%22%7B%22email%22%3A%22" + email + "%22%7D%22";
        // Query parameters are appended in a fixed order and without further encoding, so url and
        // every other argument reach the server exactly as passed.
        String fullUrl = new StringBuilder()
                .append("readbeacon.js?type=").append(eventType)
                .append("&FREXTBS_ID=").append("YOUR_BEACON_APP_ID")
                .append("&device=").append(deviceType)
                .append("&deviceInfo=").append(deviceInfo)
                .append("&userId=").append(userId)
                .append("&country=").append(countryCode)
                .append("&language=").append(appInfo)
                .append("&url=").append(url)
                .append("&custom=").append(customArg)
                .toString();
        BeaconApi api = ApiClient.getBeaconApi(context);
        // enqueue returns at once; the callback fires exactly once, later, through either
        // onResponse or onFailure.
        api.sendBeacon(fullUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    callback.onResult(true, null, "");
                } else {
                    // A non-2xx status reaches this branch; parseErrorMessage is inherited from
                    // BaseResponseParser.
                    callback.onResult(false, null, parseErrorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                String message = context.getString(R.string.error_unknown);
                callback.onResult(false, null, message);
            }
        });
    }

    // sends a beacon event with the search text; the user id comes from the preferences
    public void requestUserSearch(String url, String eventType, String searchText, final
        ObjectCallback callback) {
        // The user id is read from the stored "user_id" preference rather than passed in; a
        // missing value falls back to "0" on the next line.
        String userId = SessionUtils.getPreferenceOrDefault(context, "user_id", "");
        if (userId.isEmpty()) userId = "0";
        // Only this argument is encoded: "a b" becomes "a%20b" before it is placed between the
        // fixed encoded delimiters.
        String customArg = "%22%7B%22userSearch%22%3A%22" + Uri.encode(searchText) + "%22%7D%22";
        String fullUrl = new StringBuilder()
                .append("readbeacon.js?type=").append(eventType)
                .append("&FREXTBS_ID=").append("YOUR_BEACON_APP_ID")
                .append("&device=").append(deviceType)
                .append("&deviceInfo=").append(deviceInfo)
                .append("&userId=").append(userId)
                .append("&country=").append(countryCode)
                .append("&language=").append(appInfo)
                .append("&url=").append(url)
                .append("&custom=").append(customArg)
                .toString();
        BeaconApi api = ApiClient.getBeaconApi(context);
        api.sendBeacon(fullUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    callback.onResult(true, null, "");
                } else {
                    callback.onResult(false, null, parseErrorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                String message = context.getString(R.string.error_unknown);
                callback.onResult(false, null, message);
            }
        });
    }

    // sends a beacon event for a Google Play subscription
    public void requestSubscription(String url, String eventType, String userId, String
            subscriptionId, final ObjectCallback callback) {
        if (userId.isEmpty()) userId = "0";
        // subscriptionId is inserted as given, and the method field always carries the fixed value
        // "googleplay".
        String customArg = "%22%7B%22subscriptionId%22%3A%22" + subscriptionId + "%22%2C%22method%22%3A%22googleplay%22%7D%22";
        String fullUrl = new StringBuilder()
                .append("readbeacon.js?type=").append(eventType)
                .append("&FREXTBS_ID=").append("YOUR_BEACON_APP_ID")
                .append("&device=").append(deviceType)
                .append("&deviceInfo=").append(deviceInfo)
                .append("&userId=").append(userId)
                .append("&country=").append(countryCode)
                .append("&language=").append(appInfo)
                .append("&url=").append(url)
                .append("&custom=").append(customArg)
                .toString();
        BeaconApi api = ApiClient.getBeaconApi(context);
        // ApiResultCallback produces the same three outcomes as the inline callbacks in the other
        // request methods.
        api.sendBeacon(fullUrl).enqueue(new ApiResultCallback(this, callback));
    }

    // sends a beacon event for an asset item
    public void requestAsset(String url, String eventType, String userId, String itemId, String
            assetType, final ObjectCallback callback) {
        if (userId.isEmpty()) userId = "0";
        // Both assetType and itemId are inserted unencoded, in that order, inside the custom
        // fragment.
        String customArg = "%22%7B%22assetType%22%3A%22" + assetType + "%22%2C%22itemId%22%3A%22" + itemId + "%22%7D%22";
        String fullUrl = new StringBuilder()
                .append("readbeacon.js?type=").append(eventType)
                .append("&FREXTBS_ID=").append("YOUR_BEACON_APP_ID")
                .append("&device=").append(deviceType)
                .append("&deviceInfo=").append(deviceInfo)
                .append("&userId=").append(userId)
                .append("&country=").append(countryCode)
                .append("&language=").append(appInfo)
                .append("&url=").append(url)
                .append("&custom=").append(customArg)
                .toString();
        BeaconApi api = ApiClient.getBeaconApi(context);
        api.sendBeacon(fullUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    callback.onResult(true, null, "");
                } else {
                    callback.onResult(false, null, parseErrorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                String message = context.getString(R.string.error_unknown);
                callback.onResult(false, null, message);
            }
        });
    }

    // sends a beacon event with the playback position of a vod video
    public void requestVideoProgress(String url, String eventType, String itemId, String userId, String videoUrl, String seconds, final ObjectCallback callback) {
        if (userId.isEmpty()) userId = "0";
        // The fragment carries four fields; videoType is always "vod", and seconds is sent as the
        // caller's string without any numeric check.
        String customArg = "%22%7B%22itemId%22%3A%22" + itemId +
                "%22%2C%22videoUrl%22%3A%22" + videoUrl + "%22%2C%22videoType%22%3A%22vod%22%2C%22seconds%22%3A%22" + seconds + "%22%7D%22";
        String fullUrl = new StringBuilder()
                .append("readbeacon.js?type=").append(eventType)
                .append("&FREXTBS_ID=").append("YOUR_BEACON_APP_ID")
                .append("&device=").append(deviceType)
                .append("&deviceInfo=").append(deviceInfo)
                .append("&userId=").append(userId)
                .append("&country=").append(countryCode)
                .append("&language=").append(appInfo)
                .append("&url=").append(url)
                .append("&custom=").append(customArg)
                .toString();
        BeaconApi api = ApiClient.getBeaconApi(context);
        api.sendBeacon(fullUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    callback.onResult(true, null, "");
                } else {
                    callback.onResult(false, null, parseErrorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                String message = context.getString(R.string.error_unknown);
                callback.onResult(false, null, message);
            }
        });
    }

    public interface BeaconApi {
        @GET
        Call<ResponseBody> sendBeacon(@Url String fullUrl);
    }
}
