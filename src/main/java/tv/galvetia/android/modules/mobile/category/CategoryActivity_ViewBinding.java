/*
 * Fills CategoryActivity's five view fields from an inflated layout by id and type, and clears
 * them again on unbind. findRequiredViewAsType fails when an id is missing or holds the wrong view
 * type, so the layout must contain each of these ids. unbind drops the target before clearing, so
 * it works once and a second call throws IllegalStateException.
 */
package tv.galvetia.android.modules.mobile.category;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.galvetia.android.telemuslim.R;

public class CategoryActivity_ViewBinding implements Unbinder {
    public CategoryActivity target;

    public CategoryActivity_ViewBinding(CategoryActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv, "field 'toolbarTitle'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.loaderPb = Utils.findRequiredViewAsType(source, R.id.loader_pb, "field 'loaderPb'", ProgressBar.class);
        target.mediaRouteBtn = Utils.findRequiredViewAsType(source, R.id.chromecast_btn, "field 'mediaRouteBtn'", MediaRouteButton.class);
    }

    @Override
    public void unbind() {
        CategoryActivity target = this.target;
        // The target field doubles as the marker that unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.toolbarTitle = null;
        target.recyclerView = null;
        target.loaderPb = null;
        target.mediaRouteBtn = null;
    }
}
