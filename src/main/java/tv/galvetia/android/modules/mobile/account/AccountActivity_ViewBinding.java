/*
 * Assigns AccountActivity's view fields from the inflated layout and attaches debounced click
 * handlers, and unbind reverses both. Each phone handler copies its TextView's text, trimmed and
 * with every space removed, into the activity's shared phoneNumber before asking for call
 * permission, so that field holds the most recently tapped number. Views that received listeners
 * are kept in fields only so unbind can detach those listeners. unbind nulls every bound view
 * field of the activity, and calling it a second time throws.
 */
package tv.galvetia.android.modules.mobile.account;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.mediarouter.app.MediaRouteButton;

import app.navigation.Navigator;
import app.util.NavigationMode;
import account.ui.AccountLogoutListener;

import butterknife.Unbinder;

import androidx.appcompat.app.AlertDialog;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.galvetia.android.telemuslim.R;

public class AccountActivity_ViewBinding implements Unbinder {
	public View faqsView;
	/**
	 * Holds the activity being bound. It is set to null by unbind, which is how a repeated unbind
	 * is detected.
	 */
	public AccountActivity target;
	public View helpEmailView;
	public View phone1View;
	public View phone2View;
	public View phone3View;
	public View phone4View;
	public View phone5View;
	public View phone6View;
	public View closeSessionView;

	/**
	 * The required lookups fail when an id is absent from the layout or has the wrong type, so the
	 * layout must contain every referenced id.
	 */
	public AccountActivity_ViewBinding(AccountActivity accountActivity, View view) {
		this.target = accountActivity;
		accountActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		accountActivity.toolbarTitle = Utils.findRequiredViewAsType(view, R.id.toolbar_title_tv, "field 'toolbarTitle'", TextView.class);
		accountActivity.accountTv = Utils.findRequiredViewAsType(view, R.id.account_tv, "field 'accountTv'", TextView.class);
		accountActivity.nameTv = Utils.findRequiredViewAsType(view, R.id.name_tv, "field 'nameTv'", TextView.class);
		accountActivity.emailTV = Utils.findRequiredViewAsType(view, R.id.email_tv, "field 'emailTV'", TextView.class);
		accountActivity.statusTv = Utils.findRequiredViewAsType(view, R.id.subscription_state_tv, "field 'statusTv'", TextView.class);
		accountActivity.nextTv = Utils.findRequiredViewAsType(view, R.id.subscription_next_tv, "field 'nextTv'", TextView.class);
		accountActivity.loaderPb = Utils.findRequiredViewAsType(view, R.id.loader_pb, "field 'loaderPb'", ProgressBar.class);
		accountActivity.mediaRouteBtn = Utils.findRequiredViewAsType(view, R.id.chromecast_btn, "field 'mediaRouteBtn'", MediaRouteButton.class);
		// The help email view is both a field and a click target, so it is found once and then
		// cast, rather than looked up twice.
		View helpEmail = Utils.findRequiredView(view, R.id.help_email_tv, "field 'helpEmailTv' and method 'onHelpEmailClick'");
		accountActivity.helpEmailTv = Utils.castView(helpEmail, R.id.help_email_tv, "field 'helpEmailTv'", TextView.class);
		this.helpEmailView = helpEmail;
		helpEmail.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				// SENDTO with a mailto URI restricts the chooser to email apps. The address is the
				// same one initViews displays.
				accountActivity.startActivityForResult(Intent.createChooser(new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "contact@media.example", null)), accountActivity.getString(R.string.account_email_chooser_title)), 0);
			}
		});
		accountActivity.dataSwitch = Utils.findRequiredViewAsType(view, R.id.data_switch, "field 'dataSwitch'", SwitchCompat.class);
		accountActivity.versionTv = Utils.findRequiredViewAsType(view, R.id.version_tv, "field 'versionTv'", TextView.class);
		View phone1 = Utils.findRequiredView(view, R.id.phone1_tv, "field 'phone1Tv' and method 'onPhone1Click'");
		accountActivity.phone1Tv = Utils.castView(phone1, R.id.phone1_tv, "field 'phone1Tv'", TextView.class);
		this.phone1View = phone1;
		phone1.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				// Example: text " +1 555 0100 " becomes "+15550100" after the trim and the space
				// removal.
				accountActivity.phoneNumber = accountActivity.phone1Tv.getText().toString().trim().replace(" ", "");
				accountActivity.requestCallPermissionAndCall();
			}
		});
		View phone2 = Utils.findRequiredView(view, R.id.phone2_tv, "field 'phone2Tv' and method 'onPhone2Click'");
		accountActivity.phone2Tv = Utils.castView(phone2, R.id.phone2_tv, "field 'phone2Tv'", TextView.class);
		this.phone2View = phone2;
		phone2.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				accountActivity.phoneNumber = accountActivity.phone2Tv.getText().toString().trim().replace(" ", "");
				accountActivity.requestCallPermissionAndCall();
			}
		});
		View phone3 = Utils.findRequiredView(view, R.id.phone3_tv, "field 'phone3Tv' and method 'onPhone3Click'");
		accountActivity.phone3Tv = Utils.castView(phone3, R.id.phone3_tv, "field 'phone3Tv'", TextView.class);
		this.phone3View = phone3;
		phone3.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				accountActivity.phoneNumber = accountActivity.phone3Tv.getText().toString().trim().replace(" ", "");
				accountActivity.requestCallPermissionAndCall();
			}
		});
		View phone4 = Utils.findRequiredView(view, R.id.phone4_tv, "field 'phone4Tv' and method 'onPhone4Click'");
		accountActivity.phone4Tv = Utils.castView(phone4, R.id.phone4_tv, "field 'phone4Tv'", TextView.class);
		this.phone4View = phone4;
		phone4.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				accountActivity.phoneNumber = accountActivity.phone4Tv.getText().toString().trim().replace(" ", "");
				accountActivity.requestCallPermissionAndCall();
			}
		});
		View phone5 = Utils.findRequiredView(view, R.id.phone5_tv, "field 'phone5Tv' and method 'onPhone5Click'");
		accountActivity.phone5Tv = Utils.castView(phone5, R.id.phone5_tv, "field 'phone5Tv'", TextView.class);
		this.phone5View = phone5;
		phone5.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				accountActivity.phoneNumber = accountActivity.phone5Tv.getText().toString().trim().replace(" ", "");
				accountActivity.requestCallPermissionAndCall();
			}
		});
		View phone6 = Utils.findRequiredView(view, R.id.phone6_tv, "field 'phone6Tv' and method 'onPhone6Click'");
		accountActivity.phone6Tv = Utils.castView(phone6, R.id.phone6_tv, "field 'phone6Tv'", TextView.class);
		this.phone6View = phone6;
		phone6.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				accountActivity.phoneNumber = accountActivity.phone6Tv.getText().toString().trim().replace(" ", "");
				accountActivity.requestCallPermissionAndCall();
			}
		});
		// The close-session button has no activity field; only its listener is kept.
		View closeSession = Utils.findRequiredView(view, R.id.close_session_btn, "method 'onCloseSessionClick'");
		this.closeSessionView = closeSession;
		closeSession.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				// Asks for confirmation before logging out. The positive button hands off to
				// AccountLogoutListener, and the negative button with a null listener just
				// dismisses the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(accountActivity);
				builder.setTitle(R.string.account_logout_alert_title);
				builder.setMessage(R.string.account_logout_alert_message_title);
				builder.setPositiveButton(R.string.account_logout_alert_title, new AccountLogoutListener(accountActivity));
				builder.setNegativeButton(R.string.account_logout_alert_cancel_title, null);
				builder.show();
			}
		});
		View faqs = Utils.findRequiredView(view, R.id.faqs_tv, "method 'onFaqsClick'");
		this.faqsView = faqs;
		faqs.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				// The FAQs link opens the help screen without a special navigation mode.
				Navigator.openHelp(accountActivity, NavigationMode.NONE, false);
			}
		});
	}

	@Override
	public void unbind() {
		AccountActivity accountActivity = this.target;
		// A null target means the bindings were already cleared, so a second unbind fails loudly
		// instead of silently.
		if (accountActivity == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;
		accountActivity.toolbar = null;
		accountActivity.toolbarTitle = null;
		accountActivity.accountTv = null;
		accountActivity.nameTv = null;
		accountActivity.emailTV = null;
		accountActivity.statusTv = null;
		accountActivity.nextTv = null;
		accountActivity.loaderPb = null;
		accountActivity.mediaRouteBtn = null;
		accountActivity.helpEmailTv = null;
		accountActivity.dataSwitch = null;
		accountActivity.versionTv = null;
		accountActivity.phone1Tv = null;
		accountActivity.phone2Tv = null;
		accountActivity.phone3Tv = null;
		accountActivity.phone4Tv = null;
		accountActivity.phone5Tv = null;
		accountActivity.phone6Tv = null;
		// Listeners are detached so the retained views no longer reference the activity after
		// unbinding. Each view field is nulled right after its listener is removed.
		this.helpEmailView.setOnClickListener(null);
		this.helpEmailView = null;
		this.phone1View.setOnClickListener(null);
		this.phone1View = null;
		this.phone2View.setOnClickListener(null);
		this.phone2View = null;
		this.phone3View.setOnClickListener(null);
		this.phone3View = null;
		this.phone4View.setOnClickListener(null);
		this.phone4View = null;
		this.phone5View.setOnClickListener(null);
		this.phone5View = null;
		this.phone6View.setOnClickListener(null);
		this.phone6View = null;
		this.closeSessionView.setOnClickListener(null);
		this.closeSessionView = null;
		this.faqsView.setOnClickListener(null);
		this.faqsView = null;
	}
}
