/*
 * Revalidates the signup form on each edit of the repeat-password field. The new text is passed as
 * the repeat password, and everything else is read from the activity's fields.
 */
package app.signup;

import android.text.Editable;
import android.text.TextWatcher;

import tv.galvetia.android.modules.mobile.signup.SignupActivity;

public class SignupRepeatPasswordWatcher implements TextWatcher {

    public final SignupActivity activity;

    public SignupRepeatPasswordWatcher(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        // The repeat password comes from s and is compared against the first password field's
        // current text. selectedCountry must be non-null here.
        SignupPresenter presenter = this.activity.createPresenter();

        presenter.validateForm(
                this.activity.nameEt.getText().toString(),
                this.activity.emailEt.getText().toString(),
                this.activity.selectedCountry.name,
                this.activity.passwordEt.getText().toString(),
                s.toString()
        );
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
