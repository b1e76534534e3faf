/*
 * Base for the phone screens, holding their shared startup, dialogs and Cast handling. onCreate
 * prepares the presenter, applies a stored language to the resources, inflates the subclass
 * layout, binds views, calls initViews and then fetches the Cast session manager. onResume and
 * onPause add and remove one session listener and record this screen as the app's current
 * activity. onPause and onDestroy clear that record only while it still points here.
 * showQueuePopup opens the local player or loads the item on a connected Cast device, and
 * CastQueueCallback writes currentItemId back once that load succeeds.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Locale;

import nucleus.view.NucleusAppCompatActivity;

import app.chromecast.ChromecastSessionLogger;
import app.model.Item;
import app.navigation.Navigator;
import app.util.AppUtils;
import app.util.NavigationMode;
import app.util.SessionUtils;
import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.modules.mobile.subscribe_info.SubscribeInfoActivity;
import tv.galvetia.android.telemuslim.R;

public abstract class BaseActivity<P extends ViewReadyFragment> extends NucleusAppCompatActivity<P> {

    /**
     * Log tag used by the dialog and Cast messages below.
     */
    public static String TAG = BaseActivity.class.getSimpleName();

    /**
     * Set at the end of onCreate; onResume and onPause use it without a null check, so onCreate
     * must finish first.
     */
    public SessionManager sessionManager;
    /**
     * One instance is kept so that the removal in onPause matches the add in onResume.
     */
    public final SessionManagerListener sessionListener = new ChromecastSessionLogger();

    /**
     * Id of the item last loaded onto a Cast device; an empty string means none.
     */
    public String currentItemId = "";

    @Override
    public void attachBaseContext(Context base) {
        // The ViewPump wrapper has to be installed before any view is inflated, so it is applied
        // to the base context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Layout resource that onCreate passes to setContentView.
     */
    public abstract int getLayoutId();

    /**
     * Called after ButterKnife binding, so bound views are already set when it runs.
     */
    public abstract void initViews();

    /**
     * onCreate calls this only after super.onCreate and calls onViewPrepared on whatever it
     * returns.
     */
    public P createPresenter() {
        return getPresenter();
    }

    /**
     * Run by showAlertDialog's button before the dialog is dismissed.
     */
    public interface OnActionListener {

        void onAction();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        P presenter = createPresenter();
        getIntent().getExtras();
        presenter.onViewPrepared();

        // The locale override applies only when a language is stored. It runs before the layout is
        // inflated, so the layout's text and text set in initViews resolve in that language.
        if (!SessionUtils.getPreferenceOrDefault(this, "selected_language", "").isEmpty()) {
            String languageToLoad = SessionUtils.getPreference(this, "selected_language");

            Configuration config = getResources().getConfiguration();
            // The stored value is used as a language code; for example "fr" gives a Locale with
            // language fr and no country.
            config.locale = new Locale(languageToLoad);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }

        setContentView(getLayoutId());
        ButterKnife.bind(this);

        initViews();
        
        // Fetched after initViews; onResume runs after onCreate, so the manager is set before the
        // listener is added.
        sessionManager = CastContext.getSharedInstance(this).getSessionManager();
    }


    @Override
    public void onDestroy() {
        MCNCApp app = MCNCApp.instance;
        // Cleared only when this screen is still the current one, so a newer screen that has
        // already resumed keeps its entry.
        if (BaseActivity.this.equals(app.currentActivity))
            app.currentActivity = null;

        super.onDestroy();
    }

    /**
     * Builds a non-cancelable dialog from custom_alert_dialog, where isSuccess picks the success
     * or the close icon. Back presses do not close it, so only the button can, and the button
     * calls the listener first; callers must pass a non-null listener, such as NoOpActionListener.
     */
    public void showAlertDialog(String title, String message, String buttonText, boolean isSuccess, final OnActionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.custom_alert_dialog, null);

        ImageView mainIconIv = view.findViewById(R.id.custom_alert_dialog_iv);
        mainIconIv.setImageDrawable(ContextCompat.getDrawable(BaseActivity.this, isSuccess ?
                R.drawable.ico_success_modal : R.drawable.ico_close_modal));

        TextView errorTitle = view.findViewById(R.id.title_content_tv);
        errorTitle.setText(title);
        TextView errorMessage = view.findViewById(R.id.message_content_tv);
        errorMessage.setText(message);

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);

        Button actionBtn = view.findViewById(R.id.action_alert_btn);
        actionBtn.setText(buttonText);

        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAction();
                dialog.dismiss();
            }
        });

        // show throws BadTokenException when the window token is no longer valid; it is caught and
        // logged so the caller continues.
        try { dialog.show(); }
        catch (WindowManager.BadTokenException e) {
            Log.d(TAG, "WindowManager.BadTokenException");
        }
        // A transparent window background lets only the custom layout's own background show.
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The dialog depends on whether a session token is stored. With none, it offers subscribe, log
     * in and cancel. Otherwise it offers only subscribe and cancel. In both cases the subscribe
     * button opens pay info when force_payment is stored as "true" and SubscribeInfoActivity
     * otherwise.
     */
    public void showSubscriptionDialog(final Activity activity) {
        String sessionToken = SessionUtils.getPreferenceOrDefault(this, "session_token", "");

        if (sessionToken.isEmpty()) {
            String description = activity.getString(R.string.free_access_description_text);
            String accessText = activity.getString(R.string.account_reactive_title);
            String tryText = activity.getString(R.string.walktrough_access_title);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.free_access_title_text);
            builder.setMessage(description);

            DialogInterface.OnClickListener goToClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The default "false" covers a missing preference; only the exact string
                    // "true" takes the pay-info path.
                    if (SessionUtils.getPreferenceOrDefault(activity, "force_payment", "false").equals("true"))
                        Navigator.openPayInfo(activity, NavigationMode.NONE, false, true);
                    else {
                        activity.startActivity(SubscribeInfoActivity.createIntent(activity));
                        Navigator.applyTransition(activity, NavigationMode.NONE);
                    }
                }
            };
            builder.setPositiveButton(accessText, goToClick);

            DialogInterface.OnClickListener goToCancelClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Navigator.openLogin(activity, NavigationMode.NONE, false);
                }
            };
            builder.setNegativeButton(tryText, goToCancelClickListener);
            // A null listener on the neutral button means a tap only dismisses the dialog.
            builder.setNeutralButton(R.string.account_logout_alert_cancel_title, null);

            builder.show();

        } else {
            String description = activity.getString(R.string.free_access_subscribe_text);
            String accessText = activity.getString(R.string.account_reactive_title);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.free_access_title_text);
            builder.setMessage(description);

            DialogInterface.OnClickListener goToClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (SessionUtils.getPreferenceOrDefault(activity, "force_payment", "false").equals("true"))
                        Navigator.openPayInfo(activity, NavigationMode.NONE, false, true);
                    else {
                        activity.startActivity(SubscribeInfoActivity.createIntent(activity));
                        Navigator.applyTransition(activity, NavigationMode.NONE);
                    }
                }
            };
            builder.setPositiveButton(accessText, goToClick);
            builder.setNeutralButton(R.string.account_logout_alert_cancel_title, null);

            builder.show();
        }
    }

    public void openUrl(String url) {
        // Only non-empty strings that match Patterns.WEB_URL are opened; any other input is
        // ignored without feedback.
        if (url.length() > 0 && Patterns.WEB_URL.matcher(url).matches()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Started for a result with request code 99.
            startActivityForResult(intent, 99);
        }
    }

    public boolean isTablet() {
        // Read from a boolean resource, so the value follows the resource qualifiers chosen for
        // the device.
        return getResources().getBoolean(R.bool.isTablet);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the content root's window token, so the keyboard is hidden whichever view has
            // focus.
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    @Override
    public void onPause() {
        if (BaseActivity.this.equals(MCNCApp.instance.currentActivity))
            MCNCApp.instance.currentActivity = null;

        // Removing the listener here means only a resumed screen receives Cast session events.
        sessionManager.removeSessionManagerListener(sessionListener, Session.class);
        super.onPause();
    }

    @Override
    public void onResume() {
        sessionManager.getCurrentCastSession();
        sessionManager.addSessionManagerListener(sessionListener, Session.class);
        // Reset on every resume, so after returning to the screen the same item can be cast again.
        currentItemId = "";
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after super.onResume.
        MCNCApp.instance.currentActivity = BaseActivity.this;
    }


    /**
     * Checks run in order. Without a connected Cast session the local player opens at the item's
     * progress. An item whose id equals currentItemId is skipped. An item with no videoUrl shows
     * an error dialog. Only then is the item queued on the device. progress must be a decimal
     * integer string such as "120", because it goes through Integer.parseInt.
     */
    public void showQueuePopup(Item mediaToProcess) {
        if (sessionManager == null || sessionManager.getCurrentCastSession() == null
                || !sessionManager.getCurrentCastSession().isConnected()) {
            Navigator.openVideoPlayer(BaseActivity.this, mediaToProcess, Integer.parseInt(mediaToProcess.progress));
            return;
        }

        // Prevents queuing the item that was last loaded successfully.
        if (mediaToProcess.id.equals(this.currentItemId))
            return;

        if (mediaToProcess.videoUrl == null || mediaToProcess.videoUrl.length() <= 0) {
            String errorTitle = getString(R.string.error_title);
            String errorMessage = getString(R.string.error_player_title);
            String exitText = getString(R.string.error_close_title);

            showAlertDialog(errorTitle, errorMessage, exitText, false, new NoOpActionListener(this));
            return;
        }

        // If the session is disconnected or has no media client at this point, the method only
        // logs a warning and returns.
        CastSession client = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();

        if (client == null || !client.isConnected()) {
            Log.w(TAG, "showQueuePopup(): not connected to a cast device");
            return;
        }

        RemoteMediaClient provider = client.getRemoteMediaClient();
        if (provider == null) {
            Log.w(TAG, "showQueuePopup(): null RemoteMediaClient");
            return;
        }

        CastQueueCallback queueCallback = new CastQueueCallback(BaseActivity.this, mediaToProcess);

        PendingResult<RemoteMediaClient.MediaChannelResult> castResult =
                provider.queueLoad(AppUtils.buildMediaRequests(mediaToProcess), 0, 0, -1L, null);
        // The callback updates currentItemId only when the load reports success.
        castResult.setResultCallback(queueCallback);
    }
}
