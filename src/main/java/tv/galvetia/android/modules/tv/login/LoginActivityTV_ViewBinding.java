/*
 * Connects the TV login layout to LoginActivityTV and runs the sign-in from the access button. The
 * constructor fills the four view fields and sets the click handler, and unbind clears them and
 * removes the handler. A click checks the email format first and checks the password only when the
 * email passes, so with both fields empty only the email toast shows. When both pass, it hides the
 * keyboard, shows the loader and passes the two typed strings, the presenter and the activity to
 * LoginSessionCallback for AppService.fetchLoginToken. LoginActivityTV.showError hides the loader
 * again.
 */
package tv.galvetia.android.modules.tv.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.login.LoginSessionCallback;
import app.util.AppUtils;

public class LoginActivityTV_ViewBinding implements Unbinder {
  public LoginActivityTV target;

  public View accessBtnView;

  public LoginActivityTV_ViewBinding(final LoginActivityTV target, View source) {
    this.target = target;

    View view;
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.email_et, "field 'emailEt'", EditText.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'passwordEt'", EditText.class);
    target.loaderPb = Utils.findRequiredViewAsType(source, R.id.loader_pb, "field 'loaderPb'", ProgressBar.class);
    // Kept as accessBtnView so that unbind can detach the click listener.
    view = Utils.findRequiredView(source, R.id.access_btn, "field 'accessBtn' and method 'onAccessBtnClick'");
    target.accessBtn = Utils.castView(view, R.id.access_btn, "field 'accessBtn'", Button.class);
    accessBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Invalid email
        if (!AppUtils.isValidEmail(target.emailEt.getText().toString())) {
          Toast.makeText(target, target.getString(R.string.login_not_valid_email_title), Toast.LENGTH_LONG).show();
        }
        // Missing password
        else if (target.passwordEt.getText().toString().isEmpty()) {
          // The password is only tested with isEmpty, so a password made only of spaces passes
          // this check.
          Toast.makeText(target, target.getString(R.string.login_not_filled_password_title_mobile), Toast.LENGTH_LONG).show();
        }
        // Valid and filled credentials
        else {
          // Mostra progress loader
          target.hideKeyboard();
          target.loaderPb.setVisibility(View.VISIBLE);

          // Operação de login
          new AppService(target).fetchLoginToken(new LoginSessionCallback(target.getPresenter(), target,
              target.emailEt.getText().toString(), target.passwordEt.getText().toString()));
        }
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivityTV target = this.target;
    // Calling unbind a second time throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEt = null;
    target.passwordEt = null;
    target.loaderPb = null;
    target.accessBtn = null;

    accessBtnView.setOnClickListener(null);
    accessBtnView = null;
  }
}
