/*
 * Dialog click listener that resets the stored session count to zero for the main activity. The
 * dialog and which arguments are ignored.
 */
package app.main;

import android.content.DialogInterface;

import tv.galvetia.android.modules.mobile.main.MainActivity;

import app.util.SessionUtils;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ConfirmClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SessionUtils.setNumberOfSessions(this.activity, 0);
    }
}
