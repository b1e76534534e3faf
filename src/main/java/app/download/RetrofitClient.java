package app.download;

import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import o.b0;

import s.h0;

public class RetrofitClient {

	public h0 retrofit;
	public StreamErrorListener errorListener;

	/**
	 * The error listener is kept so StreamToFileAction can report failures that happen while
	 * copying to the file.
	 */
	public RetrofitClient(String baseUrl, ProgressListener listener, StreamErrorListener errorListener) {
		this.errorListener = errorListener;
		ConnectionCloseInterceptor interceptor = new ConnectionCloseInterceptor(listener);

		b0.a builder = new b0.a();
		builder.a(interceptor);
		builder.f = true;
		builder.o_3 = o.n0.b.D(Arrays.asList(o.m_2.h, o.m_2.i));
		// Each of these three timeouts is 180 seconds. A longer stall fails the request, and that
		// failure counts toward the retry limit.
		builder.s = o.n0.b.d("timeout", 180L, TimeUnit.SECONDS);
		builder.t = o.n0.b.d("timeout", 180L, TimeUnit.SECONDS);
		builder.u = o.n0.b.d("timeout", 180L, TimeUnit.SECONDS);
		b0 okHttpClient = new b0(builder);

		h0.b retrofitBuilder = new h0.b();
		retrofitBuilder.a(baseUrl);
		o.f_2.a client = (o.f_2.a) Objects.requireNonNull(okHttpClient, "client == null");
		Objects.requireNonNull(client, "factory == null");
		retrofitBuilder.b = client;

		s.m0.a.j_2 factory = new s.m0.a.j_2(null, false);
		Objects.requireNonNull(factory, "factory == null");
		retrofitBuilder.e.add(factory);


		retrofit = retrofitBuilder.b();
	}
}
