/*
 * Periodic task that samples the player position and sends it as a heartbeat through
 * BeaconAnalytics. Each run hops to the UI thread to read the ExoPlayer position, then to a new
 * background thread to call sendHeartbeat. A tick is skipped whenever the owner has no attached
 * activity or the player is null.
 */
package app.player.video;

import android.content.Context;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.TimerTask;

import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.modules.mobile.video_player.VideoPlayerActivity;

/**
 * Beacon timer message class
 */
public class BeaconTimerTask extends TimerTask {
    public final SimpleExoPlayer player;
    public final BeaconAnalytics owner;
    public final String contentId;
    public final String contentType;

    public BeaconTimerTask(BeaconAnalytics owner, SimpleExoPlayer player, String contentId, String contentType) {
        super();
        this.owner = owner;
        this.player = player;
        this.contentId = contentId;
        this.contentType = contentType;
    }

    @Override
    public void run() {
        // getView is checked twice, here and on the worker thread, because the activity can go
        // away between the thread hops.
        VideoPlayerActivity activity = owner.getView();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (player == null) {
                    return;
                }
                // Read on the UI thread and captured as final so the worker thread sends the value
                // sampled at this tick.
                final long position = player.getCurrentPosition();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Context currentContext = owner.getView();
                        if (currentContext == null) {
                            return;
                        }
                        // Marks the session active before each heartbeat is sent.
                        MCNCApp.instance.sessionActive = true;
                        owner.sendHeartbeat(currentContext, contentId, contentType, position);
                    }
                }).start();
            }
        });
    }
}
