/*
 * Shows a payment info screen with a close icon in the toolbar and records in the session
 * preferences that the user is not subscribed whenever its views are set up. Back handling depends
 * on the intent_from_main extra read in initViews: when it is true, back leaves the app; otherwise
 * it returns to the main screen. The toolbar home button takes the same path as the system back
 * button.
 */
package tv.galvetia.android.modules.mobile.pay_info;

import app.ui.AppExitHelper;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import nucleus.factory.RequiresPresenter;

import app.ui.fragment.BaseActivity;
import app.navigation.Navigator;
import app.util.NavigationMode;
import app.util.SessionUtils;
import common.helper.view.actionbar.LogMessageBuilder;
import v.a.a.d.a.payinfo.PayInfoComponent;

import tv.galvetia.android.telemuslim.R;

@RequiresPresenter(PayInfoComponent.class)
public class PayInfoActivity extends BaseActivity<PayInfoComponent> {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.toolbar_title_tv)
    public TextView toolbarTitle;

    /**
     * True only when the launching intent carried intent_from_main as true; createIntent adds no
     * extras, so intents built there leave it false unless the caller adds the extra.
     */
    public boolean fromMain;

    @Override
    public void initViews() {
        // Stored as the string "false", not as a boolean, and written again each time the views
        // are initialised.
        SessionUtils.setPreference(this, "subscribed", "false");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        	LogMessageBuilder.configureActionBar(actionBar, true, true, false);
        }
        toolbar.setNavigationIcon(R.drawable.ico_close_nav_gray);
        toolbarTitle.setText(R.string.pay_options_title);

        fromMain = getIntent().getBooleanExtra("intent_from_main", false);
    }

    @Override
    public void onBackPressed() {
        if (fromMain) {
            AppExitHelper.exit();
        } else {
            Navigator.openMain(this, NavigationMode.NONE, true, true);
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, PayInfoActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_info;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home icon reports android.R.id.home, so the close icon leads to the same
        // exit or main-screen choice as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
