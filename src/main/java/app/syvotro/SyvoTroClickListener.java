package app.syvotro;

import android.view.View;

import app.navigation.Navigator;
import app.util.NavigationMode;
import tv.galvetia.android.modules.mobile.keep_watching.SyvoTroActivity;

/**
 * Keep watching click listener.
 */
public class SyvoTroClickListener implements View.OnClickListener {
    public final SyvoTroActivity activity;

    /**
     * Constructor.
     * @param activity The activity instance.
     */
    public SyvoTroClickListener(SyvoTroActivity activity) {
        this.activity = activity;
    }

    /**
     * Any click opens the search screen with NavigationMode.NONE; the clicked view is ignored.
     */
    @Override
    public void onClick(View v) {
        Navigator.openSearch(this.activity, NavigationMode.NONE);
    }
}
