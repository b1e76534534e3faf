/*
 * Timer task that moves the walkthrough pager forward one page on each tick and wraps from the
 * last page to the first. The page change is posted to the UI thread because the task runs on the
 * Timer's thread.
 */
package app.player.walkthrough;

import java.util.TimerTask;

import tv.galvetia.android.modules.mobile.walthrough.WalkthroughActivity;
import android.util.Log;

public class ViewPagerTimerTask extends TimerTask {
    public final WalkthroughActivity activity;

    public ViewPagerTimerTask(WalkthroughActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, item 2 of 3 slides gives (2 + 1) % 3 = 0, which returns to the
                // first page.
                int nextPosition = (activity.viewPager.getCurrentItem() + 1) % activity.viewPager.getAdapter().getCount();
                Log.d(WalkthroughActivity.TAG, "viewPager position = " + nextPosition);
                activity.viewPager.setCurrentItem(nextPosition);
            }
        });
    }
}
