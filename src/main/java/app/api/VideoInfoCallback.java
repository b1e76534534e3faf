/*
 * Parses a successful video-info envelope into an Item holding the video URL, thumbnail URL, size
 * and unit, and returns it through ObjectCallback. The error flag and message are checked first,
 * then all four fields are read from the result object. Only a badly formed size number is
 * tolerated; any other missing key or bad JSON aborts with the unknown-error string. Non-2xx
 * responses use the helper's error parser.
 */
package app.api;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import tv.galvetia.android.telemuslim.R;

import app.log.Logger;

import app.model.Item;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoInfoCallback implements Callback<ResponseBody> {

    public final ObjectCallback callback;
    public final ContentApi helper;

    public VideoInfoCallback(ContentApi helper, ObjectCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            //success
            ResponseBody body = response.body();
            Context context = helper.context;
            if (body == null) {
                Logger.log("Response body is null");
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            } else {
                try {
                    JSONObject responseObject = new JSONObject(body.string());
                    boolean isError = responseObject.getBoolean(context.getString(R.string.param_error));
                    String errorMsg = responseObject.getString(context.getString(R.string.param_error_msg));
                    if (isError) {
                        callback.onResult(false, null, errorMsg.isEmpty()
                                ? context.getString(R.string.error_unknown) : errorMsg);
                        return;
                    }

                    // The result key comes from string resources, while "videoURL", "thumbURL",
                    // "size" and "unit" are literal keys that must all exist.
                    JSONObject result = responseObject.getJSONObject(context.getString(R.string.param_result));

                    Item item = new Item();
                    item.videoUrl = result.getString("videoURL");
                    item.thumbnailUrl = result.getString("thumbURL");
                    String size = result.getString("size");
                    // An empty size string skips the assignment, leaving item.size at whatever
                    // value Item gives it by default.
                    if (size.length() > 0) {
                        long temp = 0;
                        try {
                            // "1048576" gives 1048576. A value such as "12MB" or "1.5" throws
                            // NumberFormatException, is logged, and leaves temp at 0, so item.size
                            // becomes 0.
                            temp = Long.parseLong(size);
                        } catch (NumberFormatException e) {
                            Logger.log("NumberFormatException!!");
                        }
                        item.size = temp;
                    }
                    // The unit is read after size, so a missing unit still discards the already
                    // parsed fields through the JSONException branch.
                    item.unit = result.getString("unit");
                    callback.onResult(true, item, null);
                } catch (JSONException | IOException e) {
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
