/*
 * Presenter for the account screen that keeps the list of pending view callbacks and saves and
 * restores its state through Icepick.
 */
package account.ui;

import android.os.Bundle;

import java.util.ArrayList;

import tv.galvetia.android.modules.mobile.account.AccountActivity;

import app.ui.fragment.ViewReadyFragment;
import icepick.Icepick;

public class AccountPresenter extends ViewReadyFragment<AccountActivity> {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The list is created only when absent, so a list that already holds callbacks is kept.
        if (pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<>();
        }
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSave(final Bundle outState) {
        Icepick.saveInstanceState(this, outState);
    }

}
