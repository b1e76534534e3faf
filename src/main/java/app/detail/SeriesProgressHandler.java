/*
 * Loads the user's viewing list after regenerating the session, and uses it to draw watch progress
 * on the detail screen. For a series, the list is stored as queuedItems, and each ProgressBar in
 * loaderBars is matched to an item through its String tag. For any other type, videoPb shows the
 * progress of currentItem, and elapsedTime receives the position found, or 0. A failed token, a
 * failed request, a non-List response or a ClassCastException inside the try block all call
 * onUserViewingListError.
 */
package app.detail;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import app.api.AppService;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.model.ContentType;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment;
import tv.galvetia.android.modules.mobile.detail.DetailActivity;
import tv.galvetia.android.telemuslim.R;

// Handler for loading viewing progress of the current item or of the series episodes
public class SeriesProgressHandler implements TokenCallback {
    public final DetailFragment presenter;
    public final Context context;
    /**
     * Given to regenerateSessionToken; its result is passed to fetchViewingList as the session.
     */
    public final String sessionToken;

    public SeriesProgressHandler(DetailFragment presenter, Context context, String sessionToken) {
        this.presenter = presenter;
        this.context = context;
        this.sessionToken = sessionToken;
    }

    @Override
    public void onResult(boolean success, final String token, String tokenError) {
        if (success) {
            new AppService(context).regenerateSessionToken(token, sessionToken, new SessionCallback() {
                @Override
                public void onResult(boolean success, String data, String error) {
                    // fetchViewingList runs whatever success flag the session step reports.
                    new ContentApi(context).fetchViewingList(token, data, new ObjectCallback() {
                        @Override
                        public void onResult(boolean success, Object object, String error) {
                            if (success) {
                                try {
                                    // Only Item elements are kept; other entries are skipped.
                                    final List<Item> list = new ArrayList<Item>();
                                    if (object instanceof List) {
                                        for (int i = 0; i < ((List) object).size(); i++) {
                                            Object objectItem = ((List) object).get(i);
                                            if (objectItem instanceof Item) {
                                                list.add((Item) objectItem);
                                            }
                                        }

                                        presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                            @Override
                                            public void onReady(Object object) {
                                                DetailActivity activity = (DetailActivity) object;
                                                if (activity.itemType == ContentType.SERIES) {
                                                    // queuedItems gets the whole filtered list,
                                                    // including items with no usable progress.
                                                    activity.queuedItems = list;
                                                    for (ProgressBar pb : activity.loaderBars) {
                                                        long timeInMilliseconds = 0;
                                                        long durationInMilliseconds = 0;
                                                        boolean found = false;

                                                        // A bar without a String tag matches nothing, so it
                                                        // stays hidden with progress 0.
                                                        Object tag = pb.getTag();
                                                        if (tag instanceof String) {
                                                            String id = (String)tag;
                                                            // The loop never breaks, so when several items match
                                                            // the tag the last qualifying one wins.
                                                            for (Item item : list) {
                                                                // An empty progress gives 0; otherwise the text
                                                                // before the first dot is parsed: "1234.56" gives
                                                                // 1234, ".5" gives 0, "1.2.3" gives 1, and "900"
                                                                // gives 900. Text that is not a whole number, such
                                                                // as "12a", makes Integer.parseInt throw.
                                                                int duration = item.progress.length() > 0 ? Integer.parseInt(item.progress.contains(".") ? (item.progress.split("\\.")[0].length() > 0 ? item.progress.split("\\.")[0] : "0") : item.progress) : 0;
                                                                // Only partial progress counts: 0, a missing
                                                                // rawDuration, or progress at or past rawDuration
                                                                // (for example 1234 of 1234) leaves the bar hidden.
                                                                if (duration > 0 && item.rawDuration > 0 && duration < item.rawDuration && item.id.equals(id)) {
                                                                    found = true;
                                                                    timeInMilliseconds = duration;
                                                                    durationInMilliseconds = item.rawDuration;
                                                                }
                                                            }
                                                        }

                                                        if (found) {
                                                            // Percentage, truncated by the int cast: 30000 of
                                                            // 120000 gives 25, and 119999 of 120000 gives 99.
                                                            float progress = ((float) timeInMilliseconds / (float) durationInMilliseconds) * 100;
                                                            pb.setProgress((int) progress);
                                                            pb.setVisibility(View.VISIBLE);
                                                        }
                                                        else {
                                                            pb.setProgress(0);
                                                            pb.setVisibility(View.GONE);
                                                        }
                                                    }
                                                }
                                                else {
                                                    // Same parsing and partial-progress rule as the
                                                    // series branch, matched against currentItem.id;
                                                    // again the last qualifying item wins.
                                                    boolean found = false;

                                                    long timeInMilliseconds = 0;
                                                    long durationInMilliseconds = 0;

                                                    for (Item item : list) {
                                                        int duration = item.progress.length() > 0 ? Integer.parseInt(item.progress.contains(".") ? (item.progress.split("\\.")[0].length() > 0 ? item.progress.split("\\.")[0] : "0") : item.progress) : 0;
                                                        if (duration > 0 && item.rawDuration > 0 && duration < item.rawDuration && item.id.equals(activity.currentItem.id)) {
                                                            found = true;
                                                            timeInMilliseconds = duration;
                                                            durationInMilliseconds = item.rawDuration;
                                                        }
                                                    }

                                                    if (found) {
                                                        // For example, 45000 of 180000 gives 25.0, so
                                                        // videoPb shows 25.
                                                        float progress = ((float) timeInMilliseconds / (float) durationInMilliseconds) * 100;
                                                        activity.videoPb.setProgress((int) progress);
                                                        activity.videoPb.setVisibility(View.VISIBLE);
                                                    }
                                                    else {
                                                        activity.videoPb.setProgress(0);
                                                        activity.videoPb.setVisibility(View.GONE);
                                                    }

                                                    // Set in both outcomes, so elapsedTime becomes 0
                                                    // when no partial progress matched.
                                                    activity.elapsedTime = timeInMilliseconds;
                                                }
                                            }
                                        });
                                    }
                                    else {
                                        // Reached when the response is not a List. The activity is
                                        // told through onUserViewingListError.
                                        Log.d("g", "Errror casting viewing");

                                        // The Throwable built here and in the other error branches
                                        // is not passed on; only onUserViewingListError is called.
                                        presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                            @Override
                                            public void onReady(Object object) {
                                                DetailActivity activity = (DetailActivity) object;
                                                Throwable throwable = new Throwable(context.getString(R.string.error_unknown));
                                                activity.onUserViewingListError();
                                            }
                                        });
                                    }
                                }
                                catch (ClassCastException e) {
                                    // Only a ClassCastException inside the try block is caught
                                    // here; it ends the same way as a non-List response.
                                    Log.d("g", "Errror casting viewing");

                                    presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                        @Override
                                        public void onReady(Object object) {
                                            DetailActivity activity = (DetailActivity) object;
                                            Throwable throwable = new Throwable(context.getString(R.string.error_unknown));
                                            activity.onUserViewingListError();
                                        }
                                    });
                                }
                            }
                            else {
                                // The progress request failed, and the activity gets
                                // onUserViewingListError.
                                presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object object) {
                                        DetailActivity activity = (DetailActivity) object;
                                        Throwable throwable = new Throwable(error);
                                        activity.onUserViewingListError();
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
        else {
            // Without a token no session or list request is made, and the activity gets
            // onUserViewingListError.
            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object object) {
                    DetailActivity activity = (DetailActivity) object;
                    Throwable throwable = new Throwable(tokenError);
                    activity.onUserViewingListError();
                }
            });
        }
    }
}
