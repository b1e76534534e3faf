/*
 * Turns a raw response body into a list of content objects. It checks the server's error flag, and
 * on success passes each element of the result array to ContentParser.parse. The outcome is
 * reported through ObjectCallback.
 */
package app.network.callback.parser;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.ObjectCallback;

import app.parser.ContentParser;

import tv.galvetia.android.telemuslim.R;

import okhttp3.ResponseBody;
import timber.log.Timber;

public class ResponseParser {
    public static void parseResponse(ResponseBody body, ObjectCallback listener, Context context) {
        // Checked first because calling body.string() below on a null body would throw
        // NullPointerException.
        if (body == null) {
            Timber.e("Response body is null");
            listener.onResult(false, null, context.getString(R.string.error_unknown));
            return;
        }
        try {
            String responseString = body.string();
            JSONObject jsonObject = new JSONObject(responseString);
            // All three keys are read before the error flag is checked, so an error reply must
            // still carry a result array and a message. Otherwise a JSONException leads to the
            // unknown-error result.
            boolean error = jsonObject.getBoolean(context.getString(R.string.param_error));
            JSONArray resultArray = jsonObject.getJSONArray(context.getString(R.string.param_result));
            String errorString = jsonObject.getString(context.getString(R.string.param_error_msg));

            if (error) {
                // A blank server message is replaced by the generic unknown-error text.
                listener.onResult(false, null, errorString.isEmpty() ? context.getString(R.string.error_unknown) : errorString);
            } else {
                ArrayList items = new ArrayList<>();
                for (int i = 0; i < resultArray.length(); i++) {
                    items.add(ContentParser.parse(resultArray.getJSONObject(i)));
                }
                // Elements are added in array order, and an empty result array reports success
                // with an empty list.
                listener.onResult(true, items, null);
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            listener.onResult(false, null, context.getString(R.string.error_unknown));
        }
    }
}
