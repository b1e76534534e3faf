package app.detail;

import java.util.List;

import app.model.Item;
import tv.galvetia.android.modules.mobile.detail.DetailActivity;

/**
 * Fixes the generic argument of f.c.e.d0.a to List<Item>. The activity argument is not stored.
 */
public class DetailItemListType extends f.c.e.d0.a<List<Item>> {
    public DetailItemListType(DetailActivity activity) {
    }
}
