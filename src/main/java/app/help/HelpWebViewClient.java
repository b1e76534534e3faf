/*
 * WebView client for the help screen: it keeps every clicked link inside the same view, logs each
 * URL and hides the activity's progress bar once a page finishes or a main-frame error occurs.
 */
package app.help;

import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import tv.galvetia.android.modules.mobile.help.HelpActivity;
import tv.galvetia.android.telemuslim.R;

/**
 * Web view client of the help screen.
 */
public class HelpWebViewClient extends WebViewClient {

    public final HelpActivity activity;

    public HelpWebViewClient(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView the app handled the URL, which keeps the navigation
        // inside this view instead of opening another app.
        view.loadUrl(url);
        Log.d(HelpActivity.TAG, "url: " + url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d(HelpActivity.TAG, "url: " + url);
        // Also hides the loader after an error page finishes loading.
        activity.loaderPb.setVisibility(View.GONE);
    }

    /**
     * This overload also fires for subresource errors; only main-frame errors show the toast and
     * hide the loader.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Log.d(HelpActivity.TAG, "error: " + error);
        if (!request.isForMainFrame()) {
            return;
        }
        Toast.makeText(activity, activity.getString(R.string.error_unknown), Toast.LENGTH_LONG).show();
        activity.loaderPb.setVisibility(View.GONE);
    }
}
