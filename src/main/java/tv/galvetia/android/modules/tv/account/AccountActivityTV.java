/*
 * Shows the TV account screen: the subscription status, a choice between two languages and focus
 * colouring for the language controls. onResume shows the loader and starts a token fetch through
 * AppService, giving an AccountSessionCallback the presenter, this activity and the stored session
 * token. showSubscription, showSubscriptionError and handleError each hide that loader again.
 * initViews builds the radioButtons list that clearRadioSelection walks, so the list must exist
 * before any selection is cleared. Subscription JSON becomes localized status text chosen by its
 * status value, and a JSON failure or an unknown status falls back to the error screen.
 */
package tv.galvetia.android.modules.tv.account;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import org.json.JSONException;
import org.json.JSONObject;

import tv.galvetia.android.telemuslim.R;

import app.account.AccountPresenter;
import app.account.AccountSessionCallback;
import app.api.AppService;
import app.navigation.Navigator;
import app.ui.fragment.BaseTvActivity;
import app.util.AppUtils;
import app.util.SessionUtils;

@RequiresPresenter(AccountPresenter.class)
public class AccountActivityTV extends BaseTvActivity<AccountPresenter> {

    /**
     * Tag for the debug message written when the session has expired.
     */
    public String logTag = AccountActivityTV.class.getSimpleName();

    @BindView(R.id.name_tv)
    public TextView nameTv;
    @BindView(R.id.email_tv)
    public TextView emailTV;
    @BindView(R.id.loader_pb)
    public ProgressBar loaderPb;
    @BindView(R.id.subscription_tv)
    public TextView statusTv;
    @BindView(R.id.subscription_next_tv)
    public TextView nextTv;

    @BindView(R.id.english_rb)
    public RadioButton englishRb;
    @BindView(R.id.english_tv)
    public TextView englishTv;
    @BindView(R.id.french_rb)
    public RadioButton frenchRb;
    @BindView(R.id.french_tv)
    public TextView frenchTv;

    /**
     * Holds both language buttons. It is null until initViews fills it, and both
     * clearRadioSelection and the delayed focus step iterate it.
     */
    public List<RadioButton> radioButtons;


    public static Intent newIntent(Context context) {
        return new Intent(context, AccountActivityTV.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_tv;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The loader stays visible until showSubscription, showSubscriptionError or handleError
        // hides it.
        loaderPb.setVisibility(View.VISIBLE);
        // Runs on every resume, so coming back to this screen fetches again. A missing token is
        // passed on as the empty string.
        String sessionToken = SessionUtils.getPreferenceOrDefault(this, "session_token", "");
        AccountPresenter presenter = getPresenter();
        new AppService(this).fetchLoginToken(new AccountSessionCallback(presenter, this, sessionToken));
    }

    @Override
    public void initViews() {

        radioButtons = new ArrayList<>();
        radioButtons.add(englishRb);
        radioButtons.add(frenchRb);

        // Both buttons start unchecked, so at most one is checked after the branch below. A saved
        // language other than "en" or "fr" leaves neither checked, and then nothing gets focus.
        clearRadioSelection();

        String currentLanguage = AppUtils.getSelectedLanguage();
        if (currentLanguage.equals("en")) {
            englishRb.setChecked(true);
        } else if (currentLanguage.equals("fr")) {
            frenchRb.setChecked(true);
        }

        // Give focus to the selected language once the views are laid out
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (RadioButton rb : radioButtons) {
                    if (rb.isChecked()) {
                        rb.requestFocus();
                    }
                }
            }
        }, 0);

        // Each focus listener first turns both labels black, then turns only its own label green
        // when it gains focus. When focus moves from English to French, the French label ends up
        // green only if the losing button's callback runs before the gaining button's callback.
        englishRb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                resetTextColors(AccountActivityTV.this);

                if (hasFocus) {
                    englishTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.app_gradient_green, null));
                }
            }
        });

        frenchRb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                resetTextColors(AccountActivityTV.this);

                if (hasFocus) {
                    frenchTv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.app_gradient_green, null));
                }
            }
        });
    }

    /**
     * Hides the loader and shows the error screen with an empty first argument and the
     * subscription error title.
     */
    public void showSubscriptionError() {
        this.loaderPb.setVisibility(View.GONE);
        showErrorScreen(this,"", getString(R.string.account_error_subscription_title));
    }

    public void showSubscription(JSONObject subscription) {
        this.loaderPb.setVisibility(View.GONE);

        // A null subscription means there is no plan. The status line gets the no-subscription
        // text, and nextTv is left as it was.
        if (subscription == null) {
            this.statusTv.setText(getString(R.string.account_no_subscription_title));
            return;
        }

        try {
            // Each optional field is read only when its key exists, is non-empty and is not the
            // text "null". An absent field, or one that reads back as null, leaves the variable at
            // null or "".
            Date expirationDate = null;
            if (subscription.has("expirationDate") && subscription.getString("expirationDate").length() > 0 && !subscription.getString("expirationDate").equals("null")) {
                expirationDate = AppUtils.parseShortDate( subscription.getString("expirationDate"));
            }

            Date startDate = null;
            if (subscription.has("startDate") && subscription.getString("startDate").length() > 0 && !subscription.getString("startDate").equals("null")) {
                startDate = AppUtils.parseShortDate(subscription.getString("startDate"));
            }

            Date cancellationDate = null;
            // The key is read as spelled, "cancelationDate".
            if (subscription.has("cancelationDate") && subscription.getString("cancelationDate").length() > 0 && !subscription.getString("cancelationDate").equals("null")) {
                cancellationDate = AppUtils.parseShortDate(subscription.getString("cancelationDate"));
            }

            String subscriptionStatus = "";
            if (subscription.has("subscriptionStatus") && subscription.getString("subscriptionStatus").length() > 0 && !subscription.getString("subscriptionStatus").equals("null")) {
                subscriptionStatus = subscription.getString("subscriptionStatus");
            }

            // Despite the variable name, this holds the "price" text, which is appended to nextTv
            // in parentheses.
            String currency = "";
            if (subscription.has("price") && subscription.getString("price").length() > 0 && !subscription.getString("price").equals("null")) {
                currency = subscription.getString("price");
            }

            // Status matching ignores case: "ACTIVE", "active" and "Active" all take this branch.
            if (subscriptionStatus.toLowerCase().equals("Active".toLowerCase())) {
                // If either date is missing, the method returns with statusTv and nextTv unchanged
                // and shows no error.
                if (expirationDate == null || startDate == null) {
                    return;
                }
                String fromDate = AppUtils.formatDate(startDate);
                String toDate = AppUtils.formatDate(expirationDate);
                // With formatted dates A and B, the text reads: active title, from title, A, to
                // title, B, separated by single spaces.
                String activeText = getString(R.string.account_active_title) + " " + getString(R.string.account_from_date_title) + " " + fromDate + " " + getString(R.string.account_to_date_title) + " " + toDate;
                this.statusTv.setText(activeText);
                this.nextTv.setText(toDate);
                // With end date B and price "9.99", nextTv ends as "B (9.99)". An empty price
                // leaves it as "B".
                if (currency.length() > 0) this.nextTv.setText(this.nextTv.getText().toString() + " (" + currency + ")");
            } else if (subscriptionStatus.toLowerCase().equals("Trialing".toLowerCase())) {
                if (expirationDate == null || startDate == null) {
                    return;
                }
                String fromDate = AppUtils.formatDate(startDate);
                String toDate = AppUtils.formatDate(expirationDate);
                // Trialing and Expired build the same layout as Active; only the leading title
                // differs.
                String trailingText = getString(R.string.account_trial_title) + " " + getString(R.string.account_from_date_title) + " " + fromDate + " " + getString(R.string.account_to_date_title) + " " + toDate;
                this.statusTv.setText(trailingText);
                this.nextTv.setText(toDate);
                if (currency.length() > 0) this.nextTv.setText(this.nextTv.getText().toString() + " (" + currency + ")");
            } else if (subscriptionStatus.toLowerCase().equals("Expired".toLowerCase())) {
                if (expirationDate == null || startDate == null) {
                    return;
                }
                String fromDate = AppUtils.formatDate(startDate);
                String toDate = AppUtils.formatDate(expirationDate);
                String expiredText = getString(R.string.account_expired_title) + " " + getString(R.string.account_from_date_title) + " " + fromDate + " " + getString(R.string.account_to_date_title) + " " + toDate;
                this.statusTv.setText(expiredText);
                this.nextTv.setText(toDate);
                if (currency.length() > 0) this.nextTv.setText(this.nextTv.getText().toString() + " (" + currency + ")");
            } else if (subscriptionStatus.toLowerCase().equals("Canceled".toLowerCase())) {
                // A cancelled plan needs the cancellation and expiration dates, not the start
                // date. This branch writes only statusTv, so nextTv keeps whatever it held before.
                if (expirationDate == null || cancellationDate == null) {
                    return;
                }
                // The cancellation date fills the "from" slot, and the expiration date marks the
                // end of access.
                String fromDate = AppUtils.formatDate(cancellationDate);
                String toDate = AppUtils.formatDate(expirationDate);
                String cancelledText = getString(R.string.account_cancelled_title) + " " + getString(R.string.account_from_date_title) + " " + fromDate + getString(R.string.account_access_to_title) + " " + toDate;
                this.statusTv.setText(cancelledText);
            } else {
                // Any other status, including an empty or missing one, goes to the error screen.
                showSubscriptionError();
            }
        } catch (JSONException e) {
            e.printStackTrace();

            // A JSONException from any of the reads above also ends on the subscription error
            // screen, after the stack trace is printed.
            showSubscriptionError();
        }
    }

    public void handleError(Throwable throwable) {
        loaderPb.setVisibility(View.GONE);
        // Only a message exactly equal to the localized session-expired string signs the user out,
        // so the match uses the current locale's text.
        if (throwable.getMessage() != null && throwable.getMessage().equals(getString(R.string.error_session_expired))) {
            Log.d(logTag, "Session expired");
            SessionUtils.clearSession(AccountActivityTV.this);
            Navigator.openWelcomeTv(AccountActivityTV.this);
        } else {
            // Every other error shows its message on the error screen, even when that message is
            // null.
            showErrorScreen(this,"", throwable.getMessage());
        }
    }

    /**
     * Unchecks every button in radioButtons, so it depends on initViews having built that list
     * first.
     */
    public final void clearRadioSelection() {
        for (RadioButton rb: this.radioButtons) {
            rb.setChecked(false);
        }
    }

    /**
     * Static and given the activity explicitly, so the anonymous focus listeners can call it with
     * the outer instance. It sets both labels to app_black.
     */
    public static void resetTextColors(AccountActivityTV activity) {
        activity.englishTv.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.app_black, null));
        activity.frenchTv.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.app_black, null));
    }
}
