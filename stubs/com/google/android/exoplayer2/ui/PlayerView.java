// Stand-in for ExoPlayer's UI (com.google.android.exoplayer2.ui), which is not served by Maven here.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;

/**
 * Shows a player. Nothing is decoded, so there is no picture; while attached with a player it keeps the screen's
 * time bar (the DefaultTimeBar with id "exo_progress", inside this view or elsewhere in its window) at the player's
 * position and duration, once a second.
 */
public class PlayerView extends FrameLayout {

    private static final long UPDATE_INTERVAL_MS = 1000;

    private final Runnable updateProgress = this::updateProgress;
    private Player player;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayer(Player player) {
        this.player = player;
        removeCallbacks(updateProgress);
        if (player != null && isAttachedToWindow()) post(updateProgress);
    }

    /** The stand-in shows no controller of its own, so there is nothing to hide after a time. */
    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (player != null) post(updateProgress);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(updateProgress);
        super.onDetachedFromWindow();
    }

    private void updateProgress() {
        if (player == null) return;
        DefaultTimeBar timeBar = findTimeBar();
        if (timeBar != null) {
            long duration = player.getDuration();
            timeBar.setDuration(duration == C.TIME_UNSET ? 0 : duration);
            timeBar.setPosition(player.getCurrentPosition());
        }
        postDelayed(updateProgress, UPDATE_INTERVAL_MS);
    }

    private DefaultTimeBar findTimeBar() {
        int id = getResources().getIdentifier("exo_progress", "id", getContext().getPackageName());
        if (id == 0) return null;
        View view = findViewById(id);
        if (view == null) view = getRootView().findViewById(id);
        return view instanceof DefaultTimeBar ? (DefaultTimeBar) view : null;
    }
}
