package app.detail;

import com.google.gson.reflect.TypeToken;
import java.util.List;

import app.model.Item;
import tv.galvetia.android.modules.mobile.detail.DetailActivity;

/**
 * Fixes the generic argument of TypeToken to List<Item>. The activity argument is not stored.
 */
public class DetailItemListType extends TypeToken<List<Item>> {
    public DetailItemListType(DetailActivity activity) {
    }
}
