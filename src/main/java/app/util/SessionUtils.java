/*
 * Reads and writes user session values in the "settings" SharedPreferences file, opened in private
 * mode, and tears a session down on logout. Getters return a fixed default ("" or 0) when a key is
 * absent, and setters write synchronously with commit. clearSession stops the app's token check
 * timer, asks the server to close the stored session asynchronously, removes the session keys at
 * once, and pauses and deletes any active video download.
 */
package app.util;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import tv.galvetia.android.common.app.MCNCApp;

import app.download.VideoDownloadManager;
import app.api.ObjectCallback;
import app.api.TokenCallback;
import app.api.AppService;
import app.model.DownloadState;

public class SessionUtils {

    /**
     * Log tag used by every Log call in this class.
     */
    public static String getTag() {
        return "a";
    }
    public static void clearSession(Context context){
        Log.d(getTag(), "***************************** cleanSession *****************************");

        MCNCApp.instance.stopCheckSessionTokenTimer();

        SharedPreferences prefs = context.getSharedPreferences("settings", MODE_PRIVATE);
        // The token is read into a local variable before the keys are removed below, so the
        // asynchronous close still has it after the local preferences are cleared.
        String sessionToken = prefs.getString("session_token", "");

        if (sessionToken.length() > 0) {

            Log.d(getTag(), "doCloseSessionToken call");

            // Two chained callbacks: the first fetches a login token, and the second sends
            // closeSession with that token and the old session token. If fetching fails, nothing
            // is closed, and the close result is only logged.
            new AppService(context).fetchLoginToken(new TokenCallback() {
                @Override
                public void onResult(boolean done, String token, String errorCode) {
                    if (done) {
                        new AppService(context).closeSession(token, sessionToken, new ObjectCallback() {
                            @Override
                            public void onResult(boolean done, Object object, String errorCode) {
                                if (object == null) {
                                    Log.d(getTag(), "doCloseSessionToken object is null");
                                    return;
                                }
                                if (object instanceof Boolean) {
                                    boolean result = (Boolean) object;
                                    Log.d(getTag(), "doCloseSessionToken result = " + result);
                                }
                            }
                        });
                    }
                }
            });
        }

        // Remove user session info from prefs
        SharedPreferences settings = context.getSharedPreferences("settings", MODE_PRIVATE);

        // These removals run straight away without waiting for the server call, and each one uses
        // its own asynchronous apply.
        settings.edit().remove("subscribed").apply();
        settings.edit().remove("user_id").apply();
        settings.edit().remove("username").apply();
        settings.edit().remove("user_favs").apply();
        settings.edit().remove("lease_end").apply();
        settings.edit().remove("session_token").apply();

        // When a download is running, it is paused first, then the current video's download is
        // deleted and the manager is reset, in that order.
        if (VideoDownloadManager.instance.active) {
            VideoDownloadManager.instance.changeState(DownloadState.PAUSE);
            VideoDownloadManager.instance.deleteDownload(VideoDownloadManager.instance.currentVideo.id);
            VideoDownloadManager.instance.reset();
        }

        // Pending downloads are dropped whether or not a download was active.
        settings.edit().remove("pending_downloads_list").apply();

    }
    public static String getAnnouncementsList(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("settings", MODE_PRIVATE);
        return prefs.getString("anouncements_list", "");
    }
    /**
     * A null context returns the same default as an absent key. getLeaseEnd and
     * getPendingDownloadsList behave the same way, while the other getters need a non-null
     * context.
     */
    public static String getDownloadedList(Context context) {

        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("settings", MODE_PRIVATE);
            return prefs.getString("downloaded_list", "");
        } else {
            return "";
        }
    }
    public static long getLeaseEnd(Context context) {

        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("settings", MODE_PRIVATE);
            // A value of 0 means no lease end has been stored.
            return prefs.getLong("lease_end", 0L);
        } else {
            return 0;
        }
    }
    public static int getNumberOfSessions(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("settings", MODE_PRIVATE);
        return prefs.getInt("number_of_sessions", 0);
    }
    public static String getPendingDownloadsList(Context context) {

        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("settings", MODE_PRIVATE);
            return prefs.getString("pending_downloads_list", "");
        } else {
            return "";
        }
    }
    /**
     * An absent key reads as an empty string, so an empty stored value and a missing one look the
     * same; getPreferenceOrDefault lets the caller choose the default instead.
     */
    public static String getPreference(Context context, String key) {

        SharedPreferences prefs = context.getSharedPreferences("settings", MODE_PRIVATE);
        return prefs.getString(key, "");
    }
    public static String getPreferenceOrDefault(Context context, String key, String defaultValue) {

        SharedPreferences prefs = context.getSharedPreferences("settings", MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }
    public static String getUserFavs(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("settings", MODE_PRIVATE);
        return prefs.getString("user_favs", "");
    }
    public static String getUserFilters(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("settings", MODE_PRIVATE);
        return prefs.getString("user_filters", "");
    }
    /**
     * commit writes to disk synchronously on the calling thread, and its boolean result is ignored
     * here and in the other setters.
     */
    public static void setLastVersionNumberForReview(Context context, int versionNumber) {

        SharedPreferences settings = context.getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = settings.edit();
        prefsEditor.putInt("last_version_number_for_review", versionNumber);
        prefsEditor.commit();
    }
    public static void setLeaseEnd(Context context, long date) {

        SharedPreferences prefs = context.getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putLong("lease_end", date);
        prefsEditor.commit();
    }
    public static void setNumberOfSessions(Context context, int value) {

        SharedPreferences prefs = context.getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("number_of_sessions", value);
        prefsEditor.commit();

    }
    public static void setUserFavs(Context context, String favs) {

        SharedPreferences prefs = context.getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("user_favs", favs);
        prefsEditor.commit();
    }
    public static void setUserFilters(Context context, String filters) {

        SharedPreferences prefs = context.getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("user_filters", filters);
        prefsEditor.commit();
    }
    public static void setPreference(Context context, String key, String value) {

        SharedPreferences prefs = context.getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

}
