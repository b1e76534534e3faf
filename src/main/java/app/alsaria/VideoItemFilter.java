package app.alsaria;

import com.google.common.base.Predicate;

import app.model.ElementType;
import app.model.Item;
import tv.galvetia.android.modules.mobile.dynamic_category.AlsaRiaActivity;

public class VideoItemFilter implements Predicate {

    public VideoItemFilter(AlsaRiaActivity alsaRiaActivity) {
    }

    /**
     * Same test as VideoItemPredicate; used to find the first video row to update.
     */
    @Override
    public boolean apply(Object input) {
        ElementType elementType = ((Item) input).elementType;
        return elementType != null && elementType.equals(ElementType.VIDEO);
    }
}
