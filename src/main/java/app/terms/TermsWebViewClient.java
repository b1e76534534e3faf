/*
 * WebView client for the terms screen that hides the activity's loader when a page finishes or the
 * main page fails, shows a toast for that failure, and keeps followed links in the same WebView.
 */
package app.terms;

import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import tv.galvetia.android.modules.mobile.terms.TermsActivity;
import tv.galvetia.android.telemuslim.R;

public class TermsWebViewClient extends WebViewClient {

    public final TermsActivity activity;

    public TermsWebViewClient(TermsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d(TermsActivity.TAG, "url: " + url);
        // Runs for each finished page, so the loader is also hidden after link navigation.
        activity.loaderPb.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        Log.d(TermsActivity.TAG, "error: " + error);
        // Runs for each failed request; only a failed main page shows the toast.
        if (!request.isForMainFrame()) {
            return;
        }
        Toast.makeText(activity, activity.getString(R.string.error_unknown), Toast.LENGTH_LONG).show();
        activity.loaderPb.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Loading the URL here and returning true keeps link targets inside this WebView instead
        // of handing them to another app.
        webView.loadUrl(url);
        Log.d(TermsActivity.TAG, "url: " + url);
        return true;
    }
}
