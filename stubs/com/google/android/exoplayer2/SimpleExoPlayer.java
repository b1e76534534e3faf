// Stand-in for ExoPlayer (com.google.android.exoplayer2), which is not served by Maven here. No media is decoded:
// the player "plays by the clock". Media set through a ProgressiveMediaSource is opened through its data source
// first, and a start that is no MP4 file (no ftyp box at byte 4) is reported as a source error, as the real
// extractors would.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player that decodes nothing. prepare() goes BUFFERING then READY (or reports onPlayerError when the Uri is
 * missing, names a local file that does not exist, or a media source's data is no MP4 file); while READY with
 * playWhenReady the position advances with SystemClock.elapsedRealtime(), and at the duration (DEFAULT_DURATION_MS)
 * the state becomes ENDED. Listeners are called on the thread that built the player.
 */
public class SimpleExoPlayer implements Player {

    /** Length given to all media, since nothing is decoded to learn the real one. */
    public static final long DEFAULT_DURATION_MS = 30 * 60 * 1000L;

    private final Handler handler;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable endCheck = this::checkEnded;

    private MediaItem mediaItem;
    private MediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = C.TIME_UNSET;
    /** Position at anchorRealtimeMs; the clock adds to it while playing. */
    private long anchorPositionMs;
    private long anchorRealtimeMs;
    private boolean released;

    private SimpleExoPlayer(Context context) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        handler = new Handler(looper);
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }

    public void setMediaItem(MediaItem mediaItem) {
        setMediaItem(mediaItem, 0);
    }

    public void setMediaItem(MediaItem mediaItem, long startPositionMs) {
        this.mediaItem = mediaItem;
        mediaSource = null;
        durationMs = C.TIME_UNSET;
        anchorPositionMs = Math.max(0, startPositionMs);
        anchorRealtimeMs = SystemClock.elapsedRealtime();
    }

    /** Plays media that a media source loads; prepare() reads its start as the real extractors would. */
    public void setMediaSource(MediaSource mediaSource, long startPositionMs) {
        setMediaItem(mediaSource.getMediaItem(), startPositionMs);
        this.mediaSource = mediaSource;
    }

    public void prepare() {
        if (released || mediaItem == null) return;
        final IOException missing = mediaSource instanceof ProgressiveMediaSource
                ? sniffFailure((ProgressiveMediaSource) mediaSource) : findMissingSource(mediaItem);
        if (missing != null) {
            setState(STATE_IDLE);
            handler.post(() -> {
                for (EventListener listener : listeners) listener.onPlayerError(ExoPlaybackException.createForSource(missing));
            });
            return;
        }
        setState(STATE_BUFFERING);
        handler.post(() -> {
            if (released || playbackState != STATE_BUFFERING) return;
            durationMs = DEFAULT_DURATION_MS;
            anchorPositionMs = Math.min(anchorPositionMs, durationMs);
            anchorRealtimeMs = SystemClock.elapsedRealtime();
            setState(anchorPositionMs >= durationMs ? STATE_ENDED : STATE_READY);
        });
    }

    private static IOException sniffFailure(ProgressiveMediaSource source) {
        try {
            source.sniff();
            return null;
        } catch (IOException e) {
            return e;
        }
    }

    private static FileNotFoundException findMissingSource(MediaItem item) {
        if (item.uri == null || item.uri.toString().isEmpty()) return new FileNotFoundException("no media Uri");
        String scheme = item.uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            String path = item.uri.getPath();
            if (path == null || !new File(path).exists()) return new FileNotFoundException(item.uri.toString());
        }
        return null;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        anchorPositionMs = getCurrentPosition();
        anchorRealtimeMs = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        notifyState();
    }

    @Override
    public boolean isPlaying() {
        return playWhenReady && playbackState == STATE_READY;
    }

    @Override
    public long getCurrentPosition() {
        long position = anchorPositionMs;
        if (isPlaying()) position += SystemClock.elapsedRealtime() - anchorRealtimeMs;
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public void stop() {
        anchorPositionMs = getCurrentPosition();
        anchorRealtimeMs = SystemClock.elapsedRealtime();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        stop();
        released = true;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    private void setState(int state) {
        boolean wasPlaying = isPlaying();
        if (playbackState == state) return;
        if (wasPlaying) anchorPositionMs = getCurrentPosition();
        anchorRealtimeMs = SystemClock.elapsedRealtime();
        playbackState = state;
        notifyState();
    }

    private void notifyState() {
        for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, playbackState);
        scheduleEndCheck();
    }

    private void scheduleEndCheck() {
        handler.removeCallbacks(endCheck);
        if (!released && isPlaying() && durationMs != C.TIME_UNSET) {
            handler.postDelayed(endCheck, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void checkEnded() {
        if (isPlaying() && getCurrentPosition() >= durationMs) {
            setState(STATE_ENDED);
        } else {
            scheduleEndCheck();
        }
    }
}
