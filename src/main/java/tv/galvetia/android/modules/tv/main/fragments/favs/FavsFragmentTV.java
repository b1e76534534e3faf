/*
 * Shows the user's saved items as a three-column TV grid built from a ContentListAdapter and a
 * FixedGridLayoutManager that reports focus movement back to this fragment. On every resume it
 * hides the empty view and, when a session token is stored, shows the spinner and has AppService
 * fetch a login token through a FavsLoader tied to the presenter. Selecting an item opens the
 * series or video screen. scrollToAndFocus scrolls the grid, rebinds, and restores focus on a
 * target cell after a delay. Errors hide the spinner and go to the hosting activity, which must
 * implement FavsFragmentCallback.
 */
package tv.galvetia.android.modules.tv.main.fragments.favs;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import app.api.AppService;
import app.model.ContentType;
import app.model.Item;
import app.main.presenter.favs.FavsItemDecoration;
import app.main.presenter.favs.FavsLoader;
import app.main.presenter.favs.FavsPresenter;
import app.catalog.list.ContentListAdapter;
import app.navigation.Navigator;
import app.ui.fragment.PresenterFragment;
import app.util.SessionUtils;
import tv.galvetia.android.common.adapter.FixedGridLayoutManager;
import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.telemuslim.R;

@RequiresPresenter(FavsPresenter.class)
public class FavsFragmentTV extends PresenterFragment<FavsPresenter> implements ContentListAdapter.ItemListener,FixedGridLayoutManager.FocusListener {

    /**
     * Log tag used by onItemFocused.
     */
    public String tag = FavsFragmentTV.class.getSimpleName();

    @BindView(R.id.loader_pb) public ProgressBar loaderPb;
    @BindView(R.id.recycler_view) public RecyclerView recyclerView;
    @BindView(R.id.empty_layout) public LinearLayout emptyLayout;

    /**
     * The hosting activity, cast in onCreate. It is non-null from then on, so later methods call
     * it without checks.
     */
    public FavsFragmentCallback callback;

    public ContentListAdapter adapter;

    public List<Item> items = new ArrayList<>();
    /**
     * Index string of the last selected item. It is reset to "" whenever the view is recreated.
     */
    public String focusedIndex = "";

    /**
     * The hosting activity must implement this contract. This class calls only setLoading and
     * showFavsError.
     */
    public interface FavsFragmentCallback {
        void setRefreshing(boolean value);
        void setLoading(boolean value);
        void showFavsError(String title, String description);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checking before the cast makes a wrong host fail with this message rather than a
        // ClassCastException.
        if (!(getActivity() instanceof FavsFragmentCallback))
            throw new IllegalStateException("Activity must implement Callback interface");
        callback = (FavsFragmentCallback) getActivity();

        Bundle args = getArguments();

        if (args != null) {
            Item.fromJson(args.getString("item"));
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The density is passed to FavsItemDecoration together with this fragment for the grid
        // spacing.
        float density = Resources.getSystem().getDisplayMetrics().density;
        // The adapter starts empty and reports selections to this fragment.
        adapter = new ContentListAdapter(MCNCApp.instance, new ArrayList<>(), ContentListAdapter.LayoutType.GRID, this);

        // The grid has three vertical columns, not reversed. Setting focusCallback sends the
        // grid's focus events here.
        FixedGridLayoutManager fixedGridLayoutManager = new FixedGridLayoutManager(MCNCApp.instance, 3, RecyclerView.VERTICAL, false);
        fixedGridLayoutManager.focusCallback = this;
        recyclerView.setLayoutManager(fixedGridLayoutManager);
        recyclerView.setItemViewCacheSize(ContentListAdapter.itemViewCacheSize);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // add spacing between gridviews
        recyclerView.addItemDecoration(new FavsItemDecoration(this,density));

        // Clears state kept from a previous view, because the fragment instance can outlive its
        // view.
        items.clear();
        focusedIndex = "";
    }

    @Override
    public void onResume() {
        super.onResume();

        emptyLayout.setVisibility(View.GONE);
        // A missing preference yields the "" default, which skips the request and leaves the
        // spinner hidden.
        String session = SessionUtils.getPreferenceOrDefault(MCNCApp.instance, "session_token", "");
        if(!session.isEmpty()) {
            loaderPb.setVisibility(View.VISIBLE);
            new AppService(MCNCApp.instance).fetchLoginToken(new FavsLoader(getPresenter(), MCNCApp.instance, session));
        }

    }

    /**
     * Returns early when detached, because the views and the callback belong to an attached
     * activity. The title is passed empty.
     */
    public void showError(Throwable exception) {
        if (getActivity() == null) return;
        loaderPb.setVisibility(View.GONE);
        callback.showFavsError("", exception.getMessage());
    }

    @Override
    public void onItemSelected(Item item, List<Item> items) {
        if (getActivity() == null) return;

        // The index is recorded before navigating away.
        focusedIndex = item.index;

        // The type is lowercased before it is compared. A null or non-series type opens the video
        // screen.
        if (item.type != null && item.type.toLowerCase().equals(ContentType.SERIES.getStringValue())) {
            Navigator.openSeriesTv(getActivity(), item);
        } else {
            Navigator.openVideoTv(getActivity(), item);
        }

    }

    /**
     * A different position is jumped to at once with no delay. An equal one is smooth-scrolled,
     * with 400 ms allowed for the scroll. Example: position 12 and target 12 smooth-scroll,
     * restore focus on 12 at 400 ms, and re-enable animation at 500 ms. Position 3 and target 12
     * jump to 3 and restore focus on 12 at about 0 ms.
     */
    @Override
    public void scrollToAndFocus(final int position, final int target) {
        callback.setLoading(true);
        adapter.animationEnabled=false;
        long delay = 0;
        if (position != target) {
            recyclerView.scrollToPosition(position);
        } else {
            recyclerView.smoothScrollToPosition(position);
            delay = 400;
        }
        // The first rebind runs with focus restoring and animation off, so cells redraw without
        // grabbing focus.
        adapter.restoreFocus=false;
        adapter.notifyDataSetChanged();
        // The handler needs the activity's looper. When detached, the delayed restore is not
        // scheduled.
        if (getActivity() == null) return;
        final Handler handler = new Handler(getActivity().getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The second rebind moves focus to the target and then ends the loading state.
                adapter.restoreFocus=true;
                adapter.focusedPosition=target;
                adapter.notifyDataSetChanged();
                callback.setLoading(false);

                // Animation comes back 100 ms after focus is restored, so the focus rebind is not
                // animated.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.animationEnabled = true;
                    }
                }, 100);
            }
        }, delay);
    }

    @Override
    public void onItemFocused(int index, Item item) {
        Log.d(tag, "debugFixedFocus Favs onItemFocused position = " + index + " index = " + item.index);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_favs_tv;
    }

    /**
     * Focus blocking and column changes need no handling in this grid.
     */
    @Override
    public void setFocusBlocked(boolean value) {

    }

    @Override
    public void onColumnChanged(int column) {

    }

}
