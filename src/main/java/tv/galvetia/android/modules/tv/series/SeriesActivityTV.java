/*
 * Shows one series on a TV screen. initViews reads the selected item from the launching intent and
 * passes a SeriesDetailLoader to AppService.fetchLoginToken. The on* callbacks then receive the
 * seasons or an error. Before handing the seasons to the adapter of a vertical RecyclerView, they
 * tag each episode with a "season:episode" index. The favourites and trailer buttons go through a
 * ContentActionHandler. Its callbacks startDownload and startPlayback send the request and disable
 * the favourites button, and the error callbacks enable it again. onColumnChanged records row-edge
 * flags that onKeyDown reads to keep D-pad focus inside a row.
 */
package tv.galvetia.android.modules.tv.series;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.ui.action.ContentActionHandler;
import app.ui.fragment.BaseTvActivity;
import app.catalog.list.ContentListAdapter;
import app.navigation.Navigator;
import app.util.SessionUtils;
import app.model.Item;
import app.series.callback.FavoriteAddHandler;
import app.series.callback.FavoriteRemoveHandler;
import app.series.callback.SeriesDetailLoader;
import app.series.callback.SeriesListTask;
import app.modules.tv.series.UiPoster;
import app.series.callback.ViewingStatusUpdater;

/**
 * Nucleus creates the UiPoster presenter named here, and getPresenter() returns it to each loader
 * and handler built below.
 */
@RequiresPresenter(UiPoster.class)
public class SeriesActivityTV extends BaseTvActivity<UiPoster> implements
        ContentListAdapter.ItemListener,
        ContentActionHandler.ContentActionCallback {

    @BindView(R.id.loader_pb)
    public ProgressBar loaderPb;
    @BindView(R.id.blur_iv)
    public ImageView blurIv;
    @BindView(R.id.title_tv)
    public TextView titleTv;
    @BindView(R.id.genre_tv)
    public TextView genreTv;
    @BindView(R.id.year_tv)
    public TextView yearTv;
    @BindView(R.id.description_tv)
    public TextView descriptionTv;
    @BindView(R.id.video_iv)
    public ImageView videoIv;
    @BindView(R.id.trailer_layout)
    public LinearLayout trailerLayout;
    @BindView(R.id.favs_ib)
    public ImageButton favsIb;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.favs_tv)
    public TextView favsTv;
    @BindView(R.id.favs_layout)
    public LinearLayout favsLayout;
    @BindView(R.id.trailer_ib)
    public ImageButton trailerIb;

    public String TAG = SeriesActivityTV.class.getSimpleName();
    /**
     * Season rows, each holding its episodes in itemList. The field is null until onSeasonsLoaded
     * runs, and onViewingListError checks for that before binding.
     */
    public List<Item> seasons;
    public ContentListAdapter seriesAdapter;
    /**
     * These edge flags are written by onColumnChanged and read by onKeyDown. Both start false, so
     * no D-pad key is consumed in the list before the first column change.
     */
    public boolean isFirstItem;
    public boolean isLastItem;
    /**
     * Row index of the last focused season, set by onItemFocused and used by onColumnChanged to
     * pick that season's episodes.
     */
    public int focusedPosition;
    public Item selectedItem;
    /**
     * The trailer played by onPlayTrailerClick; while it is null the trailer button does nothing.
     */
    public Item trailerItem;
    public ContentActionHandler navigator;

    public static Intent createIntent(Context context) {
        return new Intent(context, SeriesActivityTV.class);
    }

    @Override
    public void initViews() {
        // The activity is passed as both context and callback, so the handler's results come back
        // through startDownload, startPlayback and onLanguageChosen.
        navigator = new ContentActionHandler(this, this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The detail request is sent only when the extra is present and its id is non-null;
            // otherwise the adapter stays empty and no progress is shown.
            if (extras.getSerializable("intent_extra_item") != null) {
                selectedItem = (Item) extras.getSerializable("intent_extra_item");
                if (selectedItem != null && selectedItem.id != null) {
                    Log.d(TAG, "Selected item id = " + selectedItem.id);
                    String id = selectedItem.id;
                    showProgress();
                    UiPoster presenter = getPresenter();
                    // A missing token falls back to an empty string, which is still handed to the
                    // loader.
                    String sessionToken = SessionUtils.getPreferenceOrDefault(this, "session_token", "");
                    new AppService(this).fetchLoginToken(new SeriesDetailLoader(presenter, this, sessionToken, id));
                }
            }
        }

        /* Set focus on the favourites button */
        favsIb.requestFocus();

        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Multiplying 0 by the density always yields 0 (with density 2.0, 0 * 2.0 = 0), so the
        // bottom padding set below is zero pixels.
        int padding = (int) (0 * scale);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        // Apply layout parameters
        recyclerView.setLayoutParams(lp);
        recyclerView.setPadding(0, 0, 0, padding);
        recyclerView.setClipToPadding(false);

        seriesAdapter = new ContentListAdapter(MCNCApp.instance, new ArrayList<Item>(), ContentListAdapter.LayoutType.SERIES, this);
        LinearLayoutManager llm = new LinearLayoutManager(MCNCApp.instance, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        // Keeps up to 200 off-screen row views, so scrolling back through seasons reuses them
        // without rebinding.
        recyclerView.setItemViewCacheSize(200);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(seriesAdapter);

        favsIb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Animation animationBtn;
                if (hasFocus) {
                    animationBtn = AnimationUtils.loadAnimation(SeriesActivityTV.this,
                            R.anim.scale_in_tv);
                } else {
                    animationBtn = AnimationUtils.loadAnimation(SeriesActivityTV.this,
                            R.anim.scale_out_tv);
                }
                // The whole favsLayout is animated, so the button and its label scale together.
                favsLayout.startAnimation(animationBtn);
                // setFillAfter keeps the final scale after the animation ends, so a focused button
                // stays enlarged until focus leaves and scale_out_tv plays.
                animationBtn.setFillAfter(true);
            }
        });

        trailerIb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Animation animationBtn;
                if (hasFocus) {
                    animationBtn = AnimationUtils.loadAnimation(SeriesActivityTV.this,
                            R.anim.scale_in_tv);
                } else {
                    animationBtn = AnimationUtils.loadAnimation(SeriesActivityTV.this,
                            R.anim.scale_out_tv);
                }
                trailerLayout.startAnimation(animationBtn);
                animationBtn.setFillAfter(true);
            }
        });

    }

    public final void loadFavourites() {
        String sessionToken = SessionUtils.getPreferenceOrDefault(this, "session_token", "");
        // Without a session token no viewing-status request is made.
        if (!sessionToken.isEmpty()) {
            new AppService(this).fetchLoginToken(new ViewingStatusUpdater(getPresenter(), this, sessionToken));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the request repeats each time the screen returns to the
        // foreground.
        loadFavourites();
    }

    @Override
    public void showProgress() {
        loaderPb.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        loaderPb.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_series_tv;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The conditions are checked left to right, so data is read only when request code 90 and
        // RESULT_OK both match. A match only logs.
        if (requestCode == 90
                && resultCode == RESULT_OK
                && data.getBooleanExtra("intent_back_done", false)) {
            Log.d(TAG, "Error Activity TV: Back btn was clicked");

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Inside the list, left/right at the row edges is consumed
        switch (keyCode) {

            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (recyclerView.hasFocus()) {
                    // Returning true consumes the key, which keeps focus in the row at the first
                    // column. Returning false lets the default focus movement go ahead.
                    return isFirstItem;
                } else {
                    return super.onKeyDown(keyCode, event);
                }

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (recyclerView.hasFocus()) {
                    return isLastItem;
                } else {
                    return super.onKeyDown(keyCode, event);
                }

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /* View Section */

    @Override
    public void onLanguageChosen(Item i) {
        // progress must hold a decimal integer string; Integer.parseInt throws
        // NumberFormatException for null or for text such as "12.5".
        Navigator.openPlayerTv(SeriesActivityTV.this, i, Integer.parseInt(i.progress));
    }

    public void onSeasonsLoaded(List<Item> seasonsModel) {
        // An empty list leaves genreTv unchanged; three seasons give "3 " followed by the
        // localized seasons title.
        if (seasonsModel.size() > 0) {
            String genreString = seasonsModel.size() + " " + getString(R.string.series_seasons_title_tv);
            genreTv.setText(genreString);
        }
        this.seasons = seasonsModel;

        String sessionToken = SessionUtils.getPreferenceOrDefault(MCNCApp.instance, "session_token", "");

        // Without a token the list is tagged and bound at once. With a token, binding waits for
        // the viewing-status request started by loadFavourites, and onViewingListError binds it if
        // that request fails.
        if (sessionToken.isEmpty()) {
            // Tag every episode with its "season:episode" position
            int indexSeasonBinder = 0;
            int indexEpisodeBinder;
            for (Item s : seasons) {
                indexEpisodeBinder = 0;
                for (Item i : s.itemList) {
                    // Indices are zero-based and restart for each season, so the third episode of
                    // the second season gets "1:2".
                    i.index = String.valueOf(indexSeasonBinder) + ":" + String.valueOf(indexEpisodeBinder);
                    indexEpisodeBinder++;
                }
                indexSeasonBinder++;
            }

            // The adapter gets the same list object, not a copy, so later changes to seasons
            // appear after the next notify.
            seriesAdapter.items = seasons;
            seriesAdapter.notifyDataSetChanged();
        } else {
            loadFavourites();
        }
    }

    public void onEmpty() {
    }

    public void onSeasonsError(Throwable error) {
        hideProgress();
        // Passes an empty title and the throwable's message.
        showErrorScreen(this, "", error.getMessage());
    }

    public void onFavsRemoveError(Throwable error) {
        hideProgress();
        // Enables the button again after startPlayback disabled it, so the user can retry.
        favsIb.setClickable(true);
        showErrorScreen(this, "", error.getMessage());
    }

    @Override
    public void onPlayItem(Item itemPlayed) {

    }

    /**
     * selectedItem must be set before this runs; it is dereferenced at the end even when the cache
     * is empty.
     */
    public void updateFavsButton() {
        Gson parser = new Gson();
        // The Type taken from SeriesListTask makes Gson parse the cached JSON as List<Item>,
        // matching the assignment below.
        Type type = new SeriesListTask(SeriesActivityTV.this).getType();
        String memoryCache = SessionUtils.getUserFavs(SeriesActivityTV.this);
        boolean alreadyFav = false;
        // An empty cache skips parsing and leaves alreadyFav false.
        if (memoryCache.length() > 0) {
            List<Item> parsedResult = parser.fromJson(memoryCache, type);
            // The loop does not stop at a match, and an item with a null id on either side never
            // matches.
            for (Item i : parsedResult) {
                if (selectedItem.id != null && i.id != null
                        && selectedItem.id.equals(i.id)) {
                    alreadyFav = true;
                }
            }
        }
        if (alreadyFav) {
            favsTv.setText(R.string.detail_delete_fav_title);
            favsIb.setBackground(ContextCompat.getDrawable(MCNCApp.instance, R.drawable.favs_selected_btn_tv_selector));
        } else {
            favsTv.setText(R.string.favs_empty_title);
            favsIb.setBackground(ContextCompat.getDrawable(MCNCApp.instance, R.drawable.favs_default_btn_tv_selector));
        }
        // Storing the result on selectedItem means onFavsClick passes the current state to
        // prepareAction.
        selectedItem.isFavourite = alreadyFav;
    }

    public void onFavsUpdateError(Throwable error) {
        hideProgress();
        // Enables the button again after startDownload disabled it.
        favsIb.setClickable(true);
        showErrorScreen(this, "", error.getMessage());
    }

    public void onViewingListError() {
        // This is the fallback when the viewing-status request fails. It tags and binds the
        // seasons the same way onSeasonsLoaded does without a token, and returns early if no
        // seasons have loaded.
        if (seasons == null) return;
        Log.d(TAG, "onGetUserViewingListError error!!!");
        int indexSeasonBinder = 0;
        int indexEpisodeBinder;
        for (Item s : seasons) {
            indexEpisodeBinder = 0;
            for (Item i : s.itemList) {
                i.index = String.valueOf(indexSeasonBinder) + ":" + String.valueOf(indexEpisodeBinder);
                indexEpisodeBinder++;
            }
            indexSeasonBinder++;
        }
        seriesAdapter.items = seasons;
        seriesAdapter.notifyDataSetChanged();
    }

    public void onTrailerInfoError(Throwable error) {
        Log.d(TAG, "onGetTrailerInfoError: " + error.getMessage());
    }

    @Override
    public void onItemSelected(Item itemSelected, List<Item> seriesDate) {
        showProgress();
        // Both flags are set on the item itself, so the handler gets them along with the play
        // action; the trailer path sets hasToCheckProgress to false instead.
        itemSelected.hasToCheckProgress = true;
        itemSelected.isSeries = true;
        navigator.prepareAction("play", itemSelected);
    }

    /* Adapter Item Section */
    @Override
    public void onItemFocused(int position, Item item) {
        focusedPosition = position;
        // Only the first row forces a scroll, bringing the list back to the top when focus reaches
        // row 0.
        if (position == 0) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onColumnChanged(int currentColumn) {
        // Requires seasons to be loaded and focusedPosition to index an existing row, or this
        // throws.
        List<Item> seasonModels = seasons.get(focusedPosition).itemList;

        if (currentColumn == 0) {
            isFirstItem = true;
        } else {
            isFirstItem = false;
        }
        // For a season of 4 episodes, column 0 sets isFirstItem and column 3 sets isLastItem. A
        // single-episode season sets both at column 0.
        if (currentColumn == seasonModels.size() - 1) {
            isLastItem = true;
        } else {
            isLastItem = false;
        }
    }

    @OnClick(R.id.favs_ib)
    public void onFavsClick() {
        showProgress();
        navigator.prepareAction("favs", selectedItem);
    }

    @OnClick(R.id.trailer_ib)
    public void onPlayTrailerClick() {
        if (trailerItem != null) {
            showProgress();
            // The trailer is sent without the progress flag that episodes carry in onItemSelected.
            trailerItem.hasToCheckProgress = false;
            navigator.prepareAction("trailer", trailerItem);
        }
    }

    @Override
    public void startDownload(String itemId, String sessionToken, String type) {
        showProgress();
        // Blocks repeat clicks while the request runs; onFavsUpdateError enables the button again.
        favsIb.setClickable(false);
        // The handler takes sessionToken before itemId, which is the reverse of this method's
        // parameter order.
        new AppService(this).fetchLoginToken(new FavoriteAddHandler(getPresenter(), this, sessionToken, itemId, type));
    }

    @Override
    public void startPlayback(String itemId, String sessionToken, String type) {
        showProgress();
        // Follows the same pattern as startDownload but with FavoriteRemoveHandler, and
        // onFavsRemoveError enables the button again.
        favsIb.setClickable(false);
        new AppService(this).fetchLoginToken(new FavoriteRemoveHandler(getPresenter(), this, sessionToken, itemId, type));
    }


}
