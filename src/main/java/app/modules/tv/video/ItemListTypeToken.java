/*
 * A Gson TypeToken subclass that captures List<Item>; its constructor argument is not stored.
 */
package app.modules.tv.video;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import tv.galvetia.android.modules.tv.video.VideoActivityTV;

import app.model.Item;

public class ItemListTypeToken extends TypeToken<List<Item>> {
    public ItemListTypeToken(VideoActivityTV ui) {

    }
}
