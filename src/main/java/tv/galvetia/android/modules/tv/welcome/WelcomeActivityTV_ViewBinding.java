/*
 * Butter Knife binding for WelcomeActivityTV. The constructor finds both buttons in the source
 * view, assigns accessBtn and routes clicks through debouncing listeners to the activity's
 * handlers. Both views are kept so unbind can remove their listeners.
 */
package tv.galvetia.android.modules.tv.welcome;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.galvetia.android.telemuslim.R;

public class WelcomeActivityTV_ViewBinding implements Unbinder {
  public WelcomeActivityTV target;

  public View viewAccessBtn;

  public View viewExploreBtn;

  public WelcomeActivityTV_ViewBinding(final WelcomeActivityTV target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming this description, if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.access_btn, "field 'accessBtn' and method 'onAccessBtnClick'");
    target.accessBtn = Utils.castView(view, R.id.access_btn, "field 'accessBtn'", Button.class);
    viewAccessBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAccessBtnClick();
      }
    });
    // The explore button is bound only for its click and gets no field.
    view = Utils.findRequiredView(source, R.id.explore_btn, "method 'onExploreBtnClick'");
    viewExploreBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExploreBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    WelcomeActivityTV target = this.target;
    // unbind can run once; the first call nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accessBtn = null;

    viewAccessBtn.setOnClickListener(null);
    viewAccessBtn = null;
    viewExploreBtn.setOnClickListener(null);
    viewExploreBtn = null;
  }
}
