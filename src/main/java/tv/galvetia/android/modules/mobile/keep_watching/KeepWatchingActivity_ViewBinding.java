/*
 * Connects the keep-watching activity's toolbar, title, list, spinner and media route button to
 * its fields, and later releases them. The constructor finds each view by id inside the source
 * view and casts it to the field's type. Utils.findRequiredViewAsType fails when a view is missing
 * or has another type. unbind may run only once: it clears the stored target before nulling the
 * fields, so a second call finds null and throws IllegalStateException.
 */
package tv.galvetia.android.modules.mobile.keep_watching;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.galvetia.android.telemuslim.R;

public class KeepWatchingActivity_ViewBinding implements Unbinder {
  public KeepWatchingActivity target;

  public KeepWatchingActivity_ViewBinding(KeepWatchingActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv, "field 'toolbarTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.loaderPb = Utils.findRequiredViewAsType(source, R.id.loader_pb, "field 'loaderPb'", ProgressBar.class);
    target.mediaRouteBtn = Utils.findRequiredViewAsType(source, R.id.chromecast_btn, "field 'mediaRouteBtn'", MediaRouteButton.class);
  }

  @Override
  public void unbind() {
    KeepWatchingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first means a failure below cannot leave the binding looking unused.
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.recyclerView = null;
    target.loaderPb = null;
    target.mediaRouteBtn = null;
  }
}
