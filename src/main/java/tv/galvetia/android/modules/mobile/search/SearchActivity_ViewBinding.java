/*
 * Binds SearchActivity's views from source into its public fields and adds one touch listener on
 * the root layout. Each lookup is a required one, so a missing view fails at bind time. unbind
 * clears those fields and the listener, and a second call throws.
 */
package tv.galvetia.android.modules.mobile.search;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import tv.galvetia.android.telemuslim.R;

public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the guard in unbind checks this.
   */
  public SearchActivity target;

  /**
   * Kept only so unbind can detach the touch listener.
   */
  public View layoutView;

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.searchIb = Utils.findRequiredViewAsType(source, R.id.search_ib, "field 'searchIb'", ImageButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.results_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.inputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'inputEt'", EditText.class);
    target.loaderPb = Utils.findRequiredViewAsType(source, R.id.loader_pb, "field 'loaderPb'", ProgressBar.class);
    target.mediaRouteBtn = Utils.findRequiredViewAsType(source, R.id.chromecast_btn, "field 'mediaRouteBtn'", MediaRouteButton.class);
    target.resultTv = Utils.findRequiredViewAsType(source, R.id.result_tv, "field 'resultTv'", TextView.class);
    // The root layout gets no field on the activity; only its listener needs it.
    view = Utils.findRequiredView(source, R.id.layout, "method 'onLayoutTouch'");
    layoutView = view;
    // Each touch on the root layout hides the keyboard. Returning false leaves the layout's
    // normal touch handling running.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        target.hideKeyboard();
        return false;
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind fails here instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later call trip the guard above.
    this.target = null;

    target.toolbar = null;
    target.searchIb = null;
    target.recyclerView = null;
    target.inputEt = null;
    target.loaderPb = null;
    target.mediaRouteBtn = null;
    target.resultTv = null;

    // Detaching drops the layout's reference to the listener, which holds the target.
    layoutView.setOnTouchListener(null);
    layoutView = null;
  }
}
