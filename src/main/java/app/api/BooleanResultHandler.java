/*
 * Turns a JSON envelope whose result is a plain boolean into an ObjectCallback call. It uses the
 * owning AppService for the context, key names and parseErrorMessage; AppService.closeSession is
 * where it gets its replies.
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

public class BooleanResultHandler implements Callback<ResponseBody> {

    public final AppService service;
    public final ObjectCallback callback;

    public BooleanResultHandler(AppService _service, ObjectCallback _callback) {
        service = _service;
        callback = _callback;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            try {
                // A null body parses as an empty string, which JSONObject rejects, leading to
                // error_unknown.
                JSONObject jsonObject = new JSONObject(response.body() == null ? "" : response.body().string());
                try {
                    boolean error = jsonObject.getBoolean(service.context.getString(R.string.param_error));
                    String errorMessage = jsonObject.getString(service.context.getString(R.string.param_error_msg));
                    if (error) {
                        // An empty server message is swapped for error_unknown, so a flagged error
                        // never reaches the callback with blank text.
                        callback.onResult(false, null, errorMessage.isEmpty() ? service.context.getString(R.string.error_unknown) : errorMessage);
                    } else {
                        // This key is the literal "result" rather than the param_result resource
                        // used by the other handlers.
                        Object jsonResult = jsonObject.get("result");

                        // Only a real JSON boolean counts. A string such as "true", or a number,
                        // fails this test and is reported as a failure with the server message, or
                        // with error_unknown if that message is empty.
                        if (jsonResult instanceof Boolean) {
                            callback.onResult(true, (Boolean) jsonResult, null);
                        } else {
                            callback.onResult(false, null, errorMessage.isEmpty() ? service.context.getString(R.string.error_unknown) : errorMessage);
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
            callback.onResult(false, null, service.parseErrorMessage(response));
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        callback.onResult(false, null, service.context.getString(R.string.error_unknown));
    }

}
