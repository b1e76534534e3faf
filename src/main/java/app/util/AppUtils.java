/*
 * Static helpers used across the app: localized labels for payment periods and language codes, a
 * JSON platform descriptor, the territory check for items, a one-item Cast queue for an item's
 * video, duration and date formatting and parsing, and device and network checks. Several read the
 * "settings" preferences through SessionUtils with MCNCApp.instance as context, so that instance
 * must be set before they run. The static locale is computed once from the stored language when
 * the class loads, and the date formatter and both date parsers use it.
 */
package app.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Patterns;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.common.images.WebImage;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.telemuslim.R;

import app.model.Item;

public class AppUtils {

    /**
     * Set once at class initialization, which calls getSelectedLanguage and so SessionUtils;
     * changing the stored language later leaves this unchanged unless the public field is
     * reassigned.
     */
    public static Locale locale = new Locale(getSelectedLanguage());

    /**
     * Maps the codes WEEK, MONTH, YEAR and DAY to string resources with case-sensitive matching;
     * null or any other code gives an empty string.
     */
    public static String getPayOptionName(String option) {

        if (option == null) {
            return "";
        }

        String result = "";
        if (option.equals("WEEK")) {
            result = MCNCApp.instance.getString(R.string.pay_options_week);
        } else if (option.equals("MONTH")) {
            result = MCNCApp.instance.getString(R.string.pay_options_month);
        } else if (option.equals("YEAR")) {
            result = MCNCApp.instance.getString(R.string.pay_options_year);
        } else if (option.equals("DAY")) {
            result = MCNCApp.instance.getString(R.string.pay_options_day);
        }

        return result;
    }
    /**
     * Builds a JSON object with keys platform ("Android" or "Android TV") and appVersion set to
     * 0.2.0; a HashMap gives no fixed key order in the output.
     */
    public static String getPlatformInfo() {

        String platform = "Android";
        if (isTvDevice(MCNCApp.instance)) {
            platform = "Android TV";
        }

        Map<String, String> params = new HashMap<>();
        params.put("platform", platform);
        params.put("appVersion", "0.2.0");

        Gson gson = new Gson();
        return gson.toJson(params);
    }
    /**
     * An unset or empty stored value falls back to "en"; the preference is read once with an empty
     * default to test it, then read again to return it.
     */
    public static String getSelectedLanguage() {
        if (!SessionUtils.getPreferenceOrDefault(MCNCApp.instance, "selected_language", "").isEmpty()) {
            return SessionUtils.getPreference(MCNCApp.instance, "selected_language");
        } else {
            return "en";
        }
    }
    /**
     * Both territoriesExcluded and territoriesIncluded must be non-null, since isEmpty is called
     * on them. Example: excluded "US,FR", included empty and stored country "fr" gives true;
     * included "GB" with country "fr" gives true whatever the excluded list holds; an empty stored
     * country with a non-empty included list also gives true.
     */
    public static boolean isBlockedInCountry(Item item) {

        String country = SessionUtils.getPreferenceOrDefault(MCNCApp.instance, "location_country", "");

        // Returns true when the stored country is not in the included territories,
        // or, when no territories are included, when it is in the excluded ones
        boolean excluded = false;
        String territoriesExcluded = item.territoriesExcluded;
        ArrayList<String> arrayExcluded = new ArrayList<String>();
        if (!territoriesExcluded.isEmpty()) {

            // A single code gets a trailing comma; split drops trailing empty strings, so "US,"
            // still yields just ["US"].
            if (!territoriesExcluded.contains(",")) {
                territoriesExcluded = territoriesExcluded + ",";
            }

            String[] val = territoriesExcluded.split(",");
            for (int i=0; i<val.length;i++) {
                String str = val[i];
                // Skips empty pieces, such as the middle one in "US,,FR".
                if (str.length() > 0) {
                    arrayExcluded.add(str);
                }
            }
        }

        for (String obj : arrayExcluded) {
            // The comparison is case-insensitive, and the loop keeps going after a match, which
            // does not change the outcome.
            if (country.toLowerCase().equals(obj.toLowerCase())) {
                excluded = true;
            }
        }

        boolean result = excluded;

        boolean included = false;
        String territoriesIncluded = item.territoriesIncluded;
        ArrayList<String> arrayIncluded = new ArrayList<String>();
        if (!territoriesIncluded.isEmpty()) {

            if (!territoriesIncluded.contains(",")) {
                territoriesIncluded = territoriesIncluded + ",";
            }

            String[] val = territoriesIncluded.split(",");
            for (int i=0; i<val.length;i++) {
                String str = val[i];
                if (str.length() > 0) {
                    arrayIncluded.add(str);
                }
            }
            for (String obj : arrayIncluded) {
                if (country.toLowerCase().equals(obj.toLowerCase())) {
                    included = true;
                }
            }
            // A non-empty included list replaces the excluded result entirely.
            result = !included;
        }

        return result;
    }
    /**
     * Returns a one-element queue holding a buffered MP4 stream that autoplays. Title and
     * thumbnail are added only when non-empty, and the thumbnail is a WebImage with width and
     * height 0.
     */
    public static MediaQueueItem[] buildMediaRequests(Item item) {

        String title = "";
        if (item.title != null) {
            title = item.title;
        }

        String contentID = item.videoUrl;

        com.google.android.gms.cast.MediaMetadata movieMetadata = new com.google.android.gms.cast.MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

        if (title.length() > 0) {
            movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
        }
        if (item.thumbnailUrl != null && item.thumbnailUrl.length() > 0) {
            movieMetadata.addImage(new WebImage(Uri.parse(item.thumbnailUrl), 0, 0));
        }

        // This check runs after the metadata is built, so a null videoUrl throws
        // IllegalArgumentException before MediaInfo.Builder is reached.
        if (contentID == null) {
            throw new IllegalArgumentException("contentID cannot be null");
        }
        MediaInfo mediaInfo = new MediaInfo.Builder(contentID)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("video/mp4")
                .setMetadata(movieMetadata)
                .build();

        MediaQueueItem request = new MediaQueueItem.Builder(mediaInfo).setAutoplay(true).build();

        MediaQueueItem[] mediaLoadRequests = {
                request
        };

        return mediaLoadRequests;

    }
    /**
     * Example: 5,400,000 ms gives totalMinutes 90, minutes 30 and hours 1, so "1 h 30 min".
     * 7,200,000 ms has minutes 0 and gives "2 h". Anything up to 119,999 ms gives totalMinutes of
     * at most 1 and returns "1 min". Hours are taken modulo 24, so 90,000,000 ms (25 hours) gives
     * "1 h".
     */
    public static String formatDuration(long durationInMili) {

        int totalMinutes = (int) durationInMili / 60000;

        int minutes = (int) (durationInMili/60000);
        minutes = minutes % 60;

        int hours = (int) (durationInMili/3600000);
        hours = hours % 24;

        if (totalMinutes <= 1) {
            return "1 min";
        }
        if (minutes == 0) {
            return String.valueOf(hours) + " h";
        }
        if (hours == 0) {
            return String.valueOf(minutes) + " min";
        }

        return String.valueOf(hours) + " h " + String.valueOf(minutes) + " min";
    }
    /**
     * Formats as day/month/year with two-digit day and month, using the shared locale; each call
     * creates its own SimpleDateFormat, so no formatter instance is shared between calls.
     */
    public static String formatDate(Date date) {
        String v_format = "dd/MM/yyyy";
        SimpleDateFormat format = new SimpleDateFormat(v_format, locale);
        return format.format(date);
    }
    /**
     * Expects year-month-day. On a ParseException it logs the error and returns the current time,
     * so a caller cannot tell a failed parse from the present moment.
     */
    public static Date parseShortDate(String sd) {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", locale);
        try {
            date = format.parse(sd);
        } catch (ParseException e) {

            Timber.e("Errror apiShortStringToDate", e);
        }
        return date;
    }
    /**
     * Falls back to the current time in the same way as parseShortDate, for a year-month-day
     * string with a 24-hour time including seconds.
     */
    public static Date parseDateTime(String dt) {

        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        try {
            date = format.parse(dt);
        } catch (ParseException e) {

            Timber.e("Errror apiStringToDate", e);
        }
        return date;
    }
    /**
     * The codes en, fr and ar use app string resources; any other code gets its display name from
     * java.util.Locale in the device's default locale. code must be non-null.
     */
    public static String getLanguageName(Context context, String code) {

        if (code.equals("en")) {
            return context.getString(R.string.filters_language_english_title);
        }
        if (code.equals("fr")) {
            return context.getString(R.string.filters_language_french_title);
        }
        if (code.equals("ar")) {
            return context.getString(R.string.filters_language_arabic_title);
        }

        return new Locale(code).getDisplayLanguage();
    }
    /**
     * Returns true only when the UI mode service reports television mode; a missing service counts
     * as non-TV. Each call logs its result.
     */
    public static boolean isTvDevice(Context context) {
        boolean isTV = false;
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            isTV = true;
            Timber.d("Running on a TV Device");

        } else {
            Timber.d("Running on a non-TV Device");
        }
        return isTV;
    }
    /**
     * The whole sequence must match the platform email pattern; a match on only part of it is not
     * enough.
     */
    public static boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
    /**
     * From API 23 it checks whether the active network's capabilities include a cellular
     * transport; below that it checks the type of the active NetworkInfo. A missing connectivity
     * service, no active network or no capabilities each give false.
     */
    public static boolean isOnCellular(Context context) {
        boolean isCellularNetwork = false;

        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                Network networkWifi = mConnectivityManager.getActiveNetwork();
                NetworkCapabilities networkCapabilities = mConnectivityManager.getNetworkCapabilities(networkWifi);
                if (networkCapabilities != null) {
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        isCellularNetwork = true;
                    }
                }
            } else {
                NetworkInfo mobileInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mobileInfo != null) {
                    if (mobileInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        isCellularNetwork = true;
                    }
                }
            }
        }
        return isCellularNetwork;
    }

}
