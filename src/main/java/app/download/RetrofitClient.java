/*
 * Builds a Retrofit instance over an OkHttp client with a progress interceptor, connection retry,
 * modern TLS or cleartext connections and long timeouts. Its RxJava adapter makes service calls
 * return Observables, and it keeps the stream error listener that StreamToFileAction reports write
 * failures to.
 */
package app.download;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RetrofitClient {

	public Retrofit retrofit;
	public StreamErrorListener errorListener;

	public RetrofitClient(String baseUrl, ProgressListener listener, StreamErrorListener errorListener) {
		this.errorListener = errorListener;
		ConnectionCloseInterceptor interceptor = new ConnectionCloseInterceptor(listener);

		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.addInterceptor(interceptor);
		builder.retryOnConnectionFailure(true);
		// Only modern TLS and plain HTTP are allowed.
		builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT));
		// 180-second connect, read and write timeouts allow slow large-file transfers.
		builder.connectTimeout(180L, TimeUnit.SECONDS);
		builder.readTimeout(180L, TimeUnit.SECONDS);
		builder.writeTimeout(180L, TimeUnit.SECONDS);
		OkHttpClient okHttpClient = builder.build();

		Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
		retrofitBuilder.baseUrl(baseUrl);
		retrofitBuilder.client(okHttpClient);

		RxJavaCallAdapterFactory factory = RxJavaCallAdapterFactory.create();
		retrofitBuilder.addCallAdapterFactory(factory);


		retrofit = retrofitBuilder.build();
	}
}
