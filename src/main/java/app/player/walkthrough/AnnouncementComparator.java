/*
 * Orders announcements by ascending priority, e.g. priorities 1 and 3 compare as -2, so the item
 * with priority 1 comes first.
 */
package app.player.walkthrough;

import java.util.Comparator;

import tv.galvetia.android.modules.mobile.walthrough.WalkthroughActivity;

import app.model.Item;

public class AnnouncementComparator implements Comparator<Item> {
    public AnnouncementComparator(WalkthroughActivity activity) {
    }

    @Override
    public int compare(Item a, Item b) {
        return a.priority - b.priority;
    }
}
