/*
 * Shows a category's content on TV in one RecyclerView and opens subcategories in the same place.
 * onCreate requires the host activity to implement Callback and reads the starting Item from the
 * "item" argument. onViewCreated builds the list and requests that item's content through
 * AppService.fetchLoginToken with a CategorySectionLoader bound to the presenter; failures reach
 * onLoadError. Selecting an item plays a stream through ContentActionHandler, opens a series or
 * video through Navigator, or pushes a category onto navigationStack and loads it. The more button
 * loads the next page of the category at the top of the stack, and viewMode picks a vertical list
 * or a three-column grid.
 */
package tv.galvetia.android.modules.tv.main.fragments.dynamic_category;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import app.api.AppService;
import app.catalog.list.ContentListAdapter;
import app.main.presenter.category.CategorySectionLoader;
import app.main.presenter.category.DynamicCategoryPresenter;
import app.model.ContentType;
import app.model.Item;
import app.navigation.Navigator;
import app.ui.action.ContentActionHandler;
import app.ui.fragment.BaseTvActivity;
import app.ui.fragment.PresenterFragment;

import tv.galvetia.android.common.adapter.FixedGridLayoutManager;
import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.telemuslim.R;

@RequiresPresenter(DynamicCategoryPresenter.class)
public class DynamicCategoryFragmentTV extends PresenterFragment<DynamicCategoryPresenter>
        implements ContentListAdapter.ItemListener, ContentActionHandler.ContentActionCallback, FixedGridLayoutManager.FocusListener {

    public final String tag = DynamicCategoryFragmentTV.class.getSimpleName();
    /**
     * Loaded rows, read by the more button's page math, by onColumnChanged and by the grid
     * decoration.
     */
    public List<Item> items = new ArrayList<>();
    /**
     * Categories opened so far; the last entry is the current one and is the one the more button
     * pages through.
     */
    public List<Item> navigationStack= new ArrayList<>();

    public Callback callback;
    public ContentActionHandler actionHandler;
    public Item initialItem;
    public int pageOffset;
    public ContentListAdapter adapter;
    /**
     * One-based page number, read by loadItems when the request is built.
     */
    public int page = 1;

    @BindView(R.id.loader_pb)
    public ProgressBar loaderPb;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    @BindView(R.id.empty_layout)
    public LinearLayout emptyLayout;

    @BindView(R.id.more_btn)
    public Button moreBtn;

    @OnClick(R.id.more_btn)
    void onMoreBtnClick(){
        // The next page assumes 30 items per page: with 45 items loaded, 45 / 30 = 1 and page
        // becomes 2; with 60 items, page becomes 3.
        page = items.size() / 30 + 1;
        // Falls back to the argument item when nothing has been pushed yet.
        Item current = navigationStack.isEmpty() ? initialItem : navigationStack.get(navigationStack.size() - 1);
        if(current != null && current.id != null){
            loadItems(current.id, true);
        }
    }

    /**
     * When false, setFocusBlocked never lets the more button take focus; it is reset whenever a
     * new category starts.
     */
    public boolean hasMore;
    public int currentPosition;
    public LayoutMode viewMode = LayoutMode.RELATED;

    public enum LayoutMode {
        RELATED,
        GRID
    }

    public interface Callback {
        void setLoading(boolean isLoading);
        void onDataEmpty();
        void showCategoryError(String title, String message);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dynamic_category_tv;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checking here gives a clear message instead of a ClassCastException from the cast below.
        if (!(getActivity() instanceof DynamicCategoryFragmentTV.Callback)) {
            throw new IllegalStateException("Activity must implement Callback interface");
        }
        callback = (DynamicCategoryFragmentTV.Callback) getActivity();

        if (getArguments() != null) {
            initialItem = Item.fromJson(getArguments().getString("item"));
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fragment fields outlive a recreated view, so list and paging state are reset before
        // loading starts again.
        emptyLayout.setVisibility(View.GONE);

        setupRecyclerView();

        items.clear();
        navigationStack.clear();

        hasMore=false;
        page=1;
        pageOffset=0;

        // Loads only when the id is non-empty, and pushes the item so the more button has a
        // current category.
        if(initialItem != null && initialItem.id != null && !initialItem.id.isEmpty()){
            loadItems(initialItem.id, true);
            navigationStack.add(initialItem);
        }

        // Created after the view is ready; onItemSelected relies on it for stream playback.
        actionHandler = new ContentActionHandler((BaseTvActivity) getActivity(), this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPlayItem(Item item) {

    }

    @Override
    public void onItemSelected(Item item, List<Item> context) {

        if (getActivity() == null) return;
        String assetType = item.assetType;
        // A stream is played directly without a progress check, and the spinner stays on until
        // hideProgress.
        if(assetType != null && assetType.equals("stream")) {
            item.hasToCheckProgress = false;
            loaderPb.setVisibility(View.VISIBLE);
            actionHandler.prepareAction("play",item);
        } else if (item.type != null && item.type.toLowerCase().equals(ContentType.SERIES.getStringValue())) {
            Navigator.openSeriesTv(getActivity(), item);
        } else {
            // A category opens inside this fragment: paging resets, the host shows loading, and
            // the category becomes the top of navigationStack. Any other item opens the video
            // screen.
            if(item.categoryContentType.equals("category")){
                hasMore=false;
                page=1;
                pageOffset=0;
                if(item.id != null && !item.id.isEmpty()){
                    callback.setLoading(true);
                    loadItems(item.id, true);
                    navigationStack.add(item);
                }
            } else {
                Navigator.openVideoTv(getActivity(), item);
            }
        }
    }

    @Override
    public void showProgress() {
        loaderPb.setVisibility(View.VISIBLE);
    }

    @Override
    public void startDownload(String itemId, String sessionToken, String type) {

    }

    @Override
    public void startPlayback(String itemId, String sessionToken, String type) {

    }

    @Override
    public void hideProgress() {
        loaderPb.setVisibility(View.GONE);
    }

    @Override
    public void onLanguageChosen(Item item) {
        if (getActivity() == null) return;
        // progress must be a decimal integer string; Integer.parseInt throws NumberFormatException
        // otherwise. The value is widened to long for openPlayerTv.
        int selectedIndex = Integer.parseInt(item.progress);
        long progress = (long) selectedIndex;
        Navigator.openPlayerTv(getActivity(), item, progress);
    }

    /**
     * The spinner follows indicator. The page field is read at call time, so callers set page
     * first. A login token is fetched, and then CategorySectionLoader requests contentId at that
     * page number for the presenter.
     */
    public final void loadItems(String contentId, boolean indicator) {
        loaderPb.setVisibility(indicator ? View.VISIBLE : View.GONE);
        DynamicCategoryPresenter presenter = getPresenter();
        MCNCApp app = MCNCApp.instance;
        int page = this.page;
        String count = String.valueOf(page);

        new AppService(app).fetchLoginToken(new CategorySectionLoader(presenter, app, contentId, count));
    }

    /**
     * Returns early once the fragment is detached; otherwise hides the spinner and sends the error
     * message with an empty title to the host.
     */
    public void onLoadError(Throwable e) {
        if (getActivity() == null) return;
        loaderPb.setVisibility(View.GONE);
        this.callback.showCategoryError("", e.getMessage());
    }

    /**
     * In RELATED mode this records whether focus is on the first or last column of the focused
     * row; in a row of 5 items, column 4 sets atLast.
     */
    @Override
    public void onColumnChanged(int column) {
        if (viewMode == LayoutMode.RELATED) {
            List<Item> sectionItems = items.get(currentPosition).itemList;
            this.atFirst = column == 0;
            this.atLast = column == sectionItems.size() - 1;
        }
    }

    public boolean atFirst;
    public boolean atLast;
    @Override
    public void scrollToAndFocus(int position, final int targetPosition) {
        callback.setLoading(true);
        adapter.animationEnabled = false;

        long delay = 0L;
        if (position != targetPosition) {
            recyclerView.scrollToPosition(position);
        } else {
            delay = 300L;
            recyclerView.smoothScrollToPosition(position);
        }
        // Rows are rebound once with restoreFocus off; the delayed task turns it on with the
        // target set and rebinds again.
        adapter.restoreFocus = false;
        adapter.notifyDataSetChanged();


        new Handler(this.getActivity().getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.restoreFocus = true;
                adapter.focusedPosition = targetPosition;
                adapter.notifyDataSetChanged();
                callback.setLoading(false);

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.animationEnabled = true;
                    }
                }, 100);
            }
        }, delay);
    }


    @Override
    public void setFocusBlocked(boolean focusable) {
        if (hasMore && focusable) {
            moreBtn.setFocusableInTouchMode(true);
            moreBtn.setFocusable(true);
            new Handler(getActivity().getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    moreBtn.requestFocus();
                }
            }, 100);
        } else {
            moreBtn.setFocusableInTouchMode(false);
            moreBtn.setFocusable(false);
        }
    }

    @Override
    public void onItemFocused(int position, Item item) {
        // In RELATED mode this stores the focused row for onColumnChanged; focusing row 0 scrolls
        // the list back to the top.
        if (viewMode == LayoutMode.RELATED) {
            currentPosition = position;
            if (position == 0) {
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    public final void setupRecyclerView() {
        // System display density converts the dp values below to pixels; for example, 20 dp at
        // density 2.0 gives 40 px.
        float d = Resources.getSystem().getDisplayMetrics().density;

        // Existing decorations are removed first, so calling this again does not add grid offsets
        // twice.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }

        if (viewMode == LayoutMode.RELATED) {
            int aSMALL = ContentListAdapter.defaultCount;
            int aMEDIUM = ContentListAdapter.prefetchCount;

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            layoutParams.setMargins(0, (int) (0 * d), 0, 0);
            recyclerView.setLayoutParams(layoutParams);

            // Bottom padding of 20 dp with clipToPadding off lets the last row scroll into the
            // padded area.
            recyclerView.setPadding(0, 0, 0, (int) (20 * d));
            recyclerView.setClipToPadding(false);

            adapter = new ContentListAdapter(MCNCApp.instance, new ArrayList<>(), ContentListAdapter.LayoutType.ITEM, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(MCNCApp.instance, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            int cacheSize = ContentListAdapter.itemViewCacheSize;
            recyclerView.setItemViewCacheSize(200);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        } else {

            ViewGroup.MarginLayoutParams paramsReset = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            paramsReset.setMargins(0, 0, 0, 0);
            recyclerView.setPadding(0, 0, 0, 0);

            adapter = new ContentListAdapter(MCNCApp.instance, new ArrayList<>(), ContentListAdapter.LayoutType.GRID, this);
            // The grid has three columns, and focusCallback makes the layout manager report focus
            // and column changes back to this fragment.
            FixedGridLayoutManager layoutManager = new FixedGridLayoutManager(MCNCApp.instance,3,RecyclerView.VERTICAL,false);
            layoutManager.focusCallback = this;
            recyclerView.setLayoutManager(layoutManager);
            int cacheSize = ContentListAdapter.itemViewCacheSize;
            recyclerView.setItemViewCacheSize(200);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);

            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    int count = items.size();

                    Log.i(tag, "ItemDecoration position = " + position);
                    Log.i(tag, "ItemDecoration count = " + count);

                    int leftRightMarginPx = (int) (80 * d);
                    int topBottomMarginPx = (int) (20 * d);

                    // A negative position means the view has no adapter position, and it gets no
                    // offsets.
                    if (position >= 0) {
                        // Column is position % 3: column 0 gets 80 dp on the left, column 1 gets
                        // 40 dp on each side, column 2 gets none. Only the first three items get a
                        // 20 dp top, and every item gets a 20 dp bottom. For position 4, the
                        // column is 1, so it gets 40 dp left and right and no top.
                        int column = position % 3;
                        Log.i(tag, "Column " + column);

                        if (column == 0) {
                            outRect.left = leftRightMarginPx;
                        } else if (column == 2) {
                            outRect.right = 0;
                        } else {
                            outRect.left = leftRightMarginPx / 2;
                            outRect.right = leftRightMarginPx / 2;
                        }

                        if (position < 3) {
                            outRect.top = topBottomMarginPx;
                        } else {
                            outRect.top = 0;
                        }
                        outRect.bottom = topBottomMarginPx;
                    }
                }
            });
        }

    }
}
