/*
 * Connects the dynamic category fragment's spinner, list, empty layout and more button to its
 * fields, and sends clicks on the more button to onMoreBtnClick. The constructor finds each view
 * by id inside the source view and fails if one is missing or has another type. The click goes
 * through a DebouncingOnClickListener, which ignores rapid repeated clicks. unbind may run only
 * once, because it clears the target before releasing the views and the listener.
 */
package tv.galvetia.android.modules.tv.main.fragments.dynamic_category;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.galvetia.android.telemuslim.R;

public class DynamicCategoryFragmentTV_ViewBinding implements Unbinder {
  public DynamicCategoryFragmentTV target;

  public View moreBtnView;

  public DynamicCategoryFragmentTV_ViewBinding(final DynamicCategoryFragmentTV target,
      View source) {
    this.target = target;

    View view;
    target.loaderPb = Utils.findRequiredViewAsType(source, R.id.loader_pb, "field 'loaderPb'", ProgressBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.more_btn, "field 'moreBtn' and method 'onMoreBtnClick'");
    target.moreBtn = Utils.castView(view, R.id.more_btn, "field 'moreBtn'", Button.class);
    // The button view is kept so unbind can detach its listener later.
    moreBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    DynamicCategoryFragmentTV target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loaderPb = null;
    target.recyclerView = null;
    target.emptyLayout = null;
    target.moreBtn = null;

    // Detaching the listener stops the button from holding the fragment through the click handler
    // after unbind.
    moreBtnView.setOnClickListener(null);
    moreBtnView = null;
  }
}
