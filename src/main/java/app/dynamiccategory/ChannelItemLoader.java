/*
 * Runs from a login-token callback and chains three asynchronous steps: session token
 * regeneration, the item fetch, then a deferred update of the dynamic category activity through
 * the fragment's whenReady. A fetched Item overwrites the thumbnail, video URL, title and
 * free-access flag of the first VIDEO row, and the adapter is refreshed. A non-Item result, a
 * failed fetch or a failed token request each end loading through onLoadFinished instead. The
 * session callback's success flag is not checked; getItem is called either way.
 */
package app.dynamiccategory;

import android.content.Context;

import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;

import app.api.AppService;
import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.SessionCallback;
import app.api.TokenCallback;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment;
import tv.galvetia.android.modules.mobile.dynamic_category.DynamicCategoryActivity;
import tv.galvetia.android.telemuslim.R;

/**
 * Loads details for one video row in three steps: token, then a session whose session token is
 * passed on, then the item. The item's fields are copied into the first VIDEO row on the activity.
 */
public class ChannelItemLoader implements TokenCallback {

    public final Context context;
    /**
     * Caller's stored session token, given to regenerateSessionToken as its second argument.
     */
    public final String sessionToken;
    public final String itemId;
    /**
     * Fragment through whose whenReady every outcome reaches the activity.
     */
    public final DynamicCategoryFragment fragment;

    public ChannelItemLoader(DynamicCategoryFragment fragment, Context context, String sessionToken, String itemId) {
        this.fragment = fragment;
        this.context = context;
        this.sessionToken = sessionToken;
        this.itemId = itemId;
    }

    @Override
    public void onResult(boolean success, String token, String error) {
        // token is the login token; it is reused for getItem inside both nested callbacks.
        if (success) {
            // requestSession receives the sessionToken field; the session token it returns is passed on
            // to getItem.
            new AppService(context).regenerateSessionToken(token, sessionToken, new SessionCallback() {
                @Override
                public void onResult(boolean success, String sessionToken, String error) {
                    // token is the outer login token captured from onResult, while sessionToken
                    // here is this callback's parameter, which shadows the field of the same name.
                    new ContentApi(context).getItem(token, itemId, sessionToken, new ObjectCallback() {
                        @Override
                        public void onResult(boolean success, Object result, String error) {
                            if (success) {
                                // A successful call whose result is not an Item ends up on the
                                // same onLoadFinished path as a failure.
                                if (result instanceof Item) {
                                    Item mData = (Item) result;
                                    fragment.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                        @Override
                                        public void onReady(Object instance) {
                                            DynamicCategoryActivity activity = (DynamicCategoryActivity) instance;
                                            // Filtering a copy means the filtered view does not
                                            // follow later changes to activity.items, but the Item
                                            // objects are shared, so the writes below change the
                                            // visible rows in place.
                                            Collection filter = Collections2.filter(new ArrayList(activity.items), new VideoItemFilter(activity));
                                            // With no VIDEO row the fetched data is dropped, yet
                                            // the adapter is still refreshed.
                                            if (filter.size() > 0) {
                                                Item item = ((Item) new ArrayList<>(filter).get(0));
                                                item.thumbnailUrl = mData.thumbnailUrl;
                                                item.videoUrl = mData.videoUrl;
                                                item.title = mData.title;
                                                item.freeAccess = mData.freeAccess;
                                            }
                                            activity.adapter.items = activity.items;
                                            activity.adapter.notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    fragment.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                        @Override
                                        public void onReady(Object instance) {
                                            DynamicCategoryActivity activity = (DynamicCategoryActivity) instance;
                                            // Every failure path ends in onLoadFinished, and no
                                            // error text is passed to the activity.
                                            new Throwable(context.getString(R.string.error_unknown));
                                            activity.onLoadFinished();
                                        }
                                    });
                                }
                            } else {
                                fragment.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object instance) {
                                        DynamicCategoryActivity activity = (DynamicCategoryActivity) instance;
                                        new Throwable(error);
                                        activity.onLoadFinished();
                                    }
                                });
                            }
                        }
                    });
                }
            });
        } else {
            // The login token request failed, so loading ends without touching any items.
            fragment.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object instance) {
                    DynamicCategoryActivity activity = (DynamicCategoryActivity) instance;
                    new Throwable(error);
                    activity.onLoadFinished();
                }
            });
        }
    }
}
