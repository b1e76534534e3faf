/*
 * Account screen that shows the user's subscription state and offers support calls, support email,
 * a stored mobile-data switch, a payment or cancellation link, logout and help. Each onResume runs
 * loadAccount, which shows the loader and passes the stored session token, a presenter and this
 * activity to an AccountProfileCallback given to AppService.fetchLoginToken.
 * showSubscriptionStatus, showSubscriptionError and handleError each hide that loader again.
 * Calling a support number depends on the phoneNumber field, which the view binding's click
 * handlers set just before requestCallPermissionAndCall. EasyPermissions results then either dial
 * that number or show a denial dialog.
 */
package tv.galvetia.android.modules.mobile.account;

import common.helper.view.actionbar.LogMessageBuilder;
import com.google.android.gms.cast.framework.CastButtonFactory;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.mediarouter.app.MediaRouteButton;

import app.ui.fragment.BaseActivity;
import app.navigation.Navigator;
import app.util.AppUtils;
import app.util.NavigationMode;
import app.util.SessionUtils;
import app.api.AppService;
import account.ui.AccountClickListener;
import account.ui.AccountPresenter;
import account.ui.AccountProfileCallback;

import butterknife.BindView;

import java.util.Date;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import tv.galvetia.android.telemuslim.R;

@RequiresPresenter(AccountPresenter.class)
public class AccountActivity extends BaseActivity<AccountPresenter> implements EasyPermissions.PermissionCallbacks {


	/**
	 * Builds the explicit intent used to open this screen from any context.
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, AccountActivity.class);
	}


	public static String TAG = AccountActivity.class.getSimpleName();

	/**
	 * Holds the number to dial, written by the binding's phone click handlers with spaces
	 * stripped. It lives in a field rather than a parameter because a permission grant arrives
	 * later through onPermissionsGranted, which must still know what to dial. While it is null,
	 * callPhoneNumber does nothing.
	 */
	public String phoneNumber;

	/* views */
	@BindView(R.id.toolbar)
	public Toolbar toolbar;
	@BindView(R.id.toolbar_title_tv)
	public TextView toolbarTitle;
	@BindView(R.id.account_tv)
	public TextView accountTv;
	@BindView(R.id.name_tv)
	public TextView nameTv;
	@BindView(R.id.email_tv)
	public TextView emailTV;
	@BindView(R.id.subscription_state_tv)
	public TextView statusTv;
	@BindView(R.id.subscription_next_tv)
	public TextView nextTv;

	@BindView(R.id.loader_pb)
	public ProgressBar loaderPb;

	@BindView(R.id.chromecast_btn)
	public MediaRouteButton mediaRouteBtn;

	@BindView(R.id.help_email_tv)
	public TextView helpEmailTv;

	@BindView(R.id.data_switch)
	public SwitchCompat dataSwitch;

	@BindView(R.id.version_tv)
	public TextView versionTv;

	@BindView(R.id.phone1_tv)
	public TextView phone1Tv;
	@BindView(R.id.phone2_tv)
	public TextView phone2Tv;
	@BindView(R.id.phone3_tv)
	public TextView phone3Tv;

	@BindView(R.id.phone4_tv)
	public TextView phone4Tv;

	@BindView(R.id.phone5_tv)
	public TextView phone5Tv;

	@BindView(R.id.phone6_tv)
	public TextView phone6Tv;
	/* end views */


	@Override
	public int getLayoutId() {
		return R.layout.activity_account;
	}

	/**
	 * Only the exact stored value "true" checks the data switch, so a missing key (read with a
	 * default) leaves it unchecked. Each toggle writes "true" or "false" back under the same key.
	 */
	@Override
	public void initViews() {
		setSupportActionBar(toolbar);
		ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			LogMessageBuilder.configureActionBar(supportActionBar, true, true, false);
		}
		toolbar.setNavigationIcon(R.drawable.ico_back);
		toolbarTitle.setText(R.string.account_title);

		// The search button sits inside the toolbar layout, so it is looked up there instead of
		// being bound.
		ImageButton searchBtn=toolbar.findViewById(R.id.search_ib);
		searchBtn.setOnClickListener(new AccountClickListener(this));

		mediaRouteBtn.setVisibility(View.VISIBLE);
		CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteBtn);
		helpEmailTv.setText("contact@media.example");

		String preference = SessionUtils.getPreferenceOrDefault(this, "is_mobile_data_network_active", "");
		dataSwitch.setChecked(preference.equals("true"));
		dataSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> SessionUtils.setPreference(getApplicationContext(), "is_mobile_data_network_active", Boolean.valueOf(isChecked).toString()));

		versionTv.setText("0.2.0");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loading here rather than in initViews refreshes the subscription each time the screen
		// returns to the foreground, for example after coming back from the pay-info screen.
		loadAccount();
	}


	/**
	 * Makes the loader visible before the request starts, so every result path must hide it again.
	 * The session token is read with a default when none is stored.
	 */
	public final void loadAccount() {
		loaderPb.setVisibility(View.VISIBLE);
		String preference = SessionUtils.getPreferenceOrDefault(this, "session_token", "");
		AccountPresenter presenter = createPresenter();

		new AppService(this).fetchLoginToken(new AccountProfileCallback(presenter, this, preference));
	}


	/**
	 * Hides the loader and shows an error alert whose close action is empty, so dismissing it
	 * changes nothing else on screen.
	 */
	public void showSubscriptionError() {
		loaderPb.setVisibility(View.GONE);
		showAlertDialog(getString(R.string.error_title), getString(R.string.account_error_subscription_title), getString(R.string.error_close_title), false, new BaseActivity.OnActionListener() {
			@Override
			public void onAction() {
			}
		});
	}

	/**
	 * Fills statusTv and nextTv from the subscription JSON and chooses which force-payment link to
	 * show.
	 */
	public void showSubscriptionStatus(JSONObject subscription) {
		String price = "";
		Date cancelationDate = null;
		String status = price;
		loaderPb.setVisibility(View.GONE);
		// No subscription object means the no-subscription text plus the reactivate link.
		if (subscription == null) {
			statusTv.setText(getString(R.string.account_no_subscription_title));
			setupForcePaymentLink(false);
			return;
		}
		try {
			// An optional field counts as absent when it is missing, empty or the literal text
			// "null". Absent dates stay null, and absent status or price stay "".
			Date expirationDate = (!subscription.has("expirationDate") || subscription.getString("expirationDate").length() <= 0 || subscription.getString("expirationDate").equals("null")) ? null : AppUtils.parseShortDate(subscription.getString("expirationDate"));
			Date startDate = (!subscription.has("startDate") || subscription.getString("startDate").length() <= 0 || subscription.getString("startDate").equals("null")) ? null : AppUtils.parseShortDate(subscription.getString("startDate"));
			if (subscription.has("cancelationDate") && subscription.getString("cancelationDate").length() > 0 && !subscription.getString("cancelationDate").equals("null")) {
				cancelationDate = AppUtils.parseShortDate(subscription.getString("cancelationDate"));
			}
			if (subscription.has("subscriptionStatus") && subscription.getString("subscriptionStatus").length() > 0 && !subscription.getString("subscriptionStatus").equals("null")) {
				status = subscription.getString("subscriptionStatus");
			}
			if (subscription.has("price") && subscription.getString("price").length() > 0 && !subscription.getString("price").equals("null")) {
				price = subscription.getString("price");
			}
			// Status comparison ignores case. Example: status "ACTIVE", both dates present, price
			// "9.99" gives statusTv "<active> <from> S <to> E" and nextTv "E (9.99)". If either
			// date is null, both views keep their previous text, but the flow still reaches the
			// cancel link below.
			if (status.toLowerCase().equals("active".toLowerCase())) {
				if (!(expirationDate == null || startDate == null)) {
					String fromDate = AppUtils.formatDate(startDate);
					String toDate = AppUtils.formatDate(expirationDate);
					statusTv.setText((getString(R.string.account_active_title) + " " + getString(R.string.account_from_date_title) + " " + fromDate + " " + getString(R.string.account_to_date_title) + " " + toDate));
					nextTv.setText(toDate);
					if (price.length() > 0) {
						nextTv.setText((nextTv.getText().toString() + " (" + price + ")"));
					}
				}
			} else if (status.toLowerCase().equals("trialing".toLowerCase())) {
				if (!(expirationDate == null || startDate == null)) {
					String fromDate = AppUtils.formatDate(startDate);
					String toDate = AppUtils.formatDate(expirationDate);
					statusTv.setText((getString(R.string.account_trial_title) + " " + getString(R.string.account_from_date_title) + " " + fromDate + " " + getString(R.string.account_to_date_title) + " " + toDate));
					nextTv.setText(toDate);
					if (price.length() > 0) {
						nextTv.setText((nextTv.getText().toString() + " (" + price + ")"));
					}
				}
			} else if (status.toLowerCase().equals("expired".toLowerCase())) {
				if (!(expirationDate == null || startDate == null)) {
					String fromDate = AppUtils.formatDate(startDate);
					String toDate = AppUtils.formatDate(expirationDate);
					statusTv.setText((getString(R.string.account_expired_title) + " " + getString(R.string.account_from_date_title) + " " + fromDate + " " + getString(R.string.account_to_date_title) + " " + toDate));
					nextTv.setText(toDate);
					if (price.length() > 0) {
						nextTv.setText((nextTv.getText().toString() + " (" + price + ")"));
					}
				}
				// An expired subscription gets the same text layout as active, but it gets the
				// reactivate link and returns early.
				setupForcePaymentLink(false);
				return;
			} else if (status.toLowerCase().equals("canceled".toLowerCase())) {
				// For a canceled subscription, the cancelation date serves as the "from" date.
				// nextTv is left untouched, and the reactivate link is shown.
				if (!(expirationDate == null || cancelationDate == null)) {
					String fromDate = AppUtils.formatDate(cancelationDate);
					String toDate = AppUtils.formatDate(expirationDate);
					statusTv.setText((getString(R.string.account_cancelled_title) + " " + getString(R.string.account_from_date_title) + " " + fromDate + getString(R.string.account_access_to_title) + " " + toDate));
				}
				setupForcePaymentLink(false);
				return;
			} else {
				// Any other status, including an absent one, is treated as an error.
				showSubscriptionError();
				return;
			}
			// Reached only by the active and trialing branches, since every other branch returns
			// first.
			setupForcePaymentLink(true);
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSONException while reading fields falls back to the error dialog.
			showSubscriptionError();
		}
	}

	// Shows a link to cancel (active subscription) or to reactivate it, only when payment is forced
	public final void setupForcePaymentLink(boolean isSubscribed) {
		// The flag is read with a default of "false". Any value other than "true" hides accountTv
		// entirely instead of showing a link.
		if (SessionUtils.getPreferenceOrDefault(this, "force_payment", "false").equals("true")) {
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.rgb(149, 198, 36));
			int textId;
			if (!isSubscribed) {
				textId = R.string.account_reactive_title;
			} else {
				textId = R.string.account_cancel_title;
			}
			String linkText = getString(textId);
			String fullText = getString(textId);
			// Both strings come from the same resource, so start is always 0 and end is the full
			// length. For a 12-character text the span covers 0 to 12, making the whole text the
			// colored link.
			int start = fullText.indexOf(linkText);
			int end = linkText.length() + start;
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View view) {
					// When not subscribed, a tap opens the pay-info screen. When subscribed, it
					// opens the cancellation page only if the selected language is "en"; in any
					// other language the tap does nothing.
					if (!isSubscribed) {
						Navigator.openPayInfo(AccountActivity.this, NavigationMode.NONE, false, true);
					} else if (AppUtils.getSelectedLanguage().equals("en")) {
						openUrl("https://www.media.example/en/cancellation");
					}
				}
			};
			SpannableString spannableString = new SpannableString(fullText);
			// SPAN_EXCLUSIVE_EXCLUSIVE: the span does not grow when text is
			// inserted at its edges.
			spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			accountTv.setText(spannableString);
			// ClickableSpan only receives taps with LinkMovementMethod set. The transparent
			// highlight hides the pressed background.
			accountTv.setMovementMethod(LinkMovementMethod.getInstance());
			accountTv.setHighlightColor(Color.TRANSPARENT);
		} else {
			accountTv.setVisibility(View.GONE);
		}
	}


	public final void callPhoneNumber() {
		String number = this.phoneNumber;
		if (number != null) {
			// ACTION_CALL dials directly without the dialer's confirmation, so CALL_PHONE must
			// already be granted. Example: phoneNumber "5550100" becomes the URI "tel:5550100".
			startActivityForResult(new Intent("android.intent.action.CALL", Uri.parse(new StringBuilder("tel:").append(number).toString())), 99);
		}
	}

	/**
	 * If the permission is already held, the call is placed at once. Otherwise EasyPermissions
	 * shows the rationale under request code 500, and the answer comes back through
	 * onRequestPermissionsResult.
	 */
	public final void requestCallPermissionAndCall() {
		String permission = "android.permission.CALL_PHONE";
		String[] permissions = {permission};
		if (EasyPermissions.hasPermissions(this, permissions)) {
			callPhoneNumber();
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.call_permission_title), 500, permissions);
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> list) {
		// On denial nothing is dialed, but phoneNumber keeps its value until the next phone tap
		// overwrites it.
		Log.d(TAG, "Permission has been denied");
		showAlertDialog(getString(R.string.error_title), getString(R.string.call_denied_permission_title), getString(R.string.error_close_title), false, new OnActionListener() {
			@Override
			public void onAction() {
			}
		});
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> list) {
		callPhoneNumber();
	}

	/**
	 * The message is matched against localized strings. The network-error text shows a dialog
	 * whose button reruns loadAccount. The session-expired text clears the session and opens the
	 * walkthrough. Anything else, including a null message, is shown as-is in an error alert.
	 */
	public void handleError(Throwable throwable) {
		loaderPb.setVisibility(View.GONE);
		if (throwable.getMessage() == null || !throwable.getMessage().equals(getString(R.string.error_network))) {
			if (throwable.getMessage() != null && throwable.getMessage().equals(getString(R.string.error_session_expired))) {
				Log.d(TAG, "Session expired");
				SessionUtils.clearSession(this);
				Navigator.openWalkthrough(this);
			} else {
				showAlertDialog(getString(R.string.error_title), throwable.getMessage(), getString(R.string.error_close_title), false, new OnActionListener() {
					@Override
					public void onAction() {
					}
				});
			}
			return;
		}
		showAlertDialog(getString(R.string.network_title_text), getString(R.string.network_description_text), getString(R.string.network_btn_text), false, new BaseActivity.OnActionListener() {
			@Override
			public void onAction() {
				loadAccount();
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding the result to EasyPermissions is what triggers onPermissionsGranted or
		// onPermissionsDenied. Without it, a fresh grant would never dial.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// The toolbar back arrow arrives as android.R.id.home. It is routed to onBackPressed, and
		// returning true marks the event as consumed.
		if (menuItem.getItemId() != android.R.id.home) {
			return super.onOptionsItemSelected(menuItem);
		}
		onBackPressed();
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back calls super, so it simply finishes this screen and returns to the previous one.
		super.onBackPressed();
	}
}
