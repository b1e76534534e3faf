package tv.galvetia.android.modules.mobile.detail;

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

import d.b.k.i_2;

import tv.galvetia.android.telemuslim.R;

import app.download.VideoDownloadManager;
import app.ui.fragment.BaseActivity;
import app.util.SessionUtils;
import app.model.DownloadState;
import app.model.Item;
import app.core.base.modules.mobile.detail.LikeRegisterClickListener;
import app.core.base.modules.mobile.detail.UnlikeRegisterClickListener;

/**
 * Binds the views and click handlers of DetailActivity. The clickable views are also kept in
 * fields here so that unbind can detach their listeners after the activity's own fields are
 * cleared.
 */
public class DetailActivity_ViewBinding implements Unbinder {
    public DetailActivity target;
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
     * Handlers read target's fields when a click happens, not at bind time. That is why the favs
     * handler can use loaderPb even though loaderPb is assigned further down.
     */
    public DetailActivity_ViewBinding(final DetailActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = e.c.c_2.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarTitle = e.c.c_2.c(source, R.id.toolbar_title_tv, "field 'toolbarTitle'", TextView.class);
        target.titleTv = e.c.c_2.c(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.durationTv = e.c.c_2.c(source, R.id.duration_tv, "field 'durationTv'", TextView.class);
        target.languageTv = e.c.c_2.c(source, R.id.language_tv, "field 'languageTv'", TextView.class);
        // Looked up only so that a missing view still fails the binding
        e.c.c_2.c(source, R.id.year_tv, "field 'yearTv'", TextView.class);
        target.typeTv = e.c.c_2.c(source, R.id.type_tv, "field 'typeTv'", TextView.class);
        view = e.c.c_2.b(source, R.id.favs_layout, "field 'favsLayout' and method 'onFavouritesClick'");
        target.favsLayout = view;
        viewFavs = view;
        view.setOnClickListener(new e.c.b() {
            @Override
            public void a(View v) {
                target.loaderPb.setVisibility(View.VISIBLE);
                target.contentActions.perform("favs", target.item);
            }
        });
        target.favsIv = e.c.c_2.c(source, R.id.favs_iv, "field 'favsIv'", ImageView.class);
        target.favsTv = e.c.c_2.c(source, R.id.favs_tv, "field 'favsTv'", TextView.class);
        target.likesIv = e.c.c_2.c(source, R.id.likes_iv, "field 'likesIv'", ImageView.class);
        target.unlikeIv = e.c.c_2.c(source, R.id.unlike_iv, "field 'unlikeIv'", ImageView.class);
        target.recyclerView = e.c.c_2.c(source, R.id.related_recycler_view, "field 'recyclerView'", RecyclerView.class);
        e.c.c_2.c(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        target.loaderPb = e.c.c_2.c(source, R.id.loader_pb, "field 'loaderPb'", ProgressBar.class);
        view = e.c.c_2.b(source, R.id.likes_layout, "field 'likesLayout' and method 'onLikesClick'");
        target.likesLayout = e.c.c_2.a(view, R.id.likes_layout, "field 'likesLayout'", RelativeLayout.class);
        viewLikes = view;
        view.setOnClickListener(new e.c.b() {
            @Override
            public void a(View v) {
                // Does nothing when userRating is already 2. Otherwise the rating sent is 1.
                if (target.item.userRating != 2) {
                    // A missing key yields the default "", so an absent token and a stored empty
                    // one take the same register branch.
                    String sessionToken = SessionUtils.getString(target, "session_token", "");
                    if (sessionToken.isEmpty()) {
                        i_2.a builder = new i_2.a(target);
                        builder.e(R.string.detail_rating_title);
                        builder.b(R.string.detail_rating_alert_message_title);
                        builder.d(R.string.drawer_alert_register_title, new LikeRegisterClickListener(target));
                        builder.c(R.string.drawer_alert_continue_title, null);
                        builder.f();
                    } else {
                        // Clicks are blocked before the request so repeated taps cannot send
                        // another rating. Nothing in this class re-enables the layout.
                        target.likesLayout.setClickable(false);
                        target.rate(sessionToken, 1);
                    }
                }
            }
        });
        view = e.c.c_2.b(source, R.id.unlike_layout, "field 'unlikeLayout' and method 'onUnlikeClick'");
        target.unlikeLayout = e.c.c_2.a(view, R.id.unlike_layout, "field 'unlikeLayout'", RelativeLayout.class);
        viewUnlike = view;
        view.setOnClickListener(new e.c.b() {
            @Override
            public void a(View v) {
                // Does nothing when userRating is already 1. Otherwise the rating sent is 0.
                if (target.item.userRating != 1) {
                    String sessionToken = SessionUtils.getString(target, "session_token", "");
                    if (sessionToken.isEmpty()) {
                        i_2.a builder = new i_2.a(target);
                        builder.e(R.string.detail_rating_title);
                        builder.b(R.string.detail_rating_alert_message_title);
                        builder.d(R.string.drawer_alert_register_title, new UnlikeRegisterClickListener(target));
                        builder.c(R.string.drawer_alert_continue_title, null);
                        builder.f();
                    } else {
                        // Clicks are blocked before the request, as in the likes handler. Nothing
                        // here turns them back on.
                        target.unlikeLayout.setClickable(false);
                        target.rate(sessionToken, 0);
                    }
                }
            }
        });
        target.videoIv = e.c.c_2.c(source, R.id.video_iv, "field 'videoIv'", ImageView.class);
        e.c.c_2.c(source, R.id.blur_iv, "field 'blurIv'", ImageView.class);
        target.trailerIv = e.c.c_2.c(source, R.id.trailer_iv, "field 'trailerIv'", ImageView.class);
        target.sinopsisTv = e.c.c_2.c(source, R.id.sinopsis_tv, "field 'sinopsisTv'", TextView.class);
        target.criticTv = e.c.c_2.c(source, R.id.critic_tv, "field 'criticTv'", TextView.class);
        target.directionTv = e.c.c_2.c(source, R.id.direction_tv, "field 'directionTv'", TextView.class);
        target.star1Iv = e.c.c_2.c(source, R.id.star_1_iv, "field 'star1Iv'", ImageView.class);
        target.star2Iv = e.c.c_2.c(source, R.id.star_2_iv, "field 'star2Iv'", ImageView.class);
        target.star3Iv = e.c.c_2.c(source, R.id.star_3_iv, "field 'star3Iv'", ImageView.class);
        target.star4Iv = e.c.c_2.c(source, R.id.star_4_iv, "field 'star4Iv'", ImageView.class);
        target.star5Iv = e.c.c_2.c(source, R.id.star_5_iv, "field 'star5Iv'", ImageView.class);
        e.c.c_2.c(source, R.id.stars_tv, "field 'starsTv'", TextView.class);
        target.seasonsLayout = e.c.c_2.c(source, R.id.seasons_layout, "field 'seasonsLayout'", LinearLayout.class);
        view = e.c.c_2.b(source, R.id.play_video_ib, "field 'playVideoIb' and method 'onPlayVideoClick'");
        target.playVideoIb = e.c.c_2.a(view, R.id.play_video_ib, "field 'playVideoIb'", ImageButton.class);
        viewPlayVideo = view;
        view.setOnClickListener(new e.c.b() {
            @Override
            public void a(View v) {
                target.loaderPb.setVisibility(View.VISIBLE);
                // The current position is saved on the shared item as a string before it is handed
                // off. fullVideo true is what separates this path from the trailer path, which
                // sets it false.
                target.item.playPosition = String.valueOf(target.currentPosition);
                Item item = target.item;
                item.fullVideo = true;
                target.contentActions.perform("play", item);
            }
        });
        view = e.c.c_2.b(source, R.id.restricted_ib, "field 'restrictedIb' and method 'onRestrictedClick'");
        target.restrictedIb = e.c.c_2.a(view, R.id.restricted_ib, "field 'restrictedIb'", ImageButton.class);
        viewRestricted = view;
        view.setOnClickListener(new e.c.b() {
            @Override
            public void a(View v) {
                // The activity is both the receiver and the argument of the restricted dialog
                // call.
                BaseActivity activity = target;
                activity.showRestrictedDialog(activity);
            }
        });
        target.mediaRouteBtn = e.c.c_2.c(source, R.id.chromecast_btn, "field 'mediaRouteBtn'", MediaRouteButton.class);
        target.trailerTv = e.c.c_2.c(source, R.id.trailer_tv, "field 'trailerTv'", TextView.class);
        target.trailerLayout = e.c.c_2.c(source, R.id.trailer_layout, "field 'trailerLayout'", RelativeLayout.class);
        target.directionLayout = e.c.c_2.c(source, R.id.direction_layout, "field 'directionLayout'", LinearLayout.class);
        target.criticLayout = e.c.c_2.c(source, R.id.critic_layout, "field 'criticLayout'", LinearLayout.class);
        target.sinopsisLayout = e.c.c_2.c(source, R.id.sinopsis_layout, "field 'sinopsisLayout'", LinearLayout.class);
        target.downloadLayout = e.c.c_2.c(source, R.id.download_layout, "field 'downloadLayout'", LinearLayout.class);
        view = e.c.c_2.b(source, R.id.download_ib, "field 'downloadIb' and method 'onDownloadClick'");
        target.downloadIb = e.c.c_2.a(view, R.id.download_ib, "field 'downloadIb'", ImageButton.class);
        viewDownload = view;
        view.setOnClickListener(new e.c.b() {
            @Override
            public void a(View v) {
                // With no item loaded the click is silently ignored.
                if (target.item != null) {
                    Log.d(DetailActivity.TAG, "onDownloadClick");
                    target.startDownload(target.item, false);
                }
            }
        });
        view = e.c.c_2.b(source, R.id.download_progress_layout, "field 'downloadProgressLayout' and method 'onDownloadProgressClick'");
        target.downloadProgressLayout = e.c.c_2.a(view, R.id.download_progress_layout, "field 'downloadProgressLayout'", RelativeLayout.class);
        viewDownloadProgress = view;
        view.setOnClickListener(new e.c.b() {
            @Override
            public void a(View v) {
                // Clicks are ignored while the manager is locked or no item is loaded. A missing
                // or non-String tag is also ignored.
                if (target.item != null && !VideoDownloadManager.instance.locked) {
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
                                return;
                            }
                            VideoDownloadManager.instance.changeState(DownloadState.RESUME);
                            downloadActionIv = target.downloadActionIv;
                            nextState = DownloadState.PAUSE;
                        }
                        // The tag is written only after changeState returns. If that call throws,
                        // the icon keeps offering the old action.
                        downloadActionIv.setTag(nextState.getStringValue());
                    }
                }
            }
        });
        target.videoPb = e.c.c_2.c(source, R.id.video_progress_bar, "field 'videoPb'", ProgressBar.class);
        target.downloadCpb = e.c.c_2.c(source, R.id.download_cpb, "field 'downloadCpb'", CircularProgressBar.class);
        target.downloadActionIv = e.c.c_2.c(source, R.id.download_action_iv, "field 'downloadActionIv'", ImageView.class);
        // Kept as a plain View, so no type is enforced for this id.
        target.detailLineView = e.c.c_2.b(source, R.id.detail_line_view, "field 'detailLineView'");
        target.relatedContentTv = e.c.c_2.c(source, R.id.related_content_tv, "field 'relatedContentTv'", TextView.class);
        view = e.c.c_2.b(source, R.id.share_layout, "method 'onShareClick'");
        viewShare = view;
        view.setOnClickListener(new e.c.b() {
            @Override
            public void a(View v) {
                // The loader is shown only when there is an item to share.
                if (target.item != null) {
                    target.loaderPb.setVisibility(View.VISIBLE);
                    target.contentActions.perform("share", target.item);
                }
            }
        });
        view = e.c.c_2.b(source, R.id.play_trailer_ib, "method 'onPlayTrailerClick'");
        viewPlayTrailer = view;
        view.setOnClickListener(new e.c.b() {
            @Override
            public void a(View v) {
                // Without a loaded trailer the click does nothing and the loader stays hidden.
                if (target.trailer != null) {
                    target.loaderPb.setVisibility(View.VISIBLE);
                    Item trailer = target.trailer;
                    // This mutates the trailer object itself, so the flag stays false on it after
                    // the action.
                    trailer.fullVideo = false;
                    target.contentActions.perform("trailer", trailer);
                }
            }
        });
    }

    @Override
    public void unbind() {
        DetailActivity target = this.target;
        // A second call throws, so the view fields below are never dereferenced after being
        // nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is dropped before anything else, so any later call fails at the check above.
        this.target = null;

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

        // The anonymous handlers capture target, and after unbind its fields such as loaderPb and
        // item-related views are null. Removing the listeners keeps a late click from reaching
        // those nulls and stops the views from holding the activity.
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
