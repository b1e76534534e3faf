/*
 * Connects TermsActivity's toolbar, title, web view and progress bar to views under a given root.
 * The constructor looks up each one by id and expected type, and unbind nulls them. unbind clears
 * its own target first, so a repeated call fails the guard with IllegalStateException.
 */
package tv.galvetia.android.modules.mobile.terms;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.galvetia.android.telemuslim.R;

public class TermsActivity_ViewBinding implements Unbinder {
  public TermsActivity target;

  public TermsActivity_ViewBinding(TermsActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv, "field 'toolbarTitle'", TextView.class);
    // The web view and progress bar are required as well. A layout missing either one makes
    // construction throw before initViews can use them.
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.loaderPb = Utils.findRequiredViewAsType(source, R.id.loader_pb, "field 'loaderPb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    TermsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target before the fields is what makes any later unbind hit the guard above.
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.webView = null;
    target.loaderPb = null;
  }
}
