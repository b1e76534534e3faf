/*
 * Retrofit endpoint that streams the GET response body of any absolute URL, with caller-supplied
 * headers, as an Rx Observable.
 */
package app.download;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface DownloadService {
    @GET
    @Streaming
    Observable<ResponseBody> download(@HeaderMap Map<String, String> headers, @Url String url);
}
