/*
 * Shows the detail screen for one catalog item, either a single video or a series, and drives its
 * favourite, rating, trailer, playback and offline download actions. initViews reads the item from
 * the launching intent or from a deep link id, sets itemType, and starts a request by handing a
 * loader callback such as DetailLoader or DetailDataLoader to AppService.fetchLoginToken. bindItem
 * and updateFavsState fill views from currentItem but are not called within this class. Download
 * state is shared with the VideoDownloadManager singleton: the activity registers as its listener
 * in onResume, removes itself in onPause, and re-posts each manager callback to the main looper
 * before touching views. Season chapter controls are matched by view tags that pack a season
 * number and a chapter position into one number.
 */
package tv.galvetia.android.modules.mobile.detail;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.Glide;
import android.graphics.Bitmap;
import common.helper.view.actionbar.LogMessageBuilder;
import com.google.gson.Gson;
import com.google.android.gms.cast.framework.CastButtonFactory;
import androidx.core.content.res.ResourcesCompat;
import androidx.appcompat.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import nucleus.factory.RequiresPresenter;

import pub.devrel.easypermissions.EasyPermissions;

import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.catalog.list.RelatedContentAdapter;
import app.detail.DetailClickListener;
import app.detail.DetailDataLoader;
import app.detail.DetailFragment;
import app.detail.DetailItemListType;
import app.detail.DetailLoader;
import app.detail.DownloadStarter;
import app.detail.FavoriteAdder;
import app.detail.FavoriteRemover;
import app.detail.FavoriteUpdater;
import app.detail.RatingSubmitter;
import app.detail.SeriesProgressHandler;
import app.detail.TrailerLoader;
import app.download.DownloadInfo;
import app.download.DownloadListTypeToken;
import app.download.VideoDownloadManager;
import app.model.ContentType;
import app.model.DownloadState;
import app.model.ElementType;
import app.model.Item;
import app.model.Video;
import app.navigation.Navigator;
import app.text.StrikeTagHandler;
import app.ui.action.ContentActionHandler;
import app.ui.action.ItemActionSheet;
import app.ui.fragment.BaseActivity;
import app.util.AppUtils;
import app.util.NavigationMode;
import app.util.SessionUtils;

/**
 * Activity whose presenter, returned by createPresenter, is a DetailFragment. It also serves as
 * the listener for related-content taps, permission results, download progress, view clicks,
 * content-action results and action-sheet choices, each routed to the methods below.
 */
@RequiresPresenter(DetailFragment.class)
public class DetailActivity
        extends BaseActivity<DetailFragment>
        implements RelatedContentAdapter.ContentListener, EasyPermissions.PermissionCallbacks, VideoDownloadManager.DownloadListener, View.OnClickListener, ContentActionHandler.ContentActionCallback, ItemActionSheet.ItemActionListener {
    /**
     * Log tag used by every Log.d call in this class.
     */
    public static String TAG5 = DetailActivity.class.getSimpleName();
    @BindView(R.id.activity_catalog_toolbar)
    public Toolbar toolbar;

    @BindView(R.id.activity_catalog_toolbartitle_tv)
    public TextView toolbarTitle;

    @BindView(R.id.fragment_detail_play_ib)
    public ImageButton playVideoIb;

    @BindView(R.id.fragment_detail_video_iv)
    public ImageView videoIv;

    @BindView(R.id.fragment_detail_title_tv)
    public TextView titleTv;

    @BindView(R.id.fragment_detail_duration_tv)
    public TextView durationTv;

    @BindView(R.id.fragment_detail_language_tv)
    public TextView languageTv;

    @BindView(R.id.fragment_detail_type_tv)
    public TextView typeTv;

    @BindView(R.id.fragment_detail_sinopsis_tv)
    public TextView sinopsisTv;

    @BindView(R.id.fragment_detail_critic_tv)
    public TextView criticTv;

    @BindView(R.id.fragment_detail_direction_tv)
    public TextView directionTv;

    @BindView(R.id.fragment_detail_recyclerview)
    public RecyclerView recyclerView;

    @BindView(R.id.fragment_detail_content_tv)
    public TextView relatedContentTv;

    @BindView(R.id.fragment_detail_detail_line_view)
    public View detailLineView;

    @BindView(R.id.toolbar_search_media_route_button)
    public MediaRouteButton mediaRouteBtn;

    @BindView(R.id.fragment_detail_sinopsis_layout)
    public LinearLayout sinopsisLayout;

    @BindView(R.id.fragment_detail_critic_layout)
    public LinearLayout criticLayout;

    @BindView(R.id.fragment_detail_direction_layout)
    public LinearLayout directionLayout;

    @BindView(R.id.fragment_detail_trailer_layout)
    public RelativeLayout trailerLayout;

    @BindView(R.id.fragment_detail_trailer_iv)
    public ImageView trailerIv;

    @BindView(R.id.fragment_detail_trailer_tv)
    public TextView trailerTv;

    @BindView(R.id.fragment_detail_like_layout)
    public RelativeLayout likesLayout;

    @BindView(R.id.fragment_detail_unlike_layout)
    public RelativeLayout unlikeLayout;

    @BindView(R.id.fragment_detail_like_iv)
    public ImageView likesIv;

    @BindView(R.id.fragment_detail_unlike_iv)
    public ImageView unlikeIv;

    @BindView(R.id.fragment_detail_video_pb)
    public ProgressBar videoPb;

    @BindView(R.id.fragment_detail_restricted_ib)
    public ImageButton restrictedIb;

    @BindView(R.id.fragment_detail_season_layout)
    public LinearLayout seasonsLayout;

    @BindView(R.id.fragment_detail_download_layout)
    public LinearLayout downloadLayout;

    @BindView(R.id.fragment_detail_download_ib)
    public ImageButton downloadIb;

    @BindView(R.id.fragment_detail_download_action_iv)
    public ImageView downloadActionIv;

    @BindView(R.id.fragment_detail_download_cpb)
    public CircularProgressBar downloadCpb;

    @BindView(R.id.fragment_detail_download_pg_layout)
    public RelativeLayout downloadProgressLayout;

    @BindView(R.id.fragment_detail_fav_layout)
    public View favsLayout;

    @BindView(R.id.fragment_detail_fav_tv)
    public TextView favsTv;

    @BindView(R.id.fragment_detail_fav_iv)
    public ImageView favsIv;

    @BindView(R.id.activity_catalog_pb)
    public ProgressBar loaderPb;

    /**
     * The five star views are collected into starIvs by initViews in order, so list index 0 holds
     * star 1 and index 4 holds star 5.
     */
    @BindView(R.id.fragment_detail_star1_iv)
    public ImageView star1Iv;

    @BindView(R.id.fragment_detail_star2_iv)
    public ImageView star2Iv;

    @BindView(R.id.fragment_detail_star3_iv)
    public ImageView star3Iv;

    @BindView(R.id.fragment_detail_star4_iv)
    public ImageView star4Iv;

    @BindView(R.id.fragment_detail_star5_iv)
    public ImageView star5Iv;


    /**
     * Horizontal related-content adapter, created empty in initViews with this activity as its
     * ContentListener, so taps come back to onItemClick and onMoreClick.
     */
    public RelatedContentAdapter relatedAdapter;
    /**
     * Season section views and chapter download controls, matched by their tags. None of these
     * lists is assigned in this class; while they are null, updateDownloadButtons returns at once
     * and onProgress skips the chapter rings.
     */
    public List<ImageView> arrowIvs;
    public List<View> expandableViews;
    public List<View> expandableContents;
    public List<ImageButton> pauseResumeButtons;
    public List<CircularProgressBar> progressBars;
    public List<ImageButton> downloadButtons;

    /**
     * The item on screen, taken from the intent extra or built from a deep link id. Most handlers
     * dereference it directly; onPermissionsGranted returns early when it is null.
     */
    public Item currentItem;
    public Item secondaryItem;

    public List<ImageView> starIvs;
    /**
     * Chapter key taken from the last tapped download tag with the download prefix removed, for
     * example 203 from a tag download203.
     */
    public String selectedDownloadId;
    public long elapsedTime = 0;
    public List<ProgressBar> loaderBars = new ArrayList<>();
    public List<Item> queuedItems = new ArrayList<>();
    /**
     * True when the pending download targets pendingItem rather than currentItem.
     */
    public boolean pendingDownload = false;

    /**
     * SERIES or VIDEO, set in initViews and read by bindItem. It stays null when neither the extra
     * nor the deep link supplied an item.
     */
    public ContentType itemType;
    /**
     * Item onPermissionsGranted downloads instead of currentItem when pendingDownload is true.
     */
    public Item pendingItem;
    /**
     * Runs action-sheet choices through performAction. It is a ContentActionHandler and is
     * separate from the DetailFragment presenter obtained with createPresenter.
     */
    public ContentActionHandler presenter;


    @Override
    public void initViews() {
        presenter = new ContentActionHandler(this,this);
        Bundle bundle = getIntent().getExtras();
        // The extra is checked for null before the cast, so a launch without it leaves currentItem
        // null and skips every load in this branch.
        if (bundle != null && bundle.getSerializable("intent_extra_item") != null) {
            currentItem = (Item) bundle.getSerializable("intent_extra_item");
            if (currentItem != null && currentItem.id != null) {
                Log.d(TAG5,"Selected item id = "+currentItem.id);
                // The item's type is lower-cased before being compared with the string value of
                // ContentType.SERIES. Series hide the download layout because downloads here are
                // offered per video.
                if (currentItem.type != null && currentItem.type.toLowerCase().equals(ContentType.SERIES.getStringValue())) {
                    loadSeriesDetail(currentItem.id);
                    itemType = ContentType.SERIES;
                    downloadLayout.setVisibility(View.GONE);
                } else {
                    loadItemDetail(currentItem.id);
                    itemType = ContentType.VIDEO;
                    // The single-video download layout appears only when the settings preference
                    // downloads_active holds the string true; a missing key reads as an empty
                    // string and hides it.
                    if (getSharedPreferences("settings", MODE_PRIVATE).getString("downloads_active", "").equals("true")) {
                        downloadLayout.setVisibility(View.VISIBLE);
                        // When the manager is already downloading this same video, the progress
                        // ring replaces the download button, so reopening the screen shows the
                        // download that is running.
                        if (VideoDownloadManager.instance.active && VideoDownloadManager.instance.currentVideo.id.equals(currentItem.id)) {
                            downloadIb.setVisibility(View.GONE);
                            downloadProgressLayout.setVisibility(View.VISIBLE);
                            // A totalBytes of 0 is replaced by 1 so the division cannot throw.
                            // With startBytes 250 and totalBytes 1000 the result is (250 * 100) /
                            // 1000 = 25. Multiplying before dividing keeps the integer result from
                            // collapsing to 0.
                            long storedProgress = (VideoDownloadManager.instance.totalBytes == 0 ? 1 : VideoDownloadManager.instance.totalBytes);
                            int progressValue = (int) ((VideoDownloadManager.instance.startBytes * 100)  / (storedProgress));
                            downloadCpb.setProgress(progressValue);
                            // The tag and icon offer the opposite of the current state: a paused
                            // download offers RESUME with the play icon, and a running one offers
                            // PAUSE with the pause icon.
                            if (VideoDownloadManager.instance.state.equals(DownloadState.PAUSE)) {
                                downloadActionIv.setTag(DownloadState.RESUME.getStringValue());
                                downloadActionIv.setImageResource(R.drawable.ico_download_play);
                            } else {
                                downloadActionIv.setTag(DownloadState.PAUSE.getStringValue());
                                downloadActionIv.setImageResource(R.drawable.ico_download_pause);
                            }
                        }
                    } else {
                        downloadLayout.setVisibility(View.GONE);
                    }

                }
            }
        }

        // Play starts hidden and disabled; bindItem later shows and enables it only for a video
        // the user may watch.
        playVideoIb.setEnabled(false);
        playVideoIb.setVisibility(View.GONE);
        relatedContentTv.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            LogMessageBuilder.configureActionBar(actionBar, true, true, false);
        }
        toolbar.setNavigationIcon(R.drawable.ico_back_gray);
        toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.app_gray_toolbar, null));
        toolbarTitle.setText(getString(R.string.detail_title));
        toolbarTitle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.app_input_gray, null));
        // The search button is looked up inside the toolbar rather than bound by field, and
        // DetailClickListener handles its click.
        ImageButton searchIb = (ImageButton) toolbar.findViewById(R.id.search_ib);
        searchIb.setImageResource(R.drawable.ico_search_gray);
        searchIb.setOnClickListener(new DetailClickListener(this));
        mediaRouteBtn.setVisibility(View.VISIBLE);
        // Connects the media route button to the Cast framework so it can list cast receivers.
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteBtn);
        relatedAdapter = new RelatedContentAdapter(this, new ArrayList<>(), true, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(relatedAdapter);
        starIvs = new ArrayList<>();
        starIvs.add(star1Iv);
        starIvs.add(star2Iv);
        starIvs.add(star3Iv);
        starIvs.add(star4Iv);
        starIvs.add(star5Iv);
        
        
        // A deep link id replaces any item taken from the extra. Only a link with exactly one ?id=
        // part and a non-blank id after it is used. For example, a link ending in ?id=abc123
        // splits into two parts and loads abc123. A link ending in ?id= splits into one part,
        // because split drops trailing empty strings, and is ignored.
        if (getIntent().getStringExtra("deepLink") != null) {
            String link = getIntent().getStringExtra("deepLink");
            if(link.contains("?id=")){
            	// Pattern.quote is needed because split takes a regular expression, and an
            	// unquoted ? would act as a quantifier.
            	String[] sep = link.split(Pattern.quote("?id="));
            	if(sep.length == 2){
            		String itemId = sep[1].trim();
            		if(itemId.length() > 0){
					   currentItem = new Item();
            		   currentItem.id = itemId;
            		   // bindItem reads itemType, so a linked item is loaded as a video.
            		   itemType = ContentType.VIDEO;
                  	   loadItemDetail(itemId);
            		}
            	}
			}
        }
    }

    /**
     * Fills the header and text sections from currentItem and itemType. itemType must already be
     * set, and genre, duration, comments, description and cast are read with length(), so they
     * must be non-null. Series never show play. Videos show play when the subscribed preference is
     * true or the item has free access; otherwise the restricted button appears. Each empty text
     * field hides its own view.
     */
    public final void bindItem() {
        if (currentItem == null) {
            Log.d(TAG5,"Error = item is null");
        } else {
            if (itemType.equals(ContentType.SERIES)) {
                playVideoIb.setEnabled(false);
                playVideoIb.setVisibility(View.GONE);
            } else if (SessionUtils.getPreferenceOrDefault(this, "subscribed", "").equals("true") || currentItem.freeAccess) {
                playVideoIb.setEnabled(true);
                playVideoIb.setVisibility(View.VISIBLE);
            } else {
                playVideoIb.setEnabled(false);
                playVideoIb.setVisibility(View.GONE);
                restrictedIb.setVisibility(View.VISIBLE);
            }
            // CenterInside scales the thumbnail down to fit the view without cropping. The
            // placeholder shows until Glide finishes the load.
            MultiTransformation<Bitmap> transformation = new MultiTransformation<>(new CenterInside());
            RequestOptions options = new RequestOptions();
            options = options.placeholder(R.drawable.image_view_placeholder);
            Glide.with(this).load(currentItem.thumbnailUrl).apply(RequestOptions.bitmapTransform(transformation)).apply(options).into(videoIv);
            titleTv.setText(currentItem.title);
            // Genre and duration are joined with a bar. Genre Drama and duration 90 min give Drama
            // | 90 min, only a duration gives 90 min, and neither hides durationTv.
            String genreAndDuration = "";
            if (currentItem.genre.length() > 0) {
                genreAndDuration = currentItem.genre;
            }
            if (genreAndDuration.length() > 0) {
                if (currentItem.duration.length() > 0) {
                    genreAndDuration = new StringBuilder(genreAndDuration).append(" | ").append(currentItem.duration).toString();
                }
            } else if (currentItem.duration.length() > 0) {
                genreAndDuration = currentItem.duration;
            }
            if (genreAndDuration.length() == 0) {
                durationTv.setVisibility(View.GONE);
            } else {
                durationTv.setText(genreAndDuration);
            }

            // With the multi_language preference on, each entry of multilanguageItemList is named
            // through AppUtils.getLanguageName, capitalised and joined with commas, skipping empty
            // names, so english and french become English, French. With it off, only
            // currentItem.language is shown, capitalised the same way.
            StringBuilder languagesText = new StringBuilder();
            if (SessionUtils.getPreferenceOrDefault(this, "multi_language", "").equals("true")) {
                for (Item languageItem : currentItem.multilanguageItemList) {
                    String language = AppUtils.getLanguageName(this, languageItem.language);
                    if (language.length() == 0) {
                        continue;
                    }
                    String capLanguage = language.substring(0, 1).toUpperCase() + language.substring(1);
                    if (languagesText.length() == 0) {
                        languagesText = new StringBuilder(capLanguage);
                    } else {
                        languagesText = languagesText.append(", ").append(capLanguage);
                    }
                }
            } else {
                languagesText = new StringBuilder(AppUtils.getLanguageName(this, currentItem.language));
                if (languagesText.length() > 0) {
                    languagesText = new StringBuilder((languagesText.substring(0, 1).toUpperCase()) + languagesText.substring(1));
                }
            }

            if (languagesText.toString().length() == 0) {
                languageTv.setVisibility(View.GONE);
            } else {
                languageTv.setText(languagesText.toString());
            }
            // comments feeds both typeTv here and the critic section below, so one empty field
            // hides both.
            if (currentItem.comments.length() > 0) {
                typeTv.setText(currentItem.comments);
            } else {
                typeTv.setVisibility(View.GONE);
            }

            Spanned formattedText;
            if (currentItem.description.length() > 0) {
                // Html.fromHtml renders the stored markup as styled text. StrikeTagHandler is
                // passed as the tag handler, which the framework calls for tags its own parser
                // does not handle.
                formattedText = Html.fromHtml(currentItem.description, null, new StrikeTagHandler());
                sinopsisTv.setText(formattedText);
            } else {
                sinopsisLayout.setVisibility(View.GONE);
            }

            if (currentItem.comments.length() > 0) {
                formattedText = Html.fromHtml(currentItem.comments, null, new StrikeTagHandler());
                criticTv.setText(formattedText);
            } else {
                criticLayout.setVisibility(View.GONE);
            }

            if (currentItem.cast.length() > 0) {
                formattedText = Html.fromHtml(currentItem.cast, null, new StrikeTagHandler());
                directionTv.setText(formattedText);
            } else {
                directionLayout.setVisibility(View.GONE);
            }

            // The separator line is hidden only when all three text sections are gone.
            if (sinopsisLayout.getVisibility() == View.GONE && criticLayout.getVisibility() == View.GONE && directionLayout.getVisibility() == View.GONE) {
                detailLineView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Marks the item as a favourite when its id appears in the user's stored favourites JSON. Gson
     * parses that JSON into a list of Item using the type from DetailItemListType. An empty JSON
     * string counts as no favourites. The result sets the favourite text and icon and is written
     * to currentItem.isFavourite.
     */
    public void updateFavsState() {
        Gson jsonParser = new Gson();
        Type type = (new DetailItemListType(this)).getType();
        String favsJson = SessionUtils.getUserFavs(this);
        boolean isFav = false;
        if (favsJson.length() > 0) {
            List<Item> favsList = jsonParser.fromJson(favsJson,type);
            for (Item item : favsList) {
                    // A null id on either side never matches, so an item without an id is always
                    // shown as not a favourite.
                    if (currentItem.id != null && item.id != null && currentItem.id.equals(item.id)) {
                        isFav = true;
                    }
            }

        }
        if (isFav) {
            favsTv.setText(getString(R.string.detail_delete_fav_title));
            favsIv.setImageResource(R.drawable.ico_favs_selected);
        } else {
            favsTv.setText(getString(R.string.detail_add_fav_title));
            favsIv.setImageResource(R.drawable.ico_favs_default);
        }
        currentItem.isFavourite = isFav;
    }

    /**
     * Brings the chapter download controls in line with the manager's pendingPath. Each control's
     * tag has its prefix removed (download, a PAUSE or RESUME value, or progress) and the rest is
     * compared with pendingPath. Every download button is shown and every pause/resume button
     * hidden. Then, when showProgress is true, the matching chapter swaps its download button for
     * its pause/resume button and its progress ring set to progress.
     */
    public final void updateDownloadButtons(boolean showProgress, int progress) {
        if (downloadButtons == null || pauseResumeButtons == null || progressBars == null) {
            return;
        }
        // This local ImageButton hides the boolean field pendingDownload; inside this method the
        // name means the matched download button.
        ImageButton pendingDownload = null;
        for (ImageButton btn : downloadButtons) {
            String btnIdKey = ((String)btn.getTag()).replace("download", "");
            btn.setVisibility(View.VISIBLE);
            if (VideoDownloadManager.instance.pendingPath != null && btnIdKey.equals(VideoDownloadManager.instance.pendingPath)) {
                pendingDownload = btn;
            }
        }

        if (pendingDownload != null) {
            pendingDownload.setVisibility(showProgress ? View.GONE : View.VISIBLE);
        }

        ImageButton pendingAction = null;
        for (ImageButton btn : pauseResumeButtons) {
            String btnIdKey = stripActionPrefix((String) btn.getTag());
            btn.setVisibility(View.GONE);
            if (VideoDownloadManager.instance.pendingPath != null && btnIdKey.equals(VideoDownloadManager.instance.pendingPath)) {
                pendingAction = btn;
            }
        }

        if (pendingAction != null) {
            pendingAction.setVisibility(showProgress ? View.VISIBLE : View.GONE);
            String tagValue = (String) pendingAction.getTag();
            // The icon follows the tag written by onClick: a tag that contains the RESUME value
            // gets the play icon, and any other tag gets the pause icon.
            if (tagValue.contains(DownloadState.RESUME.getStringValue())) {
                pendingAction.setImageResource(R.drawable.ico_download_play);
            } else {
                pendingAction.setImageResource(R.drawable.ico_download_pause);
            }
        }

        // Every ring is hidden first, so at most the one matching pendingPath stays visible
        // afterwards.
        CircularProgressBar activeProgress = null;
        for (CircularProgressBar progressBar : progressBars) {
            String progressIdKey = ((String) progressBar.getTag()).replace("progress", "");
            progressBar.setVisibility(View.GONE);
            if (VideoDownloadManager.instance.pendingPath != null && progressIdKey.equals(VideoDownloadManager.instance.pendingPath)) {
                activeProgress = progressBar;
            }
        }

        if (activeProgress != null) {
            activeProgress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
            activeProgress.setProgress(progress);
        }
    }

    /**
     * Removes every occurrence of the RESUME and PAUSE string values and returns what is left, the
     * chapter key. For example, the PAUSE value followed by 203 returns 203.
     */
    public final String stripActionPrefix(String value) {
        String result = value;
        if (result.contains(DownloadState.RESUME.getStringValue())) {
            result = result.replace(DownloadState.RESUME.getStringValue(), "");
        }
        if (result.contains(DownloadState.PAUSE.getStringValue())) {
            result = result.replace(DownloadState.PAUSE.getStringValue(), "");
        }
        return result;
    }


    /**
     * Finishes the activity directly instead of calling super, after asking for a garbage
     * collection. The toolbar's home button also comes here through onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
        System.gc();
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }
    /**
     * Acts on the clicked view's tag. An Integer that is a positive multiple of 100 toggles a
     * season section. A String tag starts a chapter download, pauses or resumes one, or plays one.
     * The number after the String prefix packs the season and the 1-based chapter as season * 100
     * + chapter.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Season header tags are 100, 200, 300 and so on. Tag 200 gives cont 2: it toggles every
        // expandable view whose tag divided by 100 is 2, then flips arrowIvs.get(1) and
        // expandableContents.get(1).
        if (tag instanceof Integer && (((Integer) tag) >= 100) && ((((Integer) tag)%100)==0) ) {
            int cont = (((Integer) v.getTag())/100);
            for (View vis : expandableViews) {
                if ((((Integer) vis.getTag())/100) == cont) {
                    if (vis.getVisibility() == View.VISIBLE) {
                        vis.setVisibility(View.GONE);
                    } else {
                        vis.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The arrow's selected flag records its state, so its icon alternates between down and
            // up on each click.
            ImageView arrowIv = arrowIvs.get(cont-1);
            if (arrowIv.isSelected()) {
                arrowIv.setImageResource(R.drawable.ico_arrow_down);
                arrowIv.setSelected(false);
            } else {
                arrowIv.setImageResource(R.drawable.ico_arrow_up);
                arrowIv.setSelected(true);
            }
            View visContent = expandableContents.get(cont-1);
            if (visContent.isSelected()) {
                visContent.setVisibility(View.GONE);
                visContent.setSelected(false);
            } else {
                visContent.setVisibility(View.VISIBLE);
                visContent.setSelected(true);
            }
        } else if(tag instanceof String){
            // Only one download runs at a time: while the manager is active, a dialog is shown and
            // no new request starts.
            if(((String) tag).contains("download")){
                if(VideoDownloadManager.instance.active){
                    showAlertDialog(getString(R.string.downloads_process_title), getString(R.string.downloads_downloading_title), getString(R.string.error_close_title), true, new OnActionListener() {
                        @Override
                        public void onAction() {

                        }
                    });

                }else {
                    // The tag download203 gives cont 203, season 2 and videoIndex 2, which is the
                    // third chapter of the second season (seasonList index 1). That chapter's
                    // detail is loaded with the flag true, while the play path passes false.
                    selectedDownloadId = ((String) tag).replace("download", "");
                    int cont = Integer.parseInt(selectedDownloadId);
                    int season = (cont / 100);
                    int videoIndex = (cont-(season*100)) - 1;
                    Video tagItem = currentItem.seasonList.get(season-1).chapterList.get(videoIndex);
                    loaderPb.setVisibility(View.VISIBLE);
                    createPresenter().loadDetail(this, tagItem.itemId, true);
                }
            }else if(((String) tag).contains(DownloadState.PAUSE.getStringValue()) || ((String) tag).contains(DownloadState.RESUME.getStringValue())){
                // Pause and resume taps are ignored while the manager's downloading flag is set.
                if( VideoDownloadManager.instance.downloading)
                    return;

                if(((String) tag).contains(DownloadState.PAUSE.getStringValue())) {

                    // After the manager state changes, the matching button's tag is rewritten to
                    // offer the opposite action, and updateDownloadButtons reads that tag to pick
                    // the icon. For example, the PAUSE value plus 203 becomes the RESUME value
                    // plus 203.
                    VideoDownloadManager.instance.changeState(DownloadState.PAUSE);
                    for (ImageButton btn : pauseResumeButtons) {
                        String id = stripActionPrefix((String) btn.getTag());
                        if(VideoDownloadManager.instance.pendingPath != null && id.equals(VideoDownloadManager.instance.pendingPath)){
                            btn.setTag(DownloadState.RESUME.getStringValue()+id);
                        }
                    }

                }else{

                    VideoDownloadManager.instance.changeState(DownloadState.RESUME);
                    for (ImageButton btn : pauseResumeButtons) {
                        String id = stripActionPrefix((String) btn.getTag());
                        if(VideoDownloadManager.instance.pendingPath != null && id.equals(VideoDownloadManager.instance.pendingPath)){
                            btn.setTag(DownloadState.PAUSE.getStringValue()+id);
                        }
                    }
                }



            }else if( ((String) tag).contains("play")){
                // Uses the same season * 100 + chapter decoding as the download path: play105
                // gives season 1 and index 4, the fifth chapter of the first season.
                int cont = Integer.valueOf(((String) tag).replace("play", ""));
                int season = cont / 100;
                int index = (cont -(season*100)) - 1  ;
                Video video = currentItem.seasonList.get(season-1).chapterList.get(index);
                loaderPb.setVisibility(View.VISIBLE);
                createPresenter().loadDetail(this, video.itemId, false);
            }

        }
    }
    /**
     * Unregisters from the manager, so a paused screen no longer receives download callbacks.
     */
    @Override
    public void onPause() {
        super.onPause();
        VideoDownloadManager.instance.listeners.remove(this);
    }
    @Override
    public void onResume() {
        // Registration here pairs with the removal in onPause. loadUserState requests the user
        // state again each time the screen returns to the foreground.
        super.onResume();
        recyclerView.setFocusable(false);
        loadUserState();
        VideoDownloadManager.instance.listeners.add(this);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions takes the result and calls onPermissionsGranted or onPermissionsDenied
        // on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static entry used by the like retry dialog; it just calls sendLike on the given activity.
     */
    public static void retryLike(DetailActivity activity, String sessionToken, int rating){
        activity.sendLike(sessionToken, rating);
    }
    /**
     * The intent carries no extras. initViews looks for an intent_extra_item serializable or a
     * deepLink string, and loads nothing without one.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, DetailActivity.class);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_detail;
    }
    /**
     * Every loader in this class follows the same pattern. The DetailFragment from
     * createPresenter, this activity and the ids go into a callback object, and that object is
     * handed to AppService.fetchLoginToken. An empty session token is passed through as it is.
     */
    public final void loadSeriesDetail(String itemId) {
        DetailFragment detailPresenter = createPresenter();
        String sessionToken = SessionUtils.getPreferenceOrDefault(this, "session_token", "");
        new AppService(this).fetchLoginToken(new DetailLoader(detailPresenter, this, sessionToken, itemId));
    }

    /**
     * ContentActionHandler's "favs" action calls startDownload to add a favourite.
     */
    @Override
    public void startDownload(String itemId, String sessionToken, String type) {
        // The progress bar shows and the favourites control stops taking clicks while the request
        // runs. onFavsError and onFavsUpdateError hide the bar and make the control clickable
        // again.
        loaderPb.setVisibility(View.VISIBLE);
        favsLayout.setClickable(false);
        DetailFragment detailPresenter = createPresenter();
        new AppService(this).fetchLoginToken(new FavoriteAdder(detailPresenter, this, sessionToken, itemId, type));
    }

    /**
     * ContentActionHandler's "favs" action calls startPlayback to remove a favourite.
     */
    @Override
    public void startPlayback(String itemId, String sessionToken, String type) {
        loaderPb.setVisibility(View.VISIBLE);
        favsLayout.setClickable(false);
        DetailFragment detailPresenter = createPresenter();
        new AppService(this).fetchLoginToken(new FavoriteRemover(detailPresenter, this, sessionToken, itemId, type));
    }

    /**
     * pendingDownload is stored before any check, so the permission callback knows whether to use
     * pendingItem or currentItem.
     */
    public final void requestDownload(Item item, boolean secondaryDownload) {
        pendingDownload = secondaryDownload;
        // A download needs both a session token and the subscribed setting set to true. Otherwise
        // the dialog's OK button opens sign-up when there is no token, or the payment screen when
        // force_payment is true. For a signed-in user without force_payment it only closes the
        // dialog.
        final String sessionToken = SessionUtils.getPreferenceOrDefault(this, "session_token", "");
        final String subscribed = getSharedPreferences("settings", MODE_PRIVATE).getString("subscribed", "");
        if (sessionToken.isEmpty() || !subscribed.equals("true")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.drawer_download_title);
            builder.setMessage(R.string.downloads_not_registered_message_title);
            builder.setPositiveButton(R.string.downloads_ok_title, (dialog, which) -> {
                if (sessionToken.isEmpty()) {
                    Navigator.openSignup(DetailActivity.this, NavigationMode.NONE, false);
                } else if (SessionUtils.getPreferenceOrDefault(DetailActivity.this, "force_payment", "false").equals("true")) {
                    Navigator.openPayInfo(DetailActivity.this, NavigationMode.NONE, false, true);
                }
            });
            builder.setNegativeButton(R.string.drawer_alert_continue_title, null);
            builder.show();
        } else if (AppUtils.isBlockedInCountry(item)) {
            showAlertDialog(getString(R.string.error_title), getString(R.string.detail_territory_banned_alert_message_title), getString(R.string.error_close_title), false, new OnActionListener() {
                @Override
                public void onAction() {

                }
            });
        } else if (!Environment.getExternalStorageState().equals("mounted")) {
            showAlertDialog(getString(R.string.error_title), getString(R.string.downloads_sdcard_error_title), getString(R.string.error_close_title), false, new OnActionListener() {
                @Override
                public void onAction() {

                }
            });
        } else {
            String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            // With both permissions held, the download starts at once, and an item without a CDN
            // code passes an empty string. Otherwise EasyPermissions asks with request code 300,
            // and onPermissionsGranted resumes using pendingDownload to pick the item.
            if (EasyPermissions.hasPermissions(this, permissions)) {
                String code = "";
                if (item.cdnCode != null && item.cdnCode.length() > 0) {
                    code = item.cdnCode;
                }
                startDownload(item.id, code, secondaryDownload);
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.downloads_permission_title), 300, permissions);
            }
        }
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Every grant that reaches this method continues the download flow, whatever the request
        // code. When pendingDownload is true, pendingItem must be non-null.
        if (currentItem == null) {
            return;
        }
        Item item = pendingDownload ? pendingItem : currentItem;
        String code = "";
        if (item.cdnCode != null && item.cdnCode.length() > 0) {
            code = item.cdnCode;
        }
        startDownload(item.id, code, pendingDownload);
    }
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG5,"Permission has been denied");
        showAlertDialog(getString(R.string.error_title), getString(R.string.downloads_denied_permission_title), getString(R.string.error_close_title), false, new OnActionListener() {
            @Override
            public void onAction() {

            }
        });
    }

    /**
     * Clears unlisted files from the download folder and refuses duplicates before starting. It
     * reads the stored downloads JSON into a list of Item and deletes each file whose video id,
     * from toVideoId on the file name, is not in that list. If a remaining file maps to itemId, it
     * reports the video as already downloaded. Otherwise it asks for confirmation and passes code
     * and secondaryDownload to DownloadStarter.
     */
    public final void startDownload(final String itemId, final String code, final boolean secondaryDownload) {
        VideoDownloadManager manager = VideoDownloadManager.instance;
        if (manager.active) {
            showAlertDialog(getString(R.string.downloads_process_title), getString(R.string.downloads_downloading_title), getString(R.string.error_close_title), true, new OnActionListener() {
                @Override
                public void onAction() {

                }
            });
            return;
        }
        // Remove downloaded files that are no longer in the stored downloads list
        Gson jsonParser = new Gson();
        Type type = new DownloadListTypeToken(manager).getType();
        List downloads = new ArrayList<>();
        String downloadsJson = SessionUtils.getDownloadedList(manager.application);
        // An empty stored JSON string leaves downloads empty, so every downloaded file counts as
        // unlisted and is deleted. For example, a file that maps to v42 survives only if some
        // stored Item has id v42.
        if (downloadsJson.length() > 0) {
            downloads = (List) jsonParser.fromJson(downloadsJson, type);
        }
        for (File file : manager.getAllDownloadedFiles()) {
            String name = file.getName();
            boolean stored = false;
            for (Item item : (List<Item>) downloads) {
                if (manager.toVideoId(name).equals(item.id)) {
                    stored = true;
                }
            }
            if (!stored) {
                manager.deleteDownload(manager.toVideoId(name));
            }
        }
        boolean coincide = false;
        // The files are listed again because the loop above may have deleted some of them.
        for (File file : manager.getAllDownloadedFiles()) {
            if (manager.toVideoId(file.getName()).equals(itemId)) {
                coincide = true;
                break;
            }
        }
        if (coincide) {
            showAlertDialog(getString(R.string.drawer_download_title), getString(R.string.downloads_coincident_downloaded_title), getString(R.string.error_close_title), true, new OnActionListener() {
                @Override
                public void onAction() {

                }
            });
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.downloads_process_title);
            builder.setMessage(R.string.downloads_process_message_title);
            // Nothing starts until the user confirms; the cancel button only closes the dialog.
            builder.setPositiveButton(R.string.downloads_start_title, (dialog, which) -> {
                loaderPb.setVisibility(View.VISIBLE);
                DetailFragment detailPresenter = createPresenter();
                new AppService(DetailActivity.this).fetchLoginToken(new DownloadStarter(detailPresenter, DetailActivity.this, code, secondaryDownload));
            });
            builder.setNegativeButton(R.string.downloads_cancel_title, null);
            builder.show();
        }
    }
    public final void loadUserViewingList(String sessionToken) {
        DetailFragment detailPresenter = createPresenter();
        // Requests the series viewing state for sessionToken through a SeriesProgressHandler
        // callback.
        new AppService(this).fetchLoginToken(new SeriesProgressHandler(detailPresenter, this, sessionToken));
    }

    public final void loadItemDetail(String itemId) {
        DetailFragment detailPresenter = createPresenter();
        String sessionToken = SessionUtils.getPreferenceOrDefault(this, "session_token", "");
        new AppService(this).fetchLoginToken(new DetailDataLoader(detailPresenter, this, sessionToken, itemId));
    }

    public final void loadTrailerInfo(String itemId) {
        DetailFragment detailPresenter = createPresenter();
        String sessionToken = SessionUtils.getPreferenceOrDefault(this, "session_token", "");
        // TrailerLoader takes itemId before the session token, which is the reverse of the
        // argument order the other loaders here use.
        new AppService(this).fetchLoginToken(new TrailerLoader(detailPresenter, this, itemId, sessionToken));
    }


    public final void loadUserState() {
        // Returns early when there is no session token, so a signed-out user sends no
        // FavoriteUpdater request.
        if (SessionUtils.getPreferenceOrDefault(this, "session_token", "").isEmpty()) {
            return;
        }
        DetailFragment detailPresenter = createPresenter();
        String sessionToken = SessionUtils.getPreferenceOrDefault(this, "session_token", "");
        new AppService(this).fetchLoginToken(new FavoriteUpdater(detailPresenter, this, sessionToken));
    }

    /**
     * Series and category items are rated with the CATEGORY type and everything else with the ITEM
     * type, the same choice the favourite retry dialogs make. The progress bar stays visible until
     * something hides it; onLikeError hides it and makes the likes layout clickable again.
     */
    public final void sendLike(String sessionToken, int likeValue) {

        loaderPb.setVisibility(View.VISIBLE);
        String itemType;
        if (currentItem.type != null && (currentItem.type.toLowerCase().equals(ContentType.SERIES.getStringValue()) || currentItem.type.toLowerCase().equals(ContentType.CATEGORY.getStringValue()))) {
            itemType = ContentType.CATEGORY.getStringValue();
        } else {
            itemType = ElementType.ITEM.getStringValue();
        }
        DetailFragment detailPresenter = createPresenter();
        String itemId = currentItem.id;
        new AppService(this).fetchLoginToken(new RatingSubmitter(detailPresenter, this, sessionToken, itemId, likeValue, itemType));
    }

    public void hideRelatedContent() {
        relatedContentTv.setVisibility(View.GONE);
    }

    /**
     * A network failure is recognised by its message equalling the error_network string, and then
     * the dialog's button reloads the series. Any other error shows its own message in a dialog
     * with only a close button.
     */
    public void onSeriesError(final Throwable error) {
        if (error.getMessage() != null && error.getMessage().equals(getString(R.string.error_network))) {
            showAlertDialog(getString(R.string.network_title_text), getString(R.string.network_description_text), getString(R.string.network_btn_text), false, new OnActionListener() {
                @Override
                public void onAction() {
                    loadSeriesDetail(currentItem.id);
                }
            });
        } else {
            showAlertDialog(getString(R.string.error_title), error.getMessage(), getString(R.string.error_close_title), false, new OnActionListener() {
                @Override
                public void onAction() {

                }
            });
        }
    }
    /**
     * A failed trailer lookup hides the trailer section instead of alerting the user.
     */
    public void onTrailerInfoError(Throwable error) {
        Log.d(TAG5,"onGetTrailerInfoError: "+ error.getMessage());
        trailerLayout.setVisibility(View.GONE);
        trailerTv.setVisibility(View.GONE);
    }
    public void onUserViewingListError(){
        Log.d(TAG5,"onGetUserViewingListError error!!!");
    }
    /**
     * Its network retry repeats a removal through startPlayback, using the same series-or-category
     * rule as sendLike. The retry needs a session token and does nothing without one.
     */
    public void onFavsError(final Throwable error) {
        loaderPb.setVisibility(View.GONE);
        favsLayout.setClickable(true);
        if (error.getMessage() != null && error.getMessage().equals(getString(R.string.error_network))) {
            showAlertDialog(getString(R.string.network_title_text), getString(R.string.network_description_text), getString(R.string.network_btn_text), false, new OnActionListener() {
                @Override
                public void onAction() {
                    String sessionToken = SessionUtils.getPreferenceOrDefault(DetailActivity.this, "session_token", "");
                    if (sessionToken.isEmpty()) {
                        return;
                    }
                    if (currentItem.type != null && (currentItem.type.toLowerCase().equals(ContentType.SERIES.getStringValue()) || currentItem.type.toLowerCase().equals(ContentType.CATEGORY.getStringValue()))) {
                        startPlayback(currentItem.id, sessionToken, ContentType.CATEGORY.getStringValue());
                    } else {
                        startPlayback(currentItem.id, sessionToken, ElementType.ITEM.getStringValue());
                    }
                }
            });
        } else {
            showAlertDialog(getString(R.string.error_title), error.getMessage(), getString(R.string.error_close_title), false, new OnActionListener() {
                @Override
                public void onAction() {

                }
            });
        }
    }
    @Override
    public void hideProgress() {
        loaderPb.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        loaderPb.setVisibility(View.VISIBLE);
    }


    /**
     * Unlike onItemNetworkError, this handler hides the loader and never offers a retry.
     */
    public void onItemError(final Throwable error) {
        loaderPb.setVisibility(View.GONE);
        showAlertDialog(getString(R.string.error_title), error.getMessage(), getString(R.string.error_close_title), false, new OnActionListener() {
            @Override
            public void onAction() {

            }
        });
    }
    public void onItemNetworkError(final Throwable throwable) {
        // A network failure offers to reload the item detail for currentItem.id. loaderPb is left
        // as it is here.
        if (throwable.getMessage() != null && throwable.getMessage().equals(getString(R.string.error_network))) {
            showAlertDialog(getString(R.string.network_title_text), getString(R.string.network_description_text), getString(R.string.network_btn_text), false, new OnActionListener() {
                @Override
                public void onAction() {
                    loadItemDetail(currentItem.id);
                }
            });
        } else {
            showAlertDialog(getString(R.string.error_title), throwable.getMessage(), getString(R.string.error_close_title), false, new OnActionListener() {
                @Override
                public void onAction() {

                }
            });
        }
    }

    @Override
    public void onLanguageChosen(Item item) {
        // Passes the chosen language variant to showQueuePopup.
        showQueuePopup(item);
    }
    /**
     * The network retry here goes through startDownload, the add-favourite path, whereas
     * onFavsError retries through startPlayback.
     */
    public void onFavsUpdateError(final Throwable error) {
        loaderPb.setVisibility(View.GONE);
        favsLayout.setClickable(true);
        if (error.getMessage() != null && error.getMessage().equals(getString(R.string.error_network))) {
            showAlertDialog(getString(R.string.network_title_text), getString(R.string.network_description_text), getString(R.string.network_btn_text), false, new OnActionListener() {
                @Override
                public void onAction() {
                    String sessionToken = SessionUtils.getPreferenceOrDefault(DetailActivity.this, "session_token", "");
                    if (sessionToken.isEmpty()) {
                        return;
                    }
                    if (currentItem.type != null && (currentItem.type.toLowerCase().equals(ContentType.SERIES.getStringValue()) || currentItem.type.toLowerCase().equals(ContentType.CATEGORY.getStringValue()))) {
                        startDownload(currentItem.id, sessionToken, ContentType.CATEGORY.getStringValue());
                    } else {
                        startDownload(currentItem.id, sessionToken, ElementType.ITEM.getStringValue());
                    }
                }
            });
        } else {
            showAlertDialog(getString(R.string.error_title), error.getMessage(), getString(R.string.error_close_title), false, new OnActionListener() {
                @Override
                public void onAction() {

                }
            });
        }
    }
    /**
     * value is the rating that failed. It is kept so the retry button sends the same rating again
     * through retryLike.
     */
    public void onLikeError(final Throwable error, final int value) {
        loaderPb.setVisibility(View.GONE);
        likesLayout.setClickable(true);
        if (error.getMessage() != null && error.getMessage().equals(getString(R.string.error_network))) {
            showAlertDialog(getString(R.string.network_title_text), getString(R.string.network_description_text), getString(R.string.network_btn_text), false, new OnActionListener() {
                @Override
                public void onAction() {
                    String sessionToken = SessionUtils.getPreferenceOrDefault(DetailActivity.this, "session_token", "");
                    if (sessionToken.isEmpty()) {
                        return;
                    }
                    retryLike(DetailActivity.this, sessionToken, value);
                }
            });
        } else {
            showAlertDialog(getString(R.string.error_title), error.getMessage(), getString(R.string.error_close_title), false, new OnActionListener() {
                @Override
                public void onAction() {

                }
            });
        }
    }

    /**
     * Hides the loader and reports a generic download failure.
     */
    public void showDownloadError() {
        loaderPb.setVisibility(View.GONE);
        showAlertDialog(getString(R.string.error_title), getString(R.string.downloads_item_download_error_title), getString(R.string.error_close_title), false, new OnActionListener() {
            @Override
            public void onAction() {

            }
        });
    }

    public void onEmpty() {

    }


    @Override
    public void onPlayItem(Item item){

    }

    @Override
    public void onItemClick(Item item) {
        // Tapping a related item opens another detail screen for that item.
        Navigator.openDetail(this, NavigationMode.NONE, item);
    }

    @Override
    public void onMoreClick(Item item) {
        // Opens ItemActionSheet for the item. The choice comes back through onItemAction and is
        // handed to the ContentActionHandler.
        ItemActionSheet.newInstance(item).show(getSupportFragmentManager(), ItemActionSheet.TAG);
    }
    @Override
    public void onItemAction(String action, Item item) {
        presenter.performAction(action, item);
    }

    /**
     * Posted to the main looper so the view updates run on the UI thread, whichever thread the
     * manager calls from. When currentResume is true and the manager's pending item is this item,
     * the chapter ring whose tag matches pendingPath is updated. Otherwise a download whose label
     * equals this item's id drives the single-video ring. download.status is used directly as the
     * progress value.
     */
    @Override
    public void onProgress(DownloadInfo download, boolean currentResume){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (currentResume) {
                    if (VideoDownloadManager.instance.pending.id.equals(currentItem.id)) {
                        if (progressBars != null) {
                            int progress = download.status;
                            for (CircularProgressBar cpb : progressBars) {
                                String id = ((String) cpb.getTag()).replace("progress", "");
                                if (VideoDownloadManager.instance.pendingPath != null && id.equals(VideoDownloadManager.instance.pendingPath)) {
                                    cpb.setProgress(progress);
                                }
                            }
                        }
                    }
                } else if (download.label.equals(currentItem.id)) {
                    downloadIb.setVisibility(View.GONE);
                    downloadProgressLayout.setVisibility(View.VISIBLE);
                    int progress = download.status;
                    downloadCpb.setProgress(progress);
                }

            }
        });
    }


    /**
     * For the current download, it works out the percentage from startBytes and totalBytes (0 is
     * treated as 1) and refreshes the chapter controls with showProgress true. For the
     * single-video layout, it only switches the action icon to play.
     */
    @Override
    public void onPaused(final Item item, Throwable error, final boolean isCurrent) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(isCurrent){
                    if(VideoDownloadManager.instance.pending.id.equals(currentItem.id)) {
                        long storedProgress = VideoDownloadManager.instance.totalBytes == 0 ? 1 : VideoDownloadManager.instance.totalBytes;
                        int progress = (int)((VideoDownloadManager.instance.startBytes*100)/(storedProgress));
                        updateDownloadButtons(true, progress);
                    }
                }else{
                    if(item.id.equals(currentItem.id)) {
                        downloadActionIv.setImageResource(R.drawable.ico_download_play);
                    }
                }

            }
        });
    }
    /**
     * Mirrors onPaused, except that the single-video action icon switches to pause.
     */
    @Override
    public void onResumed(final Item item, Throwable error, final boolean isCurrent) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(isCurrent){
                    if(VideoDownloadManager.instance.pending.id.equals(currentItem.id)) {
                        long storedProgress = VideoDownloadManager.instance.totalBytes == 0 ? 1 : VideoDownloadManager.instance.totalBytes;
                        int progress = (int)((VideoDownloadManager.instance.startBytes*100)/(storedProgress));
                        updateDownloadButtons(true, progress);
                    }
                }else{
                    if(item.id.equals(currentItem.id)) {
                        downloadActionIv.setImageResource(R.drawable.ico_download_pause);
                    }
                }

            }
        });
    }

    @Override
    public void onFinished() {

    }

    /**
     * Both branches reset the controls before showing the success dialog. Chapters go back to
     * download buttons through updateDownloadButtons(false, 0), and the single video gets
     * downloadIb back in place of the progress layout.
     */
    @Override
    public void onDownloadCompleted(final Item item, final boolean isCurrent) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(isCurrent){
                    if(VideoDownloadManager.instance.pending.id.equals(currentItem.id)) {
                        updateDownloadButtons(false, 0);
                        showAlertDialog(getString(R.string.downloads_success_title), getString(R.string.downloads_success_message_title), getString(R.string.error_close_title), true, new OnActionListener() {
                            @Override
                            public void onAction() {

                            }
                        });

                    }
                }else{
                    if(item.id.equals(currentItem.id)) {
                        downloadIb.setVisibility(View.VISIBLE);
                        downloadProgressLayout.setVisibility(View.GONE);
                        showAlertDialog(getString(R.string.downloads_success_title), getString(R.string.downloads_success_message_title), getString(R.string.error_close_title), true, new OnActionListener() {
                            @Override
                            public void onAction() {

                            }
                        });

                    }
                }

            }
        });
    }

    /**
     * Resets the controls the same way as onDownloadCompleted, then shows a generic error dialog
     * instead of the success one.
     */
    @Override
    public void onDownloadError(final Item item, Throwable error, final boolean isCurrent) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(isCurrent){
                    if(VideoDownloadManager.instance.pending.id.equals(currentItem.id)) {
                        updateDownloadButtons(false, 0);
                        showAlertDialog(getString(R.string.error_title), getString(R.string.downloads_generic_error_title), getString(R.string.error_close_title), false, new OnActionListener() {
                            @Override
                            public void onAction() {

                            }
                        });
                    }
                }else{
                    if(item.id.equals(currentItem.id)) {
                        downloadIb.setVisibility(View.VISIBLE);
                        downloadProgressLayout.setVisibility(View.GONE);
                        showAlertDialog(getString(R.string.error_title), getString(R.string.downloads_generic_error_title), getString(R.string.error_close_title), false, new OnActionListener() {
                            @Override
                            public void onAction() {

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The retry toast shows the attempt against a fixed total of three; attempt 2 gives the retry
     * text followed by 2/3. It appears only when the retrying download belongs to the item on
     * screen.
     */
    @Override
    public void onErrorRetry(final Item item, final int attempt, final boolean isCurrent){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String message = getString(R.string.downloads_generic_error_retry_title)+" "+attempt+"/3";
                if(isCurrent){
                    if(VideoDownloadManager.instance.pending.id.equals(currentItem.id)) {
                        Toast.makeText(DetailActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    if(item.id.equals(currentItem.id))
                        Toast.makeText(DetailActivity.this, message, Toast.LENGTH_SHORT).show();

                }
            }
        });
    }
}
