/*
 * Client for the content service: every public method sends one form-encoded POST through
 * ApiClient.getService(context), reads the JSON reply and answers through
 * ObjectCallback.onResult(success, data, message). Most handlers follow one pattern: an HTTP
 * failure goes to parseErrorMessage, the body is read once as a string, and the error and
 * error-message keys decide the outcome before "result" is turned into Items, a List, a JSONObject
 * or a Boolean. addToList and removeFromList chain into fetchUserList, which rewrites the
 * favourites cached through SessionUtils. checkSubscription keeps a "subscribed" preference and
 * compares it across calls. ContentEndpoints declares the POST routes and their form field names.
 */
package app.api;

import com.google.gson.Gson;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import timber.log.Timber;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.galvetia.android.telemuslim.R;

import app.util.AppUtils;
import app.util.SessionUtils;

import app.model.Item;

import app.network.callback.parser.CategoryListType;
import app.network.callback.parser.ContentItemListType;
import app.network.callback.parser.ItemListType;
import app.network.callback.parser.NoOpResultListener;
import app.network.callback.parser.ResponseParser;

import app.network.ApiClient;
import app.parser.ContentParser;

/**
 * context and parseErrorMessage come from BaseResponseParser, because this class declares neither.
 * Each method returns as soon as its request is enqueued, and the result arrives later through
 * onResult. On failure the data argument is null; on success the message argument is null.
 */
public class ContentApi extends BaseResponseParser<Item> {
    /**
     * The Context is handed to the base class, which keeps it for resource strings, preferences
     * and building the service.
     */
    public ContentApi(Context context) {
        super(context);
    }

    /**
     * Adds contentId of the given type to the user's list. On a true result it refreshes the
     * cached list with fetchUserList before reporting success, with Boolean true as the data.
     */
    public void addToList(String token, String sessionToken, String contentId, String type, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();
        // The device field is "smarttv" on TV devices and "mobile" otherwise; several other
        // methods here always send "mobile" instead.
        String device = AppUtils.isTvDevice(context) ? "smarttv" : "mobile";
        // enqueue runs the call asynchronously, so nothing after this statement waits for the
        // reply; all reporting happens inside the Callback.
        ApiClient.getService(context).addToList(token, sessionToken, contentId, type, device, language, AppUtils.getPlatformInfo()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> dVar, Response<ResponseBody> response) {
                // When response.isSuccessful() is false, the message comes from parseErrorMessage and the
                // body is never read.
                if (!response.isSuccessful()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }

                // A successful HTTP status with a null body skips parsing and ends at the generic
                // error report at the bottom of onResponse.
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    Timber.e("Response body is null");
                } else {
                    try {
                        // string() reads and consumes the whole body, so this is the only read of
                        // it in this handler.
                        String rawResponse = responseBody.string();
                        JSONObject object = new JSONObject(rawResponse);

                        // Get error and error message
                        boolean error = object.getBoolean(context.getString(R.string.param_error));
                        // getBoolean and getString throw JSONException when the key is absent, so
                        // a reply missing either key lands in the catch and reports the generic
                        // error.
                        String errorMessage = object.getString(context.getString(R.string.param_error_msg));

                        if (error) {
                            // An empty server message is swapped for the local error_unknown text,
                            // so the caller never gets an empty string.
                            callback.onResult(false, null, errorMessage.isEmpty() ? context.getString(R.string.error_unknown) : errorMessage);
                            return;
                        }

                        // object.get throws JSONException when "result" is absent, which also
                        // sends the reply to the catch.
                        Object result = object.get("result");

                        // Only a JSON boolean true counts as success. For example, a result of 1
                        // or the string "true" is not a Boolean instance and falls through to the
                        // failure report below.
                        if (result instanceof Boolean && (boolean) result) {
                            // Refresh the cached user list before reporting success
                            fetchUserList(token, sessionToken, (success1, data1, message) -> {
                                // success1 and message from the refresh are ignored, so the add is
                                // reported as successful even if refreshing the cached list fails.
                                callback.onResult(true, true, null);
                            });
                            return;
                        }

                        // A result of false, or any non-boolean value, is a failure that carries
                        // the server message or the generic text.
                        callback.onResult(false, null, errorMessage.isEmpty() ? context.getString(R.string.error_unknown) : errorMessage);
                        return;
                    } catch (JSONException | IOException e) {
                        // The exception is only printed; control drops out of the try to the
                        // generic error report below.
                        e.printStackTrace();
                    }
                }
                // Reached when the body was null or parsing threw, and in both cases the caller
                // gets the generic error_unknown text.
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The Throwable is not passed on; transport failures reach the caller only as
                // error_unknown.
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Mirror of addToList against the removeFromList endpoint, with the same key checks and the
     * same refresh of the cached list on a true result.
     */
    public void removeFromList(String token, String sessionToken, String contentId, String type, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();
        String device = AppUtils.isTvDevice(context) ? "smarttv" : "mobile";
        ApiClient.getService(context).removeFromList(token, sessionToken, contentId, type, device, language, AppUtils.getPlatformInfo()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> dVar, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    Timber.e("Response body is null");
                } else {
                    try {
                        String rawResponse = responseBody.string();
                        JSONObject object = new JSONObject(rawResponse);

                        // Get error and error message
                        boolean error = object.getBoolean(context.getString(R.string.param_error));
                        String errorMessage = object.getString(context.getString(R.string.param_error_msg));

                        if (error) {
                            callback.onResult(false, null, errorMessage.isEmpty() ? context.getString(R.string.error_unknown) : errorMessage);
                            return;
                        }

                        Object result = object.get("result");

                        // As in addToList, success needs a JSON boolean true, and any other value
                        // is reported as a failure with the server message.
                        if (result instanceof Boolean && (boolean) result) {
                            // Refresh the cached user list before reporting success
                            fetchUserList(token, sessionToken, (success1, data1, message) -> {
                                // The refresh outcome is ignored here too, so removal is reported
                                // as successful once the server returned true.
                                callback.onResult(true, true, null);
                            });
                            return;
                        }

                        callback.onResult(false, null, errorMessage.isEmpty() ? context.getString(R.string.error_unknown) : errorMessage);
                        return;
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Fetches a category's content and hands the raw result object to the caller. The quantity is
     * fixed at 99, and device is always "mobile", whatever isTvDevice returns.
     */
    public void getCategoryContent(String token, String categoryId, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();
        ApiClient.getService(context).getCategoryContent(token, categoryId, String.valueOf(99), "mobile", language, AppUtils.getPlatformInfo()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> dVar, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    Timber.e("Response body is null");
                } else {
                    try {
                        String rawResponse = responseBody.string();
                        JSONObject object = new JSONObject(rawResponse);

                        // Get error and error message
                        boolean error = object.getBoolean(context.getString(R.string.param_error));
                        // result is read as an object before error is checked, so a reply without
                        // a result object throws and reports error_unknown even when the server
                        // set the error flag with its own message.
                        JSONObject result = object.getJSONObject(context.getString(R.string.param_result));
                        String errorMessage = object.getString(context.getString(R.string.param_error_msg));

                        if (error) {
                            callback.onResult(false, null, errorMessage.isEmpty() ? context.getString(R.string.error_unknown) : errorMessage);
                            return;
                        }

                        // The result JSONObject is passed through unparsed; callers must read its
                        // fields themselves.
                        callback.onResult(true, result, null);
                        return;
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Loads one category and returns it as the Item built by ContentParser.parseCategory; device
     * is always "mobile" here.
     */
    public void getCategory(String token, String categoryId, String sessionToken, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();
        ApiClient.getService(context).getCategory(token, categoryId, "mobile", sessionToken, language, AppUtils.getPlatformInfo()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> dVar, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    Timber.e("Response body is null");
                } else {
                    try {
                        String rawResponse = responseBody.string();
                        JSONObject object = new JSONObject(rawResponse);

                        // Get error and error message
                        boolean error = object.getBoolean(context.getString(R.string.param_error));
                        String errorMessage = object.getString(context.getString(R.string.param_error_msg));

                        if (error) {
                            callback.onResult(false, null, errorMessage.isEmpty() ? context.getString(R.string.error_unknown) : errorMessage);
                            return;
                        }

                        // A missing or non-object result makes getJSONObject throw, which ends in
                        // the generic error report.
                        callback.onResult(true, ContentParser.parseCategory(object.getJSONObject(context.getString(R.string.param_result))), null);
                        return;
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Asks the server whether the session has access to content, and keeps the "subscribed"
     * preference in step with the answer, stored as the string "true" or "false".
     */
    public void checkSubscription(String token, String sessionToken, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();
        ApiClient.getService(context).checkSubscription(token, sessionToken, AppUtils.isTvDevice(context) ? "smarttv" : "mobile", language, AppUtils.getPlatformInfo()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> dVar, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    Timber.e("Response body is null");
                } else {
                    try {
                        String rawResponse = responseBody.string();
                        JSONObject object = new JSONObject(rawResponse);

                        // Get error and error message
                        boolean error = object.getBoolean(context.getString(R.string.param_error));
                        String errorMessage = object.getString(context.getString(R.string.param_error_msg));

                        if (error) {
                            callback.onResult(false, null, errorMessage.isEmpty() ? context.getString(R.string.error_unknown) : errorMessage);
                            return;
                        }

                        // The type of result decides the path: a JSONObject is read for access,
                        // and anything else is treated as no subscription.
                        Object result = object.get("result");

                        if (result instanceof JSONObject) {

                            JSONObject userInfo = (JSONObject) result;

                            // accessToContent must be present and boolean; otherwise the catch
                            // reports error_unknown and the preference is left unchanged.
                            boolean isSubscribed = userInfo.getBoolean("accessToContent");

                            if (isSubscribed) {
                                SessionUtils.setPreference(context, "subscribed", "true");
                            } else {
                                // User have no active subscription
                                if (SessionUtils.getPreferenceOrDefault(context, "subscribed", "").equals("true")) {
                                    // The subscription was active before: report it to the subscription service
                                    String receipt = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("receipt", "");
                                    // These values come from the "settings" shared preferences,
                                    // and a missing key yields an empty string that is still sent.
                                    String userId = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("user_id", "");
                                    String subscriptionId = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("selected_subscription_plan", "");
                                    // A new BeaconRequest is built for each report, using the same
                                    // context.
                                    BeaconRequest beaconRequest = new BeaconRequest(context);
                                    // The NoOpResultListener means the outcome of this report is
                                    // not observed, and the caller's callback below does not wait
                                    // for it.
                                    beaconRequest.requestSubscription(context.getClass().getName(), "13", userId, subscriptionId, new NoOpResultListener());
                                }
                                // Setting "false" after the check means the report fires only on a
                                // change from subscribed to not. For example, the first check
                                // without access after a "true" sends it, and a second such check
                                // finds "false" and sends nothing.
                                SessionUtils.setPreference(context, "subscribed", "false");
                            }

                            // On this path the data is the whole result JSONObject, including
                            // accessToContent.
                            callback.onResult(true, userInfo, null);
                            return;
                        }

                        // A non-object result, such as false or an array, clears the flag but
                        // still reports success, with Boolean false as the data. Callers therefore
                        // have to check the type of data and not just the success flag.
                        SessionUtils.setPreference(context, "subscribed", "false");
                        callback.onResult(true, false, null);
                        return;
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Fetches one content item by id and returns the Item built by ContentParser.parseItem from
     * the result object.
     */
    public void getItem(String token, String contentId, String sessionToken, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();
        String device = AppUtils.isTvDevice(context) ? "smarttv" : "mobile";
        ApiClient.getService(context).getItem(token, contentId, device, sessionToken, language, AppUtils.getPlatformInfo()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> dVar, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    Timber.e("Response body is null");
                } else {
                    try {
                        String rawResponse = responseBody.string();
                        JSONObject object = new JSONObject(rawResponse);

                        // Get error and error message
                        boolean error = object.getBoolean(context.getString(R.string.param_error));
                        String errorMessage = object.getString(context.getString(R.string.param_error_msg));

                        if (error) {
                            callback.onResult(false, null, errorMessage.isEmpty() ? context.getString(R.string.error_unknown) : errorMessage);
                            return;
                        }

                        // A result that is not an object throws inside getJSONObject and ends in
                        // the generic error.
                        callback.onResult(true, ContentParser.parseItem(object.getJSONObject(context.getString(R.string.param_result))), null);
                        return;
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Fetches the main menu and returns it as a List decoded by Gson with the CategoryListType
     * type token.
     */
    public void getMainMenu(String token, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();

        ApiClient.getService(context).getMainMenu(token, language, AppUtils.isTvDevice(context) ? "smarttv" : "mobile", AppUtils.getPlatformInfo()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> dVar, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    Timber.e("Response body is null");
                } else {
                    try {
                        String rawResponse = responseBody.string();
                        JSONObject object = new JSONObject(rawResponse);
                        // The "result" array is read before the error flag, so an error reply
                        // whose result is not an array throws and reports error_unknown instead of
                        // the server message.
                        String result = object.getJSONArray("result").toString();

                        // Get error and error message
                        boolean error = object.getBoolean(context.getString(R.string.param_error));
                        String errorMessage = object.getString(context.getString(R.string.param_error_msg));

                        if (error) {
                            callback.onResult(false, null, errorMessage.isEmpty() ? context.getString(R.string.error_unknown) : errorMessage);
                            return;
                        }

                        // Gson decodes the re-serialised array string into whatever element type
                        // CategoryListType describes. The raw List cast means the element type is
                        // not checked here.
                        Gson parser = new Gson();
                        List mainMenu = (List) parser.fromJson(result, new CategoryListType().getType());

                        // The decoded list is passed through as the data argument with no further
                        // checks.
                        callback.onResult(true, mainMenu, null);
                        return;
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Loads page elements for a page type and category. An empty page sends both page and quantity
     * as empty strings. A non-empty page sends it with quantity "30"; for example, page "2" gives
     * page "2" and quantity "30".
     */
    public void getPageElements(String token, String pageType, String categoryId, String page, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();
        String device = AppUtils.isTvDevice(context) ? "smarttv" : "mobile";
        String strPage = "";
        String quantity = "";
        if (page.length() > 0) {
            strPage = page;
            quantity = String.valueOf(30);
        }
        // The empty-or-filled page and quantity pair goes out as the last two form fields,
        // matching the endpoint's parameter order.
        ApiClient.getService(context).getPageElements(token, pageType, categoryId, device, language, AppUtils.getPlatformInfo(), strPage, quantity).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> dVar, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }
                // Parsing and the callback are left to ContentParser.parsePageElements, and the
                // body is passed as it is, which may be null.
                ContentParser.parsePageElements(response.body(), callback, context);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Requests videos related to contentId and its type. Successful replies are parsed by
     * ResponseParser.parseResponse, which also calls the callback.
     */
    public void getRelatedVideos(String token, String contentId, String type, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();
        String device = AppUtils.isTvDevice(context) ? "smarttv" : "mobile";
        ApiClient.getService(context).getRelatedVideos(token, contentId, type, device, language, AppUtils.getPlatformInfo()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> dVar, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }
                ResponseParser.parseResponse(response.body(), callback, context);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Runs a keyword search for one page, with a fixed quantity of 30 per page, and returns the
     * matches as a List of Item.
     */
    public void search(String token, String keyword, String page, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();
        String quantity = String.valueOf(30);
        String device = AppUtils.isTvDevice(context) ? "smarttv" : "mobile";
        ApiClient.getService(context).fastSearch(token, keyword, page, quantity, device, language, AppUtils.getPlatformInfo()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> dVar, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    Timber.e("Response body is null");
                } else {
                    try {
                        String rawResponse = responseBody.string();
                        JSONObject object = new JSONObject(rawResponse);

                        // Get error and error message
                        boolean error = object.getBoolean(context.getString(R.string.param_error));
                        // result must be an object holding an "items" array and a "total" value.
                        // Both are read before the error flag, so if either is missing the reply
                        // reports the generic error.
                        JSONArray dataArray = object.getJSONObject(context.getString(R.string.param_result)).getJSONArray("items");
                        String errorMessage = object.getString(context.getString(R.string.param_error_msg));
                        // getString turns a numeric total into its text, so both 57 and "57"
                        // arrive as "57".
                        String total = object.getJSONObject(context.getString(R.string.param_result)).getString("total");

                        if (error) {
                            callback.onResult(false, null, errorMessage.isEmpty() ? context.getString(R.string.error_unknown) : errorMessage);
                            return;
                        }

                        List<Item> results = new ArrayList<>();
                        // Each array element becomes an Item through parseItem, in server order.
                        for (int i = 0; i < dataArray.length(); i++) {
                            Item item = ContentParser.parseItem(dataArray.getJSONObject(i));
                            // Every item on the page gets the same overall count. For example,
                            // total "57" with 30 items on this page gives each of the 30 items
                            // totalRecordCount 57, while an empty total leaves the field as
                            // parseItem set it.
                            if (total.length() > 0) {
                                item.totalRecordCount = Integer.parseInt(total);
                            }
                            results.add(item);
                        }
                        callback.onResult(true, results, null);
                        return;
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Fetches the user's list and replaces the favourites cached through SessionUtils. It always
     * sends device "mobile", and addToList and removeFromList call it after a change.
     */
    public void fetchUserList(String token, String sessionToken, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();
        ApiClient.getService(context).getUserList(token, sessionToken, "mobile", language, AppUtils.getPlatformInfo()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> dVar, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }
                ResponseBody responseBody = response.body();
                if (responseBody == null) {
                    Timber.e("Response body is null");
                } else {
                    try {
                        String rawResponse = responseBody.string();
                        JSONObject object = new JSONObject(rawResponse);

                        // Get error and error message
                        boolean error = object.getBoolean(context.getString(R.string.param_error));
                        String errorMessage = object.getString(context.getString(R.string.param_error_msg));
                        // The error code key must also be present, even on success, or the reply
                        // reports the generic error.
                        String errorCode = object.getString(context.getString(R.string.param_error_code));

                        if (error) {
                            // Code "707" always maps to the local session-expired text, ahead of
                            // any server message. Other errors use the server message, or
                            // error_unknown when it is empty.
                            callback.onResult(false, null, errorCode.equals("707") ? context.getString(R.string.error_session_expired) : errorMessage.isEmpty() ? context.getString(R.string.error_unknown) : errorMessage);
                            return;
                        }

                        // success
                        JSONArray array = object.getJSONArray(context.getString(R.string.param_result));
                        // Entries in result are turned into Items one at a time, in server order.
                        List<Item> userList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            // Both keys must exist in every entry or get throws. A JSON null value
                            // is not a JSONObject, so that side is skipped.
                            Object item = obj.get("item");
                            Object cat = obj.get("category");
                            // One entry can add two Items, the item first and then the category.
                            // For example, three entries where one has both give four Items.
                            if (item instanceof JSONObject)
                                userList.add(ContentParser.parseItem(obj.getJSONObject("item")));
                            if (cat instanceof JSONObject)
                                userList.add(ContentParser.parseCategory(obj.getJSONObject("category")));
                        }

                        // The cache is overwritten with the whole list, serialised with
                        // ItemListType. This happens only on this success path, so a failed fetch
                        // leaves the old cache in place.
                        SessionUtils.setUserFavs(context, new Gson().toJson(userList, new ItemListType().getType()));
                        callback.onResult(true, userList, null);
                        return;
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Fetches the user profile and returns the result JSONObject. When the profile holds a
     * userList, it also rewrites the cached favourites.
     */
    public void getUserInfo(String token, String sessionToken, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();
        String device = AppUtils.isTvDevice(context) ? "smarttv" : "mobile";
        ApiClient.getService(context).getUserInfo(token, sessionToken, device, language, AppUtils.getPlatformInfo()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> dVar, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }
                ResponseBody responseBody = response.body();
                try {
                    String rawResponse = responseBody.string();
                    JSONObject object = new JSONObject(rawResponse);

                    // Get error and error message
                    boolean error = object.getBoolean(context.getString(R.string.param_error));
                    String errorMessage = object.getString(context.getString(R.string.param_error_msg));
                    String errorCode = object.getString(context.getString(R.string.param_error_code));

                    if (error) {
                        // The same mapping as fetchUserList: "707" gives the session-expired text,
                        // otherwise the server message or error_unknown.
                        callback.onResult(false, null, errorCode.equals("707") ? context.getString(R.string.error_session_expired) : errorMessage.isEmpty() ? context.getString(R.string.error_unknown) : errorMessage);
                        return;
                    }

                    // success
                    JSONObject userInfo = object.getJSONObject(context.getString(R.string.param_result));

                    // userList is optional; when it is absent the cached favourites are left
                    // unchanged.
                    if (userInfo.has("userList")) {
                        JSONArray array = userInfo.getJSONArray("userList");
                        List<Item> userList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            Object item = obj.get("item");
                            Object cat = obj.get("category");
                            if (item instanceof JSONObject)
                                userList.add(ContentParser.parseItem(obj.getJSONObject("item")));
                            if (cat instanceof JSONObject)
                                userList.add(ContentParser.parseCategory(obj.getJSONObject("category")));
                        }

                        // The list built from userList is serialised with ContentItemListType
                        // before being stored as the user favourites.
                        SessionUtils.setUserFavs(context, new Gson().toJson(userList, new ContentItemListType().getType()));
                    }

                    // The full result object is returned, with userList still in its raw JSON
                    // form.
                    callback.onResult(true, userInfo, null);
                    return;
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Fetches the "viewing" list. Each entry becomes an Item whose progress and series flag come
     * from the entry's socket1 and socket2 fields.
     */
    public void fetchViewingList(String token, String sessionToken, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();
        String device = AppUtils.isTvDevice(context) ? "smarttv" : "mobile";
        ApiClient.getService(context).getUserListByType(token, sessionToken, "viewing", device, language, AppUtils.getPlatformInfo()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> dVar, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }
                ResponseBody responseBody = response.body();
                // In this method the message stays at the generic text; server errors are reported
                // directly inside the try.
                String message = context.getString(R.string.error_unknown);
                if (responseBody == null) {
                    Timber.e("Response body is null");
                } else {
                    try {
                        String rawResponse = responseBody.string();
                        JSONObject object = new JSONObject(rawResponse);

                        // Get error and error message
                        boolean error = object.getBoolean(context.getString(R.string.param_error));
                        String errorMessage = object.getString(context.getString(R.string.param_error_msg));
                        String errorCode = object.getString(context.getString(R.string.param_error_code));

                        if (error) {
                            callback.onResult(false, null, errorCode.equals("707") ? context.getString(R.string.error_session_expired) : errorMessage.isEmpty() ? context.getString(R.string.error_unknown) : errorMessage);
                            return;
                        }

                        JSONArray array = object.getJSONArray(context.getString(R.string.param_result));
                        List<Item> userList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            Object item = obj.get("item");
                            Object cat = obj.get("category");
                            if (item instanceof JSONObject) {
                                Item contentItem = ContentParser.parseItem(obj.getJSONObject("item"));
                                // socket1 is copied as text into progress, and a missing socket1
                                // or socket2 key makes the whole reply fail through the catch.
                                contentItem.progress = obj.getString("socket1");
                                // Only the exact string "series" sets the flag. Otherwise isSeries
                                // keeps whatever parseItem or parseCategory gave it.
                                if (obj.getString("socket2").equals("series"))
                                    contentItem.isSeries = true;
                                userList.add(contentItem);
                            }
                            if (cat instanceof JSONObject) {
                                // Category entries get the same socket1 and socket2 handling as
                                // item entries, and both can come from one entry.
                                Item contentItem = ContentParser.parseCategory(obj.getJSONObject("category"));
                                contentItem.progress = obj.getString("socket1");
                                if (obj.getString("socket2").equals("series"))
                                    contentItem.isSeries = true;
                                userList.add(contentItem);
                            }
                        }
                        // The viewing list is returned without being cached, unlike fetchUserList.
                        callback.onResult(true, userList, null);
                        return;
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                callback.onResult(false, null, message);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Stores a viewing position for contentId in the "viewing" list. position travels as socket1
     * and length as socket2, following the parameter order of addToListWithSockets.
     */
    public void addToViewingList(String token, String sessionToken, String position, String contentId, String length, String type, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();
        String device = AppUtils.isTvDevice(context) ? "smarttv" : "mobile";
        ApiClient.getService(context).addToListWithSockets(token, sessionToken, "viewing", position, length, contentId, type, device, language, AppUtils.getPlatformInfo()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> dVar, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }
                ResponseBody responseBody = response.body();
                // message starts as the generic text and is replaced by the server message, or by
                // the generic text again when that message is empty.
                String message = context.getString(R.string.error_unknown);
                if (responseBody == null) {
                    Timber.e("Response body is null");
                } else {
                    try {
                        String rawResponse = responseBody.string();
                        JSONObject object = new JSONObject(rawResponse);

                        // Get error and error message
                        boolean error = object.getBoolean(context.getString(R.string.param_error));
                        String errorMessage = object.getString(context.getString(R.string.param_error_msg));

                        if (error) {
                            // On a server error, control skips the result checks and reports
                            // through the single failure call at the end.
                            message = errorMessage.isEmpty() ? context.getString(R.string.error_unknown) : errorMessage;
                        } else {
                            final Object result = object.get("result");

                            // Success needs a JSON boolean true, and then data is Boolean true.
                            // Unlike addToList, no list refresh follows.
                            if (result instanceof Boolean) {
                                final boolean success = (boolean) result;
                                if (success) {
                                    callback.onResult(true, true, null);
                                    return;
                                }
                                // A result of false keeps the server message for the failure
                                // report.
                                message = errorMessage.isEmpty() ? context.getString(R.string.error_unknown) : errorMessage;
                            } else {
                                // A non-boolean result is a failure too, with the same message
                                // rule.
                                message = errorMessage.isEmpty() ? context.getString(R.string.error_unknown) : errorMessage;
                            }
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                // This is the only failure exit. It covers a null body, parse exceptions, a server
                // error and a result other than true.
                callback.onResult(false, null, message);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    public interface ContentEndpoints {
        @FormUrlEncoded
        @POST("categories/category/")
        Call<ResponseBody> getCategory(@Field("token") String token, @Field("categoryId") String categoryId, @Field("device") String device, @Field("sessionToken") String sessionToken, @Field("language") String language, @Field("deviceData") String platformData);

        /**
         * The removal route takes the same fields as addToList, in the same order.
         */
        @FormUrlEncoded
        @POST("user/removeFromList/")
        Call<ResponseBody> removeFromList(@Field("token") String token, @Field("sessionToken") String sessionToken, @Field("id") String contentId, @Field("type") String type, @Field("device") String device, @Field("language") String language, @Field("deviceData") String platformData);

        @FormUrlEncoded
        @POST("user/hasSubscription/")
        Call<ResponseBody> checkSubscription(@Field("token") String token, @Field("sessionToken") String sessionToken, @Field("device") String device, @Field("language") String language, @Field("deviceData") String platformData);

        /**
         * page and quantity come last, and getPageElements sends them as empty strings when no
         * page is given.
         */
        @FormUrlEncoded
        @POST("pages/pageElements/")
        Call<ResponseBody> getPageElements(@Field("token") String token, @Field("pageType") String pageType, @Field("categoryId") String categoryId, @Field("device") String device, @Field("language") String language, @Field("deviceData") String platformData, @Field("page") String page, @Field("quantity") String quantity);

        @FormUrlEncoded
        @POST("user/getUserInfo/")
        Call<ResponseBody> getUserInfo(@Field("token") String token, @Field("sessionToken") String sessionToken, @Field("device") String device, @Field("language") String language, @Field("deviceData") String platformData);

        /**
         * This uses the same route as addToList but adds listType and the two socket fields, which
         * addToViewingList fills with position and length.
         */
        @FormUrlEncoded
        @POST("user/addToList/")
        Call<ResponseBody> addToListWithSockets(@Field("token") String token, @Field("sessionToken") String sessionToken, @Field("listType") String listType, @Field("socket1") String socket1, @Field("socket2") String socket2, @Field("id") String contentId, @Field("type") String type, @Field("device") String device, @Field("language") String language, @Field("deviceData") String platformData);

        /**
         * Both this and getUserListByType post to user/getList/; this one sends no listType field.
         */
        @FormUrlEncoded
        @POST("user/getList/")
        Call<ResponseBody> getUserList(@Field("token") String token, @Field("sessionToken") String sessionToken, @Field("device") String device, @Field("language") String language, @Field("deviceData") String platformData);

        @FormUrlEncoded
        @POST("item/relatedVideosInCategory/")
        Call<ResponseBody> getRelatedVideos(@Field("token") String token, @Field("id") String contentId, @Field("type") String type, @Field("device") String device, @Field("language") String language, @Field("deviceData") String platformData);

        /**
         * Asks for download information by CDNCode and profile, with the usual token, device,
         * language and deviceData fields.
         */
        @FormUrlEncoded
        @POST("item/downloadInfo/")
        Call<ResponseBody> getDownloadInfo(@Field("token") String token, @Field("CDNCode") String cdncode, @Field("device") String device, @Field("profile") String profile, @Field("language") String language, @Field("deviceData") String platformData);

        /**
         * Requests recursive category content, with quantity sent as a string field like the other
         * quantity parameters.
         */
        @FormUrlEncoded
        @POST("categories/recursiveContent/")
        Call<ResponseBody> getRecursiveContent(@Field("token") String token, @Field("categoryId") String categoryId, @Field("quantity") String quantity, @Field("device") String device, @Field("language") String language, @Field("deviceData") String platformData);

        /**
         * This matches getUserList with a listType field added; fetchViewingList sends "viewing".
         */
        @FormUrlEncoded
        @POST("user/getList/")
        Call<ResponseBody> getUserListByType(@Field("token") String token, @Field("sessionToken") String sessionToken, @Field("listType") String listType, @Field("device") String device, @Field("language") String language, @Field("deviceData") String platformData);

        /**
         * The keyword goes out as searchString, along with page and quantity.
         */
        @FormUrlEncoded
        @POST("search/fastSearch/")
        Call<ResponseBody> fastSearch(@Field("token") String token, @Field("searchString") String searchString, @Field("page") String page, @Field("quantity") String quantity, @Field("device") String device, @Field("language") String language, @Field("deviceData") String platformData);

        @FormUrlEncoded
        @POST("item/item/")
        Call<ResponseBody> getItem(@Field("token") String token, @Field("id") String contentId, @Field("device") String device, @Field("sessionToken") String sessionToken, @Field("language") String language, @Field("deviceData") String platformData);

        /**
         * rating is an int, and Retrofit writes its decimal text into the form body.
         */
        @FormUrlEncoded
        @POST("user/rateElement/")
        Call<ResponseBody> rateElement(@Field("token") String token, @Field("sessionToken") String sessionToken, @Field("id") String contentId, @Field("rating") int rating, @Field("type") String type, @Field("device") String device, @Field("language") String language, @Field("deviceData") String platformData);

        /**
         * language comes before device here, unlike most routes, so callers must pass arguments in
         * this order.
         */
        @FormUrlEncoded
        @POST("pages/getMainMenu/")
        Call<ResponseBody> getMainMenu(@Field("token") String token, @Field("language") String language, @Field("device") String device, @Field("deviceData") String platformData);

        @FormUrlEncoded
        @POST("user/addToList/")
        Call<ResponseBody> addToList(@Field("token") String token, @Field("sessionToken") String sessionToken, @Field("id") String contentId, @Field("type") String type, @Field("device") String device, @Field("language") String language, @Field("deviceData") String platformData);

        /**
         * quantity is a string field; getCategoryContent sends "99".
         */
        @FormUrlEncoded
        @POST("categories/content/")
        Call<ResponseBody> getCategoryContent(@Field("token") String token, @Field("categoryId") String categoryId, @Field("quantity") String quantity, @Field("device") String device, @Field("language") String language, @Field("deviceData") String platformData);
    }
}
