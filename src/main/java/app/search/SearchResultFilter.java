/*
 * Guava predicate that keeps an item only when its elementType is set and differs from
 * CATEGORY_COLUMN. Every element must be an Item, because apply casts it; the activity argument is
 * not stored.
 */
package app.search;

import com.google.common.base.Predicate;

import tv.galvetia.android.modules.mobile.search.SearchActivity;

import app.model.ElementType;
import app.model.Item;

public class SearchResultFilter implements Predicate {

    public SearchResultFilter(SearchActivity activity) {
    }

    @Override
    public boolean apply(Object object)
    {
        Item item = (Item) object;

        // category columns are left out
        ElementType type = item.elementType;
        
        return type != null && !type.equals(ElementType.CATEGORY_COLUMN);
    }
}
