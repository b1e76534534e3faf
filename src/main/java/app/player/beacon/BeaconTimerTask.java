package app.player.beacon;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.TimerTask;

import tv.galvetia.android.common.app.MCNCApp;

/**
 * Each tick reads the playback value on the UI thread, then sends the beacon on a new background
 * thread.
 */
public class BeaconTimerTask extends TimerTask {
    public final PlayerBeaconTracker tracker;
    public final SimpleExoPlayer player;
    public final String contentId;
    public final String contentType;

    public BeaconTimerTask(PlayerBeaconTracker tracker, SimpleExoPlayer player,
                    String contentId, String contentType) {
        this.tracker = tracker;
        this.player = player;
        this.contentId = contentId;
        this.contentType = contentType;
    }

    public void run() {
        // Runs on the Timer thread; ticks are skipped while the tracker has no view (the player).
        if(tracker.getView() == null) return;

        tracker.getView().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (player == null) return;
                final long position = player.getCurrentPosition();

                Thread cbthreads = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // the view is checked again because it can be cleared between posting and this
                        // thread starting.
                        if (tracker.getView() == null) return;
                        MCNCApp.instance.sessionActive = true;

                        // The position goes on in milliseconds, as the phone player sends it.
                        tracker.sendItemBeacon(tracker.getView(), contentId, contentType, position);
                    }
                });
                cbthreads.start();
            }
        });
    }
}
