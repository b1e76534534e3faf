/*
 * Signup form screen. initViews builds the toolbar, attaches watchers to the name, email and both
 * password fields, and fills the country spinner from a language-specific JSON asset. Tapping
 * register continues only when the presenter's formValid flag is set. It then shows the loader and
 * hands the typed values and selectedCountry's ISO code to a SignupCallback through a login-token
 * request. onResume rebuilds two texts, each with one clickable, colored link range, and both back
 * and the toolbar home button exit through AppExitHelper.
 */
package tv.galvetia.android.modules.mobile.signup;

import app.ui.AppExitHelper;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import nucleus.factory.RequiresPresenter;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.AppService;
import app.catalog.list.SpinnerAdapter;
import app.model.Country;
import app.signup.SignupCallback;
import app.signup.SignupCountrySelectedListener;
import app.signup.SignupEmailWatcher;
import app.signup.SignupNameWatcher;
import app.signup.SignupPasswordWatcher;
import app.signup.SignupPresenter;
import app.signup.SignupPrivacySpan;
import app.signup.SignupRepeatPasswordWatcher;
import app.signup.SignupTermsSpan;
import app.signup.SignupTouchListener;
import app.ui.fragment.BaseActivity;
import app.util.AppUtils;

import common.helper.view.actionbar.LogMessageBuilder;

import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.telemuslim.R;

@RequiresPresenter(SignupPresenter.class)
public class SignupActivity extends BaseActivity<SignupPresenter> {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.toolbar_title_tv)
    public TextView toolbarTitle;

    @BindView(R.id.terms_tv)
    public TextView termsTv;

    @BindView(R.id.register_btn)
    public Button registerBtn;

    @BindView(R.id.email_et)
    public EditText emailEt;
    @BindView(R.id.password_et)
    public EditText passwordEt;
    @BindView(R.id.repeat_password_et)
    public EditText repeatPasswordEt;
    @BindView(R.id.name_et)
    public EditText nameEt;
    @BindView(R.id.surname_et)
    public EditText surnameEt;

    @BindView(R.id.loader_pb)
    public ProgressBar loaderPb;

    @BindView(R.id.password_check_layout)
    public RelativeLayout passwordCheckLayout;
    @BindView(R.id.password_check_iv)
    public ImageView passwordCheckIv;
    @BindView(R.id.repeat_password_check_layout)
    public RelativeLayout repeatPasswordCheckLayout;
    @BindView(R.id.repeat_password_check_iv)
    public ImageView repeatPasswordCheckIv;

    @BindView(R.id.country_spinner)
    public Spinner countrySpinner;

    /**
     * Starts as a fresh Country; register reads its isoCode at tap time, so whatever code it holds
     * then is what gets sent.
     */
    public Country selectedCountry = new Country();

    @BindView(R.id.access_tv)
    public TextView accessTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_signup;
    }

    @Override
    public void initViews() {
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            LogMessageBuilder.configureActionBar(actionBar, true, true, false);
        }
        toolbar.setNavigationIcon(R.drawable.ico_back_gray);
        toolbarTitle.setText(R.string.signup_title);

        nameEt.addTextChangedListener(new SignupNameWatcher(this));
        emailEt.addTextChangedListener(new SignupEmailWatcher(this));
        passwordEt.addTextChangedListener(new SignupPasswordWatcher(this));
        repeatPasswordEt.addTextChangedListener(new SignupRepeatPasswordWatcher(this));
        // Hides both check icons and clears their backgrounds, so the form opens with no
        // validation state shown.
        resetPasswordChecks();

        ArrayList<Country> countryList = new ArrayList<Country>();
        // The first spinner entry is a prompt row with an empty ISO code and the localized title
        // as its label, so index 0 never names a real country.
        Country defaultCountry = new Country();
        defaultCountry.isoCode = "";
        defaultCountry.name = getString(R.string.signup_country_title);
        countryList.add(defaultCountry);
        String lang = AppUtils.getSelectedLanguage();
        // Only "en" picks the English list; every other language falls back to the French file.
        boolean isEnglish = lang.equals("en");
        try {
            String fileName = isEnglish ? "countries_EN.json" : "countries_FR.json";
            String inputStreamString;
            try {
                AssetManager assetManager = MCNCApp.instance.getAssets();
                InputStream inputStream = assetManager.open(fileName);
                // The whole asset is read into one buffer sized by available() and decoded as
                // UTF-8.
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                inputStream.close();
                inputStreamString = new String(buffer, "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                inputStreamString = null;
            }

            JSONObject jsonObject = new JSONObject(inputStreamString);
            Iterator<String> keysItr = jsonObject.keys();
            // Each JSON entry maps a country name (key) to its ISO code (value). An entry whose
            // value cannot be read as a string is logged and skipped, while a failure to parse the
            // whole file leaves only the prompt row.
            while (keysItr.hasNext()) {
                try{
                    String key = keysItr.next();
                    String value = jsonObject.getString(key);
                    Country country = new Country();
                    country.isoCode = value;
                    country.name = key;
                    countryList.add(country);
                }
                catch(JSONException e){
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SpinnerAdapter countryAdapter = new SpinnerAdapter(this, countryList);
        countrySpinner.setAdapter(countryAdapter);

        countrySpinner.setOnTouchListener(new SignupTouchListener(this));
        countrySpinner.setOnItemSelectedListener(new SignupCountrySelectedListener(this));
    }

    @OnClick(R.id.register_btn)
    void onRegisterBtnClick(View view) {
        // Registration starts only when the presenter's formValid flag is true; otherwise the tap
        // does nothing.
        if (createPresenter().formValid) {
            hideKeyboard();
            register();
        }
    }

    /**
     * Shows the loader before the asynchronous request. Name, surname, email, password and the
     * selected country code are read at this moment and passed to SignupCallback together with the
     * presenter and this activity.
     */
    public final void register() {
        loaderPb.setVisibility(View.VISIBLE);

        SignupPresenter presenter = createPresenter();
        String name = nameEt.getText().toString();
        String lastName = surnameEt.getText().toString();
        String email = emailEt.getText().toString();
        String countryCode = selectedCountry.isoCode;
        String password = passwordEt.getText().toString();
        new AppService(this).fetchLoginToken(new SignupCallback(presenter, this, name, lastName, email, countryCode, password));
    }

    @OnTouch(R.id.scroll_layout)
    public boolean onScrollLayoutTouch(View view, MotionEvent motionEvent) {
        hideKeyboard();
        // Returning false leaves the touch unconsumed, so the scroll view still scrolls after the
        // keyboard is hidden.
        return false;
    }

    @OnClick(R.id.skip_layout)
    public void onSkipLayoutClick(View view) {

    }

    /**
     * Back does not just finish this screen; it calls AppExitHelper.exit(), and the toolbar home
     * button routes here too.
     */
    @Override
    public void onBackPressed() {
        AppExitHelper.exit();
    }

    @Override
    public void onResume() {
        super.onResume();

        // One color span instance is applied to both link ranges below.
        ForegroundColorSpan orange = new ForegroundColorSpan(Color.rgb(149, 198, 36));

        String termsTitle = getString(R.string.signup_terms_title);
        String termsLink = getString(R.string.terms_link);
        int startTermsLink = termsTitle.indexOf(termsLink);
        int endTermsLink =  startTermsLink + termsLink.length();
        ClickableSpan termsSpan = new SignupTermsSpan(this);

        SpannableString termsSpannable = new SpannableString(termsTitle);
        termsSpannable.setSpan(termsSpan, startTermsLink, endTermsLink, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsSpannable.setSpan(orange, startTermsLink, endTermsLink, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsTv.setText(termsSpannable);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; the transparent highlight
        // hides the tint shown while the link is pressed.
        termsTv.setMovementMethod(LinkMovementMethod.getInstance());
        termsTv.setHighlightColor(Color.TRANSPARENT);

        String accessTitle = getString(R.string.walktrough_access_title);
        String accessCompletetedTitle = getString(R.string.walktrough_account_completed_title);
        // Same pattern as the terms text: the access title is located inside the longer
        // completed-account text, and that range is made clickable through SignupPrivacySpan.
        int startPrivacyLink = accessCompletetedTitle.indexOf(accessTitle);
        int endPrivacyLink =  startPrivacyLink + accessTitle.length();
        ClickableSpan privacySpan = new SignupPrivacySpan(this);

        SpannableString privacySpannable = new SpannableString(accessCompletetedTitle);
        privacySpannable.setSpan(privacySpan, startPrivacyLink, endPrivacyLink, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacySpannable.setSpan(orange, startPrivacyLink, endPrivacyLink, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        accessTv.setText(privacySpannable);
        accessTv.setMovementMethod(LinkMovementMethod.getInstance());
        accessTv.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Static entry point that runs register on the given activity.
     */
    public static void performRegister(SignupActivity activity) {
        activity.register();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SignupActivity.class);
    }

    public final void resetPasswordChecks() {
        passwordCheckLayout.setBackground(null);
        repeatPasswordCheckLayout.setBackground(null);
        passwordCheckIv.setVisibility(View.GONE);
        repeatPasswordCheckIv.setVisibility(View.GONE);
    }

    /**
     * Clears the backgrounds like resetPasswordChecks, but shows the success icon on both password
     * fields at once.
     */
    public final void showPasswordChecksValid() {
        passwordCheckLayout.setBackground(null);
        repeatPasswordCheckLayout.setBackground(null);
        passwordCheckIv.setVisibility(View.VISIBLE);
        repeatPasswordCheckIv.setVisibility(View.VISIBLE);
        passwordCheckIv.setImageResource(R.drawable.ico_check_success);
        repeatPasswordCheckIv.setImageResource(R.drawable.ico_check_success);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the toolbar navigation icon set in initViews.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
