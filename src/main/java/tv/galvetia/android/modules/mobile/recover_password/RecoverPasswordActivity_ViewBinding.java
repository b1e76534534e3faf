/*
 * Binds RecoverPasswordActivity's fields to views found in source and wires three listeners: a
 * debounced click on the recover button, an empty debounced click on the skip layout, and a touch
 * listener on the root layout. Each lookup is a required one, so a missing view fails at bind
 * time. unbind reverses all of it, clearing the target's fields and every listener set here, and
 * may run only once.
 */
package tv.galvetia.android.modules.mobile.recover_password;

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

public class RecoverPasswordActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target marks the binding as cleared.
   */
  public RecoverPasswordActivity target;

  /**
   * These views are kept only so unbind can remove the listeners attached to them.
   */
  public View recoverBtnView;

  public View skipLayoutView;

  public View layoutView;

  public RecoverPasswordActivity_ViewBinding(RecoverPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv, "field 'toolbarTitle'", TextView.class);
    target.helpTv = Utils.findRequiredViewAsType(source, R.id.help_tv, "field 'helpTv'", TextView.class);
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.email_et, "field 'emailEt'", EditText.class);
    // The button is found once as a plain View and then cast, so the same view fills recoverBtn
    // and receives the click listener.
    view = Utils.findRequiredView(source, R.id.recover_btn, "field 'recoverBtn' and method 'onRecoverBtnClick'");
    target.recoverBtn = Utils.castView(view, R.id.recover_btn, "field 'recoverBtn'", Button.class);
    recoverBtnView = view;
    // DebouncingOnClickListener drops a click that follows the previous one too closely, so rapid
    // taps do not each start a request.
    recoverBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // A tap sends only while the presenter's enabled flag, set by the email watcher, is true;
        // otherwise it is silently ignored.
        if (target.createPresenter().enabled) {
            target.sendRecoverRequest();
        }
      }
    });
    target.loaderPb = Utils.findRequiredViewAsType(source, R.id.loader_pb, "field 'loaderPb'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.skip_layout, "method 'onSkipLayoutClick'");
    skipLayoutView = view;
    skipLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // The skip layout has no click action
      }
    });
    view = Utils.findRequiredView(source, R.id.layout, "method 'onLayoutTouch'");
    layoutView = view;
    // A touch anywhere on the root layout hides the keyboard.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        target.hideKeyboard();
        // Returning false lets the layout's normal touch handling run after the keyboard is hidden.
        return false;
      }
    });
  }

  @Override
  public void unbind() {
    RecoverPasswordActivity target = this.target;
    // A second call fails here instead of clearing views that are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes the guard above trip on any later call.
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.helpTv = null;
    target.emailEt = null;
    target.recoverBtn = null;
    target.loaderPb = null;

    // Listeners are detached so the held views keep no reference to this binding or its target.
    recoverBtnView.setOnClickListener(null);
    recoverBtnView = null;
    skipLayoutView.setOnClickListener(null);
    skipLayoutView = null;
    layoutView.setOnTouchListener(null);
    layoutView = null;
  }
}
