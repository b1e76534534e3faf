/*
 * Binds SplashActivity's contentLayout to the splash_content_layout view; unbind clears it and may
 * run only once.
 */
package tv.galvetia.android.modules.mobile.splash;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import tv.galvetia.android.telemuslim.R;

public class SplashActivity_ViewBinding implements Unbinder {
  public SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // Fails if the layout has no view with this id.
    target.contentLayout = Utils.findRequiredView(source, R.id.splash_content_layout, "field 'contentLayout'");
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
  }
}
