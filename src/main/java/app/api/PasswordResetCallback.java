/*
 * Interprets a password reset response. When the JSON envelope is not flagged as an error, the
 * result is plain success with no value and no message. When it is flagged, error code "707" is
 * replaced by a fixed recovery message, and any other code passes the server message through.
 * Read, parse and transport failures all report the unknown-error string.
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

public class PasswordResetCallback implements Callback<ResponseBody> {
	
	public final ObjectCallback callback;
	public final AppService errorHelper;
	
	public PasswordResetCallback(AppService errorHelper, ObjectCallback callback) {
		this.errorHelper = errorHelper;
		this.callback = callback;
	}

	@Override
	public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
		if (response.isSuccessful()) {
			//success
			try {
				// A null body is parsed as "" and fails with JSONException, ending in the
				// unknown-error branch.
				JSONObject responseObject = new JSONObject(response.body() == null ? "" : response.body().string());
                boolean isError = responseObject.getBoolean(errorHelper.context.getString(R.string.param_error));
                String errorMessage = responseObject.getString(errorHelper.context.getString(R.string.param_error_msg));
                // The error code key is read only on this path; if it is missing when the flag is
                // set, JSONException yields the unknown-error message.
                if (isError) {
                	// error code 707 gets its own password recovery message
                	String code = responseObject.getString(errorHelper.context.getString(R.string.param_error_code));
                	// The code is compared as a string, so a numeric 707 in the JSON still
                	// matches, because getString converts numbers.
                	if (code.equals("707")) {
                        callback.onResult(false, null,
                                errorHelper.context.getString(R.string.error_recover_password));
                		return;
                	}
				    // Unlike the other callbacks, an empty server message is passed through as is,
				    // with no fallback to the unknown-error text.
				    callback.onResult(false, null, errorMessage);
				    return;				
                }
                //success
                callback.onResult(true, null,null);
			} catch (JSONException | IOException ex) {
				ex.printStackTrace();
				callback.onResult(false, null,
						errorHelper.context.getString(R.string.error_unknown));
			}
		} else {
			//failed
			String errorMessage = errorHelper.parseErrorMessage(response);
			callback.onResult(false, null, errorMessage);
		}
	}

	@Override
	public void onFailure(Call<ResponseBody> call, Throwable t) {
		callback.onResult(false, null,
				errorHelper.context.getString(R.string.error_unknown));
	}

}
