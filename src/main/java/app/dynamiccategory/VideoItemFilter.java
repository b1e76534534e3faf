/*
 * Guava predicate matching items whose element type is VIDEO, with a null type giving false;
 * ChannelItemLoader uses it to pick the first video row to update.
 */
package app.dynamiccategory;

import com.google.common.base.Predicate;

import app.model.ElementType;
import app.model.Item;
import tv.galvetia.android.modules.mobile.dynamic_category.DynamicCategoryActivity;

public class VideoItemFilter implements Predicate {

    public VideoItemFilter(DynamicCategoryActivity dynamicCategoryActivity) {
    }

    @Override
    public boolean apply(Object input) {
        ElementType elementType = ((Item) input).elementType;
        return elementType != null && elementType.equals(ElementType.VIDEO);
    }
}
