package app.filters;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.model.FilterItem;
import tv.galvetia.android.modules.mobile.filters.FiltersActivity;

/**
 * Gson type token for a list of filter items.
 */
public class FiltersSelectedToken extends TypeToken<List<FilterItem>> {
    /**
     * Captures the same List<FilterItem> type as FiltersListToken; the activity argument is not
     * used.
     */
    public FiltersSelectedToken(FiltersActivity activity) {}
}
