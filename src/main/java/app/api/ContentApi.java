package app.api;

import android.content.Context;

import app.network.ApiClient.ContentParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import o.j0;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import s.g0;

import tv.galvetia.android.telemuslim.R;

import app.util.AppUtils;
import app.util.SessionUtils;

import app.model.Item;

import app.network.callback.parser.CategoryListType;
import app.network.callback.parser.ContentItemListType;
import app.network.callback.parser.ItemListType;
import app.network.callback.parser.NoOpResultListener;
import app.network.callback.parser.ResponseParser;

/**
 * Request methods for content, user lists and subscription state. Each call sends the selected
 * language and AppUtils.getPlatformInfo(), and reports through ObjectCallback.onResult(success,
 * data, message). Failures pass (false, null, message); successes pass true and the parsed data.
 */
public class ContentApi extends BaseResponseParser<Item> {
    public ContentApi(Context context) {
        super(context);
    }

    /**
     * Adds contentId of the given type to the user's list, then refreshes the cached user list. On
     * success the data is Boolean true. device is "smarttv" on TV devices and "mobile" otherwise.
     */
    public void addToList(String token, String sessionToken, String contentId, String type, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();
        String device = AppUtils.isTvDevice(context) ? "smarttv" : "mobile";
        ContentParser.getService(context).addToList(token, sessionToken, contentId, type, device, language, AppUtils.getPlatformInfo()).d0(new s.f_2<j0>() {
            @Override
            public void a(s.d_2<j0> dVar, g0<j0> response) {
                // When response.a() is false, the message comes from parseErrorMessage and the
                // body is never read.
                if (!response.a()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }

                Context c = context;
                j0 responseBody = response.b;
                // A null body is only logged. Control falls through to the error_unknown callback
                // below.
                if (responseBody == null) {
                    u.a.a.b("Response body is null");
                } else {
                    try {
                        String rawResponse = responseBody.k();
                        JSONObject object = new JSONObject(rawResponse);

                        // Get error and error message
                        boolean error = object.getBoolean(c.getString(R.string.param_error));
                        String errorMessage = object.getString(c.getString(R.string.param_error_msg));

                        if (error) {
                            // The server's message is shown as is. An empty one is replaced by
                            // error_unknown.
                            callback.onResult(false, null, errorMessage.isEmpty() ? c.getString(R.string.error_unknown) : errorMessage);
                            return;
                        }

                        Object result = object.get("result");

                        // Only a Boolean true counts as success. False, a number, a string or an
                        // object falls through to the error-message path even though error was
                        // false.
                        if (result instanceof Boolean && (boolean) result) {
                            // Refresh the cached user list before reporting success
                            fetchUserList(token, sessionToken, (success1, data1, message) -> {
                                callback.onResult(true, true, null);
                            });
                            return;
                        }

                        callback.onResult(false, null, errorMessage.isEmpty() ? c.getString(R.string.error_unknown) : errorMessage);
                        return;
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                // Reached only when the body is null or parsing threw. Every earlier outcome has
                // already returned.
                callback.onResult(false, null, c.getString(R.string.error_unknown));
            }

            @Override
            public void b(s.d_2<j0> call, Throwable t) {
                // Any failure of the call itself maps to error_unknown; the Throwable is not
                // inspected.
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Removes contentId from the user's list, then refreshes the cached user list. On success the
     * data is Boolean true.
     */
    public void removeFromList(String token, String sessionToken, String contentId, String type, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();
        String device = AppUtils.isTvDevice(context) ? "smarttv" : "mobile";
        ContentParser.getService(context).removeFromList(token, sessionToken, contentId, type, device, language, AppUtils.getPlatformInfo()).d0(new s.f_2<j0>() {
            @Override
            public void a(s.d_2<j0> dVar, g0<j0> response) {
                if (!response.a()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }
                Context c = context;
                j0 responseBody = response.b;
                if (responseBody == null) {
                    u.a.a.b("Response body is null");
                } else {
                    try {
                        String rawResponse = responseBody.k();
                        JSONObject object = new JSONObject(rawResponse);

                        // Get error and error message
                        boolean error = object.getBoolean(c.getString(R.string.param_error));
                        String errorMessage = object.getString(c.getString(R.string.param_error_msg));

                        if (error) {
                            callback.onResult(false, null, errorMessage.isEmpty() ? c.getString(R.string.error_unknown) : errorMessage);
                            return;
                        }

                        Object result = object.get("result");

                        // Only a Boolean true counts as success. Anything else reports the server
                        // message, or error_unknown if that message is empty.
                        if (result instanceof Boolean && (boolean) result) {
                            // Refresh the cached user list before reporting success
                            fetchUserList(token, sessionToken, (success1, data1, message) -> {
                                callback.onResult(true, true, null);
                            });
                            return;
                        }

                        callback.onResult(false, null, errorMessage.isEmpty() ? c.getString(R.string.error_unknown) : errorMessage);
                        return;
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                callback.onResult(false, null, c.getString(R.string.error_unknown));
            }

            @Override
            public void b(s.d_2<j0> call, Throwable t) {
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Fetches the content of one category. On success the data is the raw result JSONObject.
     */
    public void getCategoryContent(String token, String categoryId, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();
        // quantity is fixed at 99, and device is always "mobile", even on a TV device.
        ContentParser.getService(context).getCategoryContent(token, categoryId, String.valueOf(99), "mobile", language, AppUtils.getPlatformInfo()).d0(new s.f_2<j0>() {
            @Override
            public void a(s.d_2<j0> dVar, g0<j0> response) {
                if (!response.a()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }
                Context c = context;
                j0 responseBody = response.b;
                if (responseBody == null) {
                    u.a.a.b("Response body is null");
                } else {
                    try {
                        String rawResponse = responseBody.k();
                        JSONObject object = new JSONObject(rawResponse);

                        // Get error and error message
                        boolean error = object.getBoolean(c.getString(R.string.param_error));
                        JSONObject result = object.getJSONObject(c.getString(R.string.param_result));
                        String errorMessage = object.getString(c.getString(R.string.param_error_msg));

                        if (error) {
                            callback.onResult(false, null, errorMessage.isEmpty() ? c.getString(R.string.error_unknown) : errorMessage);
                            return;
                        }

                        // The result object is passed on raw, without parsing into Item.
                        callback.onResult(true, result, null);
                        return;
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                callback.onResult(false, null, c.getString(R.string.error_unknown));
            }

            @Override
            public void b(s.d_2<j0> call, Throwable t) {
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Fetches one category. On success the data is the Item built by ContentParser.parseCategory.
     */
    public void getCategory(String token, String categoryId, String sessionToken, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();
        // device is always "mobile" here, regardless of isTvDevice.
        ContentParser.getService(context).getCategory(token, categoryId, "mobile", sessionToken, language, AppUtils.getPlatformInfo()).d0(new s.f_2<j0>() {
            @Override
            public void a(s.d_2<j0> dVar, g0<j0> response) {
                if (!response.a()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }
                Context c = context;
                j0 responseBody = response.b;
                if (responseBody == null) {
                    u.a.a.b("Response body is null");
                } else {
                    try {
                        String rawResponse = responseBody.k();
                        JSONObject object = new JSONObject(rawResponse);

                        // Get error and error message
                        boolean error = object.getBoolean(c.getString(R.string.param_error));
                        String errorMessage = object.getString(c.getString(R.string.param_error_msg));

                        if (error) {
                            callback.onResult(false, null, errorMessage.isEmpty() ? c.getString(R.string.error_unknown) : errorMessage);
                            return;
                        }

                        // The category is built from the result object. A missing result throws
                        // and ends in error_unknown.
                        callback.onResult(true, ContentParser.parseCategory(object.getJSONObject(c.getString(R.string.param_result))), null);
                        return;
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                callback.onResult(false, null, c.getString(R.string.error_unknown));
            }

            @Override
            public void b(s.d_2<j0> call, Throwable t) {
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Checks access to content and keeps the "subscribed" preference ("true" or "false") in line
     * with the server's accessToContent value.
     */
    public void checkSubscription(String token, String sessionToken, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();
        ContentParser.getService(context).checkSubscription(token, sessionToken, AppUtils.isTvDevice(context) ? "smarttv" : "mobile", language, AppUtils.getPlatformInfo()).d0(new s.f_2<j0>() {
            @Override
            public void a(s.d_2<j0> dVar, g0<j0> response) {
                if (!response.a()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }
                Context c = context;
                j0 responseBody = response.b;
                if (responseBody == null) {
                    u.a.a.b("Response body is null");
                } else {
                    try {
                        String rawResponse = responseBody.k();
                        JSONObject object = new JSONObject(rawResponse);

                        // Get error and error message
                        boolean error = object.getBoolean(c.getString(R.string.param_error));
                        String errorMessage = object.getString(c.getString(R.string.param_error_msg));

                        if (error) {
                            callback.onResult(false, null, errorMessage.isEmpty() ? c.getString(R.string.error_unknown) : errorMessage);
                            return;
                        }

                        Object result = object.get("result");

                        if (result instanceof JSONObject) {

                            JSONObject userInfo = (JSONObject) result;

                            boolean isSubscribed = userInfo.getBoolean("accessToContent");

                            if (isSubscribed) {
                                SessionUtils.setPreference(context, "subscribed", "true");
                            } else {
                                // User have no active subscription
                                if (SessionUtils.getPreferenceOrDefault(context, "subscribed", "").equals("true")) {
                                    // The subscription was active before: report it to the subscription service
                                    String receipt = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("receipt", "");
                                    String userId = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("user_id", "");
                                    String subscriptionId = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("selected_subscription_plan", "");
                                    BeaconRequest beaconRequest = new BeaconRequest(context);
                                    // Runs only when the stored "subscribed" flag was "true" and
                                    // the server now denies access. The flag is set to "false"
                                    // right after, so the report goes out once per lapse and is
                                    // not repeated on later checks.
                                    beaconRequest.requestSubscription(context.getClass().getName(), "13", userId, subscriptionId, new NoOpResultListener());
                                }
                                SessionUtils.setPreference(context, "subscribed", "false");
                            }

                            callback.onResult(true, userInfo, null);
                            return;
                        }

                        // A result that is not a JSON object, such as false or null, still counts
                        // as a successful call. The flag is cleared and the callback gets Boolean
                        // false instead of a user-info object, so callers must check the type of
                        // the data.
                        SessionUtils.setPreference(context, "subscribed", "false");
                        callback.onResult(true, false, null);
                        return;
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                callback.onResult(false, null, c.getString(R.string.error_unknown));
            }

            @Override
            public void b(s.d_2<j0> call, Throwable t) {
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Fetches one content item. On success the data is the Item built by ContentParser.parseItem.
     */
    public void getItem(String token, String contentId, String sessionToken, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();
        String device = AppUtils.isTvDevice(context) ? "smarttv" : "mobile";
        ContentParser.getService(context).getItem(token, contentId, device, sessionToken, language, AppUtils.getPlatformInfo()).d0(new s.f_2<j0>() {
            @Override
            public void a(s.d_2<j0> dVar, g0<j0> response) {
                if (!response.a()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }
                Context c = context;
                j0 responseBody = response.b;
                if (responseBody == null) {
                    u.a.a.b("Response body is null");
                } else {
                    try {
                        String rawResponse = responseBody.k();
                        JSONObject object = new JSONObject(rawResponse);

                        // Get error and error message
                        boolean error = object.getBoolean(c.getString(R.string.param_error));
                        String errorMessage = object.getString(c.getString(R.string.param_error_msg));

                        if (error) {
                            callback.onResult(false, null, errorMessage.isEmpty() ? c.getString(R.string.error_unknown) : errorMessage);
                            return;
                        }

                        // The item is built from the result object. A missing result throws and
                        // ends in error_unknown.
                        callback.onResult(true, ContentParser.parseItem(object.getJSONObject(c.getString(R.string.param_result))), null);
                        return;
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                callback.onResult(false, null, c.getString(R.string.error_unknown));
            }

            @Override
            public void b(s.d_2<j0> call, Throwable t) {
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Fetches the main menu as a list of categories.
     */
    public void getMainMenu(String token, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();

        ContentParser.getService(context).getMainMenu(token, language, AppUtils.isTvDevice(context) ? "smarttv" : "mobile", AppUtils.getPlatformInfo()).d0(new s.f_2<j0>() {
            @Override
            public void a(s.d_2<j0> dVar, g0<j0> response) {
                if (!response.a()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }
                Context c = context;
                j0 responseBody = response.b;
                if (responseBody == null) {
                    u.a.a.b("Response body is null");
                } else {
                    try {
                        String rawResponse = responseBody.k();
                        JSONObject object = new JSONObject(rawResponse);
                        String result = object.getJSONArray("result").toString();

                        // Get error and error message
                        boolean error = object.getBoolean(c.getString(R.string.param_error));
                        String errorMessage = object.getString(c.getString(R.string.param_error_msg));

                        if (error) {
                            callback.onResult(false, null, errorMessage.isEmpty() ? c.getString(R.string.error_unknown) : errorMessage);
                            return;
                        }

                        f.c.e.j_2 parser = new f.c.e.j_2();
                        // The element type comes from CategoryListType. The callback receives the
                        // menu as a raw List.
                        List mainMenu = (List) parser.b(result, new CategoryListType().b);

                        callback.onResult(true, mainMenu, null);
                        return;
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                callback.onResult(false, null, c.getString(R.string.error_unknown));
            }

            @Override
            public void b(s.d_2<j0> call, Throwable t) {
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Fetches the elements of a page. page selects paging; an empty page requests no paging.
     */
    public void getPageElements(String token, String pageType, String categoryId, String page, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();
        String device = AppUtils.isTvDevice(context) ? "smarttv" : "mobile";
        String strPage = "";
        String quantity = "";
        // page must be non-null. An empty page sends both page and quantity empty. Any other value
        // requests 30 entries for that page; for example, page "3" sends page "3" and quantity
        // "30".
        if (page.length() > 0) {
            strPage = page;
            quantity = String.valueOf(30);
        }
        ContentParser.getService(context).getPageElements(token, pageType, categoryId, device, language, AppUtils.getPlatformInfo(), strPage, quantity).d0(new s.f_2<j0>() {
            @Override
            public void a(s.d_2<j0> dVar, g0<j0> response) {
                if (!response.a()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }
                // The body goes unchecked to ContentParser.parsePageElements along with callback.
                // This method sends nothing further on this path.
                ContentParser.parsePageElements(response.b, callback, context);
            }

            @Override
            public void b(s.d_2<j0> call, Throwable t) {
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Fetches videos related to contentId. Parsing and reporting are left to ResponseParser.
     */
    public void getRelatedVideos(String token, String contentId, String type, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();
        String device = AppUtils.isTvDevice(context) ? "smarttv" : "mobile";
        ContentParser.getService(context).getRelatedVideos(token, contentId, type, device, language, AppUtils.getPlatformInfo()).d0(new s.f_2<j0>() {
            @Override
            public void a(s.d_2<j0> dVar, g0<j0> response) {
                if (!response.a()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }
                // The body and callback are handed to ResponseParser.parseResponse. This method
                // sends nothing further on this path.
                ResponseParser.parseResponse(response.b, callback, context);
            }

            @Override
            public void b(s.d_2<j0> call, Throwable t) {
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Searches by keyword, one page of up to 30 items at a time. On success the data is a
     * List<Item>.
     */
    public void search(String token, String keyword, String page, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();
        // The page size is fixed at 30 per request. page is passed through as given.
        String quantity = String.valueOf(30);
        String device = AppUtils.isTvDevice(context) ? "smarttv" : "mobile";
        ContentParser.getService(context).fastSearch(token, keyword, page, quantity, device, language, AppUtils.getPlatformInfo()).d0(new s.f_2<j0>() {
            @Override
            public void a(s.d_2<j0> dVar, g0<j0> response) {
                if (!response.a()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }
                Context c = context;
                j0 responseBody = response.b;
                if (responseBody == null) {
                    u.a.a.b("Response body is null");
                } else {
                    try {
                        String rawResponse = responseBody.k();
                        JSONObject object = new JSONObject(rawResponse);

                        // Get error and error message
                        boolean error = object.getBoolean(c.getString(R.string.param_error));
                        JSONArray dataArray = object.getJSONObject(c.getString(R.string.param_result)).getJSONArray("items");
                        String errorMessage = object.getString(c.getString(R.string.param_error_msg));
                        String total = object.getJSONObject(c.getString(R.string.param_result)).getString("total");

                        if (error) {
                            callback.onResult(false, null, errorMessage.isEmpty() ? c.getString(R.string.error_unknown) : errorMessage);
                            return;
                        }

                        List<Item> results = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            Item item = ContentParser.parseItem(dataArray.getJSONObject(i));
                            // The same total is stamped on every item of the page. For example,
                            // total "45" with 30 items gives each item totalRecordCount 45. An
                            // empty total leaves the field as parseItem set it.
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
                callback.onResult(false, null, c.getString(R.string.error_unknown));
            }

            @Override
            public void b(s.d_2<j0> call, Throwable t) {
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Fetches the user's list, mixing items and categories in one List<Item>, and caches it as the
     * user favourites before reporting.
     */
    public void fetchUserList(String token, String sessionToken, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();
        // device is always "mobile" here, unlike fetchViewingList and getUserInfo.
        ContentParser.getService(context).getUserList(token, sessionToken, "mobile", language, AppUtils.getPlatformInfo()).d0(new s.f_2<j0>() {
            @Override
            public void a(s.d_2<j0> dVar, g0<j0> response) {
                if (!response.a()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }
                Context c = context;
                j0 responseBody = response.b;
                if (responseBody == null) {
                    u.a.a.b("Response body is null");
                } else {
                    try {
                        String rawResponse = responseBody.k();
                        JSONObject object = new JSONObject(rawResponse);

                        // Get error and error message
                        boolean error = object.getBoolean(c.getString(R.string.param_error));
                        String errorMessage = object.getString(c.getString(R.string.param_error_msg));
                        String errorCode = object.getString(c.getString(R.string.param_error_code));

                        if (error) {
                            // Error code "707" takes precedence over the server's message and maps
                            // to the session-expired string. Otherwise an empty message falls back
                            // to error_unknown.
                            callback.onResult(false, null, errorCode.equals("707") ? c.getString(R.string.error_session_expired) : errorMessage.isEmpty() ? c.getString(R.string.error_unknown) : errorMessage);
                            return;
                        }

                        // success
                        JSONArray array = object.getJSONArray(c.getString(R.string.param_result));
                        List<Item> userList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            // get throws when a key is absent, so every entry must carry both
                            // "item" and "category" keys. Either may hold a non-object such as
                            // null. One missing key aborts the whole list with error_unknown.
                            Object item = obj.get("item");
                            Object cat = obj.get("category");
                            // An entry with objects under both keys yields two list entries. An
                            // entry with neither yields none.
                            if (item instanceof JSONObject)
                                userList.add(ContentParser.parseItem(obj.getJSONObject("item")));
                            if (cat instanceof JSONObject)
                                userList.add(ContentParser.parseCategory(obj.getJSONObject("category")));
                        }


                        // Replaces the stored favourites wholesale, so an empty server list clears
                        // them.
                        SessionUtils.setUserFavs(context, new f.c.e.j_2().g(userList, new ItemListType().b));
                        callback.onResult(true, userList, null);
                        return;
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                callback.onResult(false, null, c.getString(R.string.error_unknown));
            }

            @Override
            public void b(s.d_2<j0> call, Throwable t) {
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }


    /**
     * Fetches user info, and refreshes the cached favourites when the response carries a userList.
     */
    public void getUserInfo(String token, String sessionToken, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();
        String device = AppUtils.isTvDevice(context) ? "smarttv" : "mobile";
        ContentParser.getService(context).getUserInfo(token, sessionToken, device, language, AppUtils.getPlatformInfo()).d0(new s.f_2<j0>() {
            @Override
            public void a(s.d_2<j0> dVar, g0<j0> response) {
                if (!response.a()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }
                j0 responseBody = response.b;
                Context c = context;
                try {
                    String rawResponse = responseBody.k();
                    JSONObject object = new JSONObject(rawResponse);

                    // Get error and error message
                    boolean error = object.getBoolean(c.getString(R.string.param_error));
                    String errorMessage = object.getString(c.getString(R.string.param_error_msg));
                    String errorCode = object.getString(c.getString(R.string.param_error_code));

                    if (error) {
                        // Same precedence as the user-list fetch: "707" gives session-expired,
                        // then the server message, then error_unknown.
                        callback.onResult(false, null, errorCode.equals("707") ? c.getString(R.string.error_session_expired) : errorMessage.isEmpty() ? c.getString(R.string.error_unknown) : errorMessage);
                        return;
                    }

                    // success
                    JSONObject userInfo = object.getJSONObject(c.getString(R.string.param_result));

                    // Without a userList key the stored favourites are left as they were. An empty
                    // array replaces them with an empty list.
                    if (userInfo.has("userList")) {
                        JSONArray array = userInfo.getJSONArray("userList");
                        List<Item> userList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            // Each entry must have both keys, as in fetchUserList, or the whole
                            // call ends in error_unknown.
                            Object item = obj.get("item");
                            Object cat = obj.get("category");
                            if (item instanceof JSONObject)
                                userList.add(ContentParser.parseItem(obj.getJSONObject("item")));
                            if (cat instanceof JSONObject)
                                userList.add(ContentParser.parseCategory(obj.getJSONObject("category")));
                        }

                        // The favourites are stored as the serialized form of userList, replacing
                        // any earlier value.
                        SessionUtils.setUserFavs(context, new f.c.e.j_2().g(userList, new ContentItemListType().b));
                    }

                    // The whole result object goes to the callback, whether or not a userList key
                    // was present.
                    callback.onResult(true, userInfo, null);
                    return;
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
                callback.onResult(false, null, c.getString(R.string.error_unknown));
            }

            @Override
            public void b(s.d_2<j0> call, Throwable t) {
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Fetches the "viewing" list. On success the data is a List<Item> with progress and series
     * taken from each entry's sockets.
     */
    public void fetchViewingList(String token, String sessionToken, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();
        String device = AppUtils.isTvDevice(context) ? "smarttv" : "mobile";
        ContentParser.getService(context).getUserListByType(token, sessionToken, "viewing", device, language, AppUtils.getPlatformInfo()).d0(new s.f_2<j0>() {
            @Override
            public void a(s.d_2<j0> dVar, g0<j0> response) {
                if (!response.a()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }
                j0 responseBody = response.b;
                Context c = context;
                String message = c.getString(R.string.error_unknown);
                if (responseBody == null) {
                    u.a.a.b("Response body is null");
                } else {
                    try {
                        String rawResponse = responseBody.k();
                        JSONObject object = new JSONObject(rawResponse);

                        // Get error and error message
                        boolean error = object.getBoolean(c.getString(R.string.param_error));
                        String errorMessage = object.getString(c.getString(R.string.param_error_msg));
                        String errorCode = object.getString(c.getString(R.string.param_error_code));

                        if (error) {
                            // Same precedence: "707" gives session-expired, then the server
                            // message, then error_unknown.
                            callback.onResult(false, null, errorCode.equals("707") ? c.getString(R.string.error_session_expired) : errorMessage.isEmpty() ? c.getString(R.string.error_unknown) : errorMessage);
                            return;
                        }

                        JSONArray array = object.getJSONArray(c.getString(R.string.param_result));
                        List<Item> userList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            Object item = obj.get("item");
                            Object cat = obj.get("category");
                            if (item instanceof JSONObject) {
                                Item contentItem = ContentParser.parseItem(obj.getJSONObject("item"));
                                // socket1 and socket2 are required on every entry. If either is
                                // missing, getString throws and the whole list is reported as
                                // error_unknown. socket1 is copied into progress unchanged.
                                contentItem.progress = obj.getString("socket1");
                                // Only the exact string "series" sets the flag. Otherwise series
                                // keeps whatever parseItem or parseCategory gave it.
                                if (obj.getString("socket2").equals("series"))
                                    contentItem.series = true;
                                userList.add(contentItem);
                            }
                            if (cat instanceof JSONObject) {
                                Item contentItem = ContentParser.parseCategory(obj.getJSONObject("category"));
                                contentItem.progress = obj.getString("socket1");
                                if (obj.getString("socket2").equals("series"))
                                    contentItem.series = true;
                                userList.add(contentItem);
                            }
                        }
                        // Each entry comes from parseItem or parseCategory with progress set from
                        // socket1, in server order.
                        callback.onResult(true, userList, null);
                        return;
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                // message is still error_unknown here, since this path is reached only on a null
                // body or a parse failure.
                callback.onResult(false, null, message);
            }

            @Override
            public void b(s.d_2<j0> call, Throwable t) {
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Records a viewing position for contentId in the "viewing" list. On success the data is
     * Boolean true.
     */
    public void addToViewingList(String token, String sessionToken, String position, String contentId, String length, String type, ObjectCallback callback) {
        String language = AppUtils.getSelectedLanguage();
        String device = AppUtils.isTvDevice(context) ? "smarttv" : "mobile";
        // The position travels as socket1 and the length as socket2, under the "viewing" list
        // type. fetchViewingList reads socket1 back as progress.
        ContentParser.getService(context).addToListWithSockets(token, sessionToken, "viewing", position, length, contentId, type, device, language, AppUtils.getPlatformInfo()).d0(new s.f_2<j0>() {
            @Override
            public void a(s.d_2<j0> dVar, g0<j0> response) {
                if (!response.a()) {
                    callback.onResult(false, null, parseErrorMessage(response));
                    return;
                }
                j0 responseBody = response.b;
                Context c = context;
                // Starts as error_unknown, so a null body or a parse failure still reports a
                // message. Only the error branch and the non-true result branch replace it.
                String message = c.getString(R.string.error_unknown);
                if (responseBody == null) {
                    u.a.a.b("Response body is null");
                } else {
                    try {
                        String rawResponse = responseBody.k();
                        JSONObject object = new JSONObject(rawResponse);

                        // Get error and error message
                        boolean error = object.getBoolean(c.getString(R.string.param_error));
                        String errorMessage = object.getString(c.getString(R.string.param_error_msg));

                        if (error) {
                            message = errorMessage.isEmpty() ? c.getString(R.string.error_unknown) : errorMessage;
                        } else {
                            final Object result = object.get("result");

                            // Unlike addToList, success here does not refresh any cached list.
                            if (result instanceof Boolean) {
                                final boolean success = (boolean) result;
                                if (success) {
                                    callback.onResult(true, true, null);
                                    return;
                                }
                                message = errorMessage.isEmpty() ? c.getString(R.string.error_unknown) : errorMessage;
                            } else {
                                message = errorMessage.isEmpty() ? c.getString(R.string.error_unknown) : errorMessage;
                            }
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                // Every outcome except a Boolean true result ends here with the last message set.
                callback.onResult(false, null, message);
            }

            @Override
            public void b(s.d_2<j0> call, Throwable t) {
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            }
        });
    }

    /**
     * Endpoint declarations. addToList and addToListWithSockets share the path "user/addToList/".
     * getUserList and getUserListByType share "user/getList/", and only the latter passes a
     * listType.
     */
    public interface ContentEndpoints {
        @s.o0.d_2
        @s.o0.m_2("categories/category/")
        s.d_2<j0> getCategory(@s.o0.b("token") String token, @s.o0.b("categoryId") String categoryId, @s.o0.b("device") String device, @s.o0.b("sessionToken") String sessionToken, @s.o0.b("language") String language, @s.o0.b("deviceData") String platformData);

        @s.o0.d_2
        @s.o0.m_2("user/removeFromList/")
        s.d_2<j0> removeFromList(@s.o0.b("token") String token, @s.o0.b("sessionToken") String sessionToken, @s.o0.b("id") String contentId, @s.o0.b("type") String type, @s.o0.b("device") String device, @s.o0.b("language") String language, @s.o0.b("deviceData") String platformData);

        @s.o0.d_2
        @s.o0.m_2("user/hasSubscription/")
        s.d_2<j0> checkSubscription(@s.o0.b("token") String token, @s.o0.b("sessionToken") String sessionToken, @s.o0.b("device") String device, @s.o0.b("language") String language, @s.o0.b("deviceData") String platformData);

        @s.o0.d_2
        @s.o0.m_2("pages/pageElements/")
        s.d_2<j0> getPageElements(@s.o0.b("token") String token, @s.o0.b("pageType") String pageType, @s.o0.b("categoryId") String categoryId, @s.o0.b("device") String device, @s.o0.b("language") String language, @s.o0.b("deviceData") String platformData, @s.o0.b("page") String page, @s.o0.b("quantity") String quantity);

        @s.o0.d_2
        @s.o0.m_2("user/getUserInfo/")
        s.d_2<j0> getUserInfo(@s.o0.b("token") String token, @s.o0.b("sessionToken") String sessionToken, @s.o0.b("device") String device, @s.o0.b("language") String language, @s.o0.b("deviceData") String platformData);

        @s.o0.d_2
        @s.o0.m_2("user/addToList/")
        s.d_2<j0> addToListWithSockets(@s.o0.b("token") String token, @s.o0.b("sessionToken") String sessionToken, @s.o0.b("listType") String listType, @s.o0.b("socket1") String socket1, @s.o0.b("socket2") String socket2, @s.o0.b("id") String contentId, @s.o0.b("type") String type, @s.o0.b("device") String device, @s.o0.b("language") String language, @s.o0.b("deviceData") String platformData);

        @s.o0.d_2
        @s.o0.m_2("user/getList/")
        s.d_2<j0> getUserList(@s.o0.b("token") String token, @s.o0.b("sessionToken") String sessionToken, @s.o0.b("device") String device, @s.o0.b("language") String language, @s.o0.b("deviceData") String platformData);

        @s.o0.d_2
        @s.o0.m_2("item/relatedVideosInCategory/")
        s.d_2<j0> getRelatedVideos(@s.o0.b("token") String token, @s.o0.b("id") String contentId, @s.o0.b("type") String type, @s.o0.b("device") String device, @s.o0.b("language") String language, @s.o0.b("deviceData") String platformData);

        @s.o0.d_2
        @s.o0.m_2("item/downloadInfo/")
        s.d_2<j0> getDownloadInfo(@s.o0.b("token") String token, @s.o0.b("CDNCode") String cdncode, @s.o0.b("device") String device, @s.o0.b("profile") String profile, @s.o0.b("language") String language, @s.o0.b("deviceData") String platformData);

        @s.o0.d_2
        @s.o0.m_2("categories/recursiveContent/")
        s.d_2<j0> getRecursiveContent(@s.o0.b("token") String token, @s.o0.b("categoryId") String categoryId, @s.o0.b("quantity") String quantity, @s.o0.b("device") String device, @s.o0.b("language") String language, @s.o0.b("deviceData") String platformData);

        @s.o0.d_2
        @s.o0.m_2("user/getList/")
        s.d_2<j0> getUserListByType(@s.o0.b("token") String token, @s.o0.b("sessionToken") String sessionToken, @s.o0.b("listType") String listType, @s.o0.b("device") String device, @s.o0.b("language") String language, @s.o0.b("deviceData") String platformData);

        @s.o0.d_2
        @s.o0.m_2("search/fastSearch/")
        s.d_2<j0> fastSearch(@s.o0.b("token") String token, @s.o0.b("searchString") String searchString, @s.o0.b("page") String page, @s.o0.b("quantity") String quantity, @s.o0.b("device") String device, @s.o0.b("language") String language, @s.o0.b("deviceData") String platformData);

        @s.o0.d_2
        @s.o0.m_2("item/item/")
        s.d_2<j0> getItem(@s.o0.b("token") String token, @s.o0.b("id") String contentId, @s.o0.b("device") String device, @s.o0.b("sessionToken") String sessionToken, @s.o0.b("language") String language, @s.o0.b("deviceData") String platformData);

        @s.o0.d_2
        @s.o0.m_2("user/rateElement/")
        s.d_2<j0> rateElement(@s.o0.b("token") String token, @s.o0.b("sessionToken") String sessionToken, @s.o0.b("id") String contentId, @s.o0.b("rating") int rating, @s.o0.b("type") String type, @s.o0.b("device") String device, @s.o0.b("language") String language, @s.o0.b("deviceData") String platformData);

        @s.o0.d_2
        @s.o0.m_2("pages/getMainMenu/")
        s.d_2<j0> getMainMenu(@s.o0.b("token") String token, @s.o0.b("language") String language, @s.o0.b("device") String device, @s.o0.b("deviceData") String platformData);

        @s.o0.d_2
        @s.o0.m_2("user/addToList/")
        s.d_2<j0> addToList(@s.o0.b("token") String token, @s.o0.b("sessionToken") String sessionToken, @s.o0.b("id") String contentId, @s.o0.b("type") String type, @s.o0.b("device") String device, @s.o0.b("language") String language, @s.o0.b("deviceData") String platformData);

        @s.o0.d_2
        @s.o0.m_2("categories/content/")
        s.d_2<j0> getCategoryContent(@s.o0.b("token") String token, @s.o0.b("categoryId") String categoryId, @s.o0.b("quantity") String quantity, @s.o0.b("device") String device, @s.o0.b("language") String language, @s.o0.b("deviceData") String platformData);
    }
}
