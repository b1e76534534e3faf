/*
 * Guava predicate keeping rows whose element type is VIDEO; ChannelSectionLoader filters a copy of
 * each page with it to find the first video whose details are fetched.
 */
package app.dynamiccategory;

import com.google.common.base.Predicate;

import app.model.ElementType;
import app.model.Item;
import tv.galvetia.android.modules.mobile.dynamic_category.DynamicCategoryActivity;

public class VideoItemPredicate implements Predicate {

    /**
     * The activity argument is ignored and no state is kept.
     */
    public VideoItemPredicate(DynamicCategoryActivity dynamicCategoryActivity) {
    }

    /**
     * Keeps only VIDEO elements; items with no element type are excluded.
     */
    @Override
    public boolean apply(Object input) {
        // Inputs must be Item objects, or the cast throws ClassCastException.
        ElementType elementType = ((Item) input).elementType;
        return elementType != null && elementType.equals(ElementType.VIDEO);
    }
}
