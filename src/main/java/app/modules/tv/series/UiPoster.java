package app.modules.tv.series;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import tv.galvetia.android.modules.tv.series.SeriesActivityTV;

import app.model.Item;
import app.ui.fragment.ViewReadyFragment;
import icepick.Icepick;

/**
 * Fragment for the series screen. categories and categoryIndex are public state, and paging starts
 * at index zero.
 */
public class UiPoster extends ViewReadyFragment<SeriesActivityTV> {

    public String tag = UiPoster.class.getSimpleName();
    public List<Item> categories;
    public int categoryIndex = 0;

    @Override
    public void onCreate(Bundle state) {
        // The list is created only when missing, so a list that already exists is kept.
        if( pendingCallbacks == null ) {
            pendingCallbacks = new ArrayList<>();
        }
        Icepick.restoreInstanceState(this, state);
    }


    @Override
    public void onSave(Bundle state) {
        Icepick.saveInstanceState(this, state);
    }
}
