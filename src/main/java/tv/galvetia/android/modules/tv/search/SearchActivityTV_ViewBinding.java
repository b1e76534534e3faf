/*
 * Binds the search screen's edit field, loader and result list into SearchActivityTV by id, and
 * fails if any required view is missing. unbind nulls them and throws IllegalStateException on a
 * second call.
 */
package tv.galvetia.android.modules.tv.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.galvetia.android.telemuslim.R;

public class SearchActivityTV_ViewBinding implements Unbinder {
  public SearchActivityTV target;

  public SearchActivityTV_ViewBinding(SearchActivityTV target, View source) {
    this.target = target;

    target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchEt'", EditText.class);
    target.loaderPb = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loaderPb'", ProgressBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // A null target shows the bindings were already cleared.
    SearchActivityTV target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEt = null;
    target.loaderPb = null;
    target.recyclerView = null;
  }
}
