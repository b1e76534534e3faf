/*
 * Connects SignupActivity's fields and handlers to its inflated layout. The constructor looks up
 * each required view by id and stores it in the activity's public fields. It wires the register
 * button and skip layout to debounced click handlers and the scroll layout to a touch handler. The
 * three wired views are kept here so unbind can detach their listeners. unbind may run once; it
 * clears the activity's view fields and listeners so the activity no longer holds views.
 */
package tv.galvetia.android.modules.mobile.signup;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.galvetia.android.telemuslim.R;

public class SignupActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as released.
   */
  public SignupActivity target;

  public View scrollLayoutView;

  /**
   * Held only so unbind can remove the click listener set on it.
   */
  public View registerBtnView;

  public View skipLayoutView;

  public SignupActivity_ViewBinding(final SignupActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view has another type; the quoted
    // description names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv, "field 'toolbarTitle'", TextView.class);
    target.termsTv = Utils.findRequiredViewAsType(source, R.id.terms_tv, "field 'termsTv'", TextView.class);
    // The register button is looked up once and serves both the registerBtn field and the click
    // handler, so the description names both.
    view = Utils.findRequiredView(source, R.id.register_btn, "field 'registerBtn' and method 'onRegisterBtnClick'");
    target.registerBtn = Utils.castView(view, R.id.register_btn, "field 'registerBtn'", Button.class);
    registerBtnView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap calls
    // onRegisterBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRegisterBtnClick(clicked);
      }
    });
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.email_et, "field 'emailEt'", EditText.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'passwordEt'", EditText.class);
    target.repeatPasswordEt = Utils.findRequiredViewAsType(source, R.id.repeat_password_et, "field 'repeatPasswordEt'", EditText.class);
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditText.class);
    target.surnameEt = Utils.findRequiredViewAsType(source, R.id.surname_et, "field 'surnameEt'", EditText.class);
    target.loaderPb = Utils.findRequiredViewAsType(source, R.id.loader_pb, "field 'loaderPb'", ProgressBar.class);
    target.passwordCheckLayout = Utils.findRequiredViewAsType(source, R.id.password_check_layout, "field 'passwordCheckLayout'", RelativeLayout.class);
    target.passwordCheckIv = Utils.findRequiredViewAsType(source, R.id.password_check_iv, "field 'passwordCheckIv'", ImageView.class);
    target.repeatPasswordCheckLayout = Utils.findRequiredViewAsType(source, R.id.repeat_password_check_layout, "field 'repeatPasswordCheckLayout'", RelativeLayout.class);
    target.repeatPasswordCheckIv = Utils.findRequiredViewAsType(source, R.id.repeat_password_check_iv, "field 'repeatPasswordCheckIv'", ImageView.class);
    target.countrySpinner = Utils.findRequiredViewAsType(source, R.id.country_spinner, "field 'countrySpinner'", Spinner.class);
    target.accessTv = Utils.findRequiredViewAsType(source, R.id.access_tv, "field 'accessTv'", TextView.class);
    // The skip layout has no field; it is looked up only to attach onSkipLayoutClick.
    view = Utils.findRequiredView(source, R.id.skip_layout, "method 'onSkipLayoutClick'");
    skipLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSkipLayoutClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.scroll_layout, "method 'onScrollLayoutTouch'");
    scrollLayoutView = view;
    // The handler's return value is passed straight back, so the false from onScrollLayoutTouch
    // lets the touch continue to the scroll view.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touched, MotionEvent event) {
        return target.onScrollLayoutTouch(touched, event);
      }
    });
  }

  @Override
  public void unbind() {
    SignupActivity target = this.target;
    // A second unbind call throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.termsTv = null;
    target.registerBtn = null;
    target.emailEt = null;
    target.passwordEt = null;
    target.repeatPasswordEt = null;
    target.nameEt = null;
    target.surnameEt = null;
    target.loaderPb = null;
    target.passwordCheckLayout = null;
    target.passwordCheckIv = null;
    target.repeatPasswordCheckLayout = null;
    target.repeatPasswordCheckIv = null;
    target.countrySpinner = null;
    target.accessTv = null;

    // Removing the listeners drops the anonymous classes that hold the activity reference.
    registerBtnView.setOnClickListener(null);
    registerBtnView = null;
    skipLayoutView.setOnClickListener(null);
    skipLayoutView = null;
    scrollLayoutView.setOnTouchListener(null);
    scrollLayoutView = null;
  }
}
