/*
 * Hides the keyboard whenever the view it is attached to is touched. Returning false lets the
 * touch carry on to the view's usual handling.
 */
package app.signup;

import android.view.MotionEvent;
import android.view.View;

import tv.galvetia.android.modules.mobile.signup.SignupActivity;

public class SignupTouchListener implements View.OnTouchListener {

    public final SignupActivity activity;

    public SignupTouchListener(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.activity.hideKeyboard();
        return false;
    }
}
