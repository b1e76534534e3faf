/*
 * Looks up HelpActivity's toolbar, title, WebView and progress bar by id and assigns them to its
 * fields. It throws if any view is missing or has another type. unbind clears those fields and
 * rejects a second call.
 */
package tv.galvetia.android.modules.mobile.help;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.galvetia.android.telemuslim.R;

public class HelpActivity_ViewBinding implements Unbinder {
  public HelpActivity target;

  public HelpActivity_ViewBinding(HelpActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv, "field 'toolbarTitle'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    target.loaderPb = Utils.findRequiredViewAsType(source, R.id.loader_pb, "field 'loaderPb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    HelpActivity target = this.target;
    // The first unbind sets target to null, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.webView = null;
    target.loaderPb = null;
  }
}
