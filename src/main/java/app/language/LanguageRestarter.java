/*
 * Restarts the language screen once its view is ready: it finishes the activity, opens the main
 * screen, and relaunches the same activity with a flag saying the language changed.
 */
package app.language;

import tv.galvetia.android.modules.mobile.language.LanguageActivity;

import app.navigation.Navigator;
import app.ui.fragment.ViewReadyFragment;
import app.util.NavigationMode;

public class LanguageRestarter implements ViewReadyFragment.ViewReadyCallback {

    public LanguageRestarter(LanguageController languageController) {
    }

    @Override
    public void onReady(Object object) {
        LanguageActivity activity = (LanguageActivity) object;
        activity.finish();
        Navigator.openMain(activity, NavigationMode.NONE, true, false);
        // The extra goes on the reused intent before startActivity, so the relaunched copy sees
        // it.
        activity.getIntent().putExtra("is_language_updated", true);
        activity.startActivity(activity.getIntent());
    }
}
