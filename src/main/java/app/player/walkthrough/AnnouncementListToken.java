package app.player.walkthrough;

import java.util.List;

import tv.galvetia.android.modules.mobile.walthrough.WalkthroughActivity;

/**
 * Subclassed so that List<String> is available as a Type. The activity argument is ignored.
 */
public class AnnouncementListToken extends f.c.e.d0.a<List<String>> {
    public AnnouncementListToken(WalkthroughActivity activity) {
    }
}
