package app.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.api.AppService;
import app.api.BeaconRequest;
import app.api.ContentApi;
import app.api.SubscriptionService;
import app.api.UnauthorizedInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * The one place that knows the API's address, and the Retrofit service getters built on it.
 */
public final class ApiClient {

    /**
     * The API base address is the system property of this name, or DEFAULT_BASE_URL (this machine)
     * when it is unset. A test points the app at its stand-in server with
     * System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://localhost:<port>/"); the next getter
     * call builds a new Retrofit for it.
     */
    public static final String BASE_URL_PROPERTY = "app.api.baseUrl";
    public static final String DEFAULT_BASE_URL = "http://localhost:8089/";

    public static Retrofit retrofit;

    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    }

    /**
     * Every Retrofit of the app comes from here, so all of them use getBaseUrl().
     */
    public static synchronized Retrofit getRetrofit(Context context) {
        String baseUrl = getBaseUrl();
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new UnauthorizedInterceptor(context.getApplicationContext()))
                    .build();
            // Callbacks run on the main thread, as Retrofit does on a device, wherever the app runs.
            Handler main = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(client).callbackExecutor(main::post).build();
        }
        return retrofit;
    }

    public static ContentApi.ContentEndpoints getService(Context context) {
        return getRetrofit(context).create(ContentApi.ContentEndpoints.class);
    }

    public static AppService.AppApi getAppApi(Context context) {
        return getRetrofit(context).create(AppService.AppApi.class);
    }

    public static BeaconRequest.BeaconApi getBeaconApi(Context context) {
        return getRetrofit(context).create(BeaconRequest.BeaconApi.class);
    }

    public static SubscriptionService.SubscriptionApi getSubscriptionApi(Context context) {
        return getRetrofit(context).create(SubscriptionService.SubscriptionApi.class);
    }
}
