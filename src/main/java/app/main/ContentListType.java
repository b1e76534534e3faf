package app.main;

import f.c.e.d0.a;

import java.util.List;

import tv.galvetia.android.modules.mobile.main.MainActivity;

/**
 * Its field b is used as the List<String> type for the stored announcement ids.
 */
public class ContentListType extends a<List<String>> {
    public ContentListType(MainActivity activity) {
    }
}
