/*
 * Runnable that hides the player's loading view and shows an error dialog. The dialog's single
 * action switches the VideoPlayerActivity to portrait and finishes it. It touches views, so it
 * must run on the UI thread.
 */
package app.player.video;

import android.content.pm.ActivityInfo;
import android.view.View;

import tv.galvetia.android.modules.mobile.video_player.VideoPlayerActivity;
import tv.galvetia.android.telemuslim.R;

import app.ui.fragment.BaseActivity;

public class ErrorCloseTask implements Runnable {
    public final VideoPlayerActivity activity;

    public ErrorCloseTask(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingView.setVisibility(View.GONE);

        // show dialog to close after error
        activity.showAlertDialog(activity.getString(R.string.error_title),
                activity.getString(R.string.error_player_title),
                activity.getString(R.string.error_close_title),
                false,
                new BaseActivity.OnActionListener() {
                    @Override
                    public void onAction() {
                        // Portrait is requested before finish, while the activity is still
                        // running.
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        activity.finish();
                    }
                });
    }
}
