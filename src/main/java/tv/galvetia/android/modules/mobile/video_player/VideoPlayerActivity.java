/*
 * Plays one item in an ExoPlayer and reports viewing through the BeaconAnalytics presenter.
 * initViews reads the item and start position from the intent, builds the player, picks a
 * decrypting file source or a streamed URL, and starts preparing. As the player's listener, this
 * activity shows the loader while buffering and sends one start beacon at the first ready state.
 * onResume and onPause resume or pause playback and start or stop the heartbeat, and onDestroy
 * releases the player; each step checks player for null because initViews leaves it unset when no
 * item arrives.
 */
package tv.galvetia.android.modules.mobile.video_player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.crypto.AesCipherDataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.Timer;

import nucleus.factory.RequiresPresenter;

import tv.galvetia.android.telemuslim.R;

import app.download.StreamToFileAction;
import app.model.ContentType;
import app.model.ElementType;
import app.model.Item;
import app.player.video.BeaconAnalytics;
import app.player.video.BeaconTimerTask;
import app.player.video.ErrorCloseTask;
import app.player.video.PlayerErrorTask;
import app.ui.fragment.BaseActivity;
import app.util.SessionUtils;

/**
 * Plays one item, from its downloaded file when it has one, else from its video URL, starting at
 * the position passed by Navigator.openVideoPlayer. While playing, BeaconAnalytics sends a
 * viewing-progress heartbeat every HEARTBEAT_MS. A player error shows a dialog that closes the
 * screen.
 */
@RequiresPresenter(BeaconAnalytics.class)
public class VideoPlayerActivity extends BaseActivity<BeaconAnalytics> implements Player.EventListener {
    public static String TAG = VideoPlayerActivity.class.getSimpleName();

    /**
     * Interval of the viewing-progress heartbeat.
     */
    public static final long HEARTBEAT_MS = 30000;

    /**
     * Beacon type sent once when playback of an item starts.
     */
    public static final String VIDEO_BEACON_TYPE = "1";

    @BindView(R.id.player_view)
    public PlayerView playerView;
    @BindView(R.id.timebar_layout)
    public View controlsLayout;
    @BindView(R.id.loader_pb)
    public View loadingView;

    public SimpleExoPlayer player;
    public Item currentItem;
    /**
     * Offset in milliseconds at which playback begins; 0 when the intent carries none.
     */
    public long startPosition;
    /**
     * Set once the start beacon has gone out and never reset within this activity instance.
     */
    public boolean beaconSent = false;

    public static Intent createIntent(Context context) {
        return new Intent(context, VideoPlayerActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_player;
    }

    @Override
    public void initViews() {
        // The flag keeps the display from turning off while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            currentItem = (Item) extras.getSerializable("intent_extra_item");
            startPosition = extras.getLong("intent_video_progress", 0L);
        }
        // A missing item closes the screen through ErrorCloseTask before any player exists, so
        // player stays null for the rest of the lifecycle.
        if (currentItem == null) {
            runOnUiThread(new ErrorCloseTask(this));
            return;
        }

        player = new SimpleExoPlayer.Builder(this).build();
        player.addListener(this);
        playerView.setPlayer(player);
        // A downloaded item plays its file from the Downloads folder, read back through the key it was written
        // with (StreamToFileAction); anything else streams.
        if (currentItem.isDownloaded && currentItem.videoPath != null && currentItem.videoPath.length() > 0) {
            DataSource.Factory decrypting = () -> new AesCipherDataSource(Util.getUtf8Bytes(StreamToFileAction.SECRET_KEY), new FileDataSource());
            MediaItem file = MediaItem.fromUri(Uri.fromFile(new File(currentItem.videoPath)));
            // The second argument is the initial seek in milliseconds, so the file resumes at
            // startPosition.
            player.setMediaSource(new ProgressiveMediaSource.Factory(decrypting).createMediaSource(file), startPosition);
        } else {
            // A null videoUrl becomes an empty string, so Uri.parse is never passed null.
            player.setMediaItem(MediaItem.fromUri(Uri.parse(currentItem.videoUrl != null ? currentItem.videoUrl : "")), startPosition);
        }
        // With playWhenReady set before prepare, playback starts by itself once buffering allows,
        // which then reaches the STATE_READY branch below.
        player.setPlayWhenReady(true);
        player.prepare();
        showControls();
    }

    /**
     * Heartbeats are sent only for a stored session, and only while this screen is in front.
     */
    public void startHeartbeat() {
        // stopTimer runs before the checks, so it still runs when the early return skips
        // scheduling a new heartbeat.
        BeaconAnalytics analytics = createPresenter();
        analytics.stopTimer();
        if (player == null || SessionUtils.getPreferenceOrDefault(this, "session_token", "").isEmpty()) {
            return;
        }
        // Sent as socket2 of the viewing-list entry: "series" marks an episode, so keep watching
        // offers the series again.
        String type = currentItem.isSeries ? ContentType.SERIES.getStringValue() : ElementType.ITEM.getStringValue();
        analytics.timer = new Timer();
        // The first beat fires one interval after scheduling and then repeats: with 30000 ms, at
        // 30 s, 60 s and 90 s.
        analytics.timer.schedule(new BeaconTimerTask(analytics, player, currentItem.id, type), HEARTBEAT_MS, HEARTBEAT_MS);
    }

    public void showControls() {
        if (controlsLayout != null) {
            controlsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the controls' space in the layout, unlike GONE used for the loader.
     */
    public void hideControls() {
        if (controlsLayout != null) {
            controlsLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only logs; nothing here stops playback or the heartbeat.
     */
    public void onHeartbeatError() {
        Log.d(TAG, "Heartbeat error");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (loadingView != null) {
            loadingView.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
        }
        // STATE_READY recurs after seeks and rebuffering, so beaconSent limits the start beacon to
        // the first time.
        if (playbackState == Player.STATE_READY && !beaconSent) {
            beaconSent = true;
            String userId = SessionUtils.getPreferenceOrDefault(this, "user_id", "");
            // The position goes in whole seconds by integer division: 95500 ms is sent as "95".
            // With no stored user id, an empty string is sent.
            createPresenter().sendBeaconAnalytics(this, VIDEO_BEACON_TYPE, currentItem.id, userId,
                    currentItem.videoUrl != null ? currentItem.videoUrl : "", String.valueOf(player.getCurrentPosition() / 1000));
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.d(TAG, "Player error", error);
        // The heartbeat is stopped before the error dialog, so the timer does not keep firing for
        // the failed player.
        createPresenter().stopTimer();
        runOnUiThread(new PlayerErrorTask(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.setPlayWhenReady(true);
            startHeartbeat();
        }
    }

    @Override
    public void onPause() {
        createPresenter().stopTimer();
        if (player != null) {
            // Pausing keeps the player prepared at its position, so onResume only needs to set
            // playWhenReady again.
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Portrait is requested before finishing, so the orientation is reset as the screen
        // closes.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        finish();
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            // The listener is removed before release so no further callbacks reach this activity,
            // and nulling player makes every later null check skip it.
            player.removeListener(this);
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
