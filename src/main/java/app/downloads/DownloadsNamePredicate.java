/*
 * Guava predicate matching an item whose id equals the selected item's id; an input with a null id
 * never matches.
 */
package app.downloads;

import com.google.common.base.Predicate;

import app.model.Item;

public class DownloadsNamePredicate implements Predicate {

    public final Item target;

    public DownloadsNamePredicate(DownloadsFragment downloadsFragment, Item selectedItem) {
        this.target = selectedItem;
    }

    @Override
    public boolean apply(Object input) {
        String id = ((Item) input).id;
        if (id == null) {
            return false;
        }
        return id.equals(target.id);
    }
}
