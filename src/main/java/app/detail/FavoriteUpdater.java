/*
 * Refreshes the favourites state on the detail screen: once a login token is available it calls
 * ContentApi.fetchUserList for the item, and whatever that call returns, it asks the ready
 * DetailActivity to redraw its favourites state through presenter.whenReady.
 */
package app.detail;

import android.content.Context;

import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.ui.fragment.ViewReadyFragment;
import tv.galvetia.android.modules.mobile.detail.DetailActivity;

public class FavoriteUpdater implements TokenCallback {
    private final DetailFragment presenter;
    private final Context context;
    private final String itemId;

    public FavoriteUpdater(DetailFragment presenter, Context context, String itemId) {
        this.presenter = presenter;
        this.context = context;
        this.itemId = itemId;
    }

    @Override
    public void onResult(boolean success, String token, String error) {
        // Without a token the list is not fetched, but updateFavsState is still called, so the
        // screen always ends in a redraw.
        if (success) {
            // The success flag and result of fetchUserList are ignored here; both outcomes lead to
            // the same updateFavsState call.
            new ContentApi(context).fetchUserList(token, itemId, new ObjectCallback() {
                @Override
                public void onResult(boolean success, Object object, String error) {
                    presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                        @Override
                        public void onReady(Object interestActivity) {
                            ((DetailActivity) interestActivity).updateFavsState();
                        }
                    });
                }
            });
        } else presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
            @Override
            public void onReady(Object activity) {
                ((DetailActivity) activity).updateFavsState();
            }
        });
    }
}
