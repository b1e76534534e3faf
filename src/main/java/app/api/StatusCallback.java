package app.api;

import java.io.IOException;

import o.j0;

import org.json.JSONException;
import org.json.JSONObject;

import s.g0;

import tv.galvetia.android.telemuslim.R;

/**
 * Reports a yes/no outcome. Every branch hands the listener a null object, and only a true result
 * comes without a message.
 */
public class StatusCallback implements s.f_2<j0> {

    public final SubscriptionService errorMapper;
    public final ObjectCallback listener;

    public StatusCallback(SubscriptionService errorMapper, ObjectCallback listener) {
        this.errorMapper = errorMapper;
        this.listener = listener;
    }

    @Override
    public void b(s.d_2<j0> call, Throwable t) {
        // Any Throwable here is reported as the generic unknown-error text, and its own detail is
        // dropped.
        listener.onResult(false, null, errorMapper.context.getString(R.string.error_unknown));
    }

    @Override
    public void a(s.d_2<j0> call, g0<j0> response) {
        if (response.a()) {
            j0 body = response.b;
            try {
                // k() may throw IOException without declaring it
                if (false) {
                    throw (IOException) null;
                }
                JSONObject jsonObject = new JSONObject(body.k());
                try {
                    // The message key is read even when error is false, so a body without it goes
                    // to the generic report below.
                    boolean error = jsonObject.getBoolean(errorMapper.context.getString(R.string.param_error));
                    String errorMsg = jsonObject.getString(errorMapper.context.getString(R.string.param_error_msg));
                    if (error) {
                        // An empty server message is swapped for the generic text so the listener
                        // does not get a blank error.
                        if (errorMsg.isEmpty()) {
                            errorMsg = errorMapper.context.getString(R.string.error_unknown);
                        }
                        listener.onResult(false, null, errorMsg);
                    } else {
                        boolean status = jsonObject.getBoolean(errorMapper.context.getString(R.string.param_result));
                        if (status) {
                            listener.onResult(true, null, null);
                        } else {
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
