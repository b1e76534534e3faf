/*
 * Loads one content item for the detail screen once a login token arrives. onResult is the
 * TokenCallback entry point: it regenerates the session token, then requests the item through
 * ContentApi.getCategory. Every outcome reaches the DetailActivity through presenter.whenReady, so
 * the activity is touched only once its view is ready. On an Item result the activity is bound,
 * and two more TokenCallback loaders, RelatedContentLoader and SeasonsLoader, are started on fresh
 * presenters, each fetching its own login token. A failed token step, a failed request or a
 * non-Item result ends in onSeriesError.
 */
package app.detail;

import android.content.Context;
import android.view.View;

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
import tv.galvetia.android.modules.mobile.detail.DetailActivity;
import tv.galvetia.android.telemuslim.R;

public class DetailLoader implements TokenCallback {
    private final DetailFragment presenter;
    private final Context context;
    /**
     * sessionToken is the stored session handed to regenerateSessionToken, and itemId selects the
     * item that getCategory loads.
     */
    private final String sessionToken, itemId;

    public DetailLoader(DetailFragment presenter, Context context, String sessionToken, String itemId) {
        this.presenter = presenter;
        this.context = context;
        this.sessionToken = sessionToken;
        this.itemId = itemId;
    }

    @Override
    public void onResult(boolean success, String token, String error) {
        // Without a login token no network call is made, and the token error goes straight to
        // onSeriesError.
        if (success) {
            new AppService(context).regenerateSessionToken(token, sessionToken, new SessionCallback() {
                @Override
                public void onResult(boolean success, String sessionToken, String error) {
                    // The sessionToken used here is the regenerated one from this callback's
                    // parameter, which shadows the field; it is sent together with the login token
                    // from the outer call.
                    new ContentApi(context).getCategory(token, itemId, sessionToken, new ObjectCallback() {
                        @Override
                        public void onResult(boolean success, Object object, String error) {
                            if (success) {
                                // A successful response that is not an Item is reported with the
                                // generic unknown-error string instead of a server message.
                                if (object instanceof Item) {
                                    Item item = (Item) object;
                                    presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                        @Override
                                        public void onReady(Object interestActivity) {
                                            DetailActivity activity = (DetailActivity) interestActivity;
                                            activity.currentItem = item;
                                            activity.bindItem();

                                            // The viewing list is requested only when a
                                            // session_token preference is stored; the empty
                                            // default means no signed-in session.
                                            String authToken = SessionUtils.getPreferenceOrDefault(activity, "session_token", "");
                                            if (!authToken.isEmpty()) activity.loadUserViewingList(authToken);

                                            // The type is lowercased before it is compared with
                                            // the SERIES and CATEGORY strings; a match asks for
                                            // related content as a category, and anything else,
                                            // including a null type, asks for it as an item.
                                            String elementType = (item.type != null &&
                                                (item.type.toLowerCase().equals(ContentType.SERIES.getStringValue()) || item.type.toLowerCase().equals(ContentType.CATEGORY.getStringValue())))
                                                    ? ContentType.CATEGORY.getStringValue()
                                                    : ElementType.ITEM.getStringValue();

                                            // Each follow-up loader gets its own presenter from
                                            // the activity, so its whenReady delivery does not
                                            // depend on this loader's presenter.
                                            DetailFragment relatedPresenter = activity.createPresenter();
                                            new AppService(activity).fetchLoginToken(
                                                new RelatedContentLoader(relatedPresenter, activity, item.id, elementType));

                                            // A trailer is loaded only for a non-empty id other
                                            // than "0"; otherwise both trailer views are hidden.
                                            // trailerId must be non-null here, or length() throws.
                                            if (item.trailerId.length() > 0 && !item.trailerId.equals("0")) activity.loadTrailerInfo(item.trailerId);
                                            else {
                                                activity.trailerLayout.setVisibility(View.GONE);
                                                activity.trailerTv.setVisibility(View.GONE);
                                            }

                                            // Seasons are loaded for the same item id; this loader
                                            // fetches its own login token, independently of the
                                            // related-content request.
                                            DetailFragment seasonsPresenter = activity.createPresenter();
                                            new AppService(activity).fetchLoginToken(new SeasonsLoader(seasonsPresenter, activity, item.id));
                                        }
                                    });

                                } else presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object activity) {
                                        ((DetailActivity) activity).onSeriesError(new Throwable(context.getString(R.string.error_unknown)));
                                    }
                                }); 
                            } else presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                @Override
                                public void onReady(Object activity) {
                                    ((DetailActivity) activity).onSeriesError(new Throwable(error));
                                }
                            });
                        }
                    }); 
                }
            });

        } else presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
            @Override
            public void onReady(Object activity) {
                ((DetailActivity) activity).onSeriesError(new Throwable(error));
            }
        });
    }
}
