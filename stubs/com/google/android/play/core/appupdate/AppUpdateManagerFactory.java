// Stand-in for Google Play Core in-app updates (com.google.android.play:core): not served here, and the real one
// asks the Play Store app. This app store answers that no update is available, unless a test offers one.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

public final class AppUpdateManagerFactory {

    /** The extra of the store's update screen that holds the AppUpdateType asked for. */
    public static final String EXTRA_UPDATE_TYPE = "app_update_type";

    /** The priority of the update on offer, or null when there is none (the default). Set only by tests. */
    private static Integer offeredPriority;

    private AppUpdateManagerFactory() {
    }

    /** Tests only: offers an update with the given priority from now on; null offers none again. */
    public static void offerUpdateForTest(Integer priority) {
        offeredPriority = priority;
    }

    public static AppUpdateManager create(Context context) {
        final AppUpdateInfo info = offeredPriority == null
                ? new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, 0)
                : new AppUpdateInfo(UpdateAvailability.UPDATE_AVAILABLE, offeredPriority);
        return new AppUpdateManager() {
            @Override
            public Task<AppUpdateInfo> getAppUpdateInfo() {
                return new AnsweredTask<>(info);
            }

            /** Opens the store's update screen for the app, for a result with the request code. */
            @Override
            public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType,
                                                    Activity activity, int requestCode) {
                if (appUpdateInfo.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE) return false;
                Intent flow = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()))
                        .putExtra(EXTRA_UPDATE_TYPE, appUpdateType);
                activity.startActivityForResult(flow, requestCode);
                return true;
            }
        };
    }

    /** A task that already has its result; success listeners are posted to the main thread. */
    private static final class AnsweredTask<ResultT> extends Task<ResultT> {
        private static final Handler MAIN = new Handler(Looper.getMainLooper());
        private final ResultT result;

        AnsweredTask(ResultT result) {
            this.result = result;
        }

        @Override
        public Task<ResultT> addOnSuccessListener(final OnSuccessListener<? super ResultT> listener) {
            MAIN.post(() -> listener.onSuccess(result));
            return this;
        }
    }
}
