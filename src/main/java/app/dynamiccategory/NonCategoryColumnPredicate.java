/*
 * Guava predicate keeping items whose element type is set and is not CATEGORY_COLUMN; items with
 * no element type are excluded too, so it is not the exact complement of CategoryColumnPredicate.
 */
package app.dynamiccategory;

import com.google.common.base.Predicate;

import app.model.ElementType;
import app.model.Item;
import tv.galvetia.android.modules.mobile.dynamic_category.DynamicCategoryActivity;

public class NonCategoryColumnPredicate implements Predicate {

    public NonCategoryColumnPredicate(DynamicCategoryActivity dynamicCategoryActivity) {

    }

    @Override
    public boolean apply(Object input) {
        ElementType elementType = ((Item) input).elementType;
        return elementType != null && !elementType.equals(ElementType.CATEGORY_COLUMN);
    }
}
