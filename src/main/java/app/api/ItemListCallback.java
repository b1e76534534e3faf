/*
 * Retrofit callback that turns a JSON reply into a list of purchasable Item objects and reports it
 * through an ObjectCallback. Every outcome goes to listener.onResult. Network failures, non-2xx
 * replies, unreadable or malformed bodies and server-flagged errors report failure with a message.
 * Success is reported only when a well-formed reply has an array under "result", and it carries
 * the filtered list. The SubscriptionService supplies the Context for resource strings and the
 * message for non-2xx replies.
 */
package app.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.Item;

import tv.galvetia.android.telemuslim.R;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItemListCallback implements Callback<ResponseBody> {

    /**
     * Only its context, for resource strings, and its parseErrorMessage are used here.
     */
    public final SubscriptionService errorMapper;
    public final ObjectCallback listener;

    public ItemListCallback(SubscriptionService errorMapper, ObjectCallback listener) {
        this.errorMapper = errorMapper;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Transport failures carry no server message, so the generic unknown-error text is
        // reported and the Throwable is not inspected.
        listener.onResult(false, null, errorMapper.context.getString(R.string.error_unknown));
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            ResponseBody body = response.body();
            try {
                // A null body becomes "", which JSONObject rejects with a JSONException, so an
                // empty 2xx reply ends in the outer catch as an unknown error.
                JSONObject jsonObject = new JSONObject(body == null ? "" : body.string());
                try {
                    // Both the error flag and the message key are read before the flag is checked.
                    // A reply missing either key throws here and is reported as an unknown error,
                    // even if its result is valid.
                    boolean error = jsonObject.getBoolean(errorMapper.context.getString(R.string.param_error));
                    String errorMsg = jsonObject.getString(errorMapper.context.getString(R.string.param_error_msg));
                    if (error) {
                        // An error reply with a blank message still gets readable text.
                        if (errorMsg.isEmpty()) {
                            errorMsg = errorMapper.context.getString(R.string.error_unknown);
                        }
                        listener.onResult(false, null, errorMsg);
                    } else {
                        // This throws if "result" is absent, while a present value that is not an
                        // array falls to the else branch below.
                        Object resultObj = jsonObject.get("result");
                        if (resultObj instanceof JSONArray) {
                            List<Item> itemList = new ArrayList<>();
                            JSONArray resultArray = (JSONArray) resultObj;
                            for (int i = 0; i < resultArray.length(); i++) {
                                Item item = new Item();
                                // An entry that is not an object, or that lacks any key read
                                // below, throws and fails the whole list rather than skipping that
                                // entry.
                                JSONObject itemJson = resultArray.getJSONObject(i);
                                item.id = itemJson.getString("id");
                                item.title = itemJson.getString("name");
                                item.description = itemJson.getString("description");
                                item.price = itemJson.getString("price");
                                item.currency = itemJson.getString("currency");
                                item.frequency = itemJson.getString("frequency");
                                item.googlePlayId = itemJson.getString("googlePlayId");
                                item.territoriesIncluded = itemJson.getString("territories");
                                // Only the exact text "1" marks a trial; "0", "true" or anything
                                // else gives false.
                                item.isTrial = itemJson.getString("isTrial").equals("1");
                                item.trialFrequency = itemJson.getString("trialFrequency");
                                item.trialFrequencyInterval = itemJson.getString("trialFrequencyInterval");
                                // Entries without a usable store product id are left out, and both
                                // empty text and the literal word "null" count as unusable. For
                                // example, three entries whose googlePlayId values are "sub_a", ""
                                // and "null" yield a one-element list.
                                if (item.googlePlayId != null && item.googlePlayId.length() > 0 && !item.googlePlayId.equals("null")) {
                                    itemList.add(item);
                                }
                            }
                            // An empty array, or one whose entries were all filtered out, still
                            // reports success with an empty list.
                            listener.onResult(true, itemList, null);
                        } else {
                            listener.onResult(false, null, errorMapper.context.getString(R.string.error_unknown));
                        }
                    }
                } catch (Exception e) {
                    // This catches Exception, so any runtime failure in the parsing above, not
                    // only JSON errors, becomes the unknown-error result.
                    e.printStackTrace();
                    listener.onResult(false, null, errorMapper.context.getString(R.string.error_unknown));
                }
            } catch (JSONException | IOException e) {
                e.printStackTrace();
                listener.onResult(false, null, errorMapper.context.getString(R.string.error_unknown));
            }
        } else {
            // For non-2xx status codes the message comes from the service's own parsing of the
            // error response.
            listener.onResult(false, null, errorMapper.parseErrorMessage(response));
        }
    }
}
