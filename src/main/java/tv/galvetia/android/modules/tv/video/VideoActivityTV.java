/*
 * Detail screen for one video on TV. It takes an Item from the intent, requests its details
 * through AppService.fetchLoginToken with a VideoInfoCallback, and sets up a horizontal row of
 * items plus play, favourites and trailer buttons with focus animations. Button clicks arrive from
 * the binding class and go to ContentActionHandler. This activity implements that handler's
 * callback interface, so startDownload, startPlayback and onLanguageChosen are entered from there.
 * Error handlers hide the loader before showing an error screen.
 */
package tv.galvetia.android.modules.tv.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import nucleus.factory.RequiresPresenter;

import tv.galvetia.android.common.adapter.CustomGridLayoutManager;
import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.ui.action.ContentActionHandler;
import app.catalog.list.ContentAdapter;
import app.ui.fragment.BaseTvActivity;
import app.navigation.Navigator;
import app.util.SessionUtils;
import app.model.ContentType;
import app.model.Item;
import app.modules.tv.video.AddFavouriteCallback;
import app.modules.tv.video.ItemListTypeToken;
import app.modules.tv.video.RemoveFavouriteCallback;
import app.modules.tv.video.VideoInfoCallback;
import app.video.progress.VideoPresenter;
import app.video.progress.ViewingProgressListener;

@RequiresPresenter(VideoPresenter.class)
public class VideoActivityTV extends BaseTvActivity<VideoPresenter> implements ContentAdapter.TvContentListener,
        ContentActionHandler.ContentActionCallback{

    public String tag = VideoActivityTV.class.getSimpleName();

    public ContentAdapter adapter;
    public ContentActionHandler actionHandler;

    /**
     * selectedItem is the item shown here; the play and favourites clicks and updateFavsButton all
     * read it. trailerItem is not assigned in this class, and the trailer click is ignored while
     * it is null.
     */
    public Item selectedItem, trailerItem;
    /**
     * Copied into selectedItem.progress as text when play is clicked. It starts at 0 unless
     * something updates it.
     */
    public long playPosition = 0;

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
    @BindView(R.id.video_layout)
    public RelativeLayout videoLayout;
    @BindView(R.id.video_iv)
    public ImageView videoIv;
    @BindView(R.id.play_video_iv)
    public ImageView playVideoIv;
    @BindView(R.id.restricted_iv)
    public ImageView restrictedIv;
    @BindView(R.id.video_ib)
    public ImageButton videoIb;
    @BindView(R.id.trailer_layout)
    public LinearLayout trailerLayout;
    @BindView(R.id.favs_layout)
    public LinearLayout favsLayout;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.favs_ib)
    public ImageButton favsIb;
    @BindView(R.id.trailer_ib)
    public ImageButton trailerIb;
    @BindView(R.id.favs_tv)
    public TextView favsTv;
    @BindView(R.id.video_progress_bar)
    public ProgressBar videoPb;

    public static Intent createIntent(Context context) {
        return new Intent(context, VideoActivityTV.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_tv;
    }


    // ============================ Init views {start} ============================
    @Override
    public void initViews() {
        // Created first so the button listeners attached by the binding class find it when a click
        // arrives.
        actionHandler = new ContentActionHandler(this, this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getSerializable("intent_extra_item") != null) {
                Item item = (Item) extras.getSerializable("intent_extra_item");
                if (item != null) {
                    this.selectedItem = item;
                }
            }
        }
        // Details are requested only when the item has an id; otherwise no request is made. The
        // token is passed as stored, even when it is empty.
        if (selectedItem != null && selectedItem.id != null) {

            Log.d(tag, "Selected item id = " + selectedItem.id);
            String id = selectedItem.id;

            loaderPb.setVisibility(View.VISIBLE);
            VideoPresenter presenter = getPresenter();
            String token = SessionUtils.getPreferenceOrDefault(this, "session_token", "");
            new AppService(this).fetchLoginToken(new VideoInfoCallback(presenter, this, token, id));
        }

        // The play icon and play button start hidden, and nothing in this class makes them visible
        // again.
        playVideoIv.setVisibility(View.GONE);

        videoIb.setVisibility(View.GONE);

        // TV version - horizontal list
        final float scale = Resources.getSystem().getDisplayMetrics().density;

        // One span with HORIZONTAL orientation gives a single scrolling row of items.
        CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Caching up to 100 off-screen item views avoids rebinding them as focus moves along the
        // row.
        recyclerView.setItemViewCacheSize(100);
        recyclerView.setHasFixedSize(true);
        // Density converts dp to pixels: at a density of 2.0 this gives 88 px on the left and 60
        // px on the right. With clipToPadding off, items scroll into the padded area.
        recyclerView.setPadding((int) (44 * scale), 0, (int) (30 * scale), 0);
        recyclerView.setClipToPadding(false);
        // The adapter starts with an empty list, so the row stays blank until items are added to
        // it.
        adapter = new ContentAdapter(this, new ArrayList<Item>(), ContentAdapter.ContentMode.NORMAL, this);
        adapter.active = false;
        recyclerView.setAdapter(adapter);

        // animation for details buttons
        final ObjectAnimator scaleUpAnimator = ObjectAnimator.ofPropertyValuesHolder(videoLayout,
                PropertyValuesHolder.ofFloat("scaleX", 1.03f),
                PropertyValuesHolder.ofFloat("scaleY", 1.03f));
        // The two animators scale videoLayout: to 1.03 on focus gain and to 0.97 on focus loss. No
        // duration is set, so the animator default applies. The repeat listener switches to a
        // linear interpolator, which only matters if a repeat count is set.
        scaleUpAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationRepeat(Animator a) {
                a.setInterpolator(new LinearInterpolator());
            }
        });
        // Cancelling an animator that never started has no effect; it stays idle until the first
        // focus change.
        scaleUpAnimator.cancel();

        final ObjectAnimator scaleDownAnimator = ObjectAnimator.ofPropertyValuesHolder(videoLayout,
                PropertyValuesHolder.ofFloat("scaleX", 0.97f),
                PropertyValuesHolder.ofFloat("scaleY", 0.97f));
        scaleDownAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationRepeat(Animator a) {
                a.setInterpolator(new LinearInterpolator());
            }
        });
        scaleDownAnimator.cancel();
        // videoIb is hidden above, so this listener only fires if the button is later shown and
        // takes focus.
        videoIb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    scaleUpAnimator.start();
                } else {
                    scaleDownAnimator.start();
                }
            }
        });

        // setFillAfter keeps favsLayout at its final scale once the animation ends, so a focused
        // button stays enlarged until focus leaves.
        favsIb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Animation animation;
                if (hasFocus) {
                    animation = AnimationUtils.loadAnimation(VideoActivityTV.this, R.anim.scale_in_tv);
                } else {
                    animation = AnimationUtils.loadAnimation(VideoActivityTV.this, R.anim.scale_out_tv);
                }
                favsLayout.startAnimation(animation);
                animation.setFillAfter(true);
            }
        });

        // Same focus scaling as the favourites button, applied to trailerLayout.
        trailerIb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Animation animation;
                if (hasFocus) {
                    animation = AnimationUtils.loadAnimation(VideoActivityTV.this, R.anim.scale_in_tv);
                } else {
                    animation = AnimationUtils.loadAnimation(VideoActivityTV.this, R.anim.scale_out_tv);
                }
                trailerLayout.startAnimation(animation);
                animation.setFillAfter(true);
            }
        });
    }
    // ============================ Init views {end} ============================


    // {start} ================ DOWNLOAD ================
    @Override
    public void startDownload(String itemId, String sessionToken, String type) {
        // Shows the loader and disables favourites clicks while the request runs;
        // onFavsUpdateError re-enables them on failure. The request goes through fetchLoginToken
        // with an AddFavouriteCallback carrying the item id, token and type.
        loaderPb.setVisibility(View.VISIBLE);
        favsIb.setClickable(false);
        VideoPresenter presenter = getPresenter();
        new AppService(this).fetchLoginToken(new AddFavouriteCallback(presenter, this, sessionToken, itemId, type));
    }
    // {end} ================ DOWNLOAD ================


    // {start} ================ FAVORITES ================
    public void updateFavsButton() {
        // Parses the stored favourites JSON into a list of Item, using ItemListTypeToken for the
        // generic type. An empty string skips parsing and counts as not a favourite. selectedItem
        // must be non-null here.
        Gson gson = new Gson();
        Type favsType = new ItemListTypeToken(this).getType();
        String userFavsJson = SessionUtils.getUserFavs(this);
        boolean isFavourite = false;

        if (userFavsJson.length() > 0) {
            List<Item> userFavs = gson.fromJson(userFavsJson, favsType);
            // The loop keeps scanning after a match, and a null id on either side never matches.
            // For example, stored ids "a" and "b" with a selected id of "b" give true.
            for (Item item : userFavs) {
                if (selectedItem.id != null && item.id != null && selectedItem.id.equals(item.id)) {
                    isFavourite = true;
                }
            }
        }

        // The result chooses the label and background drawable and is written back to
        // selectedItem.isFavourite.
        if (isFavourite) {
            favsTv.setText(R.string.detail_delete_fav_title);
            favsIb.setBackground(ContextCompat.getDrawable(MCNCApp.instance, R.drawable.favs_selected_btn_tv_selector));
        } else {
            favsTv.setText(R.string.favs_empty_title);
            favsIb.setBackground(ContextCompat.getDrawable(MCNCApp.instance, R.drawable.favs_default_btn_tv_selector));
        }
        selectedItem.isFavourite = isFavourite;
    }

    /**
     * Undoes the busy state set by startDownload or startPlayback, then shows the message.
     */
    public void onFavsUpdateError(Throwable t) {
        loaderPb.setVisibility(View.GONE);
        favsIb.setClickable(true);
        showErrorScreen(this, "", t.getMessage());
    }
    // {end} ================ FAVORITES ================


    // {start} ================ PLAYBACK ================
    @Override
    public void startPlayback(String itemId, String sessionToken, String type) {
        // Same busy state as startDownload, but the request is built with a
        // RemoveFavouriteCallback.
        loaderPb.setVisibility(View.VISIBLE);
        favsIb.setClickable(false);
        VideoPresenter presenter = getPresenter();
        new AppService(this).fetchLoginToken(new RemoveFavouriteCallback(presenter, this, sessionToken, itemId, type));
    }

    @Override
    public void onLanguageChosen(Item item) {
        // parseInt throws NumberFormatException on a null or non-numeric progress value. The play
        // click writes String.valueOf(playPosition) there, so 0 becomes "0".
        Navigator.openPlayerTv(this, item, Integer.parseInt(item.progress));
    }

    public void onPlayError(Throwable t) {
        loaderPb.setVisibility(View.GONE);
        favsIb.setClickable(true);
        showErrorScreen(this, "", t.getMessage());
    }
    // {end} ================ PLAYBACK ================


    // {start} ================ GET INFO FOR VIDEO ================
    @Override
    public void showProgress() {
        loaderPb.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        loaderPb.setVisibility(View.GONE);
    }

    /**
     * Leaves favourites clickability alone, since the info request never disabled it.
     */
    public void onVideoInfoError(Throwable t) {
        loaderPb.setVisibility(View.GONE);
        showErrorScreen(this, "", t.getMessage());
    }

    /**
     * Trailer and viewing-list failures are only logged, and the screen carries on without them.
     */
    public void onGetTrailerInfoError(Throwable t) {
        Log.d(tag, "onGetTrailerInfoError: " + t.getMessage());
    }

    public void onGetUserViewingListError() {
        Log.d(tag, "onGetUserViewingListError error!!!");
    }
    // {end} ================ GET INFO FOR VIDEO ================


    @Override
    public void onPlayItem(Item item) {
        // DO NOTHING
    }

    /**
     * position is expected in the form "row:col", and strings without a colon are ignored. Only
     * "0:0" scrolls the row back to its first item; "0:3", for example, does nothing.
     */
    @Override
    public void onItemFocused(String position) {
        if (!position.contains(":")) return;

        String row = position.split(":")[0];
        String col = position.split(":")[1];

        if (row.equals("0") && col.equals("0")) {
            recyclerView.smoothScrollToPosition(0); // move list to first position
        }
    }

    public void onNothing(){
    }


    /**
     * Compares the lowercased type with the SERIES string value. A null or any other type opens
     * another video detail screen.
     */
    @Override
    public void onItemSelected(Item item, List<Item> items) {
        if (item.type != null && item.type.toLowerCase().equals(ContentType.SERIES.getStringValue())) {

            // series category
            Navigator.openSeriesTv(this, item);

        } else {

            // video category
            Navigator.openVideoTv(this, item);
        }
    }

    /**
     * Runs on every resume. When a session token is stored, it sends a request through
     * fetchLoginToken with a ViewingProgressListener; with no token nothing is requested.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!SessionUtils.getPreferenceOrDefault(this, "session_token", "").isEmpty()) {
            VideoPresenter presenter = getPresenter();
            String token = SessionUtils.getPreferenceOrDefault(this, "session_token", "");
            new AppService(this).fetchLoginToken(new ViewingProgressListener(presenter, this, token));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Because && stops early, data is read only when the request code is 90 and the result is
        // RESULT_OK. A matching case is only logged.
        if (requestCode == 90 && resultCode == RESULT_OK && data.getBooleanExtra("intent_back_done", false)) {
            Log.d(tag, "Error Activity TV: Back btn was clicked");
        }

    }

}
