package tv.galvetia.android.modules.tv.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import nucleus.factory.RequiresPresenter;

import tv.galvetia.android.telemuslim.R;

import app.login.LoginPresenter;
import app.ui.fragment.BaseTvActivity;

/**
 * LoginActivityTV.
 * Activity de Login dedicada a TV
 *
 */
@RequiresPresenter(LoginPresenter.class)
public class LoginActivityTV extends BaseTvActivity<LoginPresenter> {
    public String logTag = LoginActivityTV.class.getSimpleName();

    @BindView(R.id.email_et) public EditText emailEt;
    @BindView(R.id.password_et) public EditText passwordEt;
    @BindView(R.id.loader_pb) public ProgressBar loaderPb;
    @BindView(R.id.access_btn) public Button accessBtn;

    /**
     * Metodo que permite criar um Intent a partir do contexto onde se pretende instanciar esta activity.
     * @param context
     * @return intent
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, LoginActivityTV.class);
    }


    /**
     * Metodo que permite inicializar componentes da interface grafica.
     */
    @Override
    public void initViews() {
        passwordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action is consumed. Any other IME action returns false, so the
                // default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    Handler handler = new Handler();
                    // Focus moves to the access button 500 ms after hideKeyboard() rather than at
                    // once. The Handler posts on the looper of the thread that delivers the editor
                    // action.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            accessBtn.requestFocus();
                        }
                    }, 500);
                    handled = true;
                }
                return handled;
            }
        });
    }


    /**
     * Metodo que permite obter o id do layout onde se inserem os componentes da interface grafica.
     * @return layout id
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_login_tv;
    }

    /**
     * Metodo que oculta o loader e mostra o ecra de erro
     */
    public void showError(Throwable throwable){
        loaderPb.setVisibility(View.GONE);
        // The loader is hidden before the error screen opens. The title is left empty, and
        // throwable.getMessage() may be null.
        showErrorScreen(this, "", throwable.getMessage());
    }

    /**
     * Metodo de callback do resultado da activity de erro
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 90 is handled. With RESULT_OK, data must be non-null, since
        // getBooleanExtra is called on it directly.
        if(requestCode == 90) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                boolean backBtnWasClicked = data.getBooleanExtra("intent_back_done", false);
                if(backBtnWasClicked) {
                    Log.d(logTag, "Error Activity TV: Back btn was clicked");
                }
            }

        }
    }

}//class
