/*
 * Loads one page of a channel's section elements once a login token arrives and merges it into the
 * dynamic category activity's list. The response is narrowed to Item objects and applied through
 * the fragment's whenReady. The first video row starts a ChannelItemLoader chain, the subscribed
 * preference sets markWatchedOnBind, and CATEGORY_COLUMN rows drive the loaded count and whether
 * another page exists. Page 1 replaces the list; later pages swap the trailing pagination row for
 * new rows. Token, request and result-type failures all go to activity.handleError.
 */
package app.dynamiccategory;

import android.content.Context;
import android.view.View;

import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.api.AppService;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.model.ElementType;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment;
import app.util.SessionUtils;
import tv.galvetia.android.modules.mobile.dynamic_category.DynamicCategoryActivity;
import tv.galvetia.android.telemuslim.R;

public class ChannelSectionLoader implements TokenCallback {
    public final Context context;
    public final String channelId;
    /**
     * Passed as text to getPageElements; whether rows are replaced or appended depends on
     * activity.page, not this field.
     */
    public final String page;
    public final DynamicCategoryFragment fragment;

    public ChannelSectionLoader(DynamicCategoryFragment fragment, Context context, String channelId, String page) {
        this.fragment = fragment;
        this.context = context;
        this.channelId = channelId;
        this.page = page;
    }

    @Override
    public void onResult(boolean success, String token, String error) {
        if (success) {
            // Requests elements of kind "section" for channelId and page, authorised by the login
            // token.
            new ContentApi(context).getPageElements(token, "section", channelId, page, new ObjectCallback() {
                @Override
                public void onResult(boolean success, Object result, String error) {
                    if (success) {
                        List<Item> items = new ArrayList<>();
                        if (result instanceof List) {
                            // Entries that are not Item objects are dropped, so a response of
                            // [Item, null, Item] yields two items.
                            for (int i = 0; i < ((List) result).size(); i++) {
                                Object item = ((List) result).get(i);
                                if (item instanceof Item) {
                                    items.add((Item) item);
                                }
                            }
                            fragment.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                @Override
                                public void onReady(Object instance) {
                                    boolean hasNext;
                                    DynamicCategoryActivity activity = (DynamicCategoryActivity) instance;
                                    Collection filteredNewList = Collections2.filter(new ArrayList(items), new VideoItemPredicate(activity));
                                    Collection filterCategoryColumn;
                                    boolean markWatched;
                                    int total;

                                    // the first video element gets its details loaded separately
                                    if (filteredNewList.size() > 0) {
                                        // A first video with an empty id starts no detail load.
                                        if (!((Item) new ArrayList<>(filteredNewList).get(0)).id.equals("")) {
                                            // The detail chain reports through the fragment
                                            // returned by createPresenter, not through this
                                            // loader's fragment field.
                                            DynamicCategoryFragment f1 = activity.createPresenter();
                                            // ChannelItemLoader receives the stored session token
                                            // in its sessionToken slot and this video id in its
                                            // itemId slot.
                                            final String videoId = ((Item) new ArrayList<>(filteredNewList).get(0)).id;
                                            // A missing session_token preference yields an empty
                                            // string.
                                            String token = SessionUtils.getPreferenceOrDefault(activity, "session_token", "");
                                            // This runs asynchronously; when it finishes, it edits
                                            // whichever VIDEO row is first in activity.items at
                                            // that moment.
                                            new AppService(activity).fetchLoginToken(new ChannelItemLoader(f1, activity, token, videoId));
                                        }
                                    }

                                    String subscribed = SessionUtils.getPreferenceOrDefault(activity, "subscribed", "");
                                    // Only the exact string "true" counts as subscribed; a missing
                                    // preference gives an empty string and so false.
                                    if (subscribed.equals("true")) {
                                        markWatched = true;
                                    } else {
                                        markWatched = false;
                                    }

                                    activity.adapter.markWatchedOnBind = markWatched;

                                    filterCategoryColumn = Collections2.filter(new ArrayList(items), new CategoryColumnPredicate(activity));
                                    if (filterCategoryColumn.size() > 0) {
                                        // total comes from the first CATEGORY_COLUMN row only, and
                                        // loadedCount grows by the number of such rows on this
                                        // page: with total 30, 20 already loaded and 10 new
                                        // columns, loadedCount becomes 30, so hasNext is false.
                                        total = ((Item) new ArrayList<>(filterCategoryColumn).get(0)).totalRecordCount;
                                        activity.loadedCount += filterCategoryColumn.size();
                                        if (activity.loadedCount < total) {
                                            hasNext = true;
                                        } else {
                                            hasNext = false;
                                        }
                                    } else {
                                        hasNext = false;
                                    }
                                    // Here isLoading is set to whether another page remains, and
                                    // it decides below whether a pagination row is appended.
                                    activity.isLoading = hasNext;

                                    // Page 1 replaces the list with every Item from this page;
                                    // later pages append only the CATEGORY_COLUMN rows.
                                    if (activity.page == 1) {
                                        activity.items.clear();
                                        activity.items.addAll(items);

                                        // placeholder row shown while more pages can be loaded
                                        if (activity.isLoading) {
                                            Item item = new Item();
                                            item.elementType = ElementType.PAGINATION;
                                            // Inserting at size() appends, so the placeholder is
                                            // always the last row.
                                            activity.items.add(activity.items.size(), item);
                                        }

                                        activity.adapter.items = activity.items;
                                        activity.adapter.notifyDataSetChanged();
                                    } else {
                                        // drop the previous pagination placeholder
                                        int start = activity.items.size() - 1;
                                        // This assumes the last row is the placeholder the
                                        // previous page appended; whatever row is last gets
                                        // removed.
                                        activity.items.remove(start);
                                        activity.adapter.notifyItemRemoved(start);

                                        ArrayList<Item> result = new ArrayList<Item>(filterCategoryColumn);
                                        activity.items.addAll(result);

                                        if (activity.isLoading) {
                                            Item item = new Item();
                                            item.elementType = ElementType.PAGINATION;
                                            activity.items.add(activity.items.size(), item);
                                        }

                                        activity.adapter.items = activity.items;
                                        int currentCount = activity.adapter.getItemCount();
                                        // start is the old placeholder's index: with 21 rows,
                                        // start is 20; 10 new rows plus a new placeholder give 31,
                                        // so an adapter count of 31 announces 11 insertions from
                                        // 20.
                                        activity.adapter.notifyItemRangeInserted(start, currentCount - start);
                                    }

                                    Collection filter = Collections2.filter(new ArrayList(activity.items), new NonCategoryColumnPredicate(activity));
                                    // totalCount counts rows with a non-null type other than
                                    // CATEGORY_COLUMN, so it includes the PAGINATION placeholder
                                    // when one is present.
                                    activity.totalCount = filter.size();

                                    activity.loaderPb.setVisibility(View.GONE);

                                    final int NO_ITEMS = 0;

                                    // The alert appears only when no rows remain at all,
                                    // placeholder included.
                                    if (activity.items.size() == NO_ITEMS) {
                                        activity.showAlertDialog(
                                                activity.selectedItem.title,
                                                activity.getString(R.string.channels_empty_content_title),
                                                activity.getString(R.string.error_close_title),
                                                true,
                                                new DynamicCategoryPaginationAction(activity));
                                    }
                                }
                            });
                        } else {
                            fragment.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                @Override
                                public void onReady(Object instance) {
                                    DynamicCategoryActivity activity = (DynamicCategoryActivity) instance;
                                    // A successful response that is not a List is reported with
                                    // the generic unknown-error text.
                                    activity.handleError(new Throwable(context.getString(R.string.error_unknown)));
                                }
                            });
                        }
                    } else {
                        fragment.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                            @Override
                            public void onReady(Object instance) {
                                DynamicCategoryActivity activity = (DynamicCategoryActivity) instance;
                                // The request failed, so the error text it reported is passed on
                                // as the Throwable's message.
                                activity.handleError(new Throwable(error));
                            }
                        });
                    }
                }
            });
        } else {
            fragment.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object instance) {
                    DynamicCategoryActivity activity = (DynamicCategoryActivity) instance;
                    // The login token request failed; getPageElements never ran.
                    activity.handleError(new Throwable(error));
                }
            });
        }
    }
}
