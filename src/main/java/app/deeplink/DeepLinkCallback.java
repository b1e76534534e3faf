package app.deeplink;

import android.content.Intent;

import tv.galvetia.android.common.deep_linking.DeepLinkingActivity;
import tv.galvetia.android.modules.mobile.main.MainActivity;

import app.ui.fragment.ViewReadyFragment;

/**
 * Opens a deep link: the main screen starts with the extra "deepLink", and MainActivity hands it on
 * to DetailActivity, which loads the item named by the link's "?id=".
 */
public class DeepLinkCallback implements ViewReadyFragment.ViewReadyCallback<DeepLinkingActivity> {
    public final DeepLinkingFragment presenter;
    public final String link;

    public DeepLinkCallback(DeepLinkingFragment presenter, String link) {
        this.presenter = presenter;
        this.link = link;
    }

    @Override
    public void onReady(DeepLinkingActivity activity) {
        Intent intent = MainActivity.createIntent(activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Announcements are still asked for, as on a regular start from the splash screen.
        intent.putExtra("intent_from_walktrough", false);
        intent.putExtra("deepLink", link);
        activity.startActivity(intent);
        activity.finish();
    }
}
