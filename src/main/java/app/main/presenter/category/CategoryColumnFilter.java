/*
 * Guava predicate that keeps only Items whose elementType is CATEGORY_COLUMN. A null elementType
 * is rejected, a non-Item input throws ClassCastException, and the fragment argument is not
 * stored.
 */
package app.main.presenter.category;

import com.google.common.base.Predicate;

import app.model.ElementType;
import app.model.Item;
import tv.galvetia.android.modules.tv.main.fragments.dynamic_category.DynamicCategoryFragmentTV;

public class CategoryColumnFilter implements Predicate {
    @Override
    public boolean apply(Object input) {
        Item item = (Item) input;
        return item.elementType != null && item.elementType.equals(ElementType.CATEGORY_COLUMN);
    }

    public CategoryColumnFilter(final DynamicCategoryFragmentTV fragment) {
    }
}
