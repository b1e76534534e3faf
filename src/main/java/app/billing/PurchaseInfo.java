/*
 * Holds one purchase: its product type and its raw JSON text, parsed in the constructor to extract
 * productId, which is "" when the key is absent. Text that is not a JSON object makes the
 * constructor throw JSONException.
 */
package app.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseInfo {

    public String type;

    public String purchaseData;

    public String productId;

    public PurchaseInfo(String type, String purchaseData, String signature) throws JSONException {

        this.type = type;

        this.purchaseData = purchaseData;

        JSONObject jo = new JSONObject(this.purchaseData);

        jo.optString("orderId");
        jo.optString("packageName");
        productId = jo.optString("productId");
        jo.optLong("purchaseTime");
        jo.optInt("purchaseState");
        jo.optString("developerPayload");
        jo.optString("token", jo.optString("purchaseToken"));
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + type + "):" + purchaseData;
    }
}
