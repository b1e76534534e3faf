/*
 * Defines the presenter fragment for the TV video activity; each of its static helpers takes a
 * presenter and a callback and passes that callback straight to the presenter's inherited
 * whenReady. The helpers differ only in name, so what happens once the view is reached is set
 * entirely by the callback's body. ViewingProgressListener uses applyViewingProgress,
 * showErrorDialog and showUnavailable this way. Instance state is restored through Icepick in
 * onCreate and written back in onSave.
 */
package app.video.progress;

import icepick.Icepick;
import android.os.Bundle;

import java.util.ArrayList;

import app.ui.fragment.ViewReadyFragment;
import tv.galvetia.android.modules.tv.video.VideoActivityTV;

/**
 * Static helpers that hand a callback to the video view once it is ready.
 */
public class VideoPresenter extends ViewReadyFragment<VideoActivityTV> {

    @Override
    public void onCreate(Bundle bundle) {
        // Creates the pending-callback list only if none exists, so a list this instance already
        // holds is kept, and does so before the Icepick restore runs.
        if (pendingCallbacks == null) pendingCallbacks = new ArrayList<>();
        // Fills this instance's saved fields from the bundle that onSave wrote earlier.
        Icepick.restoreInstanceState(this, bundle);
    }

    /**
     * Each static helper from here on, whatever its name, only forwards the callback to the given
     * presenter's whenReady, so a null presenter fails with a NullPointerException.
     */
    public static void loadVideoInfo(VideoPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void playVideo(VideoPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void pauseVideo(VideoPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void resumeVideo(VideoPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void stopVideo(VideoPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void seekToPosition(VideoPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void showControls(VideoPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void hideControls(VideoPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void updateProgress(VideoPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    /**
     * Returns a fixed tag string that is not tied to any instance; ViewingProgressListener reads
     * it for its Log.d calls.
     */
    public static String getLogTag() {
        return "i";
    }

    public static void showBuffering(VideoPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void hideBuffering(VideoPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void showSubtitles(VideoPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void hideSubtitles(VideoPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void enterFullscreen(VideoPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void exitFullscreen(VideoPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void muteAudio(VideoPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    /**
     * ViewingProgressListener routes its progress-bar and resume-position update through this
     * helper once the viewing list is parsed.
     */
    public static void applyViewingProgress(VideoPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    /**
     * Used by ViewingProgressListener when the viewing-list fetch reports failure.
     */
    public static void showErrorDialog(VideoPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void showUnavailable(VideoPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void retryLoad(VideoPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    /**
     * This saves through Icepick.saveInstanceState, the counterpart of the restoreInstanceState call in onCreate.
     */
    @Override
    public void onSave(Bundle bundle) {
        Icepick.saveInstanceState(this, bundle);
    }

    public static void showLoading(VideoPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void hideLoading(VideoPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }

    public static void onVideoEnded(VideoPresenter presenter, ViewReadyCallback callback) {
        presenter.whenReady(callback);
    }
}
