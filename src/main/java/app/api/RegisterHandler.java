/*
 * Handles a registration reply. Success passes the result JSONObject through unchanged. A flagged
 * error is mapped by its error code: code "701" is shown as the app's error_already_registered
 * string, and any other code as the server's own message. Key names, strings and parseErrorMessage
 * come from the owning AppService.
 */
package app.api;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.galvetia.android.telemuslim.R;

public class RegisterHandler implements Callback<ResponseBody> {

    public final AppService service;
    public final ObjectCallback callback;

    public RegisterHandler(AppService _service, ObjectCallback _callback) {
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
                    // Read before the flag is tested, so a reply missing the message key fails as
                    // error_unknown even when it succeeded.
                    String errorMessage = jsonObject.getString(service.context.getString(R.string.param_error_msg));
                    if (!error) {
                        JSONObject jsonResult = jsonObject.getJSONObject(service.context.getString(R.string.param_result));

                        callback.onResult(true, jsonResult, null);
                    } else {
                        // The code key is read only for flagged errors. If it is missing,
                        // getString throws and the inner catch reports error_unknown instead of
                        // the server message.
                        String errorCode = jsonObject.getString(service.context.getString(R.string.param_error_code));

                        if (errorCode.equals("701")) {
                            callback.onResult(false, null, service.context.getString(R.string.error_already_registered));
                        } else {
                            callback.onResult(false, null, errorMessage);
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
            // Non-2xx statuses skip envelope parsing entirely.
            callback.onResult(false, null, service.parseErrorMessage(response));
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        callback.onResult(false, null, service.context.getString(R.string.error_unknown));
    }

}
