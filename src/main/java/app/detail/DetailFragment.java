/*
 * Presenter fragment for DetailActivity that fetches one item for playback or download. loadDetail
 * reads the saved session token, asks AppService for a login token, regenerates the session with
 * it and then calls ContentApi.getItem, and each result reaches the activity through whenReady. A
 * returned item either goes to requestDownload or, once its resume position is worked out from the
 * activity's queued items, to the presenter's play action, while failures go to onItemError.
 * Icepick saves and restores the fragment's state across recreation.
 */
package app.detail;

import icepick.Icepick;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import tv.galvetia.android.modules.mobile.detail.DetailActivity;
import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment;
import app.util.SessionUtils;

public class DetailFragment extends ViewReadyFragment<DetailActivity> {
    public static String TAG = "g";

    @Override
    public void onCreate(Bundle bundle) {
        // The inherited pendingCallbacks list is created only when it is null, so a list that
        // already exists is kept with its entries.
        if (pendingCallbacks == null) {
            pendingCallbacks = new ArrayList();
        }
        Icepick.restoreInstanceState(this, bundle);
    }

    /**
     * forDownload decides at the end whether the item is downloaded or played; context serves
     * every service call and the unknown-error string.
     */
    public void loadDetail(final Context context, final String itemId, final boolean forDownload) {
        // An absent preference gives an empty string, which is still passed to
        // regenerateSessionToken.
        final String sessionToken = SessionUtils.getPreferenceOrDefault(context, "session_token", "");
        new AppService(context).fetchLoginToken(new TokenCallback() {
            @Override
            public void onResult(boolean success, final String tokenResponse, String tokenText) {
                if (success) {
                    new AppService(context).regenerateSessionToken(tokenResponse, sessionToken, new SessionCallback() {
                        @Override
                        public void onResult(boolean success, String sessionResponse, String sessionText) {
                            // The item is requested with the login token and whatever session id
                            // the regeneration produced; that callback's success flag is not
                            // checked.
                            new ContentApi(context).getItem(tokenResponse, itemId, sessionResponse, new ObjectCallback() {
                                @Override
                                public void onResult(boolean success, Object response, String responseText) {
                                    if (success) {
                                        if (response instanceof Item) {
                                            final Item item = (Item) response;
                                            DetailFragment.this.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                                @Override
                                                public void onReady(Object object) {
                                                    final DetailActivity detailActivity = (DetailActivity) object;
                                                    final Item detailItem = item;
                                                    boolean downloadMode = forDownload;
                                                    // The loader is hidden and pendingItem is set on
                                                    // both the download path and the play path.
                                                    detailActivity.loaderPb.setVisibility(View.GONE);
                                                    detailActivity.pendingItem = detailItem;
                                                    // Download mode hands the item to requestDownload
                                                    // with true and skips both the progress lookup and
                                                    // the play action.
                                                    if (downloadMode) {
                                                        detailActivity.requestDownload(detailItem, true);
                                                        return;
                                                    }
                                                    // take the saved position of a matching queued item that is partly played
                                                    long progress = 0;
                                                    for (Item queuedItem : detailActivity.queuedItems) {
                                                        // Progress strings are cut at the first dot and
                                                        // parsed as an int: "42.7" gives 42, ".5" leaves an
                                                        // empty head and so gives 0, and an empty string
                                                        // gives 0; a non-numeric string makes
                                                        // Integer.parseInt throw.
                                                        long p = queuedItem.progress.length() > 0 ? p = Integer.parseInt(queuedItem.progress.contains(".") ? queuedItem.progress.split("\\.")[0].length() == 0 ? "0" : queuedItem.progress.split("\\.")[0] : queuedItem.progress) : 0;
                                                        long rd = queuedItem.rawDuration;
                                                        // A queued entry counts only if it has the same id
                                                        // and 0 < p < rawDuration: with rawDuration 100, a
                                                        // progress of 42 is taken while 0 or 100 are not.
                                                        // Later matches overwrite earlier ones, so the last
                                                        // matching queued item wins.
                                                        if (p > 0 && rd > 0 && p < rd && queuedItem.id.equals(detailItem.id)) {
                                                            progress = p;
                                                        }
                                                    }
                                                    // With no match the item starts from "0"; isSeries
                                                    // and hasToCheckProgress are set to true for every
                                                    // item played this way.
                                                    detailItem.progress = String.valueOf(progress);
                                                    detailItem.isSeries = true;
                                                    detailItem.hasToCheckProgress = true;
                                                    // The loader was hidden above and
                                                    // is shown again while playback starts.
                                                    detailActivity.loaderPb.setVisibility(View.VISIBLE);
                                                    detailActivity.presenter.prepareAction("play", detailItem);
                                                }
                                            });
                                            return;
                                        }
                                        // Reached only when the reply succeeded but was not an
                                        // Item; shows the generic unknown-error text.
                                        DetailFragment.this.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                            @Override
                                            public void onReady(Object object) {
                                                ((DetailActivity) object).onItemError(new Throwable(context.getString(R.string.error_unknown)));
                                            }
                                        });
                                    } else {
                                        DetailFragment.this.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                            @Override
                                            public void onReady(Object object2) {
                                                ((DetailActivity) object2).onItemError(new Throwable(responseText));
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // Token failure reports the token text and makes no further calls.
                    DetailFragment.this.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                        @Override
                        public void onReady(Object object) {
                            ((DetailActivity) object).onItemError(new Throwable(tokenText));
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onSave(Bundle save) {
        Icepick.saveInstanceState(this, save);
    }
}
