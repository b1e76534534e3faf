package app.modules.tv.series;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import tv.galvetia.android.modules.tv.series.SeriesActivityTV;

import app.model.Item;
import app.ui.fragment.ViewReadyFragment;

/**
 * Fragment for the series screen. seriesList and pageIndex are public state, and paging starts at
 * index zero.
 */
public class UiPoster extends ViewReadyFragment<SeriesActivityTV> {

    public String tag = UiPoster.class.getSimpleName();
    public List<Item> seriesList;
    public int pageIndex = 0;

    @Override
    public void onCreate(Bundle state) {
        // The list is created only when missing, so a list that already exists is kept.
        if( pendingCallbacks == null ) {
            pendingCallbacks = new ArrayList<>();
        }
        i.a.b(this, state);
    }


    @Override
    public void onDestroy(Bundle state) {
        i.a.d(this, state);
    }
}
