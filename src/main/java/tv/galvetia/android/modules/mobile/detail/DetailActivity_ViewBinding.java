/*
 * Binds the detail screen's layout views onto a DetailActivity's fields and attaches nine click
 * handlers that turn taps into actions on that activity. The constructor looks up each required
 * view by id in the inflated source view and stores it on the target. For each clickable view it
 * also keeps the raw view in a field here so that unbind can detach the listener later. The
 * handlers read the target's shared state (currentItem, secondaryItem, elapsedTime, presenter,
 * loaderPb) only when a click happens, not at bind time. unbind must run after a completed
 * constructor and at most once; it clears every assigned view field and listener.
 */
package tv.galvetia.android.modules.mobile.detail;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import androidx.appcompat.app.AlertDialog;

import tv.galvetia.android.telemuslim.R;

import app.download.VideoDownloadManager;
import app.ui.fragment.BaseActivity;
import app.util.SessionUtils;
import app.model.DownloadState;
import app.model.Item;
import app.detail.DetailCancelListener;
import app.detail.DetailDismissListener;

/**
 * Implements Butterknife's Unbinder, so the activity can hold this object and release every
 * binding with one unbind call.
 */
public class DetailActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value is how a second unbind is
     * detected.
     */
    public DetailActivity target;
    /**
     * Each view field below keeps the clicked view so unbind can remove its listener. This is
     * needed even where the target also stores the view, because unbind clears the target's fields
     * first.
     */
    public View viewFavs;
    public View viewLikes;
    public View viewUnlike;
    public View viewPlayVideo;
    public View viewRestricted;
    public View viewDownload;
    public View viewDownloadProgress;
    public View viewShare;
    public View viewPlayTrailer;

    /**
     * The source is the inflated root to search. findRequiredView and findRequiredViewAsType throw
     * IllegalStateException if an id is missing or has the wrong type, and the quoted description
     * is used in that message.
     */
    public DetailActivity_ViewBinding(final DetailActivity target, View source) {
        this.target = target;

        // Reused for each clickable view, since the raw view is needed both for setOnClickListener
        // and for the field kept for unbind.
        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv, "field 'toolbarTitle'", TextView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.durationTv = Utils.findRequiredViewAsType(source, R.id.duration_tv, "field 'durationTv'", TextView.class);
        target.languageTv = Utils.findRequiredViewAsType(source, R.id.language_tv, "field 'languageTv'", TextView.class);
        // Looked up only so that a missing view still fails the binding
        Utils.findRequiredViewAsType(source, R.id.year_tv, "field 'yearTv'", TextView.class);
        target.typeTv = Utils.findRequiredViewAsType(source, R.id.type_tv, "field 'typeTv'", TextView.class);
        // favsLayout is stored as a plain View with no cast, unlike the later layouts that go
        // through castView.
        view = Utils.findRequiredView(source, R.id.favs_layout, "field 'favsLayout' and method 'onFavouritesClick'");
        target.favsLayout = view;
        viewFavs = view;
        // DebouncingOnClickListener filters repeated taps in quick succession before doClick runs,
        // so one tap starts one action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The loader is shown before the presenter is asked to act, so it is visible while
                // the "favs" action is prepared.
                target.loaderPb.setVisibility(View.VISIBLE);
                // The action key is a plain string; the same presenter entry point is used with
                // "play", "share" and "trailer" below.
                target.presenter.prepareAction("favs", target.currentItem);
            }
        });
        target.favsIv = Utils.findRequiredViewAsType(source, R.id.favs_iv, "field 'favsIv'", ImageView.class);
        target.favsTv = Utils.findRequiredViewAsType(source, R.id.favs_tv, "field 'favsTv'", TextView.class);
        target.likesIv = Utils.findRequiredViewAsType(source, R.id.likes_iv, "field 'likesIv'", ImageView.class);
        target.unlikeIv = Utils.findRequiredViewAsType(source, R.id.unlike_iv, "field 'unlikeIv'", ImageView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.related_recycler_view, "field 'recyclerView'", RecyclerView.class);
        // The result is not kept, so unbind has no scrollView field to clear.
        Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        target.loaderPb = Utils.findRequiredViewAsType(source, R.id.loader_pb, "field 'loaderPb'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.likes_layout, "field 'likesLayout' and method 'onLikesClick'");
        // castView checks the found view's class against RelativeLayout and fails the bind if it
        // does not match.
        target.likesLayout = Utils.castView(view, R.id.likes_layout, "field 'likesLayout'", RelativeLayout.class);
        viewLikes = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Does nothing when liked is already 2. Otherwise the rating sent is 1.
                if (target.currentItem != null && target.currentItem.liked != 2) {
                    // The token is read on every click rather than cached at bind time, so a login
                    // made after binding is seen. A missing preference yields "", which routes to
                    // the dialog.
                    String sessionToken = SessionUtils.getPreferenceOrDefault(target, "session_token", "");
                    // Example: liked is 0 and no token is saved, so the dialog is shown and no
                    // rating is sent.
                    if (sessionToken.isEmpty()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(target);
                        builder.setTitle(R.string.detail_rating_title);
                        builder.setMessage(R.string.detail_rating_alert_message_title);
                        // The positive button's listener gets the activity; the negative button
                        // has no listener and only closes the dialog.
                        builder.setPositiveButton(R.string.drawer_alert_register_title, new DetailDismissListener(target));
                        builder.setNegativeButton(R.string.drawer_alert_continue_title, null);
                        builder.show();
                    } else {
                        // The layout is made non-clickable before the rating is sent, so further
                        // taps on it do not start a second send.
                        target.likesLayout.setClickable(false);
                        target.sendLike(sessionToken, 1);
                    }
                }
            }
        });
        view = Utils.findRequiredView(source, R.id.unlike_layout, "field 'unlikeLayout' and method 'onUnlikeClick'");
        target.unlikeLayout = Utils.castView(view, R.id.unlike_layout, "field 'unlikeLayout'", RelativeLayout.class);
        viewUnlike = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Does nothing when liked is already 1. Otherwise the rating sent is 0.
                if (target.currentItem != null && target.currentItem.liked != 1) {
                    String sessionToken = SessionUtils.getPreferenceOrDefault(target, "session_token", "");
                    if (sessionToken.isEmpty()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(target);
                        builder.setTitle(R.string.detail_rating_title);
                        builder.setMessage(R.string.detail_rating_alert_message_title);
                        // Unlike the likes handler, this dialog's positive button uses
                        // DetailCancelListener.
                        builder.setPositiveButton(R.string.drawer_alert_register_title, new DetailCancelListener(target));
                        builder.setNegativeButton(R.string.drawer_alert_continue_title, null);
                        builder.show();
                    } else {
                        // Same guard as for likes: the layout stops taking taps before the rating
                        // of 0 is sent.
                        target.unlikeLayout.setClickable(false);
                        target.sendLike(sessionToken, 0);
                    }
                }
            }
        });
        target.videoIv = Utils.findRequiredViewAsType(source, R.id.video_iv, "field 'videoIv'", ImageView.class);
        // Looked up only for the check; nothing is stored.
        Utils.findRequiredViewAsType(source, R.id.blur_iv, "field 'blurIv'", ImageView.class);
        target.trailerIv = Utils.findRequiredViewAsType(source, R.id.trailer_iv, "field 'trailerIv'", ImageView.class);
        target.sinopsisTv = Utils.findRequiredViewAsType(source, R.id.sinopsis_tv, "field 'sinopsisTv'", TextView.class);
        target.criticTv = Utils.findRequiredViewAsType(source, R.id.critic_tv, "field 'criticTv'", TextView.class);
        target.directionTv = Utils.findRequiredViewAsType(source, R.id.direction_tv, "field 'directionTv'", TextView.class);
        // The five star views are separate fields, so unbind clears each one by name.
        target.star1Iv = Utils.findRequiredViewAsType(source, R.id.star_1_iv, "field 'star1Iv'", ImageView.class);
        target.star2Iv = Utils.findRequiredViewAsType(source, R.id.star_2_iv, "field 'star2Iv'", ImageView.class);
        target.star3Iv = Utils.findRequiredViewAsType(source, R.id.star_3_iv, "field 'star3Iv'", ImageView.class);
        target.star4Iv = Utils.findRequiredViewAsType(source, R.id.star_4_iv, "field 'star4Iv'", ImageView.class);
        target.star5Iv = Utils.findRequiredViewAsType(source, R.id.star_5_iv, "field 'star5Iv'", ImageView.class);
        Utils.findRequiredViewAsType(source, R.id.stars_tv, "field 'starsTv'", TextView.class);
        target.seasonsLayout = Utils.findRequiredViewAsType(source, R.id.seasons_layout, "field 'seasonsLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.play_video_ib, "field 'playVideoIb' and method 'onPlayVideoClick'");
        target.playVideoIb = Utils.castView(view, R.id.play_video_ib, "field 'playVideoIb'", ImageButton.class);
        viewPlayVideo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // No action is taken when no item is loaded; the loader is not shown either.
                if (target.currentItem != null) {
                    target.loaderPb.setVisibility(View.VISIBLE);
                    // The current position is saved on the shared item as a string before it is handed
                    // off.
                    target.currentItem.progress = String.valueOf(target.elapsedTime);
                    Item item = target.currentItem;
                    target.presenter.prepareAction("play", item);
                }
            }
        });
        view = Utils.findRequiredView(source, R.id.restricted_ib, "field 'restrictedIb' and method 'onRestrictedClick'");
        target.restrictedIb = Utils.castView(view, R.id.restricted_ib, "field 'restrictedIb'", ImageButton.class);
        viewRestricted = view;
        // This handler has no currentItem check and runs even before an item is loaded.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The target is used through its BaseActivity type and is passed as both receiver
                // and argument of showSubscriptionDialog.
                BaseActivity activity = target;
                activity.showSubscriptionDialog(activity);
            }
        });
        // The id chromecast_btn is bound to mediaRouteBtn.
        target.mediaRouteBtn = Utils.findRequiredViewAsType(source, R.id.chromecast_btn, "field 'mediaRouteBtn'", MediaRouteButton.class);
        target.trailerTv = Utils.findRequiredViewAsType(source, R.id.trailer_tv, "field 'trailerTv'", TextView.class);
        target.trailerLayout = Utils.findRequiredViewAsType(source, R.id.trailer_layout, "field 'trailerLayout'", RelativeLayout.class);
        target.directionLayout = Utils.findRequiredViewAsType(source, R.id.direction_layout, "field 'directionLayout'", LinearLayout.class);
        target.criticLayout = Utils.findRequiredViewAsType(source, R.id.critic_layout, "field 'criticLayout'", LinearLayout.class);
        target.sinopsisLayout = Utils.findRequiredViewAsType(source, R.id.sinopsis_layout, "field 'sinopsisLayout'", LinearLayout.class);
        target.downloadLayout = Utils.findRequiredViewAsType(source, R.id.download_layout, "field 'downloadLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.download_ib, "field 'downloadIb' and method 'onDownloadClick'");
        target.downloadIb = Utils.castView(view, R.id.download_ib, "field 'downloadIb'", ImageButton.class);
        viewDownload = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (target.currentItem != null) {
                    Log.d(DetailActivity.TAG5, "onDownloadClick");
                    // The item is handed over as-is with the flag false; the handler adds nothing
                    // else to the request.
                    target.requestDownload(target.currentItem, false);
                }
            }
        });
        view = Utils.findRequiredView(source, R.id.download_progress_layout, "field 'downloadProgressLayout' and method 'onDownloadProgressClick'");
        target.downloadProgressLayout = Utils.castView(view, R.id.download_progress_layout, "field 'downloadProgressLayout'", RelativeLayout.class);
        viewDownloadProgress = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Clicks are ignored while the manager is downloading or no item is loaded. A missing
                // or non-String tag is also ignored.
                if (target.currentItem != null && !VideoDownloadManager.instance.downloading) {
                    Object tag = target.downloadActionIv.getTag();
                    if (tag instanceof String) {
                        String action = (String) tag;
                        ImageView downloadActionIv;
                        DownloadState nextState;
                        // The tag holds the action the icon offers; toggle between pause and resume
                        if (action.equals(DownloadState.PAUSE.getStringValue())) {
                            VideoDownloadManager.instance.changeState(DownloadState.PAUSE);
                            downloadActionIv = target.downloadActionIv;
                            nextState = DownloadState.RESUME;
                        } else {
                            if (!action.equals(DownloadState.RESUME.getStringValue())) {
                                // A String tag that matches neither value leaves the manager state
                                // and the tag unchanged.
                                return;
                            }
                            VideoDownloadManager.instance.changeState(DownloadState.RESUME);
                            downloadActionIv = target.downloadActionIv;
                            nextState = DownloadState.PAUSE;
                        }
                        // Only the tag is updated here; the icon's image is not changed by this
                        // handler.
                        downloadActionIv.setTag(nextState.getStringValue());
                    }
                }
            }
        });
        target.videoPb = Utils.findRequiredViewAsType(source, R.id.video_progress_bar, "field 'videoPb'", ProgressBar.class);
        target.downloadCpb = Utils.findRequiredViewAsType(source, R.id.download_cpb, "field 'downloadCpb'", CircularProgressBar.class);
        target.downloadActionIv = Utils.findRequiredViewAsType(source, R.id.download_action_iv, "field 'downloadActionIv'", ImageView.class);
        // findRequiredView is used without a type, so detailLineView is kept as a plain View.
        target.detailLineView = Utils.findRequiredView(source, R.id.detail_line_view, "field 'detailLineView'");
        target.relatedContentTv = Utils.findRequiredViewAsType(source, R.id.related_content_tv, "field 'relatedContentTv'", TextView.class);
        // The description names only a method, so the share layout is not stored on the target;
        // viewShare is its only reference.
        view = Utils.findRequiredView(source, R.id.share_layout, "method 'onShareClick'");
        viewShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (target.currentItem != null) {
                    target.loaderPb.setVisibility(View.VISIBLE);
                    // Like favs, but guarded by the currentItem null check, so the loader appears
                    // only when an action will be sent.
                    target.presenter.prepareAction("share", target.currentItem);
                }
            }
        });
        // The play-trailer button is not stored on the target either; only viewPlayTrailer holds
        // it.
        view = Utils.findRequiredView(source, R.id.play_trailer_ib, "method 'onPlayTrailerClick'");
        viewPlayTrailer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The trailer action uses secondaryItem, not currentItem, so it depends only on
                // whether a secondary item is loaded.
                if (target.secondaryItem != null) {
                    target.loaderPb.setVisibility(View.VISIBLE);
                    Item trailer = target.secondaryItem;
                    target.presenter.prepareAction("trailer", trailer);
                }
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local and this.target is cleared before any other work, so a
        // second call throws instead of clearing twice.
        DetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only fields the constructor assigned are cleared; lookups made just for the check have
        // no field.
        target.toolbar = null;
        target.toolbarTitle = null;
        target.titleTv = null;
        target.durationTv = null;
        target.languageTv = null;
        target.typeTv = null;
        target.favsLayout = null;
        target.favsIv = null;
        target.favsTv = null;
        target.likesIv = null;
        target.unlikeIv = null;
        target.recyclerView = null;
        target.loaderPb = null;
        target.likesLayout = null;
        target.unlikeLayout = null;
        target.videoIv = null;
        target.trailerIv = null;
        target.sinopsisTv = null;
        target.criticTv = null;
        target.directionTv = null;
        target.star1Iv = null;
        target.star2Iv = null;
        target.star3Iv = null;
        target.star4Iv = null;
        target.star5Iv = null;
        target.seasonsLayout = null;
        target.playVideoIb = null;
        target.restrictedIb = null;
        target.mediaRouteBtn = null;
        target.trailerTv = null;
        target.trailerLayout = null;
        target.directionLayout = null;
        target.criticLayout = null;
        target.sinopsisLayout = null;
        target.downloadLayout = null;
        target.downloadIb = null;
        target.downloadProgressLayout = null;
        target.videoPb = null;
        target.downloadCpb = null;
        target.downloadActionIv = null;
        target.detailLineView = null;
        target.relatedContentTv = null;

        // The stored views are dereferenced without null checks, so unbind relies on the
        // constructor having finished. Removing the listeners drops the anonymous handlers, which
        // hold the target.
        viewFavs.setOnClickListener(null);
        viewFavs = null;
        viewLikes.setOnClickListener(null);
        viewLikes = null;
        viewUnlike.setOnClickListener(null);
        viewUnlike = null;
        viewPlayVideo.setOnClickListener(null);
        viewPlayVideo = null;
        viewRestricted.setOnClickListener(null);
        viewRestricted = null;
        viewDownload.setOnClickListener(null);
        viewDownload = null;
        viewDownloadProgress.setOnClickListener(null);
        viewDownloadProgress = null;
        viewShare.setOnClickListener(null);
        viewShare = null;
        viewPlayTrailer.setOnClickListener(null);
        viewPlayTrailer = null;
    }
}
