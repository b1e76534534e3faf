package app.network.callback.parser;

import java.util.Comparator;

import app.model.Item;

/**
 * Comparator used to sort Item objects by position.
 */
public final class ItemComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        Item item1 = (Item)obj1;
        Item item2 = (Item)obj2;
        // Sorts by ascending position. For example, positions 2 and 5 give -3, so 2 comes first.
        return item1.position - item2.position;
    }
}
