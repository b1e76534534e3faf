package app.alsaria;

import android.view.View;

import app.navigation.Navigator;
import app.util.NavigationMode;
import tv.galvetia.android.modules.mobile.dynamic_category.AlsaRiaActivity;

public class AlsaRiaClickListener implements View.OnClickListener {

    public final AlsaRiaActivity activity;

    public AlsaRiaClickListener(AlsaRiaActivity activity) {
        this.activity = activity;
    }

    /**
     * Any click on the attached view opens search from the category screen with
     * NavigationMode.NONE.
     */
    @Override
    public void onClick(View v) {
        Navigator.openSearch(activity, NavigationMode.NONE);
    }
}
