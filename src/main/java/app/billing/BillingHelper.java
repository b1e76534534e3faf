/*
 * Static helpers around an IInAppBillingService binder. They check whether version 3 in-app
 * billing and subscriptions are supported, turn the result Intent of a purchase flow into a
 * PurchaseInfo, and list the purchases already owned for one product type.
 * checkSubscriptionSupported runs the in-app check first. Failures are logged under the
 * "IABHelper" tag and come back as false, null, or an empty or partial list rather than being
 * thrown.
 */
package app.billing;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;

import support.billing.IInAppBillingService;

public class BillingHelper {

    /**
     * Builds a PurchaseInfo from the purchase JSON and signature extras of the result Intent, with
     * the type fixed to "subs". Returns null when the JSON text cannot be parsed.
     */
    public static PurchaseInfo getPurchaseAfterPayment(Intent data) {

        Log.i("IABHelper", "getPurchaseAfterPayment data=" + data);

        // Defaults to 0 when the extra is absent, and is only logged: it does not decide whether
        // the parse below runs.
        int responseCode = data.getIntExtra("RESPONSE_CODE", 0);

        Log.i("IABHelper", "getPurchaseAfterPayment responseCode=" + responseCode);

        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

        Log.i("IABHelper", "getPurchaseAfterPayment purchaseData=" + purchaseData);

        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        Log.i("IABHelper", "getPurchaseAfterPayment dataSignature=" + dataSignature);

        PurchaseInfo purchaseInfo = null;

        try {
            purchaseInfo = new PurchaseInfo("subs", purchaseData, dataSignature);
        } catch (JSONException e) {
            Log.e("IABHelper", "getPurchaseAfterPayment", e);
        }

        return purchaseInfo;
    }

    /**
     * True only when isBillingSupported returns 0 for version 3 and "inapp". Any nonzero code, or
     * any exception from the call (including one from a null service), gives false.
     */
    public static boolean checkInAppSupported(IInAppBillingService billingService, String packageName) {

        boolean supported = false;

        try {
            // check for in-app billing v3 support
            int response = billingService.isBillingSupported(3, packageName, "inapp");

            if (response == 0) {
                Log.i("IABHelper", "checkInAppSupported In-app billing version 3 supported for " + packageName + ", response=" + response);
                supported = true;
            } else {
                Log.i("IABHelper", "checkInAppSupported In-app billing version 3 NOT supported for " + packageName + ", response=" + response);
            }

        } catch (Exception e) {
            Log.e("IABHelper", "", e);
        }

        return supported;
    }

    public static boolean checkSubscriptionSupported(IInAppBillingService billingService, String packageName) {

        boolean supported = false;

        try {
            String logMessage = "";

            // Subscriptions count only after the in-app check passes, so a failed in-app check
            // returns false without a second binder call.
            if (checkInAppSupported(billingService, packageName)) {

                int response = billingService.isBillingSupported(3, packageName, "subs");

                if (response == 0) {
                    logMessage = "checkSubscriptionSupported Subscriptions AVAILABLE.";
                    supported = true;
                } else {
                    logMessage = "checkSubscriptionSupported Subscriptions NOT AVAILABLE. Response: " + response;
                    supported = false;
                }

            } else {
                logMessage = "checkSubscriptionSupported InApp NOT AVAILABLE, so subscriptions NOT AVAILABLE";
                supported = false;
            }

            Log.i("IABHelper", logMessage);

        } catch (RemoteException e) {
            Log.e("IABHelper", "checkSubscriptionSupported", e);
            supported = false;
        }

        return supported;
    }

    /**
     * Collects owned purchases of productType from a single getPurchases call. The null
     * continuation token requests the first page, and the returned token is only logged, so later
     * pages are never fetched.
     */
    public static ArrayList<PurchaseInfo> getPreviousPurchases(IInAppBillingService billingService, String packageName, String productType) {

        Log.i("IABHelper", "getPreviousPurchases productType=" + productType);

        ArrayList<PurchaseInfo> purchases = new ArrayList<PurchaseInfo>();

        try {

            Bundle ownedItems = billingService.getPurchases(3, packageName, productType, null);

            Log.i("IABHelper", "getPreviousPurchases ownedItems=" + ownedItems);

            int response = ownedItems.getInt("RESPONSE_CODE");

            Log.i("IABHelper", "getPreviousPurchases RESPONSE_CODE=" + response);

            if (response == 0) {

                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

                Log.i("IABHelper", "getPreviousPurchases ownedSkus=" + ownedSkus);

                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                Log.i("IABHelper", "getPreviousPurchases purchaseDataList=" + purchaseDataList);

                ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");

                Log.i("IABHelper", "getPreviousPurchases signatureList=" + signatureList);

                String continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                Log.i("IABHelper", "getPreviousPurchases continuationToken=" + continueToken);

                // Entry i of each list is taken to describe the same purchase. With no signature
                // list the signature stays an empty string.
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String purchaseData = purchaseDataList.get(i);
                    Log.i("IABHelper", "getPreviousPurchases purchaseData=" + purchaseData);

                    String signature = "";

                    if (signatureList != null) {
                        signature = signatureList.get(i);
                        Log.i("IABHelper", "getPreviousPurchases signature=" + signature);
                    }

                    String sku = ownedSkus.get(i);
                    Log.i("IABHelper", "getPreviousPurchases sku2=" + sku);

                    PurchaseInfo purchase = new PurchaseInfo(productType, purchaseData, signature);

                    purchases.add(purchase);
                }
            }

        } catch (Exception e) {
            // Any exception, such as a missing list or a JSON parse error, stops the loop.
            // Purchases added before it are still returned, so the result may be partial but is
            // never null.
            Log.e("IABHelper", "getPreviousPurchases", e);
        }

        return purchases;
    }

    public BillingHelper() {
    }
}
