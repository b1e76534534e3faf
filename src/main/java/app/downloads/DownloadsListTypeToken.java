/*
 * Gson TypeToken subclass whose type argument records List<Item> for reading a list of items.
 */
package app.downloads;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.model.Item;

public class DownloadsListTypeToken extends TypeToken<List<Item>> {

    public DownloadsListTypeToken(DownloadsFragment downloadsFragment) {

    }
}
