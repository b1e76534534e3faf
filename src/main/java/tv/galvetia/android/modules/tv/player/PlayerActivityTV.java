package tv.galvetia.android.modules.tv.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.Timer;

import nucleus.factory.RequiresPresenter;

import tv.galvetia.android.telemuslim.R;

import app.catalog.list.OptionsAdapter;
import app.model.ContentType;
import app.model.ElementType;
import app.model.Item;
import app.player.beacon.BeaconTimerTask;
import app.player.beacon.PlayerBeaconTracker;
import app.player.beacon.PlayerErrorRunnable;
import app.ui.fragment.BaseTvActivity;
import app.util.SessionUtils;

/**
 * TV player. Plays the item passed by Navigator.openPlayerTv from the position passed with it.
 * While the screen is in front and a session is stored, PlayerBeaconTracker reports the viewing
 * position every HEARTBEAT_MS. audio_ib (see the binding) lists the item's language versions in
 * the options panel; picking one restarts the stream in that language. A player error hides the
 * loader and opens the error screen.
 */
@RequiresPresenter(PlayerBeaconTracker.class)
public class PlayerActivityTV extends BaseTvActivity<PlayerBeaconTracker> implements OptionsAdapter.OptionsHost,
        Player.EventListener {

    public static String TAG = PlayerActivityTV.class.getSimpleName();

    /**
     * Interval of the viewing-position heartbeat.
     */
    public static final long HEARTBEAT_MS = 30000;

    @BindView(R.id.player_view)
    public PlayerView playerView;
    @BindView(R.id.exo_progress)
    public DefaultTimeBar defaultTimeBar;
    @BindView(R.id.loader_pb)
    public ProgressBar loaderPb;
    @BindView(R.id.player_controls_program_title_tv)
    public TextView playerControlsProgramTitleTv;
    @BindView(R.id.options_layout)
    public RelativeLayout optionsLayout;
    @BindView(R.id.options_tv)
    public TextView optionsTv;
    @BindView(R.id.options_recycler_view)
    public RecyclerView optionsRecyclerView;
    @BindView(R.id.audio_ib)
    public ImageButton audioIb;
    @BindView(R.id.subtitles_ib)
    public ImageButton subtitlesIb;

    public OptionsAdapter optionsAdapter;
    public SimpleExoPlayer player;
    public Item currentItem;
    /**
     * Where preparePlayer starts, in milliseconds.
     */
    public long playbackPosition;

    public static Intent createIntent(Context context) {
        return new Intent(context, PlayerActivityTV.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_player_tv;
    }

    @Override
    public void initViews() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        optionsAdapter = new OptionsAdapter(this, new ArrayList<Item>(), this);
        optionsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        optionsRecyclerView.setAdapter(optionsAdapter);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            currentItem = (Item) extras.getSerializable("intent_extra_item");
            playbackPosition = extras.getLong("intent_video_progress", 0L);
        }
        if (currentItem == null) {
            runOnUiThread(new PlayerErrorRunnable(this));
            return;
        }

        playerControlsProgramTitleTv.setText(currentItem.title);
        player = new SimpleExoPlayer.Builder(this).build();
        player.addListener(this);
        playerView.setPlayer(player);
        preparePlayer();
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * Starts currentItem's videoUrl at playbackPosition.
     */
    public void preparePlayer() {
        loaderPb.setVisibility(View.VISIBLE);
        player.setMediaItem(MediaItem.fromUri(currentItem.videoUrl != null ? currentItem.videoUrl : ""), playbackPosition);
        player.setPlayWhenReady(true);
        player.prepare();
    }

    /**
     * Closes the options panel and gives the player back its focus and its control timeout.
     */
    public void hideOptions() {
        optionsLayout.setVisibility(View.GONE);
        playerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        playerView.setControllerShowTimeoutMs(5000);
        audioIb.requestFocus();
    }

    /**
     * Heartbeats are sent only for a stored session, and only while this screen is in front.
     */
    public void startHeartbeat() {
        PlayerBeaconTracker tracker = getPresenter();
        tracker.cancelTimer();
        if (player == null || SessionUtils.getPreferenceOrDefault(this, "session_token", "").isEmpty()) {
            return;
        }
        // Sent as socket2 of the viewing-list entry: "series" marks an episode, so keep watching
        // offers the series again.
        String type = currentItem.isSeries ? ContentType.SERIES.getStringValue() : ElementType.ITEM.getStringValue();
        tracker.timer = new Timer();
        tracker.timer.schedule(new BeaconTimerTask(tracker, player, currentItem.id, type), HEARTBEAT_MS, HEARTBEAT_MS);
    }

    /**
     * A failed heartbeat only logs; playback goes on and the next tick tries again.
     */
    public void onError() {
        Log.d(TAG, "Beacon error");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        loaderPb.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.d(TAG, "Player error", error);
        getPresenter().cancelTimer();
        runOnUiThread(new PlayerErrorRunnable(this));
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
        getPresenter().cancelTimer();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the options panel, then leaves the player.
        if (optionsLayout.getVisibility() == View.VISIBLE) {
            hideOptions();
            return;
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the error screen leaves the player too, since nothing can play.
        if (requestCode == 90) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.removeListener(this);
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
