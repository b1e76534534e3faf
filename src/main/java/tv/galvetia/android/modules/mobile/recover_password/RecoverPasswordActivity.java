/*
 * Drives the password recovery screen: initViews sets up the toolbar once, each edit of the email
 * field rechecks the address and restyles the recover button through the presenter, and onResume
 * rebuilds the help text with a tappable, colored span. A send shows the loader, then fetches a
 * login token through AppService. The presenter, this activity and the typed email are handed to
 * RecoverPasswordRequestCallback. showError hides the loader and opens a dialog; for a network
 * failure, the dialog's button calls requestRecover to send the same request again.
 */
package tv.galvetia.android.modules.mobile.recover_password;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import nucleus.factory.RequiresPresenter;

import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.ui.fragment.BaseActivity;
import app.util.AppUtils;
import common.helper.view.actionbar.LogMessageBuilder;
import v.a.a.d.a.recoverpassword.RecoverPasswordButtonStyler;
import v.a.a.d.a.recoverpassword.RecoverPasswordLinkSpan;
import v.a.a.d.a.recoverpassword.RecoverPasswordPresenter;
import v.a.a.d.a.recoverpassword.RecoverPasswordRequestCallback;

/**
 * Screen where the user enters an email and asks for a password recovery. Whether the recover
 * button may act is held in the presenter's enabled flag, not on the button itself.
 */
@RequiresPresenter(RecoverPasswordPresenter.class)
public class RecoverPasswordActivity extends BaseActivity<RecoverPasswordPresenter> {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.toolbar_title_tv)
    public TextView toolbarTitle;
    @BindView(R.id.help_tv)
    public TextView helpTv;
    @BindView(R.id.email_et)
    public EditText emailEt;
    @BindView(R.id.recover_btn)
    public Button recoverBtn;
    @BindView(R.id.loader_pb)
    public ProgressBar loaderPb;


    /**
     * Builds an explicit intent for this screen; starting it is left to the caller.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, RecoverPasswordActivity.class);
    }

    @Override
    public void initViews() {
        // Init Toolbar, Title
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the configuration is guarded.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            LogMessageBuilder.configureActionBar(actionBar, true, true, false);
        }

        // Taps on this navigation icon reach onOptionsItemSelected as android.R.id.home.
        toolbar.setNavigationIcon(R.drawable.ico_back_gray);
        toolbarTitle.setText(R.string.recover_password_title);

        // Input Email Event
        emailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every keystroke. The binding's click handler reads enabled from
                // createPresenter(), so the email check must be written there for a tap to send
                // anything.
                RecoverPasswordPresenter presenter = createPresenter();
                presenter.enabled = AppUtils.isValidEmail(charSequence.toString());
                // Restyling goes through the presenter's whenReady with the presenter itself; this
                // method never touches recoverBtn directly.
                presenter.whenReady(new RecoverPasswordButtonStyler(presenter));
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Spans and the movement method are rebuilt on every resume, not once in initViews.
        ForegroundColorSpan blueColor = new ForegroundColorSpan(Color.rgb(18, 128, 255));
        String helpLabel = this.getString(R.string.recover_pass_help_title);
        String helpLink = this.getString(R.string.help_link);

        // Help Label click event
        SpannableString helpLabelClick = new SpannableString(helpLabel);
        // indexOf returns -1 when help_link is not inside recover_pass_help_title, which would
        // give setSpan a negative start, so the label text must contain the link text. Example: a
        // 20-character label ending in a 7-character link gives start 13 and end 20.
        int startIndex = helpLabel.indexOf(helpLink);
        int endIndex = startIndex + helpLink.length();

        RecoverPasswordLinkSpan clickableSpan = new RecoverPasswordLinkSpan(this);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps both spans from growing over text inserted at their
        // edges; the click span receives this activity.
        helpLabelClick.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helpLabelClick.setSpan(blueColor, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helpTv.setText(helpLabelClick);
        // Without LinkMovementMethod the TextView would not pass taps to the clickable span.
        helpTv.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the tint shown while the link is pressed.
        helpTv.setHighlightColor(Color.TRANSPARENT);
    }

    public final void sendRecoverRequest() {
        // Within this class, only showError hides the loader again.
        loaderPb.setVisibility(View.VISIBLE);
        RecoverPasswordPresenter presenter = createPresenter();
        // The email is read when the request is sent, not taken from the value checked in
        // onTextChanged.
        String email = emailEt.getText().toString();
        // A login token is fetched first; the callback receives the presenter, this activity and
        // the email.
        new AppService(this).fetchLoginToken(new RecoverPasswordRequestCallback(presenter, this, email));
    }

    /**
     * Static entry used by the network-error retry in showError.
     */
    public static void requestRecover(RecoverPasswordActivity activity) {
        activity.sendRecoverRequest();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recover_password;
    }

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    public void showError(Throwable throwable) {
        loaderPb.setVisibility(View.GONE);

        String errorTitle = this.getString(R.string.error_title);
        String errorMessage = this.getString(R.string.error_recover_password);
        String errorBtn = this.getString(R.string.error_close_title);
        // The default action does nothing; only the network case below replaces it.
        OnActionListener onActionListener = () -> {};

        // Error message is Network error
        if (throwable.getMessage() != null && throwable.getMessage().equals(getString(R.string.error_network))) {
            errorTitle = this.getString(R.string.network_title_text);
            errorMessage = this.getString(R.string.network_description_text);
            errorBtn = this.getString(R.string.network_btn_text);
            // Retry calls sendRecoverRequest directly, without rechecking enabled, and reads the
            // email field as it is at that moment.
            onActionListener = () -> requestRecover(this);
        }

        showAlertDialog(errorTitle, errorMessage, errorBtn, false, onActionListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back icon is routed to the same handling as the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
