/*
 * Lists subscription plans as single-select rows and pushes the chosen plan into the pay-options
 * screen. onBindViewHolder gives the selected plan the inverse button background and builds a
 * one-line title from the price and frequency fields. A click on an unselected plan clears every
 * plan's flag, selects that plan and rebinds all rows. It then updates PayOptionsActivity directly
 * by casting the listener, so the PayOptionsHost passed in must be that activity.
 */
package app.catalog.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.model.Item;


import app.util.AppUtils;

import java.util.List;

import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.modules.mobile.pay_options.PayOptionsActivity;
import tv.galvetia.android.telemuslim.R;

public class SubscriptionPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<Item> items;
    public PayOptionsHost listener;

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public SubscriptionPlanAdapter(Context context, List<Item> items, PayOptionsHost listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.list_row_subscription_plan, parent, false);

        return new PlanHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Item item = items.get(position);

        final PlanHolder planHolder = (PlanHolder) holder;

        if (item.selected) {
            // Drawables come from the application instance, not the adapter's context. Both
            // branches set a background so a recycled row never keeps the previous plan's
            // background.
            planHolder.root.setBackground(ContextCompat.getDrawable(MCNCApp.instance, R.drawable.button_inverse_selector));
        } else {
            planHolder.root.setBackground(ContextCompat.getDrawable(MCNCApp.instance, R.drawable.button_default_selector));
        }

        planHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the plan that is already selected changes nothing, so the activity is
                // not updated again.
                if (item.selected) return;

                // Clearing every flag before setting this one keeps exactly one plan selected in
                // items.
                for (Item i : items) {
                    i.selected = false;
                }

                item.selected = true;

                notifyDataSetChanged();

                // After a selection the activity holds this Item as selectedPlan, and its select
                // button and included layout switch to the active background and colour.
                PayOptionsActivity activity = (PayOptionsActivity) listener;
                activity.selectedPlan = item;
                activity.selectBtn.setBackground(ContextCompat.getDrawable(MCNCApp.instance, R.drawable.button_inverse_selector));
                activity.restoreIncludedLayout.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(),
                        R.color.app_gradient_dark_green, null));
            }
        });

        // A plan missing its title, price, currency or frequency shows a blank title rather
        // than a partial one.
        if (item.title != null && item.price != null && item.currency != null && item.frequency != null) {
            String payOptionName = AppUtils.getPayOptionName(item.frequency);

            boolean hasFreeTrial = item.isTrial;

            // Example: title "Gold", price "9.99" and currency "EUR" give "Gold | 9.99 EUR/",
            // followed by the name AppUtils returns for the frequency.
            String title = item.title + " | " + item.price + " " + item.currency + "/" + payOptionName;

            // Trial text is appended only when isTrial is true and both trialFrequency and
            // trialFrequencyInterval are set. It follows " |  " (two spaces), then the trial label, the
            // length and the trial period name.
            if (hasFreeTrial && item.trialFrequency != null && item.trialFrequencyInterval != null) {
                String freeTrialOptionName = AppUtils.getPayOptionName(item.trialFrequency);
                // trialFrequencyInterval is concatenated as text, so an interval of 7 appears as
                // "7" between the trial label and the period name.
                title += " |  " + context.getString(R.string.pay_options_trial)
                        + " " + item.trialFrequencyInterval + " " + freeTrialOptionName;
            }

            planHolder.title.setText(title);
        } else {
            planHolder.title.setText("");
        }
    }

    public static class PlanHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView title;

        public PlanHolder(View v) {
            super(v);
            root = v;

            title = v.findViewById(R.id.title_tv);
        }
    }

    /**
     * Empty marker type; the click handler needs the object to be a PayOptionsActivity.
     */
    public interface PayOptionsHost {

    }

}
