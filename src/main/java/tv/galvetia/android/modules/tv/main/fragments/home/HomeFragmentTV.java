/*
 * Shows the TV home screen as a vertical list of sections, each an Item whose itemList holds its
 * entries, through a ContentListAdapter in ITEM layout. Creating the view sets spacing, builds the
 * adapter, starts loading through AppService with a HomeSectionsLoader tied to the presenter, and
 * creates a ContentActionHandler for playback. Resuming reloads only when the app's sessionActive
 * flag is set. Selection routes by element type to playback preparation, the series screen or the
 * video screen. Focus callbacks track the focused row and whether its first or last column is
 * focused.
 */
package tv.galvetia.android.modules.tv.main.fragments.home;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import app.api.AppService;
import app.model.ContentType;
import app.model.ElementType;
import app.model.Item;
import app.tv.home.sections.HomeFragmentPresenter;
import app.tv.home.sections.HomeSectionsLoader;
import app.ui.action.ContentActionHandler;
import app.catalog.list.ContentListAdapter;
import app.navigation.Navigator;
import app.ui.fragment.BaseTvActivity;
import app.ui.fragment.PresenterFragment;
import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.telemuslim.R;

@RequiresPresenter(HomeFragmentPresenter.class)
public class HomeFragmentTV extends PresenterFragment<HomeFragmentPresenter> implements ContentListAdapter.ItemListener, ContentActionHandler.ContentActionCallback {

    public String tag = HomeFragmentTV.class.getSimpleName();

    @BindView(R.id.loader_pb) public ProgressBar loaderPb;
    @BindView(R.id.recycler_view) public RecyclerView recyclerView;
    @BindView(R.id.empty_layout) public LinearLayout emptyLayout;

    /**
     * The hosting activity, cast in onCreate. It is non-null after that point.
     */
    public HomeFragmentCallback callback;

    /**
     * Created in onViewCreated and used by onItemSelected to prepare playback.
     */
    public ContentActionHandler launcher;

    public ContentListAdapter adapter;

    /**
     * Row index from the last onItemFocused call. onColumnChanged uses it to pick the row.
     */
    public  int position;
    /**
     * Flags that record whether the focused column is the first or last of the current row.
     */
    public  boolean atFirst;
    public  boolean atLast;

    /**
     * Must hold the section list before onViewingListError or onColumnChanged run, because both
     * read it without a null check.
     */
    public List<Item> sections;

    public interface HomeFragmentCallback {
        void showHomeError(String title, String description);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!(getActivity() instanceof HomeFragmentCallback))
            throw new IllegalStateException("Activity must implement Callback interface");
        callback = (HomeFragmentCallback) getActivity();

        Bundle args = getArguments();

        if (args != null) {
            Item.fromJson(args.getString("item"));
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyLayout.setVisibility(View.GONE);

        float density = Resources.getSystem().getDisplayMetrics().density;

        int defaultCount = ContentListAdapter.defaultCount;
        int prefetchCount = ContentListAdapter.prefetchCount;

        // Values are in dp and converted with density. At density 2.0, 20 dp becomes 40 px of
        // bottom padding. The top margin stays 0.
        float paddingTopPx = 0f;
        float paddingBottomPx = 20f;

        // The cast requires the parent to supply MarginLayoutParams.
        ViewGroup.MarginLayoutParams marginParams= (ViewGroup.MarginLayoutParams)this.recyclerView.getLayoutParams();
        marginParams.setMargins(0, (int)(paddingTopPx * density), 0, 0);
        recyclerView.setLayoutParams(marginParams);


        recyclerView.setPadding(0, 0, 0, (int)(paddingBottomPx * density));
        // Turning off clipping lets rows scroll through the bottom padding instead of stopping
        // above it.
        recyclerView.setClipToPadding(false);
        adapter = new ContentListAdapter(MCNCApp.instance, new ArrayList<Item>(), ContentListAdapter.LayoutType.ITEM, this);
        LinearLayoutManager llm = new LinearLayoutManager(MCNCApp.instance, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemViewCacheSize(ContentListAdapter.itemViewCacheSize);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // Loading starts before the launcher exists. The launcher is needed only once an item is
        // selected.
        loadViewingList();

        launcher = new ContentActionHandler((BaseTvActivity) getActivity(), this);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The first load happens in onViewCreated, so resume reloads only when the flag is set.
        // Clearing the flag stops later resumes from reloading.
        if (MCNCApp.instance.sessionActive) {
            loadViewingList();
            MCNCApp.instance.sessionActive = false;
        }

    }

    /**
     * Shows the spinner. It is hidden again by onViewingListError, hideProgress or showError.
     */
    public final void loadViewingList() {
        loaderPb.setVisibility(View.VISIBLE);
        new AppService(MCNCApp.instance).fetchLoginToken(new HomeSectionsLoader(getPresenter(), MCNCApp.instance));
    }

    /**
     * Numbers every entry as "row:column" across the current sections and shows them. The third
     * entry of the second section gets "1:2".
     */
    public void onViewingListError() {
        if (getActivity() == null) return;
        Log.d(tag,"onGetUserViewingListError error!!!");

        int j = 0;
        for (Item section : sections) {
            int i = 0;
            for (Item item : section.itemList) {
                item.index = String.valueOf(j) + ":" + String.valueOf(i);
                i++;
            }
            j++;
        }

        // The adapter receives the same list object, not a copy.
        adapter.items = sections;
        adapter.notifyDataSetChanged();
        loaderPb.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        loaderPb.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        loaderPb.setVisibility(View.GONE);
    }

    public void showError(Throwable exception) {
        if (getActivity() == null) return;
        loaderPb.setVisibility(View.GONE);
        callback.showHomeError("", exception.getMessage());
    }

    /**
     * KEEP_WATCHING series entries prepare playback with a progress check. Other KEEP_WATCHING
     * entries fall through to the video screen. For CATEGORY_CONTENT, streams prepare playback
     * without a progress check, series open the series screen and the rest open the video screen.
     * Any other element type does nothing. elementType must be non-null.
     */
    @Override
    public void onItemSelected(Item item, List<Item> items) {
        if (getActivity() == null) return;

        if (item.elementType.equals(ElementType.KEEP_WATCHING)) {
            if (item.isSeries) {
                item.hasToCheckProgress = true;
                loaderPb.setVisibility(View.VISIBLE);
                launcher.prepareAction("play", item);
                return;
            }
        } else if (item.elementType.equals(ElementType.CATEGORY_CONTENT)) {

            if (item.assetType != null && item.assetType.equals("stream")) {
                item.hasToCheckProgress = false;
                loaderPb.setVisibility(View.VISIBLE);
                launcher.prepareAction("play", item);
                return;
            }
            if (item.type != null && item.type.toLowerCase().equals(ContentType.SERIES.getStringValue())) {
                Navigator.openSeriesTv(getActivity(), item);
                return;
            }
        } else {
            return;
        }


        Navigator.openVideoTv(getActivity(), item);
    }

    /**
     * Download and playback start requests are ignored here. Playback goes through onPlayItem and
     * onLanguageChosen.
     */
    @Override
    public void startDownload(String itemId, String sessionToken, String type) {

    }

    @Override
    public void startPlayback(String itemId, String sessionToken, String type) {

    }

    /**
     * Column 0 sets atFirst and column size-1 sets atLast. In a five-entry row, column 4 sets only
     * atLast. A one-entry row sets both.
     */
    @Override
    public void onColumnChanged(int column) {
        List<Item> itemList = sections.get(position).itemList;

        if (column == 0) {
            atFirst = true;
        } else {
            atFirst = false;
        }

        if (column == itemList.size() - 1) {
            atLast = true;
        } else {
            atLast = false;
        }

    }

    @Override
    public void onItemFocused(int index, Item item) {
        position = index;
        // Focusing the first row scrolls the list fully to the top.
        if (index==0) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onLanguageChosen(Item item) {
        if (getActivity() == null) return;
        // progress must hold an int string. Null or non-numeric text throws NumberFormatException.
        Navigator.openPlayerTv(getActivity(), item, Integer.parseInt(item.progress));
    }

    @Override
    public void onPlayItem(Item item) {
        if (getActivity() == null) return;
        // The int is widened to long for the player.
        long progress = Integer.parseInt(item.progress);
        Navigator.openPlayerTv(getActivity(), item, progress);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_tv;
    }

}
