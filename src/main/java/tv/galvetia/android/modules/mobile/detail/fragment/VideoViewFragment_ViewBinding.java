/*
 * Connects a VideoViewFragment to its layout through Butter Knife's Unbinder contract, looking up
 * the view with id video_view in the given source view as a required VideoView.
 */
package tv.galvetia.android.modules.mobile.detail.fragment;

import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import tv.galvetia.android.telemuslim.R;

public class VideoViewFragment_ViewBinding implements Unbinder {
  public VideoViewFragment target;

  public VideoViewFragment_ViewBinding(VideoViewFragment target, View source) {
    this.target = target;
    VideoView videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
