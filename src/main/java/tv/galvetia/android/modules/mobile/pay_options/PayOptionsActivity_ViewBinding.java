/*
 * Binds the payment options views into a PayOptionsActivity and wires two buttons that both act on
 * the activity's selectedPlan. The select button starts the Google Play subscription purchase for
 * that plan and sends a start beacon; the result returns to the activity's onActivityResult. The
 * restore area searches the user's earlier subscription purchases for that plan, recovers its
 * purchase data as the receipt and hands it to verifyPurchase. Unbind clears the bound fields and
 * both listeners, and throws if called twice.
 */
package tv.galvetia.android.modules.mobile.pay_options;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import tv.galvetia.android.telemuslim.R;

import app.api.BeaconRequest;
import app.billing.BillingHelper;
import app.billing.PurchaseInfo;
import app.model.Item;
import app.util.SessionUtils;
import support.billing.IInAppBillingService;
import v.a.a.d.a.payoptions.NoopActionOne;
import v.a.a.d.a.payoptions.NoopActionTwo;
import v.a.a.d.a.payoptions.PayOptionsComponent;
import v.a.a.d.a.payoptions.StartBeaconCallback;

public class PayOptionsActivity_ViewBinding implements Unbinder {
  public PayOptionsActivity target;

  /**
   * Kept separately from target.selectBtn so unbind can remove the listener after the activity's
   * field is cleared.
   */
  public View selectBtn;

  public View restoreLayout;

  public PayOptionsActivity_ViewBinding(PayOptionsActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv, "field 'toolbarTitle'", TextView.class);
    target.loaderPb = Utils.findRequiredViewAsType(source, R.id.loader_pb, "field 'loaderPb'", ProgressBar.class);
    // The same view is cast to Button for the activity's field and also kept here for unbind.
    View view = Utils.findRequiredView(source, R.id.select_btn, "field 'selectBtn' and method 'onSelectBtnClick'");
    target.selectBtn = Utils.castView(view, R.id.select_btn, "field 'selectBtn'", Button.class);
    selectBtn = view;
    selectBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Three cases: with no plan, a choose-a-plan dialog is shown; with subscriptions
        // supported, the purchase starts; otherwise the not-supported error is shown, which also
        // sends an error beacon.
        Item plan = target.selectedPlan;
        if (plan == null) {
          target.showAlertDialog(
              target.getString(R.string.pay_options_error_title),
              target.getString(R.string.pay_options_choose_title),
              target.getString(R.string.pay_options_error_done_btn_title),
              false,
              new NoopActionOne(target));
        } else if (BillingHelper.checkSubscriptionSupported(target.billingService, target.getPackageName())) {
          target.loaderPb.setVisibility(View.VISIBLE);

          // Launch the Google Play subscription purchase flow
          IInAppBillingService billingService = target.billingService;
          String packageName = target.getPackageName();
          String productId = plan.googlePlayId;
          Log.i("IABHelper", "buySubscription activity=" + PayOptionsActivity.class.getName());
          try {
            // The buy intent is requested with API version 3, the plan's Play id as product, the
            // subs type and a fixed payload string.
            Bundle buyIntentBundle = billingService.getBuyIntent(3, packageName, productId, "subs", "suscripcion_1_mes");
            Log.i("IABHelper", "buySubscription buyIntentBundle=" + buyIntentBundle);
            Log.i("IABHelper", "buySubscription response=" + buyIntentBundle.getInt("RESPONSE_CODE"));
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            Log.i("IABHelper", "buySubscription pendingIntent=" + pendingIntent);
            // Request code 2923 equals the activity's IAB_BUY_FORM, so the purchase result reaches
            // the branch of onActivityResult that reads the receipt.
            target.startIntentSenderForResult(pendingIntent.getIntentSender(), 2923, new Intent(), 0, 0, 0);
          } catch (Exception e) {
            // A failure here is only logged; the loader stays visible and the beacon below is
            // still sent.
            Log.e("IABHelper", "buySubscription", e);
          }

          PayOptionsComponent presenter = target.createPresenter();
          String googlePlayId = plan.googlePlayId;
          String userId = SessionUtils.getPreferenceOrDefault(target, "user_id", "");
          String activityName = PayOptionsActivity.class.getName();
          // Sent after the launch attempt whatever its outcome, with the activity class name, a
          // fixed code, the stored user id and the plan's Play id.
          new BeaconRequest(target).requestSubscription(activityName, "9", userId, googlePlayId, new StartBeaconCallback(presenter));
        } else {
          target.showError(target.getString(R.string.pay_options_error_not_supported_title));
        }
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.restoreIncludedLayout = Utils.findRequiredViewAsType(source, R.id.restore_included_layout, "field 'restoreIncludedLayout'", RelativeLayout.class);
    restoreLayout = Utils.findRequiredView(source, R.id.restore_layout, "method 'onRestoreLayoutClick'");
    restoreLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Restore needs a chosen plan and a bound service that supports subscriptions; if either
        // is missing, nothing happens apart from the choose-a-plan dialog when no plan is set.
        if (target.selectedPlan == null) {
          target.showAlertDialog(
              target.getString(R.string.pay_options_error_title),
              target.getString(R.string.pay_options_choose_title),
              target.getString(R.string.pay_options_error_done_btn_title),
              false,
              new NoopActionTwo(target));
        } else if (target.billingService != null
            && BillingHelper.checkSubscriptionSupported(target.billingService, target.getPackageName())) {
          target.restoreInProgress = true;
          Log.d(PayOptionsActivity.TAG, "doVerifySubscription");

          if (target.billingService == null
              || !BillingHelper.checkSubscriptionSupported(target.billingService, target.getPackageName())) {
            Log.d(PayOptionsActivity.TAG, "doVerifySubscription No hay IAB");
            return;
          }
          Log.d(PayOptionsActivity.TAG, "doVerifySubscription SI hay IAB");

          // Check whether the selected plan was already purchased
          IInAppBillingService billingService = target.billingService;
          String packageName = target.getPackageName();
          String productId = target.selectedPlan.googlePlayId;
          Log.i("IABHelper", "hasPurchasedSubscription packageName=" + packageName);
          boolean purchased = false;
          // The first pass stops at the first earlier subscription purchase whose product id
          // matches the selected plan.
          for (PurchaseInfo iabPurchase : BillingHelper.getPreviousPurchases(billingService, packageName, "subs")) {
            Log.i("IABHelper", "hasPurchasedSubscription: iabPurchase=" + iabPurchase);
            if (productId.equals(iabPurchase.productId)) {
              Log.i("IABHelper", "hasPurchasedSubscription -> Purchased");
              purchased = true;
              break;
            }
          }
          if (!purchased) {
            Log.i("IABHelper", "hasPurchasedSubscription: -> Not purchased");
            // The restore error is shown only while restoreInProgress is set, and the flag is
            // cleared with it.
            if (target.restoreInProgress) {
              target.showError(target.getString(R.string.pay_options_error_restore_purchase_title));
              target.restoreInProgress = false;
            }
            return;
          }
          Log.d(PayOptionsActivity.TAG, "doVerifySubscription El usuario tiene suscripcion ya");

          // Look up the purchase to recover its receipt
          IInAppBillingService purchasesService = target.billingService;
          String purchasesPackageName = target.getPackageName();
          String purchasedProductId = target.selectedPlan.googlePlayId;
          Log.i("IABHelper", "getSubscriptionPurchased");
          PurchaseInfo purchaseInfo = null;
          // The second pass does not stop early, so when several purchases match, the last one
          // listed supplies the receipt.
          for (PurchaseInfo iabPurchase : BillingHelper.getPreviousPurchases(purchasesService, purchasesPackageName, "subs")) {
            Log.i("IABHelper", "getSubscriptionPurchased iabPurchase=" + iabPurchase);
            if (purchasedProductId.equals(iabPurchase.productId)) {
              Log.i("IABHelper", "getSubscriptionPurchased -> Found");
              purchaseInfo = iabPurchase;
            }
          }
          Log.i("IABHelper", "getSubscriptionPurchased -> Not purchased");
          if (purchaseInfo == null) {
            Log.d(PayOptionsActivity.TAG, "doVerifySubscription Error al recuperar el justificante de la suscripci\ufffdn");
            return;
          }
          try {
            // The receipt is encoded and persisted the same way as after a fresh purchase, then
            // verified; every Java platform must support UTF-8, so the catch is not expected to
            // run.
            target.receipt = URLEncoder.encode(purchaseInfo.purchaseData, "utf-8");
            SessionUtils.setPreference(target, "receipt", target.receipt);
            target.purchaseSent = true;
            target.verifyPurchase();
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
        }
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is nulled so the activity's fields can still be cleared
    // through it.
    PayOptionsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.loaderPb = null;
    target.selectBtn = null;
    target.recyclerView = null;
    target.restoreIncludedLayout = null;

    // Listeners are removed so the views no longer reach the activity through the handlers above.
    selectBtn.setOnClickListener(null);
    selectBtn = null;
    restoreLayout.setOnClickListener(null);
    restoreLayout = null;
  }
}
