/*
 * Shows the help FAQ page in a WebView under a toolbar titled with the upper-cased help string.
 * initViews enables JavaScript, sets a fixed user agent and a HelpWebViewClient tied to this
 * activity, then picks the page by language, starts loading and shows the progress bar. The
 * toolbar's home button and the system back key both leave through the activity's back dispatcher.
 */
package tv.galvetia.android.modules.mobile.help;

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

import app.help.HelpTask;
import app.help.HelpWebViewClient;
import app.ui.fragment.BaseActivity;
import app.util.AppUtils;

import butterknife.BindView;

import nucleus.factory.RequiresPresenter;

import tv.galvetia.android.telemuslim.R;
import common.helper.view.actionbar.LogMessageBuilder;

@RequiresPresenter(HelpTask.class)
public class HelpActivity extends BaseActivity<HelpTask> {
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.toolbar_title_tv)
    public TextView toolbarTitle;

    @BindView(R.id.web_view)
    public WebView webView;
    @BindView(R.id.loader_pb)
    public ProgressBar loaderPb;

    public static String TAG = HelpActivity.class.getSimpleName();

    public static Intent createIntent(Context context) {
        return new Intent(context, HelpActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initViews() {
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            LogMessageBuilder.configureActionBar(actionBar, true, true, false);
        }
        toolbar.setNavigationIcon(R.drawable.ico_back_gray);
        // toUpperCase without an argument applies the device's default locale casing rules.
        String title = getString(R.string.help_title).toUpperCase();
        toolbarTitle.setText(title);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The fixed string replaces the WebView's default user agent on every request this view
        // makes.
        webView.getSettings().setUserAgentString("Chrome/56.0.0.0 Mobile");
        webView.setWebViewClient(new HelpWebViewClient(this));
        String helpUrl;
        String locale = AppUtils.getSelectedLanguage();
        // Only the exact string "fr" selects the French page, so "en", "de" and "fr-CA" all load
        // the English one.
        if (locale.equals("en") || !locale.equals("fr"))
            helpUrl = "https://www.videoportal.example/en/faq";
        else
            helpUrl = "https://www.videoportal.example/fr/faq";
        webView.loadUrl(helpUrl);

        // The loader is shown only after loadUrl has been called.
        loaderPb.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }
}
