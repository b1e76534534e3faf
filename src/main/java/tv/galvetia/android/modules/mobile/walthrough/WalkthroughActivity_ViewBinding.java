/*
 * Connects WalkthroughActivity's content, pager, indicator, texts, skip row and loader to views
 * under a given root, and wires two click handlers through Navigator. The skip row opens the main
 * screen and the subscribe button opens signup, both with NavigationMode.NONE. The subscribe
 * button has no field on the activity; only this binding keeps it. unbind clears the bound fields,
 * detaches both listeners and refuses a second call.
 */
package tv.galvetia.android.modules.mobile.walthrough;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.relex.circleindicator.CircleIndicator;

import tv.galvetia.android.telemuslim.R;

import app.navigation.Navigator;
import app.util.NavigationMode;

public class WalkthroughActivity_ViewBinding implements Unbinder {
  public WalkthroughActivity target;

  public View skipViewLayoutView;

  public View subscribeButtonView;

  public WalkthroughActivity_ViewBinding(WalkthroughActivity target, View source) {
    this.target = target;

    View view;
    target.contentLayout = Utils.findRequiredView(source, R.id.walktrough_content_layout, "field 'contentLayout'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.circleIndicator = Utils.findRequiredViewAsType(source, R.id.view_pager_indicator, "field 'circleIndicator'", CircleIndicator.class);
    target.accessTv = Utils.findRequiredViewAsType(source, R.id.access_tv, "field 'accessTv'", TextView.class);
    target.descriptionTv = Utils.findRequiredViewAsType(source, R.id.description_tv, "field 'descriptionTv'", TextView.class);
    // The skip row is fetched once as a plain View for the listener and then cast to LinearLayout
    // for the activity field.
    view = Utils.findRequiredView(source, R.id.skip_view_layout, "field 'skipViewLayout' and method 'onSkipViewClick'");
    target.skipViewLayout = Utils.castView(view, R.id.skip_view_layout, "field 'skipViewLayout'", LinearLayout.class);
    skipViewLayoutView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so one quick
    // double tap cannot open the destination twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // target here is the constructor parameter captured by the anonymous class, so it still
        // refers to the activity after unbind has cleared this.target.
        Navigator.openMain(target, NavigationMode.NONE, true, true);
      }
    });
    target.loaderPb = Utils.findRequiredViewAsType(source, R.id.loader_pb, "field 'loaderPb'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.subscribe_btn, "method 'onSubscribeClick'");
    subscribeButtonView = view;
    // The subscribe handler follows the same debounced pattern and passes the captured activity to
    // Navigator.openSignup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        Navigator.openSignup(target, NavigationMode.NONE, false);
      }
    });
  }

  @Override
  public void unbind() {
    WalkthroughActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.circleIndicator = null;
    target.accessTv = null;
    target.descriptionTv = null;
    target.skipViewLayout = null;
    target.loaderPb = null;

    // Detaching the listeners releases the anonymous handlers, which hold the captured activity.
    skipViewLayoutView.setOnClickListener(null);
    skipViewLayoutView = null;
    subscribeButtonView.setOnClickListener(null);
    subscribeButtonView = null;
  }
}
