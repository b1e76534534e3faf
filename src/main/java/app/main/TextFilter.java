/*
 * Guava predicate that accepts an Item whose element type is TEXT. A null type gives false, and a
 * non-Item argument throws ClassCastException.
 */
package app.main;

import app.model.ElementType;
import app.model.Item;

import tv.galvetia.android.modules.mobile.main.MainActivity;
import com.google.common.base.Predicate;

public class TextFilter implements Predicate {
    public TextFilter(MainActivity activity) {
    }

    @Override
    public boolean apply(Object o) {
        ElementType type = ((Item) o).elementType;
        return type != null && type.equals(ElementType.TEXT);
    }
}
