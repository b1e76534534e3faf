/*
 * Loads a channel's content once a login token arrives: the token goes to
 * ContentApi.getCategoryContent for the stored category id, and the JSON reply becomes one list of
 * grid items, with series-type categories first and videos after them. Each outcome, list or
 * error, is passed on through the owning fragment's whenReady, whose callback receives the
 * ChannelActivity and updates it. A failed token step, a failed request, a non-object reply or a
 * JSON failure each end in the activity's showError.
 */
package app.channel;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.galvetia.android.modules.mobile.channel.ChannelActivity;
import tv.galvetia.android.telemuslim.R;

import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.model.ContentType;
import app.model.ElementType;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment;
import app.util.SessionUtils;
import app.parser.ContentParser;

public class ChannelListLoader implements TokenCallback {
    public final Context context;
    public final ChannelFragment owner;
    /**
     * Category whose content is requested; it is passed unchanged to getCategoryContent.
     */
    public final String categoryId;

    public ChannelListLoader(ChannelFragment owner, Context context, String categoryId) {
        this.owner = owner;
        this.context = context;
        this.categoryId = categoryId;
    }

    /**
     * Entry point as a TokenCallback: on failure the token error text is shown, otherwise the
     * category request starts with the received token.
     */
    @Override
    public void onResult(boolean success, String token, String error) {
        if (success) {
            new ContentApi(context).getCategoryContent(token, categoryId, new ObjectCallback() {
                @Override
                public void onResult(boolean success, Object response, String responseText) {
                    if (success) {
                        // Only a JSONObject reply is parsed; any other response type ends in the
                        // generic unknown-error message.
                        if (response instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) response;
                            try {
                                List<Item> items = new ArrayList<>();
                                // JSONObject.get throws JSONException when the key is absent, so a
                                // reply lacking "categories" or "items" lands in the catch below
                                // instead of giving a partial list.
                                if (jsonObject.get("categories") instanceof JSONArray) {
                                    JSONArray jsonArray = (JSONArray) jsonObject.get("categories");
                                    int i = 0;
                                    int length = jsonArray.length();
                                    // Walks indices 0 to length-1, the same as a counted for loop;
                                    // an empty array adds nothing.
                                    while (true) {
                                        int i2 = i;
                                        if (i2 >= length) {
                                            break;
                                        }
                                        Item category = ContentParser.parseCategory(jsonArray.getJSONObject(i2));
                                        category.setElementTypeByName(ElementType.GRID.getStringValue());
                                        // Only categories whose type, lowercased, equals the
                                        // SERIES string value are kept; every other category is
                                        // parsed and then dropped.
                                        if (category.type.toLowerCase().equals(ContentType.SERIES.getStringValue())) {
                                            items.add(category);
                                        }
                                        i = i2 + 1;
                                    }
                                }
                                if (jsonObject.get("items") instanceof JSONArray) {
                                    JSONArray jsonArray2 = (JSONArray) jsonObject.get("items");
                                    int i3 = 0;
                                    int length2 = jsonArray2.length();
                                    while (true) {
                                        int i4 = i3;
                                        if (i4 >= length2) {
                                            break;
                                        }
                                        // Every entry under "items" is kept, and its type is
                                        // overwritten with the VIDEO value whatever the server
                                        // sent, so these entries come after the series categories
                                        // in the list.
                                        Item item = ContentParser.parseItem(jsonArray2.getJSONObject(i4));
                                        item.type = ContentType.VIDEO.getStringValue();
                                        item.setElementTypeByName(ElementType.GRID.getStringValue());
                                        items.add(item);
                                        i3 = i4 + 1;
                                    }
                                }
                                // Final copy so the anonymous callback can capture the finished
                                // list.
                                final List<Item> items2 = items;
                                owner.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object object) {
                                        final ChannelActivity activity = (ChannelActivity) object;
                                        final List<Item> list = items2;
                                        // The progress bar is hidden first, so it is gone whether
                                        // or not the list turns out empty.
                                        activity.loaderPb.setVisibility(View.GONE);
                                        // The adapter marks watched state on bind only when the
                                        // stored "subscribed" preference is exactly "true"; a
                                        // missing preference defaults to an empty string and gives
                                        // false.
                                        activity.adapter.markWatchedOnBind = SessionUtils.getPreferenceOrDefault(activity, "subscribed", "").equals("true");
                                        activity.items = list;
                                        activity.applyFilters();
                                        activity.updateFilterState();
                                        // An empty list, for example a reply with no series
                                        // categories and no items, still updates the screen and
                                        // then opens an alert titled with the selected item's
                                        // title, whose action is ChannelDismissAction.
                                        if (list.size() == 0) {
                                            activity.showAlertDialog(activity.selectedItem.title, activity.getString(R.string.channels_empty_content_title), activity.getString(R.string.error_close_title), true, new ChannelDismissAction(activity));
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                // Any JSONException, including a missing key or an array entry
                                // that is not an object, discards the partial list and shows the
                                // generic unknown-error message.
                                e.printStackTrace();
                                owner.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                    @Override
                                    public void onReady(Object object) {
                                        ((ChannelActivity) object).showError(new Throwable(context.getString(R.string.error_unknown)));
                                    }
                                });
                            }
                        } else {
                            owner.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                @Override
                                public void onReady(Object object) {
                                    ((ChannelActivity) object).showError(new Throwable(context.getString(R.string.error_unknown)));
                                }
                            });
                        }
                    } else {
                        // A failed request shows its response text as the error message.
                        owner.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                            @Override
                            public void onReady(Object object) {
                                ((ChannelActivity) object).showError(new Throwable(responseText));
                            }
                        });
                    }
                }
            });
        } else {
            // Token failure makes no request; the token callback's error text becomes the message.
            owner.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object object) {
                    ((ChannelActivity) object).showError(new Throwable(error));
                }
            });
        }
    }
}
