/*
 * Wires DeepLinkingActivity's annotated view field to its view inside the given source view and
 * keeps the activity as target until unbind.
 */
package tv.galvetia.android.common.deep_linking;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import tv.galvetia.android.telemuslim.R;

/**
 * Binds contentLayout from the splash layout. unbind() clears the binding once; calling it again throws
 * IllegalStateException.
 */
public class DeepLinkingActivity_ViewBinding implements Unbinder {
  public DeepLinkingActivity target;

  public DeepLinkingActivity_ViewBinding(DeepLinkingActivity target, View source) {
    this.target = target;

    // findRequiredView throws IllegalStateException naming "field 'contentLayout'" when the source
    // has no view with this id.
    target.contentLayout = Utils.findRequiredView(source, R.id.splash_content_layout, "field 'contentLayout'");
  }

  @Override
  public void unbind() {
    DeepLinkingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
  }
}
