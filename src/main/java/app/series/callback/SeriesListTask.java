/*
 * Captures the generic type List<Item> as a Gson TypeToken, readable through getType() at runtime.
 */
package app.series.callback;

import java.util.List;

import com.google.gson.reflect.TypeToken;

import app.model.Item;

import tv.galvetia.android.modules.tv.series.SeriesActivityTV;

public class SeriesListTask extends TypeToken<List<Item>> {
    public SeriesListTask(SeriesActivityTV television) {
    }
}
