/*
 * Binds FiltersActivity's views and apply button, and releases them again on unbind. The
 * constructor looks up each required view, assigns the toolbar, title and list to the activity's
 * fields, and attaches the apply click handler. On click, the selected rows of target.filterItems
 * are serialized and stored in the session, then the activity finishes. unbind drops the target,
 * the view fields and the listener.
 */
package tv.galvetia.android.modules.mobile.filters;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.filters.FiltersSelectedToken;
import app.model.FilterItem;
import app.util.SessionUtils;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tv.galvetia.android.telemuslim.R;

public class FiltersActivity_ViewBinding implements Unbinder {
  public FiltersActivity target;

  public View applyButton;

  public FiltersActivity_ViewBinding(final FiltersActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or has another type,
    // naming the field in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv, "field 'toolbarTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.filters_recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.apply_btn, "method 'onApplyClick'");
    applyButton = view;
    // DebouncingOnClickListener drops clicks that arrive right after one it has handled, so a
    // quick double tap saves and finishes only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // stores the checked filters as JSON, or an empty string when none is checked
        ArrayList<FilterItem> selectedFilters = new ArrayList<>();
        Gson gson = new Gson();
        Type typeToken = new FiltersSelectedToken(target).getType();
        for (FilterItem item : target.filterItems) {
          if (item.selected) {
            selectedFilters.add(item);
          }
        }
        // Whole FilterItem objects are written, including their keys, which is what
        // FiltersActivity compares on the next restore. Storing "" rather than an empty JSON list
        // keeps the length check there skipping the parse.
        SessionUtils.setUserFilters(target, selectedFilters.size() > 0 ? gson.toJson(selectedFilters, typeToken) : "");
        target.finish();
      }
    });
  }

  @Override
  public void unbind() {
    FiltersActivity target = this.target;
    // The first unbind sets target to null, so any later call fails here instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.recyclerView = null;

    applyButton.setOnClickListener(null);
    applyButton = null;
  }
}
