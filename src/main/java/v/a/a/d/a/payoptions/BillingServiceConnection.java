/*
 * Bridges Android service binding to PayOptionsActivity. When the billing service connects, its
 * binder is wrapped as an IInAppBillingService and stored in the activity's billingService field.
 * On disconnect the field is set back to null, so code reading it must handle null. Both events
 * are logged under the activity's TAG.
 */
package v.a.a.d.a.payoptions;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import support.billing.IInAppBillingService;
import tv.galvetia.android.modules.mobile.pay_options.PayOptionsActivity;

public class BillingServiceConnection implements ServiceConnection {

    public final PayOptionsActivity activity;

    public BillingServiceConnection(PayOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d(PayOptionsActivity.TAG, "doManageIABServiceConnection.ServiceConnection.onServiceConnected Billing service connected.");
        activity.billingService = IInAppBillingService.Stub.asInterface(service);

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.d(PayOptionsActivity.TAG, "doManageIABServiceConnection.ServiceConnection.onServiceDisconnected Billing service disconnected.");
        activity.billingService = null;
    }
}
