/*
 * Keeps navigation on the terms page inside the same WebView. It hides the activity's progress bar
 * when a page finishes loading or when the main frame fails.
 */
package v.a.a.d.b.terms;

import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tv.galvetia.android.modules.tv.terms.TermsActivityTV;

public class TermsWebViewClient extends WebViewClient {
    public final TermsActivityTV activity;

    public TermsWebViewClient(TermsActivityTV activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.loaderPb.setVisibility(View.GONE);
    }

    /**
     * Both overloads load the requested URL into this WebView and return true, so the WebView does
     * not hand the link to another app. One takes the older string form and the other the request
     * form.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        view.loadUrl(request.getUrl().toString());
        Log.d(activity.tag, "loading: build.VERSION_CODES.N");
        return true;
    }

    /**
     * The progress bar is hidden when the page fails as well as on finish, so it does not stay
     * visible after a failed page.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Errors on subresources, such as a missing image, leave the loader as it is.
        if (request.isForMainFrame()) {
            activity.loaderPb.setVisibility(View.GONE);
        }
    }
}
