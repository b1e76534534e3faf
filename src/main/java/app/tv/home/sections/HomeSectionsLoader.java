/*
 * Loads the home page sections once a session token request completes. It asks the content API for
 * the "home" page elements, keeps the Item entries of the returned list, and hands them to the
 * home fragment through presenter.whenReady. When no session token is stored, the sections are
 * numbered and shown at once; otherwise a new login token is requested and handed to a
 * keep-watching loader. A failed token request, a failed page request and a non-list result each
 * end in fragment.showError.
 */
package app.tv.home.sections;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.modules.tv.main.fragments.home.HomeFragmentTV;
import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.catalog.list.ContentListAdapter;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment;
import app.util.SessionUtils;

public class HomeSectionsLoader implements TokenCallback {
    private final HomeFragmentPresenter presenter;
    private final Context context;

    public HomeSectionsLoader(
            HomeFragmentPresenter presenter,
            Context context
    ) {
        this.presenter = presenter;
        this.context = context;

    }

    @Override
    public void onResult(boolean success, String sessionToken, final String error) {
        if (success) {
            // Local copy that the anonymous callbacks capture; the non-list error branch reads the
            // unknown-error string from it.
            final Context context = this.context;
            new ContentApi(context).getPageElements(sessionToken, "home", "", "",
                    new ObjectCallback() {
                        @Override
                        public void onResult(boolean success, final Object result, final String error) {
                            if (success) {
                                // Final so the ready callback can read it later; entries that are
                                // not Item are skipped, so a result of three objects with one
                                // non-Item gives two sections.
                                final ArrayList<Item> itemList = new ArrayList<>();

                                // A successful result that is not a List counts as unexpected and
                                // is reported with the generic unknown-error message instead of an
                                // empty screen.
                                if (result instanceof List) {
                                    List list = (List) result;
                                    Object object;

                                    for (int i = 0; i < list.size(); i++) {
                                        object = list.get(i);

                                        if (object instanceof Item) {
                                            Item item = (Item) object;

                                            itemList.add(item);
                                        }
                                    }

                                    // Fragment updates run in a callback passed to
                                    // presenter.whenReady rather than directly inside this network
                                    // callback.
                                    presenter.whenReady(new ViewReadyFragment.ViewReadyCallback<HomeFragmentTV>() {
                                        @Override
                                        public void onReady(HomeFragmentTV fragment) {
                                            // A fragment no longer attached to an activity is left
                                            // untouched, so a response that arrives after leaving
                                            // the screen has no effect.
                                            if (fragment.getActivity() != null) {
                                                // Stored on both paths, so the keep-watching path
                                                // below can still reach the sections through the
                                                // fragment.
                                                fragment.sections = itemList;

                                                // An empty stored session_token picks this path; the
                                                // empty default also covers a missing preference.
                                                if (SessionUtils.getPreferenceOrDefault(MCNCApp.instance, "session_token", "").isEmpty()) {
                                                    fragment.loaderPb.setVisibility(View.GONE);

                                                    // Number every item as "section:position"
                                                    int sectionIndex = 0;
                                                    // For two sections holding 3 and 2 items the indexes
                                                    // become 0:0, 0:1, 0:2, then 1:0, 1:1, since
                                                    // itemIndex restarts at zero for each section.
                                                    for (Item section : fragment.sections) {
                                                        // Each element of section.itemList is cast to Item,
                                                        // so the nested lists must hold only Items or the
                                                        // loop throws.
                                                        Iterator iterator = section.itemList.iterator();
                                                        int itemIndex = 0;
                                                        while (iterator.hasNext()) {
                                                            ((Item) iterator.next()).index = String.valueOf(sectionIndex) + ":"
                                                                    + String.valueOf(itemIndex);
                                                            itemIndex++;
                                                        }
                                                        sectionIndex++;
                                                    }

                                                    // The adapter gets the same list object as
                                                    // fragment.sections, and notifyDataSetChanged makes
                                                    // the list redraw with the new rows.
                                                    ContentListAdapter adapter = fragment.adapter;
                                                    adapter.items = fragment.sections;
                                                    adapter.notifyDataSetChanged();
                                                } else {
                                                    // Logged in: load the keep watching row before showing the sections
                                                    HomeFragmentPresenter fragmentPresenter = (HomeFragmentPresenter) fragment.getPresenter();
                                                    MCNCApp app = MCNCApp.instance;
                                                    String token = SessionUtils.getPreferenceOrDefault(app, "session_token", "");
                                                    // A fresh session token is requested first. The
                                                    // stored session token is passed along for the
                                                    // session check.
                                                    new AppService(app).fetchLoginToken(new KeepWatchingSectionsLoader(fragmentPresenter, app, token));
                                                }
                                            }
                                        }
                                    });

                                } else {
                                    //TODO: Error un expected result
                                    presenter.whenReady(new ViewReadyFragment.ViewReadyCallback<HomeFragmentTV>() {
                                        @Override
                                        public void onReady(HomeFragmentTV fragment) {
                                            // The message string is resolved through the loader's
                                            // context, not the fragment's.
                                            fragment.showError(new Throwable(context.getString(R.string.error_unknown)));
                                        }
                                    });
                                }
                            } else {
                                // Copied into a final local so the deferred callback can capture
                                // it; a null error gives a Throwable with a null message.
                                final String message = error;
                                //TODO: Could not get sections
                                presenter.whenReady(new ViewReadyFragment.ViewReadyCallback<HomeFragmentTV>() {
                                    @Override
                                    public void onReady(HomeFragmentTV fragment) {
                                        fragment.showError(new Throwable(message));
                                    }
                                });
                            }
                        }
                    }
            );
        } else {
            // Same pattern for a failed token request: the token error is shown and no page
            // request is made.
            final String message = error;
            //TODO: Could not get session token
            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback<HomeFragmentTV>() {
                @Override
                public void onReady(HomeFragmentTV fragment) {
                    fragment.showError(new Throwable(message));
                }
            });
        }
    }

}
