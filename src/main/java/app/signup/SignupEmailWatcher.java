/*
 * Revalidates the signup form on each edit of the email field. The new text is used as the email,
 * and the other fields plus selectedCountry.name are read from the activity.
 */
package app.signup;

import android.text.Editable;
import android.text.TextWatcher;

import tv.galvetia.android.modules.mobile.signup.SignupActivity;

public class SignupEmailWatcher implements TextWatcher {

    public final SignupActivity activity;

    public SignupEmailWatcher(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        // The email comes from s while the change is in progress. selectedCountry has to be set
        // already, because its name is read on every keystroke.
        SignupPresenter presenter = this.activity.createPresenter();

        presenter.validateForm(
                this.activity.nameEt.getText().toString(),
                s.toString(),
                this.activity.selectedCountry.name,
                this.activity.passwordEt.getText().toString(),
                this.activity.repeatPasswordEt.getText().toString()
        );
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
