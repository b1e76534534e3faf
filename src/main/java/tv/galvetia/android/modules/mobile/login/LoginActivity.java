/*
 * Runs the email-and-password login screen. Two text watchers send the current email and password
 * to the presenter's updateLoginButton on every edit. login() shows the progress bar and starts a
 * token request through AppService with a LoginResponseHandler built from the presenter, this
 * activity and the two fields. navigateAfterLogin and showError both hide the progress bar and
 * then open the next screen or an alert dialog. onResume makes part of two captions into tappable,
 * colored links for password recovery and signup.
 */
package tv.galvetia.android.modules.mobile.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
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

import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.telemuslim.R;

import app.ui.fragment.BaseActivity;
import app.navigation.Navigator;
import app.util.NavigationMode;
import app.util.SessionUtils;
import app.api.AppService;
import app.login.LoginController;
import app.login.LoginLinkSpan;
import app.login.LoginResponseHandler;
import app.login.RecoverPasswordSpan;
import common.helper.view.actionbar.LogMessageBuilder;

@RequiresPresenter(LoginController.class)
public class LoginActivity extends BaseActivity<LoginController> {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.toolbar_title_tv)
    public TextView toolbarTitle;
    @BindView(R.id.password_tv)
    public TextView passwordTV;
    @BindView(R.id.signup_tv)
    public TextView signupTv;
    @BindView(R.id.email_et)
    public EditText emailEt;
    @BindView(R.id.password_et)
    public EditText passwordEt;
    @BindView(R.id.login_btn)
    public Button loginBtn;
    @BindView(R.id.loader_pb)
    public ProgressBar loaderPb;

    /**
     * Creates the intent that opens the login screen
     */
    public static Intent createIntent(final Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void initViews() {
        // setup toolbar
        setSupportActionBar(this.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            LogMessageBuilder.configureActionBar(actionBar, true, true, false);
        }
        toolbar.setNavigationIcon(R.drawable.ico_back_gray);
        // setup title
        toolbarTitle.setText(R.string.login_title);
        // listen to emailEt text changes
        emailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each watcher passes its own new text plus the other field's current text, so the
                // presenter receives both values whichever field changed.
                createPresenter().updateLoginButton(charSequence.toString(), passwordEt.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
        // listen to passwordEt text changes
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                createPresenter().updateLoginButton(emailEt.getText().toString(), charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
    }

    /**
     * Navigate the user to the paying or to the main screen
     * Please note that paying screen is opened only if the user is not subscribed
     * and the force_payment setting is true
     */
    public void navigateAfterLogin() {
        // Hides the progress bar shown by login().
        loaderPb.setVisibility(View.GONE);
        // init the session logic, on successful login
        MCNCApp.instance.setupCheckSessionTokenLogic();
        // Main opens when "subscribed" is "true" or "force_payment" in the "settings" preferences
        // is anything but "true"; e.g. subscribed "false" with force_payment "true" is the only
        // case that opens the payment info screen.
        if (SessionUtils.getPreferenceOrDefault(this, "subscribed", "false").equals("true") ||
                !getSharedPreferences("settings", Context.MODE_PRIVATE).getString("force_payment", "false").equals("true")) {
            Navigator.openMain(this, NavigationMode.NONE, true, false);
        }
        else {
            Navigator.openPayInfo(this, NavigationMode.NONE, true, false);
        }
    }

    public void showError(Throwable error) {
        loaderPb.setVisibility(View.GONE);
        // The network case is found by comparing the message text with the error_network string;
        // its dialog action retries the login, while every other error gets a dialog whose action
        // does nothing.
        if (error.getMessage() != null && error.getMessage().equals(getString(R.string.error_network))) {
            showAlertDialog(getString(R.string.network_title_text), getString(R.string.network_description_text),
                    getString(R.string.network_btn_text), false, new OnActionListener() {
                        @Override
                        public void onAction() {
                            loginAgain(LoginActivity.this);
                        }
                    });
        }
        else {
            showAlertDialog(getString(R.string.error_title), error.getMessage(), getString(R.string.error_close_title), false, new OnActionListener() {
                @Override
                public void onAction() { }
            });
        }
    }

    /*
     * Login call to the API to check credentials
     */
    public static void loginAgain(final LoginActivity context) {
        context.login();
    }

    /**
     * Triggers the api login call
     */
    public final void login() {
        // Stays visible until navigateAfterLogin or showError hides it.
        loaderPb.setVisibility(View.VISIBLE);
        LoginController presenter = createPresenter();
        // The fields are read at call time, so a retry from the network dialog sends whatever they
        // hold then.
        String email = emailEt.getText().toString();
        String password = passwordEt.getText().toString();
        new AppService(this).fetchLoginToken(new LoginResponseHandler(presenter, this, email, password));
    }

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * The two captions are rebuilt on every resume, each with a new clickable span tied to this
     * activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.rgb(149, 198, 36));
        String fullTitle = getString(R.string.login_pass_title);
        String ctaLink = getString(R.string.pass_link);

        // The link text must occur inside the caption: for a caption "Forgot password? Reset" and
        // link "Reset", the span covers indexes 17 to 22.
        int ctaLinkStartIndex = fullTitle.indexOf(ctaLink);
        int ctaLinkEndIndex = ctaLinkStartIndex + ctaLink.length();
        RecoverPasswordSpan passSpan = new RecoverPasswordSpan(this);

        SpannableString passTitleSpan = new SpannableString(fullTitle);
        // The clickable span and the color span cover the same range, so the colored text is
        // exactly the tappable text.
        passTitleSpan.setSpan(passSpan, ctaLinkStartIndex, ctaLinkEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        passTitleSpan.setSpan(highlightSpan, ctaLinkStartIndex, ctaLinkEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        passwordTV.setText(passTitleSpan);
        // LinkMovementMethod delivers taps to the clickable span, and the transparent highlight
        // hides the default pressed background.
        passwordTV.setMovementMethod(LinkMovementMethod.getInstance());
        passwordTV.setHighlightColor(Color.TRANSPARENT);

        // Reuses the same variables and the same color span for the signup caption.
        ctaLink = getString(R.string.signup_link);
        fullTitle = getString(R.string.login_signup_title);

        ctaLinkStartIndex = fullTitle.indexOf(ctaLink);
        ctaLinkEndIndex = ctaLinkStartIndex + ctaLink.length();

        LoginLinkSpan signupRequestSpan = new LoginLinkSpan(this);

        SpannableString signupTitleSpan = new SpannableString(fullTitle);
        signupTitleSpan.setSpan(signupRequestSpan, ctaLinkStartIndex, ctaLinkEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        signupTitleSpan.setSpan(highlightSpan, ctaLinkStartIndex, ctaLinkEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        signupTv.setText(signupTitleSpan);
        signupTv.setMovementMethod(LinkMovementMethod.getInstance());
        signupTv.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.home is the id the toolbar's back arrow reports.
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
