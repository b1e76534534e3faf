/*
 * Fills ChannelActivity's view fields from the inflated layout, wires two click handlers and
 * undoes both on unbind. The filters row opens FiltersActivity with the NONE transition. The close
 * row stores an empty "user_filters" value and then refreshes the list and the label. Both
 * handlers are DebouncingOnClickListener instances, which ignore a click that comes right after
 * another.
 */
package tv.galvetia.android.modules.mobile.channel;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.navigation.Navigator;
import app.util.NavigationMode;
import app.util.SessionUtils;

import tv.galvetia.android.modules.mobile.filters.FiltersActivity;
import tv.galvetia.android.telemuslim.R;

public class ChannelActivity_ViewBinding implements Unbinder {
    public ChannelActivity target;

    /**
     * Views that hold click listeners are kept here only so unbind can detach them.
     */
    public View filtersView;
    public View filterCloseView;

    public ChannelActivity_ViewBinding(ChannelActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv, "field 'toolbarTitle'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.channel_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.loaderPb = Utils.findRequiredViewAsType(source, R.id.loader_pb, "field 'loaderPb'", ProgressBar.class);
        View view = Utils.findRequiredView(source, R.id.filters_layout, "field 'filtersLayout' and method 'onFiltersClick'");
        // castView checks that the filters row is a RelativeLayout; the result is not stored on
        // the activity.
        RelativeLayout filtersLayout = Utils.castView(view, R.id.filters_layout, "field 'filtersLayout'", RelativeLayout.class);
        filtersView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                Activity activity = target;
                NavigationMode navigationMode = NavigationMode.NONE;
                activity.startActivity(FiltersActivity.createIntent(activity));
                Navigator.applyTransition(activity, navigationMode);
            }
        });
        target.filtersTv = Utils.findRequiredViewAsType(source, R.id.filters_tv, "field 'filtersTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.filters_close_layout, "field 'filterCloseLayout' and method 'onFiltersCloseClick'");
        target.filterCloseLayout = Utils.castView(view, R.id.filters_close_layout, "field 'filterCloseLayout'", RelativeLayout.class);
        filterCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                ChannelActivity activity = target;
                // Storing the empty value comes first, so the two refresh calls after it run
                // against the cleared filter state.
                SessionUtils.setPreference(activity, "user_filters", "");
                activity.applyFilters();
                activity.updateFilterState();
            }
        });
        target.emptyLayout = Utils.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
        target.mediaRouteBtn = Utils.findRequiredViewAsType(source, R.id.chromecast_btn, "field 'mediaRouteBtn'", MediaRouteButton.class);
    }

    @Override
    public void unbind() {
        ChannelActivity target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.toolbarTitle = null;
        target.recyclerView = null;
        target.loaderPb = null;
        target.filtersTv = null;
        target.filterCloseLayout = null;
        target.emptyLayout = null;
        target.mediaRouteBtn = null;

        // Removing the listeners drops the handlers, which reference the activity through target.
        filtersView.setOnClickListener(null);
        filtersView = null;
        filterCloseView.setOnClickListener(null);
        filterCloseView = null;
    }
}
