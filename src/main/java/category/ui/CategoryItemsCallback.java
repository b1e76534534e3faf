/*
 * Handles the response for one subcategory in a chain that loads the subcategories of a category
 * one at a time. It fills the itemList of the category at presenter.loadIndex and advances the
 * index. It then either requests the next category with a new instance of itself or, after the
 * last one, shows the combined list. Progress lives in the CategoryPresenter fields that
 * CategoryLoadCallback sets up, so the requests run strictly one after another.
 */
package category.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.galvetia.android.modules.mobile.category.CategoryActivity;
import tv.galvetia.android.telemuslim.R;

import app.api.ContentApi;
import app.api.ObjectCallback;
import app.model.ContentType;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment;
import app.parser.ContentParser;

public class CategoryItemsCallback implements ObjectCallback {

    public final CategoryPresenter presenter;
    public final Context context;
    /**
     * Session token reused for every request in the chain.
     */
    public final String token;

    public CategoryItemsCallback(final CategoryPresenter presenter, final Context context, final String token) {
        this.presenter = presenter;
        this.context = context;
        this.token = token;
    }

    @Override
    public void onResult(final boolean result, final Object response, final String errorMessage) {
        if (result) {
            if (response instanceof JSONObject) {
                final JSONObject object = (JSONObject) response;
                try {
                    // Any earlier itemList of this category is replaced, so a response is never
                    // merged into old results.
                    presenter.categories.get(presenter.loadIndex).itemList = new ArrayList<>();
                    // object.get throws JSONException when the key is missing, so a response
                    // without "items" or "categories" ends the chain with the unknown error.
                    Object objItem = object.get("items");
                    if (objItem instanceof JSONArray) {
                        final JSONArray itemArray = (JSONArray) objItem;
                        final int size = itemArray.length();
                        for (int i = 0; i < size; i++) {
                            final Item item = ContentParser.parseItem(itemArray.getJSONObject(i));
                            // Plain entries are marked as video content, while the nested
                            // categories below keep whatever type the parser gives them.
                            item.type = ContentType.VIDEO.getStringValue();
                            presenter.categories.get(presenter.loadIndex).itemList.add(item);
                        }
                    }
                    Object objCategories = object.get("categories");
                    if (objCategories instanceof JSONArray) {
                        final JSONArray itemCategoryArray = (JSONArray) objCategories;
                        final int size2 = itemCategoryArray.length();
                        for (int i = 0; i < size2; i++) {
                            final Item item = ContentParser.parseCategory(itemCategoryArray.getJSONObject(i));
                            presenter.categories.get(presenter.loadIndex).itemList.add(item);
                        }
                    }

                    // With categoryCount 3, the responses move loadIndex from 0 to 1, then 2, and
                    // finally 3, and only the third response reaches the display branch.
                    presenter.loadIndex++;
                    if (presenter.loadIndex >= presenter.categoryCount) {
                        // All categories loaded: non-empty categories first, then the plain items.
                        final List<Item> resultList = new ArrayList<>();
                        for (final Item item : presenter.categories) {
                            if (item.itemList.size() > 0) {
                                resultList.add(item);
                            }
                        }
                        // Categories whose list came back empty are dropped, while the plain items
                        // from the parent category are always appended.
                        resultList.addAll(presenter.items);
                        presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                            @Override
                            public void onReady(final Object view) {
                                ((CategoryActivity) view).showItems(resultList);
                            }
                        });
                    } else {
                        // Each request gets its own callback instance; any error stops the chain,
                        // and nothing is shown but the error.
                        new ContentApi(context).getCategoryContent(token,
                                presenter.categories.get(presenter.loadIndex).id,
                                new CategoryItemsCallback(presenter, context, token));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                        @Override
                        public void onReady(final Object view) {
                            ((CategoryActivity) view)
                                    .showError(new Throwable(context.getString(R.string.error_unknown)));
                        }
                    });
                }
            } else {
                presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                    @Override
                    public void onReady(final Object view) {
                        ((CategoryActivity) view)
                                .showError(new Throwable(context.getString(R.string.error_unknown)));
                    }
                });
            }
        } else {
            // A request failure shows the server's errorMessage instead of the generic text.
            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(final Object view) {
                    ((CategoryActivity) view)
                            .showError(new Throwable(errorMessage));
                }
            });
        }
    }
}
