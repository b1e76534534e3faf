/*
 * Submits a like or unlike rating for an item and then reports it to a beacon analytics endpoint.
 * The chain runs: login token (onResult), regenerateSessionToken, the rateElement request, on
 * success a beacon request, and finally a UI update on the DetailActivity through
 * presenter.whenReady. The UI is updated only after the beacon call returns, whether or not the
 * beacon succeeded. A failed token step or a failed rating request ends in onLikeError with the
 * rating that was attempted.
 */
package app.detail;

import android.content.Context;
import android.util.Log;
import android.view.View;

import app.api.AppService;
import app.api.BeaconRequest;
import app.api.ApiResultCallback;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.ValidationCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.network.ApiClient;
import app.ui.fragment.ViewReadyFragment;
import app.util.AppUtils;
import app.util.SessionUtils;
import tv.galvetia.android.modules.mobile.detail.DetailActivity;
import tv.galvetia.android.telemuslim.R;

public class RatingSubmitter implements TokenCallback {
    private final DetailFragment presenter;
    private final Context context;
    private final String sessionToken, itemId, assetType;
    /**
     * rating is sent to the server unchanged and also chooses the UI branch: 0 selects the unlike
     * state, and any other value selects the like state.
     */
    private final int rating;

    public RatingSubmitter(DetailFragment presenter, Context context, String sessionToken, String itemId, int rating, String assetType) {
        this.presenter = presenter;
        this.context = context;
        this.sessionToken = sessionToken;
        this.itemId = itemId;
        this.rating = rating;
        this.assetType = assetType;
    }

    @Override
    public void onResult(boolean success, String token, String error) {
        // Without a login token nothing is sent, and the error is shown at once together with the
        // attempted rating.
        if (success) {
            new AppService(context).regenerateSessionToken(token, sessionToken, new SessionCallback() {
                @Override
                public void onResult(boolean success, String sessionToken, String error) {
                    // contentApi supplies the context for the service lookup and is the owner
                    // handed to ValidationCallback.
                    ContentApi contentApi = new ContentApi(context);
                    ObjectCallback ratingCallback = new ObjectCallback() {
                        @Override
                        public void onResult(boolean success, Object object, String error) {
                            // Only a successful rating triggers the beacon; a failure goes to
                            // onLikeError with the server error and the attempted rating.
                            if (success) {
                                // user_id falls back to empty, which is turned into "0" below.
                                String userId = SessionUtils.getPreferenceOrDefault(context, "user_id", "");
                                // page is the runtime class name of the context and is sent as the
                                // beacon's url parameter.
                                String page = context.getClass().getName();
                                BeaconRequest beaconRequest = new BeaconRequest(context);
                                ObjectCallback beaconCallback = new ObjectCallback() {
                                    @Override
                                    public void onResult(boolean success, Object object, String error) {
                                        // The beacon outcome is only logged; the UI update below
                                        // runs in both cases.
                                        if (success) Log.d("g", "doBeaconAnalyticsUserRatings success");
                                        else Log.d("g", "doBeaconAnalyticsUserRatings error");

                                        presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                            @Override
                                            public void onReady(Object interestActivity) {
                                                DetailActivity activity = (DetailActivity) interestActivity;
                                                // In both branches the loader is hidden and only the
                                                // tapped control's layout becomes clickable again.
                                                activity.loaderPb.setVisibility(View.GONE);
                                                // Example: rating 0 sets liked to 1, shows the
                                                // unlike icon selected and the like icon default,
                                                // and re-enables unlikeLayout; rating 1 sets liked
                                                // to 2, shows the reverse icons and re-enables
                                                // likesLayout.
                                                if (rating == 0) {
                                                    activity.unlikeLayout.setClickable(true);
                                                    activity.currentItem.liked = 1;
                                                    activity.likesIv.setImageResource(R.drawable.ico_like_default);
                                                    activity.unlikeIv.setImageResource(R.drawable.ico_unlike_selected);
                                                } else {
                                                    activity.likesLayout.setClickable(true);
                                                    activity.currentItem.liked = 2;
                                                    activity.likesIv.setImageResource(R.drawable.ico_like_selected);
                                                    activity.unlikeIv.setImageResource(R.drawable.ico_unlike_default);
                                                }
                                            }
                                        });
                                    }
                                };

                                // Anonymous users are reported with id "0"
                                String beaconUserId = userId.isEmpty() ? "0" : userId;
                                // custom is a percent-encoded, quoted object with assetType,
                                // rating and itemId as string values; the three values are
                                // inserted as given between the encoded quote pairs.
                                String custom = "%22%7B%22assetType%22%3A%22" + assetType + "%22%2C%22rating%22%3A%22"
                                        + String.valueOf(rating) + "%22%2C%22itemId%22%3A%22" + itemId + "%22%7D%22";
                                // The query parameters are appended in a fixed order. device,
                                // deviceInfo and country come from BeaconRequest, and the language
                                // parameter carries beaconRequest.appInfo.
                                StringBuilder builder = new StringBuilder();
                                builder.append("readbeacon.js?type=");
                                builder.append("61");
                                builder.append("&FREXTBS_ID=");
                                builder.append("YOUR_FREXTBS_ID");
                                builder.append("&device=");
                                builder.append(beaconRequest.deviceType);
                                builder.append("&deviceInfo=");
                                builder.append(beaconRequest.deviceInfo);
                                builder.append("&userId=");
                                builder.append(beaconUserId);
                                builder.append("&country=");
                                builder.append(beaconRequest.countryCode);
                                builder.append("&language=");
                                builder.append(beaconRequest.appInfo);
                                builder.append("&url=");
                                builder.append(page);
                                builder.append("&custom=");
                                String url = builder.append(custom).toString();
                                // The relative path goes through the beacon API client, and
                                // ApiResultCallback passes the outcome to beaconCallback.
                                ApiClient.getBeaconApi(beaconRequest.context).sendBeacon(url)
                                        .enqueue(new ApiResultCallback(beaconRequest, beaconCallback));
                            } else presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                @Override
                                public void onReady(Object activity) {
                                    ((DetailActivity) activity).onLikeError(new Throwable(error), rating);
                                }
                            });
                        }
                    };
                    String language = AppUtils.getSelectedLanguage();
                    // Every rating request also carries the device type ("smarttv" or "mobile"),
                    // the selected language and the platform info.
                    String deviceType = AppUtils.isTvDevice(contentApi.context) ? "smarttv" : "mobile";
                    // The login token and the regenerated sessionToken from this callback are sent
                    // together; ValidationCallback passes the parsed response to ratingCallback.
                    ApiClient.getService(contentApi.context)
                            .rateElement(token, sessionToken, itemId, rating, assetType, deviceType, language, AppUtils.getPlatformInfo())
                            .enqueue(new ValidationCallback(contentApi, ratingCallback));
                }
            });
        } else presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
            @Override
            public void onReady(Object activity) {
                ((DetailActivity) activity).onLikeError(new Throwable(error), rating);
            }
        });
    }
}
