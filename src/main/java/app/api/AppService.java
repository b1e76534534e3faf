/*
 * Wraps the app's startup and account endpoints. Each public method picks a device label and
 * platform info, gets the Retrofit AppApi from ApiClient, enqueues the call and reports through a
 * callback interface instead of returning a value. Replies are JSON envelopes holding an error
 * flag, an error message and a result. Parsing them happens either inline here or in separate
 * Callback classes that borrow this service's context and parseErrorMessage.
 * regenerateSessionToken is the only method that reads and writes stored session state through
 * SessionUtils, and it may answer synchronously without any network call.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import app.model.Item;

import app.network.ApiClient;

import app.util.AppUtils;
import app.util.SessionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import tv.galvetia.android.telemuslim.R;

/**
 * context and parseErrorMessage are used below but not declared here, so they come from
 * BaseResponseParser; the context must resolve the R.string key names that every parser reads.
 */
public class AppService extends BaseResponseParser<Item> {

    public interface AppApi {

        /**
         * The only startup endpoint here that also sends a country field.
         */
        @FormUrlEncoded
        @POST("startup/appConfig")
        Call<ResponseBody> fetchAppConfig(
                @Field("token") String apiToken,
                @Field("device") String device,
                @Field("language") String language,
                @Field("country") String country,
                @Field("deviceData") String deviceData
        );

        @FormUrlEncoded
        @POST("startup/walkThrough/")
        Call<ResponseBody> fetchWalkThrough(
                @Field("token") String apiToken,
                @Field("device") String device,
                @Field("language") String language,
                @Field("deviceData") String deviceData
        );

        @FormUrlEncoded
        @POST("startup/announcements/")
        Call<ResponseBody> fetchAnnouncements(
                @Field("token") String apiToken,
                @Field("device") String device,
                @Field("language") String language,
                @Field("deviceData") String deviceData
        );

        /**
         * Unlike the other endpoints, this one sends PUBLIC_KEY and APP_ID instead of a token
         * field; fetchLoginToken is its caller.
         */
        @FormUrlEncoded
        @POST("login/token")
        Call<ResponseBody> requestLoginToken(
                @Field("PUBLIC_KEY") String publicKey,
                @Field("APP_ID") String appId,
                @Field("device") String device,
                @Field("deviceData") String deviceData
        );

        @FormUrlEncoded
        @POST("user/login")
        Call<ResponseBody> login(
                @Field("token") String apiToken,
                @Field("user") String user,
                @Field("pass") String pass,
                @Field("device") String device,
                @Field("deviceData") String deviceData
        );

        /**
         * These session endpoints send the session token in its own field next to the token field.
         */
        @FormUrlEncoded
        @POST("user/regenerateSessionToken")
        Call<ResponseBody> regenerateSessionToken(
                @Field("token") String apiToken,
                @Field("sessionToken") String sessionToken,
                @Field("device") String device,
                @Field("deviceData") String deviceData
        );

        @FormUrlEncoded
        @POST("user/checkSessionToken")
        Call<ResponseBody> checkSessionToken(
                @Field("token") String apiToken,
                @Field("sessionToken") String sessionToken,
                @Field("device") String device,
                @Field("deviceData") String deviceData
        );

        @FormUrlEncoded
        @POST("user/closeSession")
        Call<ResponseBody> closeSession(
                @Field("token") String apiToken,
                @Field("sessionToken") String sessionToken,
                @Field("device") String device,
                @Field("deviceData") String deviceData
        );

        /**
         * receiveInfo is a boolean, so Retrofit sends it as the text true or false.
         */
        @FormUrlEncoded
        @POST("user/register")
        Call<ResponseBody> register(
                @Field("token") String apiToken,
                @Field("name") String name,
                @Field("lastName") String lastName,
                @Field("email") String email,
                @Field("country") String country,
                @Field("pass") String pass,
                @Field("receiveInfo") boolean receiveInfo,
                @Field("device") String device,
                @Field("deviceData") String deviceData
        );

        @FormUrlEncoded
        @POST("user/recoverPassword")
        Call<ResponseBody> recoverPassword(
                @Field("token") String apiToken,
                @Field("email") String email,
                @Field("device") String device,
                @Field("deviceData") String deviceData
        );

        @FormUrlEncoded
        @POST("Utilities/location")
        Call<ResponseBody> fetchLocation(
                @Field("token") String apiToken,
                @Field("device") String device,
                @Field("deviceData") String deviceData
        );

    }

    public static String TAG = "h";

    public AppService(Context context) {
        super(context);
    }

    /**
     * Sends the key and app id together with the device details. The reply is handed to
     * TokenResultHandler along with the callback and an empty String array.
     */
    public void fetchLoginToken(TokenCallback callback) {
        String device = "", deviceData = "",
                publicKey = "YOUR_PUBLIC_KEY", appId = "YOUR_APP_ID";

        // Every request in this class labels itself smarttv when AppUtils reports a TV device and
        // mobile otherwise; the same two-way choice is repeated in each method.
        device = AppUtils.isTvDevice(context) ? "smarttv" : "mobile";
        deviceData = AppUtils.getPlatformInfo();

        AppApi appApi = ApiClient.getAppApi(context);
        Call<ResponseBody> call = appApi.requestLoginToken(publicKey, appId, device, deviceData);
        call.enqueue(new TokenResultHandler(this, callback, new String[0]));
    }

    /**
     * Fetches announcements in the selected language. On success the callback receives an
     * ArrayList of Item; on failure it receives null and a message.
     */
    public void fetchAnnouncements(String loginToken, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();
        String device = "", deviceData = "";

        device = AppUtils.isTvDevice(context) ? "smarttv" : "mobile";
        deviceData = AppUtils.getPlatformInfo();

        AppApi appApi = ApiClient.getAppApi(context);
        Call<ResponseBody> call = appApi.fetchAnnouncements(loginToken, device, language, deviceData);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only 2xx replies are parsed as envelopes.
                if (response.isSuccessful()) {
                    try {
                        // A null body becomes an empty string, which JSONObject rejects with a
                        // JSONException, so the outer catch reports error_unknown.
                        JSONObject jsonObject = new JSONObject(response.body() == null ? "" : response.body().string());

                        try {
                            boolean error = jsonObject.getBoolean(context.getString(R.string.param_error));
                            // The message key is read before the flag is tested, so it must be
                            // present even in successful replies; if it is missing, the inner
                            // catch reports error_unknown.
                            String errorMessage = jsonObject.getString(context.getString(R.string.param_error_msg));

                            if (!error) {
                                JSONObject jsonResult = jsonObject.getJSONObject(context.getString(R.string.param_result));
                                // The list sits under result.announcements. An empty array still
                                // yields a successful, empty list.
                                JSONArray jsonAnnouncements = jsonResult.getJSONArray("announcements");
                                ArrayList<Item> announcements = new ArrayList<>();

                                for (int iterator = 0; iterator < jsonAnnouncements.length(); iterator++) {
                                    JSONObject jsonAnnouncement = jsonAnnouncements.getJSONObject(iterator);

                                    Item item = new Item();
                                    item.id = jsonAnnouncement.getString("id");
                                    item.title = jsonAnnouncement.getString("title");
                                    item.description = jsonAnnouncement.getString("text");
                                    item.thumbnailUrl = jsonAnnouncement.getString("image");
                                    // Only the exact string "0" gives false; any other value, such
                                    // as "1" or "2", sets persistent to true.
                                    item.persistent = jsonAnnouncement.getString("persistent").equals("0") ? false : true;
                                    // priority arrives as a string, so "3" becomes 3. A
                                    // non-numeric value throws NumberFormatException, which the
                                    // inner catch turns into error_unknown, and the whole list is
                                    // dropped.
                                    item.priority = Integer.parseInt(jsonAnnouncement.getString("priority"));

                                    announcements.add(item);
                                }

                                callback.onResult(true, announcements, null);
                            } else {
                                callback.onResult(false, null, errorMessage);
                            }
                        } catch(Exception e) {
                            // Any failure while reading an item's fields ends here, so a partly
                            // built list is never delivered.
                            e.printStackTrace();
                            callback.onResult(false, null, context.getString(R.string.error_unknown));
                        }
                    } catch (JSONException | IOException e1) {
                        e1.printStackTrace();
                        callback.onResult(false, null, context.getString(R.string.error_unknown));
                    }
                } else {
                    // Non-2xx statuses are not parsed here; the message comes from the inherited
                    // parseErrorMessage.
                    callback.onResult(false, null, parseErrorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures carry no server message, so the generic error_unknown string
                // is reported.
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Logs in with the given credentials. On success the callback receives the result JSONObject
     * as it is, and reading its fields is left to the caller.
     */
    public void login(String loginToken, String username, String password, ObjectCallback callback) {
        String device = "", deviceData = "";

        device = AppUtils.isTvDevice(context) ? "smarttv" : "mobile";
        deviceData = AppUtils.getPlatformInfo();

        AppApi appApi = ApiClient.getAppApi(context);
        Call<ResponseBody> call = appApi.login(loginToken, username, password, device, deviceData);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body() == null ? "" : response.body().string());

                        try {
                            boolean error = jsonObject.getBoolean(context.getString(R.string.param_error));
                            String errorMessage = jsonObject.getString(context.getString(R.string.param_error_msg));

                            if (!error) {
                                JSONObject jsonResult = jsonObject.getJSONObject(context.getString(R.string.param_result));

                                callback.onResult(true, jsonResult, null);
                            } else {
                                String errorCode = jsonObject.getString(context.getString(R.string.param_error_code));

                                // Error code "702" is reported with the app's own error_login
                                // string in place of the server text. The code key is read only
                                // for flagged errors; if it is missing, the inner catch reports
                                // error_unknown.
                                if (errorCode.equals("702")) {
                                    callback.onResult(false, null, context.getString(R.string.error_login));
                                } else {
                                    callback.onResult(false, null, errorMessage);
                                }
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                            callback.onResult(false, null, context.getString(R.string.error_unknown));
                        }
                    } catch (JSONException | IOException e1) {
                        e1.printStackTrace();
                        callback.onResult(false, null, context.getString(R.string.error_unknown));
                    }
                } else {
                    callback.onResult(false, null, parseErrorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Closes the session on the server. On success, result is the server's Boolean result.
     */
    public void closeSession(String loginToken, String sessionToken, ObjectCallback callback) {
        String device = AppUtils.isTvDevice(context) ? "smarttv" : "mobile";
        String deviceData = AppUtils.getPlatformInfo();

        AppApi appApi = ApiClient.getAppApi(context);
        // Parsing and dispatch are delegated to BooleanResultHandler, which uses this service for
        // its context and parseErrorMessage.
        appApi.closeSession(loginToken, sessionToken, device, deviceData).enqueue(new BooleanResultHandler(this, callback));
    }

    /**
     * Hands the callback a session token. The stored lease end decides whether the old token is
     * returned at once or a new one is requested from the server, saved and returned.
     */
    public void regenerateSessionToken(String loginToken, final String oldSessionToken, SessionCallback callback) {
        long leaseEnd = SessionUtils.getLeaseEnd(context);
        String device = "", deviceData = "";

        device = AppUtils.isTvDevice(context) ? "smarttv" : "mobile";
        deviceData = AppUtils.getPlatformInfo();

        boolean regenerate = false;
        long now = Calendar.getInstance().getTimeInMillis();

        // Only a positive lease end already in the past triggers regeneration. For example, a
        // lease end of 5000 with now at 6000 regenerates, while a lease end of 0 or one still
        // ahead keeps the old token.
        if (leaseEnd > 0 && now > leaseEnd) {
            regenerate = true;
        }

        if (!regenerate) {
            Log.d(TAG, "\n********************* NO REGENERATE doRegenerateSessionToken *********************" +
                    "\n*************************************************************************************");

            // This path calls the callback synchronously on the caller's thread, before the method
            // returns, and reports success with the unchanged token.
            callback.onResult(true, oldSessionToken, null);

            return;
        }

        AppApi appApi = ApiClient.getAppApi(context);
        Call<ResponseBody> call = appApi.regenerateSessionToken(loginToken, oldSessionToken, device, deviceData);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // Unlike the other parsers, this one never checks the error flag. A reply
                        // without result, or without any of the three fields, makes a lookup throw
                        // JSONException and is reported as error_network with the old token.
                        JSONObject jsonObject = new JSONObject(response.body() == null ? "" : response.body().string());
                        JSONObject jsonResult = jsonObject.getJSONObject(context.getString(R.string.param_result));
                        String newSessionToken = jsonResult.getString(context.getString(R.string.param_session_token));
                        String userId = jsonResult.getString(context.getString(R.string.param_user_id));
                        long leaseEndSeconds = jsonResult.getLong(context.getString(R.string.param_lease_end));
                        // The server sends the lease end in seconds, but it is later compared with
                        // Calendar milliseconds, so it is scaled by 1000: 1600 seconds becomes
                        // 1600000 ms.
                        long leaseEndInMillis = leaseEndSeconds * 1000;

                        // The token, user id and lease end are saved before the callback runs. A
                        // listener reading SessionUtils therefore sees the new values, and the
                        // next call compares against the new lease.
                        SessionUtils.setPreference(context, "session_token", newSessionToken);
                        SessionUtils.setPreference(context, "user_id", userId);
                        SessionUtils.setLeaseEnd(context, leaseEndInMillis);

                        Log.d(TAG, "\n********************* REGENERATE Success doRegenerateSessionToken *********************" +
                                "\n*************************************************************************************");

                        callback.onResult(true, newSessionToken, null);
                    } catch (JSONException | IOException e1) {
                        Log.d(TAG, "********************* REGENERATE Error doRegenerateSessionToken *********************");
                        // Every failure path here passes the old token with success false, so the
                        // caller has the previous token along with the message; JSON and IO errors
                        // use error_network rather than error_unknown.
                        callback.onResult(false, oldSessionToken, context.getString(R.string.error_network));
                    }
                } else {
                    Log.d(TAG, "********************* REGENERATE Error doRegenerateSessionToken *********************");
                    callback.onResult(false, oldSessionToken, parseErrorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "********************* REGENERATE Error doRegenerateSessionToken *********************");
                callback.onResult(false, oldSessionToken, context.getString(R.string.error_network));
            }
        });
    }

}
