/*
 * Runs when a token request finishes: on success it regenerates a session with that token and the
 * stored session token, fetches the viewing list with the token and the new session id, and keeps
 * only the Item entries. It then gives the video activity a callback, through the presenter, that
 * looks up the selected video's saved position, fills videoPb with the percentage watched or hides
 * it, and sets playPosition. A failed token, a failed fetch or a result that is not a List each
 * call the activity's onGetUserViewingListError instead, again through the presenter.
 */
package app.video.progress;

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
import app.model.Item;
import app.ui.fragment.ViewReadyFragment;
import tv.galvetia.android.modules.tv.video.VideoActivityTV;
import tv.galvetia.android.telemuslim.R;

/**
 * Chains token, session and viewing-list requests, then sets the video activity's progress bar and
 * resume position. Any failure ends in onGetUserViewingListError.
 */
public class ViewingProgressListener implements TokenCallback {

    /**
     * All view work is routed through this presenter; the activity itself is only reached inside
     * the callbacks handed to it.
     */
    public final VideoPresenter presenter;
    public final Context context;
    /**
     * Existing session token, passed to regenerateSessionToken together with the freshly issued
     * token.
     */
    public final String sessionToken;

    public ViewingProgressListener(VideoPresenter presenter, Context context, String sessionToken) {
        this.presenter = presenter;
        this.context = context;
        this.sessionToken = sessionToken;
    }

    @Override
    public void onResult(boolean success, final String token, final String error) {
        if (success) {
            // The callbacks are nested, so the fetch below starts only after the session call has
            // answered.
            new AppService(context).regenerateSessionToken(token, sessionToken, new SessionCallback() {
                @Override
                public void onResult(boolean success, final String sessionId, String error) {
                    // The viewing list is requested with the token from the outer call and the
                    // session id just returned.
                    new ContentApi(context).fetchViewingList(token, sessionId, new ObjectCallback() {
                        @Override
                        public void onResult(final boolean success, final Object viewingList, final String error) {
                            String TAG = VideoPresenter.getLogTag();
                            if (success) {
                                try {
                                    // Built in full here, before the view callback is created, and
                                    // captured by that callback as a final list.
                                    final List<Item> items = new ArrayList<>();
                                    // Any result that is not a List skips parsing and goes to the
                                    // error branch below.
                                    if (viewingList instanceof List) {
                                        for (int i = 0; i < ((List) viewingList).size(); i++) {
                                            Object obj = ((List) viewingList).get(i);
                                            // Elements of other types are dropped without a
                                            // message.
                                            if (obj instanceof Item) {
                                                items.add((Item) obj);
                                            }
                                        }
                                        VideoPresenter.applyViewingProgress(ViewingProgressListener.this.presenter, new ViewReadyFragment.ViewReadyCallback() {
                                            @Override
                                            public void onReady(Object view) {
                                                VideoActivityTV activity = (VideoActivityTV) view;
                                                // Defaults for the no-match case, where position and
                                                // duration stay 0 and visibility is later switched
                                                // to GONE.
                                                int visibility = View.VISIBLE;
                                                long position = 0L;
                                                long duration = 0L;
                                                boolean found = false;
                                                // The last entry for the current video with a position inside its duration wins
                                                for (Item item : items) {
                                                    long itemPosition;
                                                    // An empty progress string counts as position 0,
                                                    // which the check below rejects.
                                                    if (item.progress.length() > 0) {
                                                        String value = item.progress;
                                                        // Drops any fractional part, e.g. "125.7" becomes
                                                        // "125"; for ".5" the part before the dot is empty
                                                        // and is replaced by "0".
                                                        if (value.contains(".")) {
                                                            value = value.split("\\.")[0];
                                                            if (value.length() == 0) {
                                                                value = "0";
                                                            }
                                                        }
                                                        itemPosition = Integer.parseInt(value);
                                                    } else {
                                                        itemPosition = 0L;
                                                    }
                                                    long itemDuration = item.rawDuration;
                                                    // An entry counts only if its position lies strictly
                                                    // between 0 and its duration and its id equals the
                                                    // activity's selected item, so position 0 or a
                                                    // finished position such as 1200 of 1200 is skipped.
                                                    if (itemPosition > 0L && itemDuration > 0L && itemPosition < itemDuration && item.id.equals(activity.selectedItem.id)) {
                                                        found = true;
                                                        position = itemPosition;
                                                        duration = itemDuration;
                                                    }
                                                }
                                                ProgressBar progressBar;
                                                if (found) {
                                                    // Percentage watched, computed in float and
                                                    // truncated to int: position 300 of duration 1200
                                                    // gives 300 / 1200 * 100 = 25.
                                                    activity.videoPb.setProgress((int) ((float) position / duration * 100.0F));
                                                    progressBar = activity.videoPb;
                                                } else {
                                                    // With no match the bar is reset to 0 and hidden
                                                    // rather than left showing an earlier value.
                                                    activity.videoPb.setProgress(0);
                                                    progressBar = activity.videoPb;
                                                    visibility = View.GONE;
                                                }
                                                progressBar.setVisibility(visibility);
                                                // Resume position is the matched saved position, or
                                                // 0 when nothing matched.
                                                activity.playPosition = position;
                                            }
                                        });
                                    } else {
                                        // Reached when the fetch succeeded but its result is not a
                                        // List.
                                        Log.d(TAG, "Errror casting viewing");
                                        ViewingProgressListener.this.presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                            @Override
                                            public void onReady(Object view) {
                                                new Throwable(context.getString(R.string.error_unknown));
                                                ((VideoActivityTV) view).onGetUserViewingListError();
                                            }
                                        });
                                    }
                                } catch (ClassCastException e) {
                                    // Handles a ClassCastException thrown while parsing the same
                                    // way as a non-List result.
                                    Log.d(TAG, "Errror casting viewing");
                                    ViewingProgressListener.this.presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                        @Override
                                        public void onReady(Object view) {
                                            new Throwable(context.getString(R.string.error_unknown));
                                            ((VideoActivityTV) view).onGetUserViewingListError();
                                        }
                                    });
                                }
                            } else {
                                // A failed viewing-list fetch reaches the activity through
                                // showErrorDialog, which like every helper only forwards the
                                // callback.
                                VideoPresenter.showErrorDialog(ViewingProgressListener.this.presenter, new ViewReadyFragment.ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object view) {
                                        new Throwable(error);
                                        ((VideoActivityTV) view).onGetUserViewingListError();
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } else {
            // A failed token request skips the session and list calls and reports the error
            // through showUnavailable.
            VideoPresenter.showUnavailable(presenter, new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object view) {
                    new Throwable(error);
                    ((VideoActivityTV) view).onGetUserViewingListError();
                }
            });
        }
    }
}
