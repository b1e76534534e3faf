/*
 * TV welcome screen with two buttons, bound through Butter Knife. Access opens LoginActivityTV,
 * and explore opens the main TV screen through Navigator. Exiting with back takes two presses
 * within two seconds.
 */
package tv.galvetia.android.modules.tv.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import nucleus.factory.RequiresPresenter;

import tv.galvetia.android.modules.tv.login.LoginActivityTV;
import tv.galvetia.android.telemuslim.R;

import app.navigation.Navigator;
import app.ui.fragment.BaseTvActivity;
import app.welcome.WelcomePresenter;

@RequiresPresenter(WelcomePresenter.class)
public class WelcomeActivityTV extends BaseTvActivity<WelcomePresenter> {

    /**
     * Set by the first back press and reset by a delayed task 2000 ms later; a second press inside
     * that window exits.
     */
    public boolean backPressedOnce;

    @BindView(R.id.access_btn)
    public Button accessBtn;

    public static Intent createIntent(Context context) {
        return new Intent(context, WelcomeActivityTV.class);
    }

    @Override
    public void initViews() {

    }

    @OnClick(R.id.access_btn)
    void onAccessBtnClick() {
        startActivity(LoginActivityTV.newIntent(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome_tv;
    }


    @OnClick(R.id.explore_btn)
    void onExploreBtnClick() {
        Navigator.openMainTv(WelcomeActivityTV.this, false);
    }


    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }
        backPressedOnce = true;
        // The first press only warns, and the toast explains that another press is needed.
        Toast.makeText(this, getString(R.string.back_exit_alert_double_back_message_title), Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(() -> backPressedOnce = false, 2000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is put on the access button each time the screen resumes, so the remote always
        // starts there.
        accessBtn.requestFocus();
    }
}
