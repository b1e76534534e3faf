/*
 * Copies the three views of the home layout into HomeFragmentTV's fields and clears them again.
 * The constructor looks up each id in the source view as the required type and fails on a missing
 * or mismatched view. unbind nulls the fields and works only once.
 */
package tv.galvetia.android.modules.tv.main.fragments.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import tv.galvetia.android.telemuslim.R;

public class HomeFragmentTV_ViewBinding implements Unbinder {
  public HomeFragmentTV target;

  public HomeFragmentTV_ViewBinding(HomeFragmentTV target, View source) {
    this.target = target;

    target.loaderPb = Utils.findRequiredViewAsType(source, R.id.loader_pb, "field 'loaderPb'", ProgressBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeFragmentTV target = this.target;
    // A second unbind throws, because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loaderPb = null;
    target.recyclerView = null;
    target.emptyLayout = null;
  }
}
