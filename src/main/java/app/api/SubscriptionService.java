/*
 * Declares the subscription endpoints as a Retrofit interface, plus a service class whose
 * constructor only forwards the context to BaseResponseParser. This class sends no request itself;
 * callers must build a SubscriptionApi to use the endpoints.
 */
package app.api;

import android.content.Context;

import app.model.Item;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class SubscriptionService extends BaseResponseParser<Item> {

    public interface SubscriptionApi {
        /**
         * Form fields follow the same token, language, device and deviceData scheme as AppApi.
         */
        @FormUrlEncoded
        @POST("subscription/getSubscriptionList/")
        Call<ResponseBody> getSubscriptionList(
                @Field("token") String apiToken,
                @Field("language") String language,
                @Field("device") String device,
                @Field("deviceData") String deviceData
        );

        /**
         * idPromo is a boolean, so Retrofit sends it as the text true or false; the receipt string
         * travels in the receipt field.
         */
        @FormUrlEncoded
        @POST("subscription/purchaseGooglePlay/")
        Call<ResponseBody> purchaseGooglePlay(
                @Field("token") String apiToken,
                @Field("sessionToken") String sessionToken,
                @Field("receipt") String receiptData,
                @Field("idSus") String subscriptionId,
                @Field("idPromo") boolean promoCode,
                @Field("device") String device,
                @Field("deviceData") String deviceData
        );
    }

    public SubscriptionService(Context _context) {
        super(_context);
    }

}
