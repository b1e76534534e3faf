/*
 * Extracts a token string from the result object of a successful JSON envelope and hands it to a
 * TokenCallback. A missing body, key or bad JSON reports extraParam[0] when it exists, otherwise
 * the unknown-error text. Transport failures caused by IOException report the network-error string
 * instead. Non-2xx responses use the parser's error-body message.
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

public class TokenResultHandler implements Callback<ResponseBody> {
	public final String[] extraParam;
	public final TokenCallback callback;
	public final BaseResponseParser parser;
	
	/**
	 * TokenResultHandler: digunakan untuk menerima token pada response.
	 * @param parser
	 * @param callback
	 * @param extraParam
	 *            0: error message
	 */
	public TokenResultHandler(BaseResponseParser parser, TokenCallback callback, String[] extraParam) {
		this.extraParam = extraParam;
		this.callback = callback;
		this.parser = parser;
	}

	@Override
	public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
		if (response.isSuccessful()) {
			//success
			try {
				// No error flag is checked here; success depends only on result and token being
				// present. A null body becomes "", which fails to parse.
				JSONObject responseObject = new JSONObject(response.body() == null ? "" : response.body().string());
				JSONObject resultObject = responseObject.getJSONObject(parser.context
						.getString(R.string.param_result));
				String token = resultObject.getString(parser.context.getString(R.string.param_token));
				
				//call callback
                this.callback.onResult(true, token, null);
				
			} catch (JSONException | IOException  ex) {
				// A null or empty extraParam array falls back to the unknown-error string, so
				// callers can omit a custom message.
				callback.onResult(false, null, extraParam == null || extraParam.length < 1 ?
						parser.context.getString(R.string.error_unknown) : extraParam[0]);
			}
		} else {
			//failed
			String errorMessage = parser.parseErrorMessage(response);
			callback.onResult(false, null, errorMessage);
		}
	}

	@Override
	public void onFailure(Call<ResponseBody> call, Throwable t) {
		String errorMessage;
        // IOException covers connection and timeout failures, so those get the network message no
        // matter what extraParam holds.
        if (t instanceof IOException) {
            errorMessage = parser.context.getString(R.string.error_network);
        } else {
            errorMessage = extraParam == null || extraParam.length < 1 ?
                    parser.context.getString(R.string.error_unknown) : extraParam[0];
        }
		this.callback.onResult(false, null, errorMessage);
	}

}
