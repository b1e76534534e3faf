package app.api;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import tv.galvetia.android.telemuslim.R;

import retrofit2.Response;

public abstract class BaseResponseParser<T> {
    /**
     * Reads the message from response.errorBody() as JSON under the param_error_msg key. If the body can't
     * be read or parsed, or lacks the key, response.message() is returned instead.
     */
    public String parseErrorMessage(Response response) {
        String errorMessage;
        try {
            JSONObject errorObject = new JSONObject(response.errorBody().string());
            errorMessage = errorObject.getString(
                    context.getString(R.string.param_error_msg));
        } catch (JSONException | IOException ex) {
            errorMessage = response.message();
        }
        return errorMessage;
    }
    public Context context;

    public BaseResponseParser(Context context) {
        this.context = context;
    }    
}
