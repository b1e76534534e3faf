package app.main;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import tv.galvetia.android.modules.mobile.main.MainActivity;

/**
 * Its getType() is used as the List<String> type for the stored announcement ids.
 */
public class ContentListType extends TypeToken<List<String>> {
    public ContentListType(MainActivity activity) {
    }
}
