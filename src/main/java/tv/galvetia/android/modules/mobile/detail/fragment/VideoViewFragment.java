package tv.galvetia.android.modules.mobile.detail.fragment;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;

import app.ui.fragment.PresenterFragment;
import app.videoview.VideoViewFragmentController;

import nucleus.factory.RequiresPresenter;

/**
 * Playback preparation, info, errors and completion, touches, and seek bar changes are all meant
 * to be handled by this one fragment. No screen uses it and its handlers are not written, so it
 * stays abstract.
 */
@RequiresPresenter(VideoViewFragmentController.class)
public abstract class VideoViewFragment extends PresenterFragment<VideoViewFragmentController>
    implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

}
