package app.player.beacon;

import f.c.a.b.f0;

import java.util.TimerTask;

import tv.galvetia.android.common.app.MCNCApp;

/**
 * Each tick reads the playback value on the UI thread, then sends the beacon on a new background
 * thread.
 */
public class BeaconTimerTask extends TimerTask {
    public final PlayerBeaconTracker tracker;
    public final f0 player;
    public final String contentId;
    public final String contentType;

    public BeaconTimerTask(PlayerBeaconTracker tracker, f0 player,
                    String contentId, String contentType) {
        this.tracker = tracker;
        this.player = player;
        this.contentId = contentId;
        this.contentType = contentType;
    }

    public void run() {
        // Runs on the Timer thread; ticks are skipped while the tracker has no host.
        if(tracker.host == null) return;

        tracker.host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (player == null) return;
                final long position = player.E();

                Thread cbthreads = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // host is checked again because it can be cleared between posting and this
                        // thread starting.
                        if (tracker.host == null) return;
                        MCNCApp.instance.sessionActive = true;

                        // The captured value fills the seconds parameter without conversion.
                        tracker.sendItemBeacon(tracker.host, contentId, contentType, position);
                    }
                });
                cbthreads.start();
            }
        });
    }
}
