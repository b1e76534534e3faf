/*
 * Connects the error screen's layout to ErrorActivityTV. The constructor finds the title, message
 * and back button inside the source view, stores them in the activity's fields and gives the
 * button a click handler, and unbind undoes this. A click ends the activity with RESULT_OK and
 * "intent_back_done" set to true, the same result onBackPressed gives, so a caller reading the
 * result cannot tell the two apart.
 */
package tv.galvetia.android.modules.tv.error;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.galvetia.android.telemuslim.R;

public class ErrorActivityTV_ViewBinding implements Unbinder {
  public ErrorActivityTV target;

  public View backBtnView;

  public ErrorActivityTV_ViewBinding(final ErrorActivityTV target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.message_tv, "field 'messageTv'", TextView.class);
    // The raw view is kept in backBtnView so that unbind can still remove its listener after the
    // activity's field is cleared.
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onBackBtnClick'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", Button.class);
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Returns to the caller flagging that back was used
        Intent data = new Intent();
        data.putExtra("intent_back_done", true);
        target.setResult(Activity.RESULT_OK, data);
        target.finish();
      }
    });
  }

  @Override
  public void unbind() {
    ErrorActivityTV target = this.target;
    // A second call to unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.messageTv = null;
    target.backBtn = null;

    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
