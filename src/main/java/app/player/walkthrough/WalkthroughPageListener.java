/*
 * Keeps the walkthrough description text in step with the pager, looking up the entry for each
 * newly selected position in the list it was given.
 */
package app.player.walkthrough;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import tv.galvetia.android.modules.mobile.walthrough.WalkthroughActivity;

public class WalkthroughPageListener implements ViewPager.OnPageChangeListener {
    public final WalkthroughActivity activity;
    public final List pages;

    public WalkthroughPageListener(WalkthroughActivity activity,
                                   List pages) {
        this.activity = activity;
        this.pages = pages;
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // pages must hold one CharSequence for each pager page; a shorter list throws
        // IndexOutOfBoundsException, e.g. position 3 with three texts.
        activity.descriptionTv.setText((CharSequence) pages.get(position));
    }
}
