/*
 * Lists subscription plans, starts a Google Play subscription purchase and sends the resulting
 * receipt to the app's server for verification. initViews sets up the list, binds the Play in-app
 * billing service and asks the server for plans through a token fetch whose callback gets the
 * presenter and this activity. The view binding's buttons start the purchase flow, whose result
 * returns to onActivityResult; there the purchase data is URL-encoded into receipt, persisted and
 * passed to verifyPurchase. selectedPlan, receipt, billingService, restoreInProgress and
 * purchaseSent are public so the binding and the callbacks share them with this class. The service
 * binding made in initViews is undone in onDestroy.
 */
package tv.galvetia.android.modules.mobile.pay_options;

import app.ui.AppExitHelper;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;

import nucleus.factory.RequiresPresenter;

import app.api.AppService;
import app.billing.BillingHelper;
import app.billing.PurchaseInfo;
import app.catalog.list.SubscriptionPlanAdapter;
import app.model.Item;
import app.ui.fragment.BaseActivity;
import app.util.SessionUtils;
import support.billing.IInAppBillingService;
import common.helper.view.actionbar.LogMessageBuilder;
import v.a.a.d.a.payoptions.BillingServiceConnection;
import v.a.a.d.a.payoptions.NoopActionThree;
import v.a.a.d.a.payoptions.PayOptionsComponent;
import v.a.a.d.a.payoptions.PlanLoadCallback;
import v.a.a.d.a.payoptions.SubscribeCallback;

import tv.galvetia.android.telemuslim.R;

@RequiresPresenter(PayOptionsComponent.class)
public class PayOptionsActivity extends BaseActivity<PayOptionsComponent> implements SubscriptionPlanAdapter.PayOptionsHost {

    @BindView(R.id.loader_pb)
    public ProgressBar loaderPb;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.toolbar_title_tv)
    public TextView toolbarTitle;

    @BindView(R.id.select_btn)
    public Button selectBtn;

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    @BindView(R.id.restore_included_layout)
    public RelativeLayout restoreIncludedLayout;

    public SubscriptionPlanAdapter adapter;
    /**
     * Null until a plan is chosen; verifyPurchase does nothing while it is null, and both buttons
     * in the binding show a choose-a-plan dialog instead of acting.
     */
    public Item selectedPlan = null;

    // IAB-----------
    public static String TAG = PayOptionsActivity.class.getSimpleName();
    /**
     * Request code of the purchase flow; the binding starts the flow with the literal 2923, which
     * equals this value, so onActivityResult can recognise the result.
     */
    private static final int IAB_BUY_FORM = 2923;
	public ServiceConnection serviceConnection;
	/**
	 * Set true by the restore button; cleared when restore finds no matching purchase after
	 * showing its error.
	 */
	public boolean restoreInProgress;
	/**
	 * URL-encoded purchase data; empty until a purchase or a restore supplies one, and sent both
	 * to verification and in the error beacons.
	 */
	public String receipt = "";
	/**
	 * Starts null; the binding reads it before offering purchase or restore.
	 */
	public IInAppBillingService billingService = null;
	/**
	 * Set true just before a restore calls verifyPurchase, and reset by onPurchaseError.
	 */
	public boolean purchaseSent;
	
    @Override
    public void initViews() {
        // Stored as the string "false" before any plan has loaded.
        SessionUtils.setPreference(this, "subscribed", "false");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        	LogMessageBuilder.configureActionBar(actionBar, true, true, false);
        }
        toolbar.setNavigationIcon(R.drawable.ico_back_gray);
        toolbarTitle.setText(R.string.pay_options_title);

        LinearLayoutManager manager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(false);
        // The adapter starts with an empty list; this activity is passed twice, once as the
        // context and once as the PayOptionsHost.
        adapter = new SubscriptionPlanAdapter(this, new ArrayList<>(), this);
        recyclerView.setAdapter(adapter);

		// Invocar el servicio de InApp
		Log.d(TAG, "doManageIABServiceConnection");

		serviceConnection = new BillingServiceConnection( this );

		Intent serviceIntent = new Intent( "com.android.vending.billing.InAppBillingService.BIND" );
		// Pinning the package makes the intent explicit, which bindService requires on current
		// Android versions; without it the bind would fail.
		serviceIntent.setPackage( "com.android.vending" );

		// The boolean only says whether the bind request was accepted and is only logged;
		// onDestroy unbinds whenever serviceConnection is set, whatever this returned.
		if( bindService( serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE ) )
			Log.d( TAG, "launchIABServiceConnection Service connected" );
		else
			Log.d( TAG, "launchIABServiceConnection Service NOT connected" );
        
        // The loader stays visible until a method that hides it runs, such as showEmptyState,
        // onPurchaseError or onActivityResult.
        loaderPb.setVisibility(View.VISIBLE);
        PayOptionsComponent presenter = createPresenter();
        // Plans are requested only after a login token is fetched; PlanLoadCallback gets the
        // presenter and this activity to deliver the result.
        new AppService(this).fetchLoginToken(new PlanLoadCallback(presenter, this));
    }

    /**
     * Sends the current receipt and the selected plan's Play id to the server, along with the
     * stored session token and user id; both default to an empty string when not saved. The
     * request runs after a fresh login token fetch and its outcome is handled by
     * SubscribeCallback.
     */
    public final void verifyPurchase() {
	   if (selectedPlan == null) return;

	   String token = SessionUtils.getPreferenceOrDefault(this, "session_token", "");
	   
	   loaderPb.setVisibility(View.VISIBLE);
	   PayOptionsComponent presenter = createPresenter();
	   String userId = SessionUtils.getPreferenceOrDefault(this, "user_id", "");
 	   new AppService(this).fetchLoginToken(
 			   new SubscribeCallback(presenter, this, token, receipt, selectedPlan.googlePlayId, false, userId));
   }

    /**
     * Shows the purchase error dialog and reports the failure.
     */
    public void onPurchaseError() {
		// Clearing purchaseSent lets a later restore mark a new attempt.
		purchaseSent = false;
		loaderPb.setVisibility(View.GONE);
		showAlertDialog(
                getString(R.string.pay_options_error_title),
                getString(R.string.pay_options_error_message_title),
                getString(R.string.pay_options_error_done_btn_title),
                false,
                new NoopActionThree(this));
		// The beacon carries the receipt as it stands, which is still empty if no purchase result
		// has arrived, plus the selected plan's Play id.
		createPresenter().sendSubscriptionErrorBeacon(this, receipt, selectedPlan.googlePlayId);
    }
    
    @Override
	public void onActivityResult( int requestCode,  int resultCode, Intent data){
		// The loader is hidden for every request code, before the code is checked.
		loaderPb.setVisibility(View.GONE);
		Log.d( TAG, "onActivityResult requestCode="+requestCode+", resultCode="+resultCode+", data="+data );
		// Only the purchase flow's result is handled. RESULT_OK with a readable purchase goes on
		// to verification and returns; a cancelled result, or an exception while reading the
		// purchase, falls through to the not-managed error dialog.
		if( requestCode == IAB_BUY_FORM )
		{
			Log.d( TAG, "onActivityResult SI viene de IAB" );
			if (resultCode == RESULT_OK) {
				Log.d( TAG, "onActivityResult Compra OK" );
				try {
					PurchaseInfo purchase = BillingHelper.getPurchaseAfterPayment(data);
					if (purchase != null) {
						Log.d( TAG, "onActivityResult Compra realizada" );
						// URL encoding makes the purchase JSON safe to send as a parameter; for
						// example {"a":1} becomes %7B%22a%22%3A1%7D.
						receipt = java.net.URLEncoder.encode(purchase.purchaseData, "utf-8");
						
						// Persist the receipt
						SessionUtils.setPreference(this, "receipt", receipt);
						
						verifyPurchase();
					}
					// The return comes after the null check, so a result with no purchase also
					// skips the error dialog.
					return;
				} catch (Exception e) {
					Log.d( TAG, "onActivityResult", e );
				}
			} else {
				Log.d( TAG, "onActivityResult Compra NO OK" );
			}
			showError( getString( R.string.pay_options_error_not_managed_title ) );
		}
	}

    @Override
    public void onBackPressed() {
    	// Back always leaves the app here; unlike the info screen, there is no return to the main
    	// screen.
    	AppExitHelper.exit();
    }

    /**
     * Shows the given text in an error dialog whose button does nothing more than close it, then
     * sends the same error beacon as onPurchaseError.
     */
    public final void showError(String errorText)
    {
		showAlertDialog(getString(R.string.pay_options_error_title),
				errorText,
				getString(R.string.pay_options_error_done_btn_title),
				false,
				new OnActionListener() {
					@Override
					public void onAction() {
						// Let it be
						}
				});
		createPresenter().sendSubscriptionErrorBeacon(this, receipt, selectedPlan.googlePlayId);
    }
    
    public static Intent createIntent(Context context) {
        return new Intent(context, PayOptionsActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_options;
    }

    /**
     * Shows a dialog telling that there are no payment options.
     */
    public void showEmptyState() {
        loaderPb.setVisibility(View.GONE);
        showAlertDialog(
                getString(R.string.pay_options_error_title),
                getString(R.string.pay_options_empty_title),
                getString(R.string.pay_options_error_done_btn_title),
                false,
                new OnActionListener() {
                    @Override
                    public void onAction() {
                        
                    }
                });
    }

    @Override
	public void onDestroy() {
		// The service is unbound after super.onDestroy; serviceConnection is set once initViews
		// has run.
		super.onDestroy();
		// Remove IAB service connection (because of binding)
		if (serviceConnection != null) unbindService( serviceConnection );
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow goes through onBackPressed, so it also leaves the app.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
}
