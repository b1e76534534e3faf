package app.main;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;

import app.api.AppService;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.catalog.list.CatalogListAdapter;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment.ViewReadyCallback;
import tv.galvetia.android.modules.mobile.main.MainActivity;
import tv.galvetia.android.telemuslim.R;

/**
 * Fetches one item for the category with a session for the profile, then copies its text and image
 * onto the matching entry already shown in the content list.
 */
public class FavouritesCallback implements TokenCallback {

    public final MainPresenter presenter;
    public final Context context;
    public final String profileId;
    public final String categoryId;

    public FavouritesCallback(MainPresenter presenter, Context context, String profileId, String categoryId) {
        this.presenter = presenter;
        this.context = context;
        this.profileId = profileId;
        this.categoryId = categoryId;
    }

    @Override
    public void onResult(final boolean success, final String token, final String error) {

        if (success) {
            final AppService appService = new AppService(context);
            // The session outcome is not checked. The item request runs with whatever session
            // comes back.
            appService.fetchSession(token, profileId, new SessionCallback() {
                @Override
                public void onResult(boolean success, final String session, String error) {

                    final ContentApi api = new ContentApi(context);
                    api.getItem(token, categoryId, session, new ObjectCallback() {
                        @Override
                        public void onResult(final boolean success, final Object result, final String error) {
                            if (success) {
                                // Only an Item result is applied. Any other result, including
                                // null, shows the empty-list state.
                                if (result instanceof Item) {
                                    final Item item = (Item) result;
                                    MainPresenter.showFavourites(presenter, new ViewReadyCallback() {
                                        @Override public void onReady(Object activity) {
                                            MainActivity mainActivity = (MainActivity) activity;
                                            // Copy the fresh data onto the matching entry of the shown list
                                            Collection matches = f.c.a.c.f.t.d_2.Q(new ArrayList<>(mainActivity.contentItems),
                                                    new SelectedItemFilter(mainActivity));
                                            // Only the first match is updated. With no match
                                            // nothing is copied, but the adapter is still
                                            // refreshed below.
                                            if (matches.size() > 0) {
                                                Item target = (Item) f.a.a.a.a.x(matches, 0);
                                                target.subtitle = item.subtitle;
                                                target.imageUrl = item.imageUrl;
                                                target.title = item.title;
                                                target.description = item.description;
                                            }
                                            // The adapter is pointed at the activity's own list,
                                            // so the in-place field changes show after the notify.
                                            CatalogListAdapter adapter = mainActivity.contentAdapter;
                                            adapter.items = mainActivity.contentItems;
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    MainPresenter.showFavouritesUnknownError(presenter, new ViewReadyCallback() {
                                        @Override public void onReady(Object activity) {
                                            Throwable throwable = new Throwable(context.getString(R.string.error_unknown));
                                            ((MainActivity) activity).onEmptyList();
                                        }
                                    });
                                }
                            } else {
                                MainPresenter.showFavouritesError(presenter, new ViewReadyCallback() {
                                    @Override public void onReady(Object activity) {
                                        Throwable throwable = new Throwable(error);
                                        ((MainActivity) activity).onEmptyList();
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } else {
            MainPresenter.showFavouritesOffline(presenter, new ViewReadyCallback() {
                @Override public void onReady(Object activity) {
                    Throwable throwable = new Throwable(error);
                    ((MainActivity) activity).onEmptyList();
                }
            });
        }
    }
}
