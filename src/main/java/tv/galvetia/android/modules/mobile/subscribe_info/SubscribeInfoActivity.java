/*
 * Sets up a screen whose only setup is a gray toolbar. initViews installs the bound toolbar as the
 * support action bar, styles its back icon, background and upper-cased title, and wires a search
 * button found inside the toolbar to a SubscribeInfoClickListener. The system back key and the
 * toolbar's home item both end in AppExitHelper.handleBackPress. Callers start the screen through
 * createIntent.
 */
package tv.galvetia.android.modules.mobile.subscribe_info;

import app.ui.AppExitHelper;
import androidx.core.content.res.ResourcesCompat;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import app.ui.fragment.BaseActivity;
import app.subscribe.SubscribeInfoClickListener;
import app.subscribe.SubscribeInfoPresenter;

import common.helper.view.actionbar.LogMessageBuilder;


import nucleus.factory.RequiresPresenter;

import tv.galvetia.android.telemuslim.R;

@RequiresPresenter(SubscribeInfoPresenter.class)
public class SubscribeInfoActivity extends BaseActivity<SubscribeInfoPresenter> {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.toolbar_title_tv)
    public TextView toolbarTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_subscribe_info;
    }


    @Override
    public void initViews() {

        setSupportActionBar(toolbar);
        // getSupportActionBar is read only after setSupportActionBar. The null check keeps
        // configureActionBar from running when no bar is installed.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            LogMessageBuilder.configureActionBar(actionBar, true, true, false);
        }
        toolbar.setNavigationIcon(R.drawable.ico_back_gray);
        toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.app_gray_toolbar, null));
        // The title string is upper-cased with the device's default locale before it is shown.
        toolbarTitle.setText(getString(R.string.account_reactive_title).toUpperCase());
        toolbarTitle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.app_input_gray, null));


        // The search button is looked up inside the toolbar instead of being bound, so the layout
        // must place search_ib within the toolbar for the next two calls to have a view to work
        // on.
        ImageButton searchBtn = toolbar.findViewById(R.id.search_ib);
        searchBtn.setImageResource(R.drawable.ico_search_gray);
        searchBtn.setOnClickListener(new SubscribeInfoClickListener(this));

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so AppExitHelper alone decides what the back key does
        // here.
        AppExitHelper.handleBackPress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's home arrow reuses onBackPressed, so both back paths behave the same.
            // Every other item goes to the base class.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    public static Intent createIntent(Context context) {

        return new Intent(context, SubscribeInfoActivity.class);
    }


}
