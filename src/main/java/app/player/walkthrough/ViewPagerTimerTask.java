package app.player.walkthrough;

import java.util.TimerTask;

import tv.galvetia.android.modules.mobile.walthrough.WalkthroughActivity;

public class ViewPagerTimerTask extends TimerTask {
    public final WalkthroughActivity activity;

    public ViewPagerTimerTask(WalkthroughActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // The timer runs on its own thread, so the pager is only touched on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, item 3 with 3 children gives (3 + 1) % 4 = 0, which returns to the
                // first page.
                int nextPosition = (activity.viewPager.getCurrentItem() + 1) % (activity.viewPager.getChildCount() + 1);
                f.a.a.a.a.w("viewPager position = ", nextPosition, WalkthroughActivity.TAG14);
                activity.viewPager.setCurrentItem(nextPosition);
            }
        });
    }
}
