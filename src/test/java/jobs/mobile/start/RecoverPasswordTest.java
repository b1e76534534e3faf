/*
 * Tests the recover-password screen. A known e-mail gets a done alert whose button closes the
 * screen. A malformed e-mail sends nothing. An unknown e-mail gets an error alert that leaves the
 * screen open. Each case starts a fresh screen via typeAndTap.
 */
package jobs.mobile.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import launch.AppHost;
import tv.galvetia.android.modules.mobile.help.HelpActivity;
import tv.galvetia.android.modules.mobile.recover_password.RecoverPasswordActivity;
import tv.galvetia.android.telemuslim.R;

/** Recover password, recover help link. */
@RunWith(RobolectricTestRunner.class)
public class RecoverPasswordTest {

    @BeforeClass
    public static void api() throws Exception {
        AppHost.startApi();
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static RecoverPasswordActivity typeAndTap(String email) throws Exception {
        // Starts a new screen on every call, types the e-mail and taps recover. The screen is
        // returned so its loader and finishing state can be checked.
        RecoverPasswordActivity activity = (RecoverPasswordActivity) AppHost.start(RecoverPasswordActivity.createIntent(context()));
        activity.emailEt.setText(email);
        activity.recoverBtn.performClick();
        return activity;
    }

    @Test
    public void knownEmailShowsDoneDialogThatClosesTheScreen() throws Exception {
        RecoverPasswordActivity activity = typeAndTap(AppHost.DEMO_EMAIL);
        Dialog dialog = Screens.awaitDialog(context().getString(R.string.recover_alert_done_title), 4000);
        assertNotNull(dialog);
        // Once the answer arrives, the loader is hidden again.
        assertEquals(View.GONE, activity.loaderPb.getVisibility());
        dialog.findViewById(R.id.action_alert_btn).performClick();
        // The done alert's button finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void invalidEmailSendsNothingAndUnknownEmailShowsRecoverError() throws Exception {
        // "demo@" fails the e-mail check, so the loader never shows and nothing is sent.
        assertNotEquals(View.VISIBLE, typeAndTap("demo@").loaderPb.getVisibility());

        // An address the server does not know returns the error_recover_password message.
        RecoverPasswordActivity activity = typeAndTap("nobody@example.com");
        Dialog dialog = Screens.awaitDialog(context().getString(R.string.error_title), 4000);
        assertNotNull(dialog);
        assertEquals(context().getString(R.string.error_recover_password), Screens.message(dialog));
        dialog.findViewById(R.id.action_alert_btn).performClick();
        // Here the alert button only closes the alert; the screen stays.
        assertTrue("the screen stays", !activity.isFinishing());
    }

    @Test
    public void helpLinkOpensHelp() throws Exception {
        RecoverPasswordActivity activity = (RecoverPasswordActivity) AppHost.start(RecoverPasswordActivity.createIntent(context()));
        // The help text's first clickable span leads to HelpActivity.
        Screens.tapLink(activity.helpTv);
        assertNotNull(Screens.awaitStarted(HelpActivity.class, 1000));
    }
}
