/*
 * Maps a Retrofit response body to its raw input stream.
 */
package app.download;

import rx.functions.Func1;

import okhttp3.ResponseBody;

public class ResponseBodyMapper implements Func1 {

	public ResponseBodyMapper(RetrofitClient downloader) {}

	@Override
	public Object call(Object response) {
		ResponseBody body = (ResponseBody) response;
		// The stream is read later by StreamToFileAction, which closes it.
		return body.source().inputStream();
	}
}
