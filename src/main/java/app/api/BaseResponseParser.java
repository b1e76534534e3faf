package app.api;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import s.g0;

import tv.galvetia.android.telemuslim.R;

public abstract class BaseResponseParser<T> {
    /**
     * Reads the message from response.c as JSON under the param_error_msg key. If the body can't
     * be read or parsed, or lacks the key, response.a.e is returned instead.
     */
    public String parseErrorMessage(g0 response) {
        String errorMessage;
        try {
            JSONObject errorObject = new JSONObject(response.c.k());
            errorMessage = errorObject.getString(
                    context.getString(R.string.param_error_msg));
        } catch (JSONException | IOException ex) {
            errorMessage = response.a.e;
        }
        return errorMessage;
    }
    public Context context;

    public BaseResponseParser(Context context) {
        this.context = context;
    }    
}
