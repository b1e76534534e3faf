/*
 * Action listener that does nothing when run; the empty-plans alert in PlanLoadCallback uses it so
 * dismissing that alert triggers nothing.
 */
package v.a.a.d.a.payoptions;

import tv.galvetia.android.modules.mobile.pay_options.PayOptionsActivity;

import app.ui.fragment.BaseActivity;

public class NoopActionFour implements BaseActivity.OnActionListener {

    public NoopActionFour(PayOptionsActivity activity) {

    }

    @Override
    public void onAction() {

    }
}
