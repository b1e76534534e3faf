/*
 * Binds the toolbar and title into a PayInfoActivity and wires the select button to open the
 * payment options screen. Unbind clears the bound fields and the button's listener, and throws if
 * called a second time.
 */
package tv.galvetia.android.modules.mobile.pay_info;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.navigation.Navigator;
import app.util.NavigationMode;

import tv.galvetia.android.modules.mobile.pay_options.PayOptionsActivity;
import tv.galvetia.android.telemuslim.R;

public class PayInfoActivity_ViewBinding implements Unbinder {
  public PayInfoActivity target;

  /**
   * Kept here because the activity holds no field for it, and unbind needs it to detach the
   * listener installed below.
   */
  public View selectBtn;

  public PayInfoActivity_ViewBinding(PayInfoActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv, "field 'toolbarTitle'", TextView.class);
    // The layout must contain the loader even though the activity keeps no reference to it
    Utils.findRequiredViewAsType(source, R.id.loader_pb, "field 'loaderPb'", ProgressBar.class);
    selectBtn = Utils.findRequiredView(source, R.id.select_btn, "method 'onSelectBtnClick'");
    // The debouncing listener ignores a rapid second tap, so one press starts the options screen
    // once; the transition is applied right after startActivity so it affects that launch.
    selectBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.startActivity(PayOptionsActivity.createIntent(target));
        Navigator.applyTransition(target, NavigationMode.NONE);
      }
    });
  }

  @Override
  public void unbind() {
    PayInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;

    selectBtn.setOnClickListener(null);
    selectBtn = null;
  }
}
