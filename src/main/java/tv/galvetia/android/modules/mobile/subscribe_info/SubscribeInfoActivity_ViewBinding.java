/*
 * Connects SubscribeInfoActivity's two view fields to views under a given root. The constructor
 * looks up each field's view by id and expected type, and unbind clears the fields again. Because
 * unbind nulls target on its first call, a second call throws IllegalStateException.
 */
package tv.galvetia.android.modules.mobile.subscribe_info;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.galvetia.android.telemuslim.R;

public class SubscribeInfoActivity_ViewBinding implements Unbinder {
  public SubscribeInfoActivity target;

  public SubscribeInfoActivity_ViewBinding(SubscribeInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws instead of returning null when the id is missing or the view
    // has another type. After construction the activity can therefore use these fields without
    // null checks.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title_tv, "field 'toolbarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SubscribeInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
  }
}
