package app.download;

import o.j0;

public class ResponseBodyMapper implements t.o.d_2 {

	public ResponseBodyMapper(RetrofitClient downloader) {}

	/**
	 * Maps each response body to the stream that StreamToFileAction reads. The cast expects that
	 * body type.
	 */
	@Override
	public Object a(Object response) {
		j0 body = (j0) response;
		return body.g().j0();
	}
}
