/*
 * Connects MainActivityTV's menu list and top layout to their fields. unbind clears both fields
 * and throws if it is called twice. No listeners are set here, so unbind has nothing else to
 * detach.
 */
package tv.galvetia.android.modules.tv.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.galvetia.android.telemuslim.R;

public class MainActivityTV_ViewBinding implements Unbinder {
  public MainActivityTV target;

  public MainActivityTV_ViewBinding(MainActivityTV target, View source) {
    this.target = target;

    target.menuRecyclerView = Utils.findRequiredViewAsType(source, R.id.menu_recycler_view, "field 'menuRecyclerView'", RecyclerView.class);
    // Only checks that content_frame_layout exists and is a FrameLayout, and fails at bind time
    // otherwise. The result is not stored because the activity refers to the frame by its id.
    Utils.findRequiredViewAsType(source, R.id.content_frame_layout, "field 'contentFrameLayout'", FrameLayout.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MainActivityTV target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuRecyclerView = null;
    target.topLayout = null;
  }
}
