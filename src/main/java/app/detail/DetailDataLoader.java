/*
 * Loads one item for the detail screen after a login token arrives, by chaining three asynchronous
 * calls. The token is used to regenerate the stored session token through AppService, and
 * ContentApi.getItem then fetches the item with the token and the new session id. A returned Item
 * is bound to the DetailActivity through the fragment's whenReady, and that callback also starts
 * the viewing-list, related-content and trailer loads. Each failure is reported through
 * onItemNetworkError.
 */
package app.detail;

import android.content.Context;

import tv.galvetia.android.modules.mobile.detail.DetailActivity;
import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.model.ContentType;
import app.model.ElementType;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment;
import app.util.SessionUtils;

public class DetailDataLoader implements TokenCallback {
    public final Context context;
    public final DetailFragment fragment;
    /**
     * Session token given by the creator and sent to regenerateSessionToken; the ready callback
     * below reads the stored preference instead of this field.
     */
    public final String sessionToken;
    public final String itemId;

    public DetailDataLoader(DetailFragment fragment, Context context, String sessionToken, String itemId) {
        this.fragment = fragment;
        this.context = context;
        this.sessionToken = sessionToken;
        this.itemId = itemId;
    }

    @Override
    public void onResult(boolean success, final String token, String error) {
        if (success) {
            new AppService(context).regenerateSessionToken(token, sessionToken, new SessionCallback() {
                @Override
                public void onResult(boolean success, String sessionId, String error) {
                    // getItem runs whatever the regeneration outcome, because the session
                    // callback's success flag is not read; the sessionId it returns is passed on
                    // as is.
                    new ContentApi(context).getItem(token, itemId, sessionId, new ObjectCallback() {
                        @Override
                        public void onResult(boolean success, Object response, String responseText) {
                            if (success) {
                                if (response instanceof Item) {
                                    final Item item = (Item) response;
                                    fragment.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                        @Override
                                        public void onReady(Object object) {
                                            final DetailActivity detailActivity = (DetailActivity) object;
                                            final Item detailItem = item;
                                            detailActivity.currentItem = detailItem;
                                            detailActivity.bindItem();
                                            // This local variable hides the field: the viewing
                                            // list is loaded only when the saved "session_token"
                                            // preference is non-empty.
                                            String sessionToken = SessionUtils.getPreferenceOrDefault(detailActivity, "session_token", "");
                                            if (!sessionToken.isEmpty()) {
                                                detailActivity.loadUserViewingList(sessionToken);
                                            }
                                            // Related content is requested with the CATEGORY value
                                            // when the item type, lowercased, matches the SERIES
                                            // or CATEGORY value, and with the ITEM value
                                            // otherwise; a null type gives ITEM.
                                            final String relatedType = (detailItem.type == null || !(detailItem.type.toLowerCase().equals(ContentType.SERIES.getStringValue()) || detailItem.type.toLowerCase().equals(ContentType.CATEGORY.getStringValue()))) ? ElementType.ITEM.getStringValue() : ContentType.CATEGORY.getStringValue();
                                            DetailFragment presenter = detailActivity.createPresenter();
                                            // A fresh login token is fetched for the
                                            // related-content request, and RelatedContentLoader
                                            // receives the presenter just created along with the
                                            // item id and chosen type.
                                            new AppService(detailActivity).fetchLoginToken(new RelatedContentLoader(presenter, detailActivity, detailItem.id, relatedType));
                                            // An empty trailer id or the string "0" means no
                                            // trailer: both trailer views are set to GONE (8) and
                                            // the callback returns before loadTrailerInfo.
                                            if (detailItem.trailerId.length() <= 0 || detailItem.trailerId.equals("0")) {
                                                detailActivity.trailerLayout.setVisibility(8);
                                                detailActivity.trailerTv.setVisibility(8);
                                                return;
                                            }
                                            detailActivity.loadTrailerInfo(detailItem.trailerId);
                                        }
                                    });
                                    // Returning here means the unknown-error callback below runs
                                    // only for successful replies that are not an Item.
                                    return;
                                }
                                fragment.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object object1) {
                                        ((DetailActivity) object1).onItemNetworkError(new Throwable(context.getString(R.string.error_unknown)));
                                    }
                                });
                            } else {
                                // A failed item request shows its response text.
                                fragment.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object object) {
                                        ((DetailActivity) object).onItemNetworkError(new Throwable(responseText));
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } else {
            // Token failure skips both network calls and reports the token error text.
            fragment.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object object) {
                    ((DetailActivity) object).onItemNetworkError(new Throwable(error));
                }
            });
        }
    }
}
