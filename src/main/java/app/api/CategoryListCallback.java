/*
 * Parses a successful JSON envelope into a list of Season objects, each holding the Video entries
 * of one category, and returns that list through ObjectCallback. The error flag and message keys
 * are checked before any category data is read. A malformed or missing field anywhere aborts the
 * whole parse, so no partial list is ever delivered. Non-2xx responses go to the helper's error
 * parser, and transport failures report the unknown-error string.
 */
package app.api;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.galvetia.android.telemuslim.R;

import app.log.Logger;

import app.model.Season;
import app.model.Video;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryListCallback implements Callback<ResponseBody> {

    public final ObjectCallback callback;
    public final ContentApi helper;

    public CategoryListCallback(ContentApi helper, ObjectCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            //success
            ResponseBody body = response.body();
            Context context = helper.context;
            // A 2xx response with no body counts as a failure rather than an empty category list.
            if (body == null) {
                Logger.log("Response body is null");
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            } else {
                try {
                    JSONObject responseObject = new JSONObject(body.string());
                    // Both the flag and the message keys must be present, even on success; if
                    // either is missing, JSONException sends the call to the catch block.
                    boolean isError = responseObject.getBoolean(context.getString(R.string.param_error));
                    String errorMsg = responseObject.getString(context.getString(R.string.param_error_msg));
                    if (isError) {
                        callback.onResult(false, null, errorMsg.isEmpty()
                                ? context.getString(R.string.error_unknown) : errorMsg);
                        return;
                    }

                    // The categories array sits under the result object whose key is resolved from
                    // string resources, while "categories", "name", "items", "id" and "title" are
                    // literal keys.
                    JSONObject result = responseObject.getJSONObject(context.getString(R.string.param_result));
                    ArrayList<Season> categories = new ArrayList<>();
                    JSONArray jsonArray = result.getJSONArray("categories");
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        //category object
                        JSONObject categoryObject = jsonArray.getJSONObject(i);
                        Season season = new Season();
                        season.title = categoryObject.getString("name");
                        //items
                        ArrayList<Video> chapterList = new ArrayList<>();
                        JSONArray itemsArray = categoryObject.getJSONArray("items");
                        int len2 = itemsArray.length();
                        for (int j = 0; j < len2; j++) {
                            JSONObject itemObject = itemsArray.getJSONObject(j);
                            Video video = new Video();
                            // The id is the item's position within its own category, so numbering
                            // restarts for each one. Two categories holding three and two items
                            // give ids "0","1","2" and "0","1"; the server id goes into itemId.
                            video.id = String.valueOf(j);
                            video.itemId = itemObject.getString("id");
                            video.title = itemObject.getString("title");
                            chapterList.add(video);
                        }
                        season.chapterList = chapterList;
                        //add season
                        categories.add(season);
                    }
                    // The value is an ArrayList of Season, which may be empty when the categories
                    // array is empty; receivers must cast it.
                    callback.onResult(true, categories, null);
                } catch (JSONException | IOException e) {
                    // A single bad category or item discards every category parsed so far.
                    e.printStackTrace();
                    callback.onResult(false, null, context.getString(R.string.error_unknown));
                }
            }
        } else {
            callback.onResult(false, null, helper.parseErrorMessage(response));
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        callback.onResult(false, null, helper.context
                .getString(R.string.error_unknown));
    }

}
