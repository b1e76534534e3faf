/*
 * Action listener that leaves the pay options screen by opening the main screen; SubscribeCallback
 * attaches it to the success alert's button.
 */
package v.a.a.d.a.payoptions;

import tv.galvetia.android.modules.mobile.pay_options.PayOptionsActivity;

import app.navigation.Navigator;
import app.ui.fragment.BaseActivity;
import app.util.NavigationMode;

public class ReloadAction implements BaseActivity.OnActionListener{

    public final PayOptionsActivity activity;

    public ReloadAction(PayOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        Navigator.openMain(activity, NavigationMode.NONE, true, false);
    }
}
