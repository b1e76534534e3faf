package tv.galvetia.android.common.deep_linking;

import android.view.View;

import butterknife.Unbinder;

import e.c.c_2;

import tv.galvetia.android.telemuslim.R;

/**
 * Binds contentLayout from the splash layout. a() clears the binding once; calling it again throws
 * IllegalStateException.
 */
public class DeepLinkingActivity_ViewBinding implements Unbinder {
  public DeepLinkingActivity target;

  public DeepLinkingActivity_ViewBinding(DeepLinkingActivity target, View source) {
    this.target = target;

    target.contentLayout = c_2.b(source, R.id.splash_content_layout, "field 'contentLayout'");
  }

  @Override
  public void a() {
    DeepLinkingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
  }
}
