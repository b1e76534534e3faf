/*
 * Revalidates the signup form on each edit of the name field. The edited text is passed as the
 * name, and the email, both passwords and selectedCountry.name are read from the activity at that
 * moment.
 */
package app.signup;

import android.text.Editable;
import android.text.TextWatcher;

import tv.galvetia.android.modules.mobile.signup.SignupActivity;

public class SignupNameWatcher implements TextWatcher {

    public final SignupActivity activity;

    public SignupNameWatcher(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        // The name comes from s, and the other arguments are read fresh from the activity.
        // selectedCountry must already be non-null for this to work.
        SignupPresenter presenter = this.activity.createPresenter();

        presenter.validateForm(
                s.toString(),
                SignupNameWatcher.this.activity.emailEt.getText().toString(),
                SignupNameWatcher.this.activity.selectedCountry.name,
                SignupNameWatcher.this.activity.passwordEt.getText().toString(),
                SignupNameWatcher.this.activity.repeatPasswordEt.getText().toString()
        );
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
