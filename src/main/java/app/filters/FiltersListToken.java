package app.filters;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.model.FilterItem;
import tv.galvetia.android.modules.mobile.filters.FiltersActivity;

/**
 * Gson type token for a list of filter items.
 */
public class FiltersListToken extends TypeToken<List<FilterItem>> {
    /**
     * Subclassing captures List<FilterItem> for Gson; the activity argument is not used.
     */
    public FiltersListToken(FiltersActivity activity) {}
}
