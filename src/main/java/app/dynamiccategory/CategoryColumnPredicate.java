/*
 * Guava predicate keeping only items whose element type is CATEGORY_COLUMN; a null element type is
 * checked first, so it gives false instead of failing.
 */
package app.dynamiccategory;

import com.google.common.base.Predicate;

import app.model.ElementType;
import app.model.Item;
import tv.galvetia.android.modules.mobile.dynamic_category.DynamicCategoryActivity;

public class CategoryColumnPredicate implements Predicate {

    public CategoryColumnPredicate(DynamicCategoryActivity dynamicCategoryActivity) {
    }

    @Override
    public boolean apply(Object input) {
        ElementType elementType = ((Item) input).elementType;
        return elementType != null && elementType.equals(ElementType.CATEGORY_COLUMN);
    }
}
