/*
 * Builds the keep-watching row of the TV home screen once a login token arrives. As a
 * TokenCallback, onResult is the entry point. On success it nests three steps, each in the
 * previous one's callback: a session-token regeneration through AppService, a viewing-list fetch
 * through ContentApi, and then work on the fragment. The fetched Items are narrowed to
 * started-but-unfinished ones, wrapped in a title section and a content section, and spliced into
 * the fragment's sections list; then every item is renumbered and the adapter is pointed at that
 * list. All fragment work goes through presenter.whenReady, and every failure along the chain ends
 * in the fragment's onViewingListError.
 */
package app.tv.home.sections;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import tv.galvetia.android.modules.tv.main.fragments.home.HomeFragmentTV;
import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.catalog.list.ContentListAdapter;
import app.model.ElementType;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment;

public class KeepWatchingSectionsLoader implements TokenCallback {
    private final HomeFragmentPresenter presenter;
    private final Context context;
    /**
     * Sent together with the login token when a new session token is requested. Inside the nested
     * SessionCallback, the parameter of the same name shadows this field and holds the regenerated
     * value.
     */
    private final String sessionToken;

    public KeepWatchingSectionsLoader(
            HomeFragmentPresenter presenter,
            Context context,
            String sessionToken
    ) {
        this.presenter = presenter;
        this.context = context;
        this.sessionToken = sessionToken;
    }

    /**
     * success chooses between the network chain and an immediate error report; error is read only
     * in the failure branch.
     */
    @Override
    public void onResult(boolean success, final String token, final String error) {
        if (success) {
            // Both the login token and the stored sessionToken are sent. The returned session token
            // selects whose viewing list is fetched.
            new AppService(context).regenerateSessionToken(token, sessionToken, new SessionCallback() {
                @Override
                public void onResult(boolean success, final String sessionToken, String message) {
                    // sessionToken here is the value just handed back by regenerateSessionToken,
                    // not the stored field.
                    new ContentApi(context).fetchViewingList(token, sessionToken, new ObjectCallback() {
                        @Override
                        public void onResult(boolean success, final Object result, final String error) {
                            if (success) {
                                try {
                                    // The list is final so the whenReady callback below can
                                    // capture it after this network callback has returned.
                                    final ArrayList<Item> itemList = new ArrayList<>();

                                    // Only elements that are Item instances are copied and
                                    // anything else is skipped. A list holding no Items therefore
                                    // gives an empty itemList and no new row, rather than an
                                    // error.
                                    if (result instanceof List) {
                                        for (int i = 0; i < ((List) result).size(); i++) {
                                            Object object = ((List) result).get(i);

                                            if (object instanceof Item) {
                                                itemList.add((Item) object);
                                            }
                                        }

                                        // Filtering and list changes run inside whenReady because
                                        // they touch the fragment's views, sections and adapter.
                                        presenter.whenReady(new ViewReadyFragment.ViewReadyCallback<HomeFragmentTV>() {
                                            @Override
                                            public void onReady(HomeFragmentTV fragment) {
                                                // getActivity() is null once the fragment is
                                                // detached, and then nothing is changed, not even
                                                // the progress bar.
                                                if (fragment.getActivity() != null) {
                                                    fragment.loaderPb.setVisibility(View.GONE);

                                                    // Started but unfinished items, at most 20
                                                    ArrayList<Item> keepWatchingItems = new ArrayList<>();
                                                    for (Item item : itemList) {
                                                        long progress;
                                                        // Only the part of progress before the first dot is
                                                        // parsed. For example, "125.7" gives 125, ".5" has
                                                        // an empty head and so becomes "0", and an empty
                                                        // string gives 0 without parsing.
                                                        if (item.progress.length() > 0) {
                                                            String value = item.progress;
                                                            if (value.contains(".")) {
                                                                value = value.split("\\.")[0];
                                                                if (value.length() == 0) {
                                                                    value = "0";
                                                                }
                                                            }
                                                            progress = Integer.parseInt(value);
                                                        } else {
                                                            progress = 0L;
                                                        }
                                                        long duration = item.rawDuration;
                                                        // All four tests must pass. Progress 125 against
                                                        // rawDuration 3600 qualifies, while 0 (not started)
                                                        // or 3600 (reached the end) does not. Once 20 items
                                                        // are taken, later qualifying items are skipped.
                                                        if (progress > 0L && duration > 0L && progress < duration && keepWatchingItems.size() < 20) {
                                                            // Retyped to KEEP_WATCHING with its progress to check. This
                                                            // changes the Item objects from the fetched list in
                                                            // place.
                                                            item.elementType = ElementType.KEEP_WATCHING;
                                                            item.hasToCheckProgress = true;
                                                            keepWatchingItems.add(item);
                                                        }
                                                    }

                                                    // With no qualifying items no section is added, but
                                                    // the renumbering and adapter refresh below still
                                                    // run.
                                                    if (keepWatchingItems.size() > 0) {
                                                        Item titleSection = new Item();
                                                        titleSection.elementType = ElementType.TEXT;
                                                        titleSection.title = fragment.getString(R.string.drawer_keep_watching_title)
                                                                .toUpperCase();
                                                        Item contentSection = new Item();
                                                        contentSection.elementType = ElementType.CATEGORY_CONTENT;
                                                        contentSection.itemList = keepWatchingItems;

                                                        // The filter runs over a copy of sections, so the
                                                        // live list is not scanned while it is later
                                                        // modified; only the first match decides the
                                                        // insertion point.
                                                        Collection textSections = Collections2.filter(new ArrayList<>(fragment.sections),
                                                                new TextSectionFilter(fragment));
                                                        List<Item> sections;
                                                        int contentPosition;
                                                        if (textSections.size() > 0) {
                                                            // The matched Item's position field, not its index
                                                            // in the list, becomes the insertion index, so
                                                            // position + 2 must not exceed sections.size() or
                                                            // add throws. For example, position 0 puts the title
                                                            // at index 2 and the content at index 3.
                                                            int position = ((Item) new ArrayList<>(textSections).get(0)).position;
                                                            fragment.sections.add(position + 2, titleSection);
                                                            sections = fragment.sections;
                                                            contentPosition = position + 3;
                                                        } else {
                                                            // Without a text match, the first match of
                                                            // CategoryContentFilter sets the position. With
                                                            // neither match, the row goes at index 1 of a
                                                            // non-empty list or at index 0 of an empty one.
                                                            Collection contentSections = Collections2.filter(new ArrayList<>(fragment.sections),
                                                                    new CategoryContentFilter(fragment));
                                                            int position;
                                                            if (contentSections.size() > 0) {
                                                                position = ((Item) new ArrayList<>(contentSections).get(0)).position;
                                                            } else if (fragment.sections.size() > 0) {
                                                                position = 1;
                                                            } else {
                                                                position = 0;
                                                            }
                                                            fragment.sections.add(position, titleSection);
                                                            sections = fragment.sections;
                                                            // In both branches the content section is inserted
                                                            // directly after its title.
                                                            contentPosition = position + 1;
                                                        }
                                                        sections.add(contentPosition, contentSection);
                                                    }

                                                    // Number every item as "section:position"
                                                    int sectionIndex = 0;
                                                    // sectionIndex counts every section, the two new
                                                    // ones included, so sections after the inserted row
                                                    // get numbers two higher than their place before it.
                                                    // For example, items of the section at index 3
                                                    // become "3:0", "3:1" and so on. Each section's
                                                    // itemList must be non-null here.
                                                    for (Item section : fragment.sections) {
                                                        Iterator iterator = section.itemList.iterator();
                                                        int itemIndex = 0;
                                                        while (iterator.hasNext()) {
                                                            ((Item) iterator.next()).index = String.valueOf(sectionIndex) + ":"
                                                                    + String.valueOf(itemIndex);
                                                            itemIndex++;
                                                        }
                                                        sectionIndex++;
                                                    }

                                                    ContentListAdapter adapter = fragment.adapter;
                                                    // The adapter receives the same sections list
                                                    // object, not a copy, and notifyDataSetChanged
                                                    // redraws it with the new rows and indexes.
                                                    adapter.items = fragment.sections;
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        });

                                    } else {
                                        // A successful result that is not a List is handled as a
                                        // failure and reported through onViewingListError.
                                        Log.d(presenter.tag, "Errror casting viewing");

                                        presenter.whenReady(new ViewReadyFragment.ViewReadyCallback<HomeFragmentTV>() {
                                            @Override
                                            public void onReady(HomeFragmentTV fragment) {
                                                new Throwable(context.getString(R.string.error_unknown));
                                                fragment.onViewingListError();
                                            }
                                        });
                                    }
                                } catch (ClassCastException cce) {
                                    // A ClassCastException thrown while itemList is built takes
                                    // the same error path as a non-List result.
                                    Log.d(presenter.tag, "Errror casting viewing");

                                    presenter.whenReady(new ViewReadyFragment.ViewReadyCallback<HomeFragmentTV>() {
                                        @Override
                                        public void onReady(HomeFragmentTV fragment) {
                                            new Throwable(context.getString(R.string.error_unknown));
                                            fragment.onViewingListError();
                                        }
                                    });
                                }
                            } else {
                                // A failed viewing-list fetch also ends in onViewingListError.
                                presenter.whenReady(new ViewReadyFragment.ViewReadyCallback<HomeFragmentTV>() {
                                    @Override
                                    public void onReady(HomeFragmentTV fragment) {
                                        new Throwable(error);
                                        fragment.onViewingListError();
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } else {
            // Token failure: no session token or viewing list request is made.
            final String message = error;
            //TODO: Could not get session token
            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback<HomeFragmentTV>() {
                @Override
                public void onReady(HomeFragmentTV fragment) {
                    new Throwable(message);
                    fragment.onViewingListError();
                }
            });
        }
    }
}
