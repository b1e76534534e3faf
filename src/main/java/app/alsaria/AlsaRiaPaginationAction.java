package app.alsaria;

import app.ui.fragment.BaseActivity;
import tv.galvetia.android.modules.mobile.dynamic_category.AlsaRiaActivity;

/**
 * Action passed with the empty-channel alert shown by ChannelSectionLoader.
 */
public class AlsaRiaPaginationAction implements BaseActivity.OnActionListener {

    public AlsaRiaPaginationAction(AlsaRiaActivity activity) {
    }

    @Override
    public void onAction() {
    }
}
