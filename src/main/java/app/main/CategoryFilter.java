/*
 * Guava predicate that accepts an Item whose element type is CATEGORY_CONTENT. A null type gives
 * false, and the activity argument is ignored.
 */
package app.main;

import app.model.ElementType;
import app.model.Item;

import tv.galvetia.android.modules.mobile.main.MainActivity;
import com.google.common.base.Predicate;

public class CategoryFilter implements Predicate {
    public CategoryFilter(MainActivity activity) {
    }

    @Override
    public boolean apply(Object o) {
        ElementType elementType = ((Item) o).elementType;
        return elementType != null && elementType.equals(ElementType.CATEGORY_CONTENT);
    }
}
