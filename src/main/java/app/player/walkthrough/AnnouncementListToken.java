/*
 * Gson TypeToken that captures List<String>, used to read and write the list of announcement ids.
 */
package app.player.walkthrough;

import java.util.List;

import tv.galvetia.android.modules.mobile.walthrough.WalkthroughActivity;
import com.google.gson.reflect.TypeToken;

public class AnnouncementListToken extends TypeToken<List<String>> {
    public AnnouncementListToken(WalkthroughActivity activity) {
    }
}
