/*
 * Binds VideoPlayerActivity's player view, controls container and loading view. It also attaches a
 * touch listener to the main layout that switches the controls between shown and hidden through
 * the activity's showControls and hideControls. The listener reaches the activity through the
 * constructor's target parameter. unbind removes the listener and drops every view reference it
 * set.
 */
package tv.galvetia.android.modules.mobile.video_player;

import android.view.MotionEvent;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;

import tv.galvetia.android.telemuslim.R;

public class VideoPlayerActivity_ViewBinding implements Unbinder {
  public VideoPlayerActivity target;

  public View mainLayoutView;

  public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target, View source) {
    this.target = target;

    target.playerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'playerView'", PlayerView.class);
    // controlsLayout and loadingView are fetched as plain Views, with no type check, unlike
    // playerView.
    target.controlsLayout = Utils.findRequiredView(source, R.id.timebar_layout, "field 'controlsLayout'");
    target.loadingView = Utils.findRequiredView(source, R.id.loader_pb, "field 'loadingView'");
    View view;
    view = Utils.findRequiredView(source, R.id.main_layout, "method 'onMainLayoutTouch'");
    mainLayoutView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        VideoPlayerActivity activity = target;
        // Toggles the player controls on every touch
        if (activity.controlsLayout.getVisibility() == View.INVISIBLE) {
          activity.showControls();
        } else {
          activity.hideControls();
        }
        // The event type is never checked, so the toggle runs for every MotionEvent delivered
        // here. Returning false leaves the event unconsumed, so the view's own touch handling
        // still runs afterwards.
        return false;
      }
    });
  }

  @Override
  public void unbind() {
    VideoPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerView = null;
    target.controlsLayout = null;
    target.loadingView = null;

    // mainLayoutView is kept only so that the listener can be detached here.
    mainLayoutView.setOnTouchListener(null);
    mainLayoutView = null;
  }
}
