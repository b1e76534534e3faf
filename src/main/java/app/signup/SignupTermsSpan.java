/*
 * Clickable span for the terms link on the signup screen. A tap starts TermsActivity from the
 * intent it builds and then applies the NONE navigation transition; the link is drawn without an
 * underline.
 */
package app.signup;

import android.app.Activity;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import tv.galvetia.android.modules.mobile.signup.SignupActivity;
import tv.galvetia.android.modules.mobile.terms.TermsActivity;

import app.navigation.Navigator;
import app.util.NavigationMode;

public class SignupTermsSpan extends ClickableSpan {

    public final SignupActivity activity;

    public SignupTermsSpan(SignupActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Activity act = this.activity;
        NavigationMode mode = NavigationMode.NONE;

        Intent intent = TermsActivity.createIntent(act);
        act.startActivity(intent);
        // The transition is applied only after startActivity has asked for the new screen.
        Navigator.applyTransition(act, mode);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // remove link underline
        ds.setUnderlineText(false);
    }
}
