/*
 * Connects LoginActivity's fields to views in the inflated layout and wires its three listeners.
 * The constructor looks up each required view, failing if any is missing. Login taps call login()
 * only when the presenter allows it, touches on the scroll layout hide the keyboard, and the skip
 * layout's click does nothing. unbind nulls the activity's fields, detaches every listener and may
 * run only once.
 */
package tv.galvetia.android.modules.mobile.login;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.galvetia.android.telemuslim.R;

public class LoginActivity_ViewBinding implements Unbinder {
  public LoginActivity target;

  public View loginButton;

  public View skipLayout;

  public View scrollLayout;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv, "field 'toolbarTitle'", TextView.class);
    target.passwordTV = Utils.findRequiredViewAsType(source, R.id.password_tv, "field 'passwordTV'", TextView.class);
    target.signupTv = Utils.findRequiredViewAsType(source, R.id.signup_tv, "field 'signupTv'", TextView.class);
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.email_et, "field 'emailEt'", EditText.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'passwordEt'", EditText.class);
    // One view serves as both the loginBtn field and the click target; castView checks that it is
    // a Button before assigning it.
    loginButton = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onLoginBtnClick'");
    target.loginBtn = Utils.castView(loginButton, R.id.login_btn, "field 'loginBtn'", Button.class);
    loginButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Taps are ignored unless the presenter's loginEnabled flag is set; otherwise the keyboard
        // is hidden before the request starts.
        if ((target.createPresenter()).loginEnabled) {
          target.hideKeyboard();
          target.login();
        }
      }
    });
    target.loaderPb = Utils.findRequiredViewAsType(source, R.id.loader_pb, "field 'loaderPb'", ProgressBar.class);
    skipLayout = Utils.findRequiredView(source, R.id.skip_layout, "method 'onSkipLayoutClick'");
    skipLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // tapping the skip layout does nothing on this screen
      }
    });
    scrollLayout = Utils.findRequiredView(source, R.id.scroll_layout, "method 'onScrollLayoutTouch'");
    scrollLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        target.hideKeyboard();
        // Returning false leaves the touch unconsumed, so scrolling and taps on child views still
        // work while the keyboard is dismissed.
        return false;
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.passwordTV = null;
    target.signupTv = null;
    target.emailEt = null;
    target.passwordEt = null;
    target.loginBtn = null;
    target.loaderPb = null;

    // Detaching the listeners removes the views' references to the anonymous classes that hold the
    // activity.
    loginButton.setOnClickListener(null);
    loginButton = null;
    skipLayout.setOnClickListener(null);
    skipLayout = null;
    scrollLayout.setOnTouchListener(null);
    scrollLayout = null;
  }
}
