/*
 * Binds and releases TermsActivityTV's three view fields. The constructor looks up each one by id
 * in the source view and casts it, failing with the quoted field name if the view is missing or of
 * the wrong type.
 */
package tv.galvetia.android.modules.tv.terms;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.galvetia.android.telemuslim.R;

public class TermsActivityTV_ViewBinding implements Unbinder {
  public TermsActivityTV target;

  public TermsActivityTV_ViewBinding(TermsActivityTV target, View source) {
    this.target = target;

    target.loaderPb = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loaderPb'", ProgressBar.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    TermsActivityTV target = this.target;
    // Clearing target on the first call makes a second unbind throw. After unbind, the activity's
    // view fields are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loaderPb = null;
    target.titleTv = null;
    target.webView = null;
  }
}
