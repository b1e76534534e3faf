/*
 * Binds the views of SeriesActivityTV's layout into its public fields and wires the favourites and
 * trailer buttons to onFavsClick and onPlayTrailerClick. The constructor looks up each required id
 * in source and throws if a view is missing or has the wrong type. It keeps the two clicked views
 * so unbind can detach their listeners. unbind may run only once; it nulls every field it set and
 * removes both listeners.
 */
package tv.galvetia.android.modules.tv.series;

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

public class SeriesActivityTV_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  public SeriesActivityTV target;

  /**
   * Kept only so unbind can remove the click listeners.
   */
  public View favsClickView;
  public View trailerClickView;

  public SeriesActivityTV_ViewBinding(final SeriesActivityTV target, View source) {
    this.target = target;

    View view;
    target.loaderPb = Utils.findRequiredViewAsType(source, R.id.loader_pb, "field 'loaderPb'", ProgressBar.class);
    target.blurIv = Utils.findRequiredViewAsType(source, R.id.blur_iv, "field 'blurIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.genreTv = Utils.findRequiredViewAsType(source, R.id.genre_tv, "field 'genreTv'", TextView.class);
    target.yearTv = Utils.findRequiredViewAsType(source, R.id.year_tv, "field 'yearTv'", TextView.class);
    target.descriptionTv = Utils.findRequiredViewAsType(source, R.id.description_tv, "field 'descriptionTv'", TextView.class);
    // Looked up only to require that video_layout exists; the result is not stored.
    Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", RelativeLayout.class);
    target.videoIv = Utils.findRequiredViewAsType(source, R.id.video_iv, "field 'videoIv'", ImageView.class);
    target.trailerLayout = Utils.findRequiredViewAsType(source, R.id.trailer_layout, "field 'trailerLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.favs_ib, "field 'favsIb' and method 'onFavsClick'");
    target.favsIb = Utils.castView(view, R.id.favs_ib, "field 'favsIb'", ImageButton.class);
    favsClickView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // rapid presses call onFavsClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onFavsClick();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.favsTv = Utils.findRequiredViewAsType(source, R.id.favs_tv, "field 'favsTv'", TextView.class);
    target.favsLayout = Utils.findRequiredViewAsType(source, R.id.favs_layout, "field 'favsLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.trailer_ib, "field 'trailerIb' and method 'onPlayTrailerClick'");
    target.trailerIb = Utils.castView(view, R.id.trailer_ib, "field 'trailerIb'", ImageButton.class);
    trailerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onPlayTrailerClick();
      }
    });
  }

  @Override
  public void unbind() {
    SeriesActivityTV target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loaderPb = null;
    target.blurIv = null;
    target.titleTv = null;
    target.genreTv = null;
    target.yearTv = null;
    target.descriptionTv = null;
    target.videoIv = null;
    target.trailerLayout = null;
    target.favsIb = null;
    target.recyclerView = null;
    target.favsTv = null;
    target.favsLayout = null;
    target.trailerIb = null;

    // Removing the listeners drops their reference to the captured target, so the views no longer
    // keep the activity reachable.
    favsClickView.setOnClickListener(null);
    favsClickView = null;
    trailerClickView.setOnClickListener(null);
    trailerClickView = null;
  }
}
