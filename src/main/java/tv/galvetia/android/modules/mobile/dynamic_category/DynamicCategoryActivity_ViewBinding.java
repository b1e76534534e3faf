/*
 * Connects a DynamicCategoryActivity to the views of its inflated layout. The constructor looks up
 * five views by id under the given root and stores each in the matching public field of the
 * activity, and unbind clears them again. The constructor needs the layout to be in place already.
 */
package tv.galvetia.android.modules.mobile.dynamic_category;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import tv.galvetia.android.telemuslim.R;

public class DynamicCategoryActivity_ViewBinding implements Unbinder {
    public DynamicCategoryActivity target;

    public DynamicCategoryActivity_ViewBinding(DynamicCategoryActivity target, View source) {
        this.target = target;

        // A required lookup throws if the id is missing from source or the view is not of the
        // stated class, and the quoted field name goes into that error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv, "field 'toolbarTitle'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.loaderPb = Utils.findRequiredViewAsType(source, R.id.loader_pb, "field 'loaderPb'", ProgressBar.class);
        target.mediaRouteBtn = Utils.findRequiredViewAsType(source, R.id.chromecast_btn, "field 'mediaRouteBtn'", MediaRouteButton.class);
    }

    @Override
    public void unbind() {
        DynamicCategoryActivity target = this.target;
        // Unbinding can happen only once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields is what makes a later call fail the null check above.
        this.target = null;

        // Nulling the fields stops the activity from holding its views after unbind.
        target.toolbar = null;
        target.toolbarTitle = null;
        target.recyclerView = null;
        target.loaderPb = null;
        target.mediaRouteBtn = null;
    }
}
