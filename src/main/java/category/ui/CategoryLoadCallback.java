/*
 * Starts loading a category screen once a session token is available. It requests the category's
 * content and parses the plain items into presenter.items and the subcategories into
 * presenter.categories, recording their count. With no subcategories the plain items are shown at
 * once; otherwise CategoryItemsCallback fetches each subcategory in turn and shows the merged
 * list. All view changes and errors go through presenter.whenReady.
 */
package category.ui;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.galvetia.android.modules.mobile.category.CategoryActivity;
import tv.galvetia.android.telemuslim.R;

import app.api.ContentApi;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.model.ContentType;
import app.model.ElementType;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment;
import app.parser.ContentParser;

/**
 * The fetched token arrives as the sessionToken parameter of onResult.
 */
public class CategoryLoadCallback implements TokenCallback {

    public final CategoryPresenter presenter;
    public final Context context;
    /**
     * Passed to getCategoryContent in the same argument position where CategoryItemsCallback
     * passes a category id.
     */
    public final String token;

    public CategoryLoadCallback(final CategoryPresenter presenter, final Context context, final String token) {
        this.presenter = presenter;
        this.context = context;
        this.token = token;
    }

    @Override
    public void onResult(final boolean result,
                         final String sessionToken,
                         final String errorMessage) {
        // A failed token fetch skips the request and shows the fetch's errorMessage.
        if (result) {
            new ContentApi(context).getCategoryContent(sessionToken, token, new ObjectCallback() {
                @Override
                public void onResult(final boolean result,
                                     final Object response,
                                     final String errorMessage) {
                    if (result) {
                        if (response instanceof JSONObject) {
                            final JSONObject object = (JSONObject) response;
                            try {
                                // object.get throws JSONException if "items" is missing, which
                                // leads to the unknown error; a value that is present but not an
                                // array just yields no items.
                                Object objItem = object.get("items");
                                // The list is reset before parsing so that a reload never keeps
                                // items from an earlier response.
                                presenter.items = new ArrayList<>();
                                if (objItem instanceof JSONArray) {
                                    final JSONArray itemArray = (JSONArray) objItem;
                                    final int size = itemArray.length();
                                    for (int i = 0; i < size; i++) {
                                        final Item item = ContentParser.parseItem(itemArray.getJSONObject(i));
                                        item.type = ContentType.VIDEO.getStringValue();
                                        // Plain entries are tagged as video content and as ITEM
                                        // elements, while the subcategories below are tagged as
                                        // CATEGORY_CONTENT.
                                        item.setElementTypeByName(ElementType.ITEM.getStringValue());
                                        presenter.items.add(item);
                                    }
                                }
                                Object objItem2 = object.get("categories");
                                // A fresh list and count mean CategoryItemsCallback indexes only
                                // this response's categories.
                                presenter.categories = new ArrayList<>();
                                presenter.categoryCount = 0;
                                if (objItem2 instanceof JSONArray) {
                                    final JSONArray itemArray2 = (JSONArray) objItem2;
                                    // categoryCount is reset above and set here. If "categories"
                                    // is not an array, it stays zero.
                                    presenter.categoryCount = itemArray2.length();

                                    // Parsing keeps array order, which is the order in which the
                                    // chain fetches and later displays the categories.
                                    final int size = itemArray2.length();
                                    for (int i = 0; i < size; i++) {
                                        final Item item = ContentParser.parseCategory(itemArray2.getJSONObject(i));
                                        item.setElementTypeByName(ElementType.CATEGORY_CONTENT.getStringValue());
                                        presenter.categories.add(item);
                                    }
                                }
                                // If "categories" holds two entries, categoryCount is 2 and the
                                // chain starts; an empty array or a non-array value gives 0 and
                                // shows only the plain items.
                                if (presenter.categoryCount == 0) {
                                    presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                        @Override
                                        public void onReady(final Object view) {
                                            ((CategoryActivity) view).showItems(presenter.items);
                                        }
                                    });
                                } else {
                                    // Load the items of each category one after another, starting with the first.
                                    presenter.loadIndex = 0;
                                    // The chain uses the fetched sessionToken, not the token
                                    // field.
                                    new ContentApi(context).getCategoryContent(sessionToken,
                                            presenter.categories.get(0).id,
                                            new CategoryItemsCallback(presenter, context, sessionToken));
                                }
                            } catch (JSONException e) {
                                // Parsing errors, including a missing key, show the generic
                                // unknown error.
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
                            // A successful call whose response is not a JSONObject also shows the
                            // unknown error.
                            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                                @Override
                                public void onReady(final Object view) {
                                    ((CategoryActivity) view)
                                            .showError(new Throwable(context.getString(R.string.error_unknown)));
                                }
                            });
                        }
                    } else {
                        // A request failure shows the errorMessage from getCategoryContent.
                        presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                            @Override
                            public void onReady(final Object view) {
                                ((CategoryActivity) view)
                                        .showError(new Throwable(errorMessage));
                            }
                        });
                    }
                }
            });
        } else {
            presenter.whenReady(new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(final Object view) {
                    ((CategoryActivity) view).showError(new Throwable(errorMessage));
                }
            });
        }
    }

}
