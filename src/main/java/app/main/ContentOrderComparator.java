/*
 * Orders items by ascending priority by subtracting priorities; for example, 2 against 5 gives -3,
 * so 2 sorts first.
 */
package app.main;

import java.util.Comparator;

import tv.galvetia.android.modules.mobile.main.MainActivity;

import app.model.Item;

public class ContentOrderComparator implements Comparator<Item> {
    public ContentOrderComparator(MainActivity activity) {
    }

    @Override
    public int compare(Item a, Item b) {
        return a.priority - b.priority;
    }
}
