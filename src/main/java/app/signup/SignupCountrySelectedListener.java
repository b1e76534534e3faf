/*
 * Reacts to a pick in the country list. The chosen entry is stored as the activity's
 * selectedCountry, and the whole signup form is revalidated with the fields' current texts.
 */
package app.signup;

import android.view.View;
import android.widget.AdapterView;

import tv.galvetia.android.modules.mobile.signup.SignupActivity;

import app.model.Country;

public class SignupCountrySelectedListener implements AdapterView.OnItemSelectedListener {

    public final SignupActivity activity;

    public SignupCountrySelectedListener(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored: picking it changes neither selectedCountry nor the validation, so
        // the previous choice stays in effect.
        if (position > 0) {
            this.activity.selectedCountry = (Country) parent.getItemAtPosition(position);

            // The presenter is fetched again through the activity's createPresenter on every pick.
            SignupPresenter presenter = this.activity.createPresenter();

            presenter.validateForm(
                    this.activity.nameEt.getText().toString(),
                    this.activity.emailEt.getText().toString(),
                    this.activity.selectedCountry.name,
                    this.activity.passwordEt.getText().toString(),
                    this.activity.repeatPasswordEt.getText().toString()
            );
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
