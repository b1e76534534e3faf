package video.app.core.features.mobile.main;

import android.content.DialogInterface;

import app.util.SessionUtils;
import tv.galvetia.android.modules.mobile.main.MainActivity;

/**
 * The rate button of the review prompt: opens the app's store page and marks the app as reviewed,
 * so the prompt is not shown again.
 */
public class RatingReviewClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public RatingReviewClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // MainActivity skips the prompt for good while the stored value is -1.
        SessionUtils.setLastVersionNumberForReview(this.activity, -1);
        this.activity.openUrl("https://play.google.com/store/apps/details?id=" + this.activity.getPackageName());
    }
}
