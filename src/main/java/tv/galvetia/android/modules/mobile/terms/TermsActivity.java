/*
 * Shows the terms page inside an embedded WebView. initViews styles the toolbar, enables
 * JavaScript, replaces the user agent, attaches a TermsWebViewClient bound to this activity, and
 * then loads a page chosen by the selected language. The progress bar is made visible as soon as
 * loading starts, and this class itself never hides it again. Back and home both route to
 * AppExitHelper.handleBackPress.
 */
package tv.galvetia.android.modules.mobile.terms;

import app.ui.AppExitHelper;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import app.ui.fragment.BaseActivity;
import app.util.AppUtils;
import app.terms.TermsPresenter;
import app.terms.TermsWebViewClient;

import common.helper.view.actionbar.LogMessageBuilder;

import nucleus.factory.RequiresPresenter;

import tv.galvetia.android.telemuslim.R;

@RequiresPresenter(TermsPresenter.class)
public class TermsActivity extends BaseActivity<TermsPresenter> {

    public static String TAG = TermsActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.toolbar_title_tv)
    public TextView toolbarTitle;

    @BindView(R.id.web_view)
    public WebView webView;

    @BindView(R.id.loader_pb)
    public ProgressBar loaderPb;

    @Override
    public int getLayoutId() {
        return R.layout.activity_terms;
    }

    @Override
    public void initViews() {

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            LogMessageBuilder.configureActionBar(actionBar, true, true, false);
        }
        toolbar.setNavigationIcon(R.drawable.ico_back_gray);
        toolbarTitle.setText(R.string.terms_title);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // This replaces the whole user agent string rather than adding to it, so the loaded pages
        // see only this value.
        webView.getSettings().setUserAgentString("Chrome/56.0.0.0 Mobile");
        webView.setWebViewClient(new TermsWebViewClient(this));
        // Any language other than French falls back to the English page
        String url = "https://www.media-portal.example/en/terms-and-conditions";
        // The language comparisons are exact and case-sensitive. A value such as "EN" or "fr-FR"
        // matches neither branch and keeps the default page.
        if(AppUtils.getSelectedLanguage().equals("en")) {
            url = "https://www.media-portal.example/en/terms-and-conditions";
        }else if(AppUtils.getSelectedLanguage().equals("fr")){
            url = "https://www.media-portal.example/fr/termes-et-conditions";
        }
        webView.loadUrl(url);
        // loadUrl returns before the page arrives, so the loader is already visible while the page
        // is still being fetched.
        loaderPb.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so AppExitHelper alone decides whether the screen
        // closes.
        AppExitHelper.handleBackPress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The home arrow goes through the same path as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    public static Intent createIntent(Context context) {

        return new Intent(context, TermsActivity.class);
    }

    @Override
    public void onResume() {
        // Adds nothing beyond the base class's onResume.
        super.onResume();
    }
}
