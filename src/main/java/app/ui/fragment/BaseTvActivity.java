/*
 * TV counterpart of BaseActivity, without Cast handling. onCreate calls onViewPrepared when a
 * presenter exists, applies the stored language, sets the layout, binds views and calls initViews,
 * in that order. onResume records this screen as the app's current activity, and onPause and
 * onDestroy clear that record only while it still points here. Errors are shown as a separate
 * screen through showErrorScreen rather than as a dialog.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Locale;

import nucleus.view.NucleusActivity;

import app.util.SessionUtils;
import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.modules.tv.error.ErrorActivityTV;

public abstract class BaseTvActivity<P extends ViewReadyFragment> extends NucleusActivity<P> {

    public abstract int getLayoutId();

    public abstract void initViews();

    public P getPresenter() {
        return super.getPresenter();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check lets TV screens without a presenter use this base.
        if (getPresenter() != null) {
            P presenter = getPresenter();
            getIntent().getExtras();
            presenter.onViewPrepared();
        }

        // Runs before the layout is inflated so its text and text set in initViews resolve in the
        // stored language.
        if (!SessionUtils.getPreferenceOrDefault(this, "selected_language", "").isEmpty()) {
            String languageToLoad = SessionUtils.getPreference(this, "selected_language");

            Configuration config = getResources().getConfiguration();
            config.locale = new Locale(languageToLoad);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }

        setContentView(getLayoutId());
        ButterKnife.bind(this);

        initViews();
    }

    @Override
    public void onDestroy() {
        MCNCApp app = MCNCApp.instance;
        if (BaseTvActivity.this.equals(app.currentActivity))
            app.currentActivity = null;

        super.onDestroy();
    }

    /**
     * Passes the title and message as extras to ErrorActivityTV. It is started from the given
     * activity with request code 90, so the result returns to that activity rather than
     * necessarily to this one.
     */
    public void showErrorScreen(Activity activity, String title, String message) {
        Intent intent = ErrorActivityTV.newIntent(activity);
        intent.putExtra("extra_error_title", title);
        intent.putExtra("extra_error_message", message);
        activity.startActivityForResult(intent, 90);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    @Override
    public void onPause() {
        // Cleared only when still current, so a screen that resumed in the meantime keeps its
        // entry.
        if (BaseTvActivity.this.equals(MCNCApp.instance.currentActivity))
            MCNCApp.instance.currentActivity = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set after super.onResume, so this screen becomes current once it is resumed.
        MCNCApp.instance.currentActivity = BaseTvActivity.this;
    }
}
