package tv.galvetia.android.modules.mobile.detail.fragment;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;

import app.ui.fragment.PresenterFragment;
import app.videoview.VideoViewFragmentController;

import n.a.c_2;

/**
 * Playback preparation, info, errors and completion, touches, and seek bar changes are all handled
 * by this one fragment.
 */
@c_2(VideoViewFragmentController.class)
public class VideoViewFragment extends PresenterFragment<VideoViewFragmentController>
    implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

}
