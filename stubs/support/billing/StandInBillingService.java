// Stand-in for Google Play in-app billing v3 (the IInAppBillingService AIDL interface): not served here, and the real
// service lives in the Play Store app. The stand-in store answers "unpaid"; only a test's own call changes that.
package support.billing;

import android.app.PendingIntent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * The stand-in store: billing is supported, the user owns nothing, and a purchase ends as cancelled by the user
 * (RESPONSE_CODE 1, no BUY_INTENT). Tests alone may change that with the ForTest setters.
 */
public final class StandInBillingService extends IInAppBillingService.Stub {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static StandInBillingService instance;

    private ArrayList<String> ownedSkus = new ArrayList<>();
    private ArrayList<String> purchaseDataList = new ArrayList<>();
    private ArrayList<String> signatureList = new ArrayList<>();
    private PendingIntent buyIntent;

    private StandInBillingService() {
    }

    public static synchronized StandInBillingService getInstance() {
        if (instance == null) instance = new StandInBillingService();
        return instance;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle response = new Bundle();
        if (buyIntent == null) {
            response.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED);
        } else {
            response.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            response.putParcelable("BUY_INTENT", buyIntent);
        }
        return response;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle response = new Bundle();
        response.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        response.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(ownedSkus));
        response.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(purchaseDataList));
        response.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(signatureList));
        return response;
    }

    /** TEST ONLY: purchases the store reports as owned (parallel lists; purchase data is the JSON receipt). */
    public synchronized void setPurchasesForTest(ArrayList<String> skus, ArrayList<String> purchaseData,
                                                 ArrayList<String> signatures) {
        ownedSkus = new ArrayList<>(skus);
        purchaseDataList = new ArrayList<>(purchaseData);
        signatureList = new ArrayList<>(signatures);
    }

    /** TEST ONLY: the purchase screen getBuyIntent hands out (null: the purchase is cancelled at once). */
    public synchronized void setBuyIntentForTest(PendingIntent intent) {
        buyIntent = intent;
    }

    /** TEST ONLY: back to "unpaid". */
    public synchronized void resetForTest() {
        ownedSkus = new ArrayList<>();
        purchaseDataList = new ArrayList<>();
        signatureList = new ArrayList<>();
        buyIntent = null;
    }
}
