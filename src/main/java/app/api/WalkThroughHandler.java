/*
 * Handles a walkthrough reply and gives the callback a JSONArray on success, whether the result is
 * the array itself or an object wrapping it. Flagged errors pass the server message through.
 * Context, key names and parseErrorMessage come from the owning AppService.
 */
package app.api;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.galvetia.android.telemuslim.R;

public class WalkThroughHandler implements Callback<ResponseBody> {

    public final AppService service;
    public final ObjectCallback callback;

    public WalkThroughHandler(AppService _service, ObjectCallback _callback) {
        service = _service;
        callback = _callback;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            try {
                JSONObject jsonObject = new JSONObject(response.body() == null ? "" : response.body().string());

                try {
                    boolean error = jsonObject.getBoolean(service.context.getString(R.string.param_error));
                    // The message key is read before the flag, so it must exist even in successful
                    // replies.
                    String errorMessage = jsonObject.getString(service.context.getString(R.string.param_error_msg));

                    if (error) {
                        callback.onResult(false, null, errorMessage);
                    } else {
                        // get throws when result is absent, so such a reply ends as error_unknown.
                        Object result = jsonObject.get(service.context.getString(R.string.param_result));
                        // An array result is passed straight through; for example, a result of
                        // [{...}] reaches the callback as it is.
                        if (result instanceof JSONArray) {
                            callback.onResult(true, result, null);
                        } else {
                            // Otherwise result must be an object holding a "waltkThrough" array. A
                            // string result, a missing key or a non-array value throws and becomes
                            // error_unknown.
                            JSONObject jsonResult = jsonObject.getJSONObject(service.context.getString(R.string.param_result));
                            JSONArray jsonWalkThroughs = jsonResult.getJSONArray("waltkThrough");
                            callback.onResult(true, jsonWalkThroughs, null);
                        }
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    callback.onResult(false, null, service.context.getString(R.string.error_unknown));
                }
            } catch (JSONException | IOException e1) {
                e1.printStackTrace();
                callback.onResult(false, null, service.context.getString(R.string.error_unknown));
            }
        } else {
            // Non-2xx statuses take their message from parseErrorMessage instead of the body.
            callback.onResult(false, null, service.parseErrorMessage(response));
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        callback.onResult(false, null, service.context.getString(R.string.error_unknown));
    }

}
