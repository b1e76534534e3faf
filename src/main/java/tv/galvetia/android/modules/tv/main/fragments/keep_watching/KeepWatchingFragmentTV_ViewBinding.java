/*
 * Finds the keep-watching fragment's spinner, grid and empty layout by id and assigns them to its
 * fields, failing if any view is missing or has another type. unbind clears the target reference
 * first, so a second call throws IllegalStateException. It then nulls the three fields.
 */
package tv.galvetia.android.modules.tv.main.fragments.keep_watching;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.galvetia.android.telemuslim.R;

public class KeepWatchingFragmentTV_ViewBinding implements Unbinder {
  public KeepWatchingFragmentTV target;

  public KeepWatchingFragmentTV_ViewBinding(KeepWatchingFragmentTV target, View source) {
    this.target = target;

    target.loaderPb = Utils.findRequiredViewAsType(source, R.id.loader_pb, "field 'loaderPb'", ProgressBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    KeepWatchingFragmentTV target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loaderPb = null;
    target.recyclerView = null;
    target.emptyLayout = null;
  }
}
