/*
 * Guava predicate that accepts an Item only when its element type is CATEGORY_CONTENT; a null type
 * is rejected and the fragment argument is ignored.
 */
package app.tv.home.sections;

import com.google.common.base.Predicate;

import app.model.ElementType;
import app.model.Item;
import tv.galvetia.android.modules.tv.main.fragments.home.HomeFragmentTV;

public class CategoryContentFilter implements Predicate {

    public CategoryContentFilter(HomeFragmentTV homeFragmentTV) {
    }

    @Override
    public boolean apply(Object o) {
        ElementType elementType;

        // Any input that is not an Item throws ClassCastException.
        Item i = (Item) o;

        elementType = i.elementType;

        return elementType != null && elementType.equals(ElementType.CATEGORY_CONTENT);
    }
}
