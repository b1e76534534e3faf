/*
 * Puts the player activity into its error state: hides the loader, then shows the error screen
 * with the error title and player-error text from string resources.
 */
package app.player.beacon;

import android.view.View;

import tv.galvetia.android.modules.tv.player.PlayerActivityTV;
import tv.galvetia.android.telemuslim.R;

public class PlayerErrorRunnable implements Runnable {
    public final PlayerActivityTV activity;

    public PlayerErrorRunnable(PlayerActivityTV activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loaderPb.setVisibility(View.GONE);
        activity.showErrorScreen(activity, activity.getString(R.string.error_title), activity.getString(R.string.error_player_title));
    }
}
