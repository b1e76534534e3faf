/*
 * Loads the app configuration once a token request succeeds and caches it as string preferences
 * for later screens. The token, service id, client version, country code and platform info go into
 * fetchAppConfig. ObjectResultHandler hands the reply to configCallback, which reads the
 * configuration object, writes nine preferences and then asks the splash activity to navigate.
 * Every failure path, whether token, request or parsing, ends in onConfigError on the activity,
 * and all activity work goes through presenter.whenReady so it waits for the view.
 */
package app.splash;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import tv.galvetia.android.modules.mobile.splash.SplashActivity;
import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.api.ObjectResultHandler;
import app.ui.fragment.ViewReadyFragment.ViewReadyCallback;
import app.util.AppUtils;
import app.util.SessionUtils;

import app.network.ApiClient;

/**
 * Keeps the request parameters until the token arrives.
 */
public class SplashConfigCallback implements TokenCallback {

    public final SplashPresenter presenter;
    public final Context context;
    public final String serviceId;
    public final String clientVersion;
    public final String countryCode;

    public SplashConfigCallback(SplashPresenter presenter, Context context, String serviceId, String clientVersion, String countryCode) {
        this.presenter = presenter;
        this.context = context;
        this.serviceId = serviceId;
        this.clientVersion = clientVersion;
        this.countryCode = countryCode;
    }

    @Override
    public void onResult(boolean success, String result, String errorMessage) {
        if (success) {
            AppService appService = new AppService(context);
            ObjectCallback configCallback = new ObjectCallback() {
                @Override
                public void onResult(boolean success, Object result, String message) {
                    if (success) {
                        if (result instanceof JSONObject) {
                            JSONObject configDetail = (JSONObject) result;

                            try {
                                // A missing or non-object configuration entry throws here and goes
                                // to the catch, so no navigation happens.
                                JSONObject configuration = configDetail.getJSONObject("configuration");

                                // These four flags are required; getBoolean throws if any of them
                                // is absent.
                                boolean forceWalkthrough = configuration.getBoolean("forceWalkthrough");
                                boolean forceRegistration = configuration.getBoolean("forceRegistration");
                                boolean forcePayment = configuration.getBoolean("forcePayment");
                                boolean openDetailView = configuration.getBoolean("openDetailView");
                                // The remaining five entries are optional: absent booleans default
                                // to false and absent strings to an empty string.
                                boolean requestReview = configuration.has("requestReview") ? configuration.getBoolean("requestReview") : false;
                                String requestReviewInterval = configuration.has("requestReviewInterval") ? configuration.getString("requestReviewInterval") : "";
                                boolean downloadsActive = configuration.has("downloadsActive") ? configuration.getBoolean("downloadsActive") : false;
                                // The reply key is multilanguage, while the stored preference is
                                // multi_language.
                                boolean multiLanguage = configuration.has("multilanguage") ? configuration.getBoolean("multilanguage") : false;
                                String downloadsLeaseTime = configuration.has("downloadsLeaseTime") ? configuration.getString("downloadsLeaseTime") : "";

                                // Flags are stored as "true" or "false" text; SignupCallback
                                // compares force_payment against "true".
                                SessionUtils.setPreference(context, "force_walkthrough", String.valueOf(forceWalkthrough));
                                SessionUtils.setPreference(context, "force_registration", String.valueOf(forceRegistration));
                                SessionUtils.setPreference(context, "force_payment", String.valueOf(forcePayment));
                                SessionUtils.setPreference(context, "open_detail_view", String.valueOf(openDetailView));
                                SessionUtils.setPreference(context, "request_review", String.valueOf(requestReview));
                                SessionUtils.setPreference(context, "request_review_interval", requestReviewInterval);
                                SessionUtils.setPreference(context, "downloads_active", String.valueOf(downloadsActive));
                                SessionUtils.setPreference(context, "multi_language", String.valueOf(multiLanguage));
                                SessionUtils.setPreference(context, "downloads_lease_time", downloadsLeaseTime);

                                // Navigation is queued only after all preferences are written, so
                                // they are in place before navigateOnStart runs.
                                presenter.whenReady(new ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object view) {
                                        SplashActivity activity = (SplashActivity) view;
                                        activity.navigateOnStart();
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                                presenter.whenReady(new ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object view) {
                                        SplashActivity activity = (SplashActivity) view;
                                        // Parse errors surface as the generic unknown error text.
                                        activity.onConfigError(new Throwable(context.getString(R.string.error_unknown)));
                                    }
                                });
                            }
                        }
                    } else {
                        presenter.whenReady(new ViewReadyCallback() {
                            @Override
                            public void onReady(Object view) {
                                SplashActivity activity = (SplashActivity)view;
                                // A failed config request forwards the handler's message
                                // unchanged.
                                activity.onConfigError(new Throwable(message));
                            }
                        });
                    }
                }
            } ;

            // The token from the first step is the first argument of fetchAppConfig.
            ApiClient.getAppApi(appService.context).fetchAppConfig(
                    result, serviceId, clientVersion, countryCode, AppUtils.getPlatformInfo()
            ).enqueue(new ObjectResultHandler(appService, configCallback));
        } else {
            // A failed token request skips the config call and reports its message to the
            // activity.
            presenter.whenReady(new ViewReadyCallback() {
                @Override
                public void onReady(Object view) {
                    SplashActivity activity = (SplashActivity)view;
                    activity.onConfigError(new Throwable(errorMessage));
                }
            });
        }
    }
}
