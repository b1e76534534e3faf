package app.tv.home.sections;

import f.c.b.a.g_2;

import app.model.ElementType;
import app.model.Item;
import tv.galvetia.android.modules.tv.main.fragments.home.HomeFragmentTV;

public class TextSectionFilter implements g_2 {

    public TextSectionFilter(HomeFragmentTV homeFragmentTV) {
    }

    /**
     * Accepts only Items whose elementType is TEXT. A null elementType is rejected, and a non-Item
     * argument throws ClassCastException.
     */
    @Override
    public boolean apply(Object o) {
        ElementType elementType;

        Item i = (Item) o;

        elementType = i.elementType;

        return elementType != null && elementType.equals(ElementType.TEXT);
    }
}
