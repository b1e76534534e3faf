/*
 * Retrofit callback for calls whose reply is only a yes/no outcome. It reads the server's error
 * flag and message, then a boolean result, and reports through ObjectCallback with a null payload.
 * Parsing and error handling follow the same steps as ItemListCallback. The SubscriptionService
 * supplies the Context and the message for non-2xx replies.
 */
package app.api;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import tv.galvetia.android.telemuslim.R;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatusCallback implements Callback<ResponseBody> {

    public final SubscriptionService errorMapper;
    public final ObjectCallback listener;

    public StatusCallback(SubscriptionService errorMapper, ObjectCallback listener) {
        this.errorMapper = errorMapper;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        listener.onResult(false, null, errorMapper.context.getString(R.string.error_unknown));
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            try {
                // A null body becomes "", which JSONObject rejects, so an empty 2xx reply is
                // reported as an unknown error by the outer catch.
                JSONObject jsonObject = new JSONObject(body == null ? "" : body.string());
                try {
                    boolean error = jsonObject.getBoolean(errorMapper.context.getString(R.string.param_error));
                    // The message key must be present even on a success reply, because it is read
                    // before the flag is checked.
                    String errorMsg = jsonObject.getString(errorMapper.context.getString(R.string.param_error_msg));
                    if (error) {
                        if (errorMsg.isEmpty()) {
                            errorMsg = errorMapper.context.getString(R.string.error_unknown);
                        }
                        listener.onResult(false, null, errorMsg);
                    } else {
                        // getBoolean accepts a JSON boolean or the strings "true" and "false". Any
                        // other value, or a missing key, throws and ends in the catch below.
                        boolean status = jsonObject.getBoolean(errorMapper.context.getString(R.string.param_result));
                        if (status) {
                            // Success carries no object; the caller learns only that the server
                            // confirmed.
                            listener.onResult(true, null, null);
                        } else {
                            // A clean reply with a false result still counts as a failure, and
                            // since the server sent no message the generic text is used.
                            listener.onResult(false, null, errorMapper.context.getString(R.string.error_unknown));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onResult(false, null, errorMapper.context.getString(R.string.error_unknown));
                }
            } catch (JSONException | IOException e) {
                e.printStackTrace();
                listener.onResult(false, null, errorMapper.context.getString(R.string.error_unknown));
            }
        } else {
            listener.onResult(false, null, errorMapper.parseErrorMessage(response));
        }
    }
}
