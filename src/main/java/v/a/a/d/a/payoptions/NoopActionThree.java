/*
 * Action listener with an empty handler; the activity given to the constructor is ignored, so
 * invoking it has no effect.
 */
package v.a.a.d.a.payoptions;

import tv.galvetia.android.modules.mobile.pay_options.PayOptionsActivity;

import app.ui.fragment.BaseActivity;

public class NoopActionThree implements BaseActivity.OnActionListener{

    public NoopActionThree(PayOptionsActivity activity) {

    }

    @Override
    public void onAction() {

    }
}
