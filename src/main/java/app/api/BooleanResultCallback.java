/*
 * Reads a JSON envelope whose error flag and error message are both required, then reports the
 * envelope's "result" field as a Boolean through ObjectCallback. A Boolean result counts as
 * success even when it is false. Any parse or read failure, and any transport failure, reports the
 * unknown-error string. Non-2xx responses take their text from the helper's error parser.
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

public class BooleanResultCallback implements Callback<ResponseBody> {
	
	public final ObjectCallback callback;
	public final AppService errorHelper;
	
	public BooleanResultCallback(AppService errorHelper, ObjectCallback callback) {
		this.errorHelper = errorHelper;
		this.callback = callback;
	}

	@Override
	public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
		if (response.isSuccessful()) {
			//success
			try {
				// A null body is parsed as "", which throws JSONException and so ends in the
				// unknown-error branch.
				JSONObject responseObject = new JSONObject(response.body() == null ? "" : response.body().string());
                boolean isError = responseObject.getBoolean(errorHelper.context.getString(R.string.param_error));
                String errorMessage = responseObject.getString(errorHelper.context.getString(R.string.param_error_msg));
                if (isError) {                	
				    callback.onResult(false, null, 
				    		errorMessage.isEmpty() ?
				    				errorHelper.context.getString(R.string.error_unknown): errorMessage);
				    return;				
                }
                
                Object temp = responseObject.get("result");
                // Only a JSON boolean passes. A string such as "true", a number, or an explicit
                // null fails with the envelope message, or the unknown-error text if that message
                // is empty. A missing "result" key throws JSONException instead.
                if (temp instanceof Boolean) {
                	this.callback.onResult(true, (Boolean) temp, null);                	
                } else {
                	this.callback.onResult(false, null,
                			errorMessage.isEmpty() ?
                    				errorHelper.context.getString(R.string.error_unknown): errorMessage);
                }
			} catch (JSONException | IOException ex) {
				ex.printStackTrace();
				callback.onResult(false, null,
						errorHelper.context.getString(R.string.error_unknown));
			}
		} else {
			//failed
			callback.onResult(false, null, errorHelper.parseErrorMessage(response));
		}
	}

	@Override
	public void onFailure(Call<ResponseBody> call, Throwable t) {
		callback.onResult(false, null,
				errorHelper.context.getString(R.string.error_unknown));
	}

}
