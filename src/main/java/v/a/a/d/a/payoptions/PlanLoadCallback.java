/*
 * Handles the auth token result that starts loading subscription plans. With a token it requests
 * the plan list for the selected language and platform. On a successful response it filters the
 * payload down to Item entries and hands them to the activity's adapter through the controller's
 * whenReady. A payload that is not a List, a failed request or a failed token each end in the
 * activity's empty state.
 */
package v.a.a.d.a.payoptions;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.galvetia.android.modules.mobile.pay_options.PayOptionsActivity;
import tv.galvetia.android.telemuslim.R;

import app.api.ItemListCallback;
import app.api.ObjectCallback;
import app.api.SubscriptionService;
import app.network.ApiClient;
import app.api.TokenCallback;
import app.catalog.list.SubscriptionPlanAdapter;
import app.model.Item;
import app.ui.fragment.ViewReadyFragment;
import app.util.AppUtils;

public class PlanLoadCallback implements TokenCallback {

    public final PayOptionsComponent controller;
    public final Context context;

    public PlanLoadCallback(PayOptionsComponent controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public void onResult(boolean success, final String authCode, String errorMessage) {
        if (success) {
            SubscriptionService service = new SubscriptionService(context);
            ObjectCallback listCallback = new ObjectCallback() {
                @Override
                public void onResult(boolean success, Object result, String errorMessage) {
                    if (success) {

                        // Only elements that are Item instances are copied; a result of [item,
                        // null, item] gives two plans, because null fails the instanceof test.
                        List plans = new ArrayList();
                        if (result instanceof List) {
                            for (int i = 0; i < ((List)result).size(); i++) {
                                if (((List)result).get(i) instanceof Item) {
                                    plans.add((Item) ((List)result).get(i));
                                }
                            }

                            // The callback receives the activity, hides its loader, replaces the
                            // adapter's items with the filtered list and refreshes the list view.
                            PayOptionsComponent.showPayOptions(controller, new ViewReadyFragment.ViewReadyCallback() {
                                @Override
                                public void onReady(Object component) {
                                    PayOptionsActivity activity = (PayOptionsActivity) component;

                                    activity.loaderPb.setVisibility(View.GONE);

                                    SubscriptionPlanAdapter adapter = activity.adapter;
                                    adapter.items = plans;
                                    adapter.notifyDataSetChanged();

                                    // An empty filtered list still reaches the adapter, and an
                                    // alert whose button action does nothing is then shown; a
                                    // result holding only non-Item objects ends up here.
                                    if (plans.size() == 0) {
                                        activity.showAlertDialog(activity.getString(R.string.pay_options_error_title), activity.getString(R.string.pay_options_empty_title), activity.getString(R.string.pay_options_error_done_btn_title), false, new NoopActionFour(activity));
                                    }
                                }
                            });


                        } else {

                            // A successful response whose payload is not a List is treated as
                            // having no plans.
                            PayOptionsComponent.showEmptyOptions(controller, new ViewReadyFragment.ViewReadyCallback() {
                                @Override
                                public void onReady(Object component) {
                                    PayOptionsActivity activity = (PayOptionsActivity) component;
                                    activity.showEmptyState();
                                }
                            });
                        }
                    } else {

                        // The request itself failed, which leads to the same empty state as a
                        // missing list.
                        PayOptionsComponent.showLoadError(controller, new ViewReadyFragment.ViewReadyCallback() {
                            @Override
                            public void onReady(Object component) {
                                PayOptionsActivity activity = (PayOptionsActivity) component;
                                activity.showEmptyState();
                            }
                        });
                    }
                }
            };
            String language = AppUtils.getSelectedLanguage();
            // Platform is smarttv on TV devices and mobile otherwise; it travels with the token,
            // the language and the platform info in the request.
            String platform = AppUtils.isTvDevice(service.context) ? "smarttv" : "mobile";
            // Request the list of subscription plans
            ApiClient.getSubscriptionApi(service.context).getSubscriptionList(authCode, language, platform, AppUtils.getPlatformInfo()).enqueue(new ItemListCallback(service, listCallback));
        } else {

            // Without a token no request is made and the activity goes straight to its empty
            // state.
            PayOptionsComponent.showNetworkError(controller, new ViewReadyFragment.ViewReadyCallback() {
                @Override
                public void onReady(Object component) {
                    PayOptionsActivity activity = (PayOptionsActivity) component;
                    activity.showEmptyState();
                }
            });
        }
    }
}
