/*
 * Connects VideoActivityTV's view fields and its three button click handlers. The constructor
 * looks up each view by id, casts it and stores it on the activity. It attaches debounced
 * listeners for play, favourites and trailer that pass the item to the activity's
 * ContentActionHandler. The three button views are also kept here so unbind can detach their
 * listeners. unbind clears the activity's fields and these views, and may run only once.
 */
package tv.galvetia.android.modules.tv.video;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.galvetia.android.telemuslim.R;

public class VideoActivityTV_ViewBinding implements Unbinder {
  /**
   * Held until unbind, where setting it to null marks the binding as released.
   */
  public VideoActivityTV target;

  /**
   * Kept only so unbind can detach the click listeners.
   */
  public View videoIbView;
  public View favsIbView;
  public View trailerIbView;

  public VideoActivityTV_ViewBinding(VideoActivityTV target, View source) {
    this.target = target;

    View view;
    target.loaderPb = Utils.findRequiredViewAsType(source, R.id.loader_pb, "field 'loaderPb'", ProgressBar.class);
    target.blurIv = Utils.findRequiredViewAsType(source, R.id.blur_iv, "field 'blurIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.genreTv = Utils.findRequiredViewAsType(source, R.id.genre_tv, "field 'genreTv'", TextView.class);
    target.yearTv = Utils.findRequiredViewAsType(source, R.id.year_tv, "field 'yearTv'", TextView.class);
    target.descriptionTv = Utils.findRequiredViewAsType(source, R.id.description_tv, "field 'descriptionTv'", TextView.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", RelativeLayout.class);
    target.videoIv = Utils.findRequiredViewAsType(source, R.id.video_iv, "field 'videoIv'", ImageView.class);
    target.playVideoIv = Utils.findRequiredViewAsType(source, R.id.play_video_iv, "field 'playVideoIv'", ImageView.class);
    target.restrictedIv = Utils.findRequiredViewAsType(source, R.id.restricted_iv, "field 'restrictedIv'", ImageView.class);
    target.trailerLayout = Utils.findRequiredViewAsType(source, R.id.trailer_layout, "field 'trailerLayout'", LinearLayout.class);
    target.favsLayout = Utils.findRequiredViewAsType(source, R.id.favs_layout, "field 'favsLayout'", LinearLayout.class);
    // findRequiredView fails if the id is absent. castView then checks the type, and its error
    // message names both the field and the click method.
    view = Utils.findRequiredView(source, R.id.video_ib, "field 'videoIb' and method 'onPlayVideoClick'");
    target.videoIb = Utils.castView(view, R.id.video_ib, "field 'videoIb'", ImageButton.class);
    videoIbView = view;
    // DebouncingOnClickListener ignores rapid repeated clicks, so one press does not start the
    // same action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Copies playPosition into progress as text, so 0 becomes "0", and sets hasToCheckProgress
        // before the "play" action. selectedItem is null when the intent carried no item, so this
        // click relies on that extra being present.
        target.loaderPb.setVisibility(View.VISIBLE);
        target.selectedItem.progress = String.valueOf(target.playPosition);
        target.selectedItem.hasToCheckProgress = true;
        target.actionHandler.prepareAction("play", target.selectedItem);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.favs_ib, "field 'favsIb' and method 'onFavsClick'");
    target.favsIb = Utils.castView(view, R.id.favs_ib, "field 'favsIb'", ImageButton.class);
    favsIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The "favs" action receives selectedItem as is. The loader stays visible until a later
        // callback or error handler hides it.
        target.loaderPb.setVisibility(View.VISIBLE);
        target.actionHandler.prepareAction("favs", target.selectedItem);
      }
    });
    view = Utils.findRequiredView(source, R.id.trailer_ib, "field 'trailerIb' and method 'onPlayTrailerClick'");
    target.trailerIb = Utils.castView(view, R.id.trailer_ib, "field 'trailerIb'", ImageButton.class);
    trailerIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Without a trailerItem the click is ignored and no loader appears. hasToCheckProgress is
        // cleared, so a trailer never carries a progress check.
        if (target.trailerItem != null) {
          target.loaderPb.setVisibility(View.VISIBLE);
          target.trailerItem.hasToCheckProgress = false;
          target.actionHandler.prepareAction("trailer", target.trailerItem);
        }
      }
    });
    target.favsTv = Utils.findRequiredViewAsType(source, R.id.favs_tv, "field 'favsTv'", TextView.class);
    target.videoPb = Utils.findRequiredViewAsType(source, R.id.video_progress_bar, "field 'videoPb'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    VideoActivityTV target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loaderPb = null;
    target.blurIv = null;
    target.titleTv = null;
    target.genreTv = null;
    target.yearTv = null;
    target.descriptionTv = null;
    target.videoLayout = null;
    target.videoIv = null;
    target.playVideoIv = null;
    target.restrictedIv = null;
    target.trailerLayout = null;
    target.favsLayout = null;
    target.videoIb = null;
    target.recyclerView = null;
    target.favsIb = null;
    target.trailerIb = null;
    target.favsTv = null;
    target.videoPb = null;

    // Detaching the listeners releases the anonymous click handlers, which hold references to the
    // activity.
    videoIbView.setOnClickListener(null);
    videoIbView = null;
    favsIbView.setOnClickListener(null);
    favsIbView = null;
    trailerIbView.setOnClickListener(null);
    trailerIbView = null;
  }
}
