/*
 * Handles the login-token result for the walkthrough screen by fetching the slides and building
 * the pager from them. The request goes through ApiClient with a publish type, the selected
 * language and platform info, and WalkThroughHandler passes its result to the local
 * ObjectCallback. A JSONArray result is split into parallel lists of texts and image URLs. These
 * feed WalkthroughPagerAdapter and WalkthroughPageListener, and a Timer then advances the pages.
 * Any failure, whether from the token, the request, the payload type or a JSON read, ends in
 * showLoadError.
 */
package app.player.walkthrough;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.galvetia.android.modules.mobile.walthrough.WalkthroughActivity;
import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.api.WalkThroughHandler;
import app.ui.fragment.ViewReadyFragment;
import app.util.AppUtils;
import app.util.SessionUtils;
import app.network.ApiClient;

// TokenCallback class
public class SlidesCallback implements TokenCallback {

    public final WalkthroughTask presenter;
    public final Context context;

    public SlidesCallback(WalkthroughTask presenter,
                          Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void onResult(boolean success, String token, final String error) {
        if (success) {

            // Slides
            AppService appService = new AppService(context);
            // Built first and handed to WalkThroughHandler together with appService at the enqueue
            // below.
            ObjectCallback callback = new ObjectCallback() {
                @Override
                public void onResult(boolean success, Object obj, final String message) {
                    if (success) {
                        // Any other payload type counts as an unknown error.
                        if (obj instanceof JSONArray) {

                            final JSONArray array = (JSONArray) obj;
                            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback<WalkthroughActivity>() {
                                @Override
                                public void onReady(WalkthroughActivity activity) {
                                    JSONObject obj;
                                    String imageUrl;
                                    String title;

                                    // The loader is hidden before parsing, so it stays hidden even
                                    // if a JSON error follows.
                                    activity.loaderPb.setVisibility(View.GONE);

                                    ArrayList<String> descriptions = new ArrayList<>();
                                    ArrayList<String> images = new ArrayList<>();

                                    int size = array.length();
                                    for (int i = 0; i < size; i++) {
                                        try {
                                            obj = array.getJSONObject(i);
                                            // A missing key and the literal string "null" both
                                            // become an empty string, e.g. {"text":"null"} gives
                                            // "". This keeps both lists at one entry per slide.
                                            title = obj.has("text") && obj.getString("text") != null && !obj.getString
                                                    ("text").equals("null")
                                                    ? obj.getString("text") : "";
                                            imageUrl = obj.has("imageUrl") && obj.getString("imageUrl") != null &&
                                                    !obj.getString("imageUrl").equals("null")
                                                    ? obj.getString("imageUrl") : "";
                                            descriptions.add(title);
                                            images.add(imageUrl);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // A single bad element aborts the whole setup: no
                                            // adapter, listener or timer is installed.
                                            activity.showLoadError(new Throwable(activity.getString(R.string.error_unknown)));
                                            return;
                                        }
                                    }

                                    // images sets the page count, and the listener indexes
                                    // descriptions by the same position.
                                    activity.adapter = new WalkthroughPagerAdapter(activity, images);
                                    activity.viewPager.setAdapter(activity.adapter);

                                    // Bound after setAdapter, so the indicator has an adapter to
                                    // read pages from.
                                    activity.circleIndicator.setViewPager(activity.viewPager);

                                    // Shows the first slide's text, since ViewPager does not call
                                    // onPageSelected for the initial page.
                                    if (descriptions.size() > 0) {
                                        activity.descriptionTv.setText(descriptions.get(0));
                                    }
                                    // With zero or one slide the indicator is made INVISIBLE, so
                                    // it still keeps its layout space.
                                    if (images.size() <= 1) {
                                        activity.circleIndicator.setVisibility(View.INVISIBLE);
                                    }
                                    activity.viewPager.addOnPageChangeListener(new WalkthroughPageListener(activity, descriptions));
                                    // Skip is hidden only when the stored force_registration value
                                    // is exactly "true"; a missing value gives "" and leaves it
                                    // visible.
                                    if (SessionUtils.getPreferenceOrDefault(activity, "force_registration", "").equals("true")) {
                                        activity.skipViewLayout.setVisibility(View.GONE);
                                    } else {
                                        activity.skipViewLayout.setVisibility(View.VISIBLE);
                                    }
                                    // A Timer's thread keeps running until it is cancelled, so the
                                    // activity's timer field is what must be cancelled to stop the
                                    // paging.
                                    activity.timer = new Timer();
                                    // The first advance comes after 3000 ms and then every 3000
                                    // ms, e.g. pages change at 3 s, 6 s and 9 s.
                                    activity.timer.scheduleAtFixedRate(new ViewPagerTimerTask(activity), 3000, 3000);
                                }
                            });

                        } else {

                            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback<WalkthroughActivity>() {
                                @Override
                                public void onReady(WalkthroughActivity activity) {
                                    activity.showLoadError(new Throwable(context.getString(R
                                            .string.error_unknown)));
                                }
                            });
                        }
                    } else {
                        presenter.whenReady(new ViewReadyFragment.ViewReadyCallback<WalkthroughActivity>() {
                            @Override
                            public void onReady(WalkthroughActivity activity) {
                                activity.showLoadError(new Throwable(message));
                            }
                        });
                    }

                }
            };
            String language = AppUtils.getSelectedLanguage();
            // A TV device sends the publish type smarttv; anything else sends mobile.
            String publishType = AppUtils.isTvDevice(appService.context) ? "smarttv" : "mobile";
            // Enqueued asynchronously; WalkThroughHandler passes the outcome on to callback.
            ApiClient.getAppApi(appService.context).fetchWalkThrough(token, publishType, language, AppUtils.getPlatformInfo())
                    .enqueue(new WalkThroughHandler(appService, callback));

        } else {

            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback<WalkthroughActivity>() {
                @Override
                public void onReady(WalkthroughActivity activity) {

                    // The token fetch failed, so the slides are never requested.
                    activity.showLoadError(new Throwable(error));
                }
            });
        }
    }
}
