/*
 * Loads the home page elements after a token request and puts them on the main screen. Once the
 * view is ready, the collected Item entries become the activity's viewing list. The first video
 * with a non-empty id starts a favourites lookup, and the subscription preference decides whether
 * the adapter marks items watched on bind. The list is then either shown at once or passed to a
 * continue-watching lookup, depending on whether a session token is stored. Failures at each stage
 * report a load error through separate MainPresenter helpers.
 */
package app.main;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import tv.galvetia.android.modules.mobile.main.MainActivity;
import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment;
import app.util.SessionUtils;
import com.google.common.collect.Collections2;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

public class HomeContentHandler implements TokenCallback {
    public final MainPresenter controller;
    public final Context context;

    public HomeContentHandler(MainPresenter controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public void onResult(boolean isSuccess, final String code, final String message) {
        if (isSuccess) {
            new ContentApi(this.context).getPageElements(code, "home", "", "", new ObjectCallback() {
                @Override
                public void onResult(boolean isSuccess, Object data, String message) {
                    if (isSuccess) {
                        // got home content list
                        final List<Item> itemsList = new ArrayList<>();
                        if (data instanceof List) {
                            for (int i = 0; i < ((List) data).size(); i += 1) {
                                Object obj = ((List) data).get(i);
                                // Only Item entries are kept; anything else in the list is
                                // dropped.
                                if (obj instanceof Item) {
                                    itemsList.add((Item) obj);
                                }
                            }

                            // Items are gathered here but read inside this callback, which may run
                            // later, once the view is ready.
                            MainPresenter.deliverToView(controller, new ViewReadyFragment.ViewReadyCallback() {
                                @Override
                                public void onReady(Object o) {
                                    MainActivity activity = (MainActivity) o;
                                    activity.viewingList = itemsList; // update viewing list
                                    ArrayList<Item> itemList = new ArrayList<>();
                                    // Filtering works on this copy, and Collections2.filter
                                    // returns a live view of it, so later changes to viewingList
                                    // do not alter videoItems.
                                    itemList.addAll(activity.viewingList);
                                    Predicate filter = new VideoFilter(activity); // filter videos
                                    Collection<Item> videoItems = Collections2.filter(itemList, filter); // filter videos
                                    // Only the first video matters. For example, [text, video
                                    // "a1", video "b2"] asks for favourites of "a1", and an empty
                                    // first id skips the lookup even if later videos have ids.
                                    if (videoItems.size() > 0 && ((Item) Iterables.get(videoItems, 0)).id.length() > 0) {
                                        MainPresenter presenter = activity.getPresenter();
                                        String encoded = ((Item) Iterables.get(videoItems, 0)).id;
                                        // An absent session token is passed on as the empty
                                        // default.
                                        String token = SessionUtils.getPreferenceOrDefault(activity, "session_token", "");
                                        new AppService(activity).fetchLoginToken(new FavouritesCallback(presenter, activity, token, encoded));
                                    }
                                    // Only the exact string "true" turns markWatchedOnBind on; any
                                    // other or missing value turns it off.
                                    if (SessionUtils.getPreferenceOrDefault(activity, "subscribed", "").equals("true")) {
                                        activity.adapter.markWatchedOnBind = true;
                                    } else {
                                        activity.adapter.markWatchedOnBind = false;
                                    }
                                    // This check reads the session token straight from the
                                    // "settings" preferences, unlike the SessionUtils reads above.
                                    if (activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("session_token", "").isEmpty()) {
                                        // With no token, the list is shown at once and the loader
                                        // and refresh spinner are cleared here. Otherwise none of
                                        // these four steps run here, and a continue-watching
                                        // lookup is started instead.
                                        activity.adapter.items = activity.viewingList;
                                        activity.adapter.notifyDataSetChanged(); // update recycler view
                                        activity.loaderPb.setVisibility(View.GONE);
                                        activity.swipeRefreshLayout.setRefreshing(false);
                                    } else {
                                        MainPresenter presenter = activity.getPresenter();
                                        String token = SessionUtils.getPreferenceOrDefault(activity, "session_token", "");
                                        new AppService(activity).fetchLoginToken(new ContinueWatchingCallback(presenter, activity, token));
                                    }
                                }
                            });
                        } else {
                            // A successful reply that is not a List shows the generic
                            // unknown-error text.
                            MainPresenter.dispatchToView(controller, new ViewReadyFragment.ViewReadyCallback() {
                                @Override
                                public void onReady(Object o) {
                                    ((MainActivity) o).showLoadError(new Throwable(context.getString(R.string.error_unknown)));
                                }
                            });
                        }
                    } else {
                        // something went wrong
                        MainPresenter.queueForView(controller, new ViewReadyFragment.ViewReadyCallback() {
                            // This message is the page request's, shadowing the token callback's
                            // message that the last branch uses.
                            @Override
                            public void onReady(Object o) {
                                ((MainActivity) o).showLoadError(new Throwable(message));
                            }
                        });
                    }
                }
            });
        } else {
            // something went wrong
            MainPresenter.sendToView(controller, new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object o) {
                    ((MainActivity) o).showLoadError(new Throwable(message));
                }
            });
        }
    }
}
