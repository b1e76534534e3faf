/*
 * Presenter fragment for the TV account screen. It saves and restores its state through Icepick
 * and switches the app language: it stores the choice in preferences, updates the resource locale,
 * then restarts the screen flow once the view is ready.
 */
package app.account;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Locale;

import app.navigation.Navigator;
import app.ui.fragment.ViewReadyFragment;
import app.util.SessionUtils;
import icepick.Icepick;
import tv.galvetia.android.modules.tv.account.AccountActivityTV;

public class AccountPresenter extends ViewReadyFragment<AccountActivityTV> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<>();
        }
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSave(Bundle arg0) {
        Icepick.saveInstanceState(this, arg0);
    }

    public void setLanguage(final String language) {
        Context context = getView();
        // Without an attached activity there is nothing to update, so the call does nothing, not
        // even storing the preference.
        if(context == null) {
            return;
        }
        SessionUtils.setPreference(((Context) context), "selected_language", language);

        Configuration conf = context.getResources().getConfiguration();
        // A code such as "en" becomes new Locale("en"); views already on screen keep their text,
        // which is why the activity is restarted below.
        conf.locale = new Locale(language);
        context.getResources().updateConfiguration(conf, context.getResources().getDisplayMetrics());

        whenReady(new ViewReadyFragment.ViewReadyCallback() {
            @Override
            public void onReady(Object target) {
                Activity activity = (AccountActivityTV) target;
                // finish() only marks the activity to close, so the start calls that follow still
                // run from it.
                activity.finish();
                Navigator.openMainTv(activity, true);
                activity.getIntent().putExtra("is_language_updated", true);
                activity.startActivity(activity.getIntent());
            }
        });
    }
}
