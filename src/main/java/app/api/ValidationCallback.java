/*
 * Checks a validation response and succeeds only when the JSON envelope has no error flag and its
 * "result" is the boolean true. The success value is then Boolean.TRUE. A false result, a
 * non-boolean result or an error flag each produce a failure carrying the server message, or the
 * unknown-error text when that message is empty. A null body, bad JSON, a missing key or a
 * transport failure report the unknown-error string.
 */
package app.api;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import tv.galvetia.android.telemuslim.R;

import app.log.Logger;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ValidationCallback implements Callback<ResponseBody> {
    
    public final ObjectCallback callback;
    public final ContentApi helper;

    public ValidationCallback(ContentApi helper, ObjectCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
	public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            //success
            ResponseBody body = response.body();
            Context context = helper.context;
            // Without this check a 2xx response with no body would throw NullPointerException at
            // body.string().
            if (body == null) {
                Logger.log("Response body is null");
                callback.onResult(false, null, context.getString(R.string.error_unknown));
            } else {
                try {
                    JSONObject responseObject = new JSONObject(body.string());
                    // The flag and message keys are both required; a missing one throws
                    // JSONException and reports the unknown-error string.
                    boolean isError = responseObject.getBoolean(context.getString(R.string.param_error));
                    String errorMessage = responseObject.getString(context.getString(R.string.param_error_msg));
                    if (isError) {
                        callback.onResult(false, null, errorMessage.isEmpty()
                                ? context.getString(R.string.error_unknown) : errorMessage);
                        return;
                    }

                    // A missing "result" key throws JSONException here. A JSON null yields
                    // JSONObject.NULL, which is not a Boolean and falls to the final failure
                    // branch.
                    Object temp = responseObject.get("result");
                    if (temp instanceof Boolean) {
                        // Unlike BooleanResultCallback, false is treated as a failed validation
                        // and not returned as a value.
                        if ((Boolean) temp) {
                            callback.onResult(true, Boolean.TRUE, null);
                        } else callback.onResult(false, null, errorMessage.isEmpty()
                                ? context.getString(R.string.error_unknown) : errorMessage);
                    } else callback.onResult(false, null, errorMessage.isEmpty()
                            ? context.getString(R.string.error_unknown) : errorMessage);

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
