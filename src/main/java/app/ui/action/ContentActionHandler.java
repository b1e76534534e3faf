/*
 * Runs a content action for an Item through a chain of asynchronous calls. prepareAction obtains a
 * login token, and checkAccess refreshes the session and fetches a fresh copy of the item.
 * handleResult merges client-side state into that copy and either plays it or hands it to
 * performAction, which dispatches on the action tag. Each failure in the network chain hides
 * progress and shows an error, on the TV error screen or in a phone alert dialog, chosen per call
 * by AppUtils.isTvDevice. Results and UI requests go back to the host through
 * ContentActionCallback.
 */
package app.ui.action;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import tv.galvetia.android.telemuslim.R;

import app.api.AppService;
import app.model.Item;
import app.util.AppUtils;
import app.util.SessionUtils;

public class ContentActionHandler {

    /**
     * Whichever host was passed to the constructor; it is used for resources, preferences and
     * device detection.
     */
    public Context context;
    /**
     * Only one of activity and fragment is set, by the matching constructor. Error paths
     * dereference activity on non-TV devices and fragment on TV devices, so the host type must
     * match the device.
     */
    public app.ui.fragment.BaseActivity activity;
    public ContentActionCallback callback;
    public app.ui.fragment.BaseTvActivity fragment;

    public ContentActionHandler(app.ui.fragment.BaseActivity activity, ContentActionCallback callback) {
        this.context = activity;
        this.activity = activity;
        this.callback = callback;
    }

    public ContentActionHandler(app.ui.fragment.BaseTvActivity fragment, ContentActionCallback callback) {
        this.context = fragment;
        this.fragment = fragment;
        this.callback = callback;
    }

    //main checker
    public void prepareAction(final String tag, final app.model.Item item) {
        // Read before the network call and captured by the lambda; a missing preference yields "",
        // which is passed on as the old session token.
        String sessionToken = SessionUtils.getPreferenceOrDefault(context, "session_token", "");
        //get session to verify
        AppService appService = new AppService(context);
        // fetchLoginToken answers asynchronously; on success its token drives both the session
        // refresh and, through checkAccess, the content request.
        appService.fetchLoginToken((success, token, errorMessage) -> {
            if (success) {
                AppService appService1 = new AppService(context);
                // The refresh result goes unchanged into checkAccess, together with the original
                // tag, item and login token.
                appService1.regenerateSessionToken(token, sessionToken, (success1, sessionToken1, errorMessage1) -> checkAccess(item, token, tag, success1, sessionToken1, errorMessage1));
            } else {
                // Failing to get a login token stops the chain here; the NoOp listener gives the
                // close button no extra action.
                callback.hideProgress();
                if (AppUtils.isTvDevice(context))
                    fragment.showErrorScreen(fragment, context.getString(R.string.error_title),
                            errorMessage);
                else
                    activity.showAlertDialog(context.getString(R.string.error_title), errorMessage, context.getString(R.string.error_close_title), false, app.ui.action.NoOpAction.INSTANCE);
            }
        });
    }

    //second step
    public void checkAccess(app.model.Item item, final String token, final String tag, boolean success, String sessionToken, String errorMessage) {
        // success, sessionToken and errorMessage are the outcome of the session regeneration, so a
        // failed refresh never reaches ContentApi.
        if (success) {
            // Series are fetched with getCategory. Everything else, including a null type, uses
            // getItem. The session token is passed along.
            if (item.type != null && (item.type.toLowerCase().equals(app.model.ContentType.SERIES.getStringValue())))
                new app.api.ContentApi(context)
                        .getCategory(token, item.id, sessionToken, (success12, responseString12, errorMessage12) -> handleResult(tag, item, success12, responseString12, errorMessage12));
            else
                new app.api.ContentApi(context)
                        .getItem(token, item.id, sessionToken, (success1, responseString1, errorMessage1) -> handleResult(tag, item, success1, responseString1, errorMessage1));
        } else {
            callback.hideProgress();
            if (AppUtils.isTvDevice(context))
                fragment.showErrorScreen(fragment, context.getString(R.string.error_title),
                        errorMessage);
            else
                activity.showAlertDialog(context.getString(R.string.error_title), errorMessage, context.getString(R.string.error_close_title), false, app.ui.action.NoOpCallback.INSTANCE);
        }
    }

    /**
     * Receives whatever ContentApi returned. Only an Item response is usable; any other object on
     * a success is reported as an unknown error.
     */
    public final void handleResult(final String tag,
                                   app.model.Item item, boolean success,
                                   Object responseString, String errorMessage) {
        // Progress is hidden first, so the success and failure paths both leave it hidden.
        callback.hideProgress();
        if (success) {
            if (responseString instanceof app.model.Item) {
                app.model.Item nitem = (app.model.Item) responseString;
                //maintain properties from previous model
                nitem.progress = item.progress;
                nitem.hasToCheckProgress = item.hasToCheckProgress;
                nitem.isSeries = item.isSeries;
                nitem.isFavourite = item.isFavourite;
                nitem.liked = item.liked;
                // type is copied too, so performAction's series/category test sees the caller's
                // type rather than the fetched one.
                nitem.type = item.type;

                // An empty tag means plain playback through onPlayItem; any other tag goes to
                // performAction, where tags without a case do nothing.
                if (tag.length() == 0)
                    callback.onPlayItem(nitem);
                else
                    performAction(tag, nitem);
            } else {
                if (AppUtils.isTvDevice(context))
                    fragment.showErrorScreen(fragment, context.getString(R.string.error_title),
                            context.getString(R.string.error_unknown));
                else
                    activity.showAlertDialog(context.getString(R.string.error_title), context.getString(R.string.error_unknown), context.getString(R.string.error_close_title), false, app.ui.action.NoOpTask.INSTANCE);
            }
        } else {
            if (AppUtils.isTvDevice(context))
                fragment.showErrorScreen(fragment, context.getString(R.string.error_title),
                        errorMessage);
            else
                activity.showAlertDialog(activity.getString(R.string.error_title), errorMessage, context.getString(R.string.error_close_title), false, app.ui.action.NoOpHandler.INSTANCE);
        }
    }

    //third step launch action
    public void performAction(String tag, app.model.Item item) {
        boolean canPlay;

        // Tags are matched case-sensitively by String.equals, and a null tag throws
        // NullPointerException.
        switch (tag) {
            case "play":
                // Allowed when the stored "subscribed" preference is exactly "true" or the item is
                // free; a missing preference yields "" and counts as not subscribed.
                canPlay = SessionUtils.getPreferenceOrDefault(context, "subscribed", "").equals("true") || item.freeAccess;
                if (canPlay) {
                    // The country check runs only after access passes; on TV the error screen gets
                    // an empty title here.
                    if (AppUtils.isBlockedInCountry(item)) {
                        if (AppUtils.isTvDevice(context))
                            fragment.showErrorScreen(fragment, "",
                                    context.getString(R.string.detail_territory_banned_alert_message_title));
                        else
                            activity.showAlertDialog(activity.getString(R.string.error_title), activity.getString(R.string.detail_territory_banned_alert_message_title), activity.getString(R.string.error_close_title), false, app.ui.action.NoOpReceiver.INSTANCE);
                    } else {
                        // chooseLanguage ends in onLanguageChosen, which is how an allowed play
                        // continues.
                        chooseLanguage(item);
                    }
                } else {
                    if (AppUtils.isTvDevice(context))
                        fragment.showErrorScreen(fragment, context.getString(R.string.free_access_title_text),
                                context.getString(R.string.free_access_subscribe_text));
                    else
                        activity.showSubscriptionDialog(activity);
                }
                break;

            case "favs":
                // Favourite changes need a stored session token; an empty or missing one leads to
                // the login prompt instead.
                String token = SessionUtils.getPreferenceOrDefault(context, "session_token", "");
                if (!token.isEmpty()) {
                    // This handler does not hide the progress it shows here.
                    callback.showProgress();
                    // isFavourite selects startPlayback, otherwise startDownload. In both branches
                    // the type string is CATEGORY when the lowercased type equals the SERIES or
                    // CATEGORY value, and ITEM otherwise, including for a null type.
                    if (item.isFavourite) {
                        if (item.type != null &&
                                (item.type.toLowerCase().equals(app.model.ContentType.SERIES.getStringValue())
                                        || item.type.toLowerCase().equals(app.model.ContentType.CATEGORY.getStringValue()))) {
                            callback.startPlayback(item.id, token, app.model.ContentType.CATEGORY.getStringValue());
                        } else {
                            callback.startPlayback(item.id, token, app.model.ElementType.ITEM.getStringValue());
                        }
                    } else {
                        if (item.type != null &&
                                (item.type.toLowerCase().equals(app.model.ContentType.SERIES.getStringValue())
                                        || item.type.toLowerCase().equals(app.model.ContentType.CATEGORY.getStringValue()))) {
                            callback.startDownload(item.id, token, app.model.ContentType.CATEGORY.getStringValue());
                        } else {
                            callback.startDownload(item.id, token, app.model.ElementType.ITEM.getStringValue());
                        }
                    }
                } else {
                    if (AppUtils.isTvDevice(context))
                        fragment.showErrorScreen(fragment, context.getString(R.string.drawer_favs_title),
                                context.getString(R.string.drawer_favs_alert_message_title));
                    else {
                        // On phones the positive button opens login through
                        // LoginPromptClickListener; the null negative listener just dismisses the
                        // dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(R.string.drawer_favs_title);
                        builder.setMessage(R.string.drawer_favs_alert_message_title);
                        builder.setPositiveButton(R.string.drawer_alert_register_title, new LoginPromptClickListener(this));
                        builder.setNegativeButton(R.string.drawer_alert_continue_title, null);
                        builder.show();
                    }
                }
                break;

            case "download":
                break;

            case "share":
                // Sharing is phone-only; on TV this case does nothing.
                if (!AppUtils.isTvDevice(context)) {
                    // The link is built from the currently selected language and item.slug.
                    String url = "https://streaming.example/" + AppUtils.getSelectedLanguage() + "/" + item.slug;
                    // Message layout: share prefix, a space, the title, a newline, then the link.
                    String message = activity.getApplicationContext().getResources().getString(R.string.detail_share_message_title)
                            + " " + item.title + "\n" + url;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                    intent.setType("text/plain");
                    // The chooser wraps the ACTION_SEND intent, and any result returns to the
                    // activity under request code 99.
                    activity.startActivityForResult(Intent.createChooser(intent,
                            activity.getApplicationContext().getString(R.string.share_message)), 99);
                }
                break;

            case "trailer":
                // Trailers skip the subscription and country checks and go straight to language
                // selection.
                chooseLanguage(item);
                break;
        }
    }

    /**
     * Copies language and videoUrl from one version in multilanguageItemList onto item itself,
     * then always reports item through onLanguageChosen; an empty list leaves item unchanged.
     * Priority runs from the app's selected language to the second and third preferred languages
     * from string resources, and then to the first entry.
     */
    public final void chooseLanguage(app.model.Item item) {
        if (item.multilanguageItemList.size() > 0) {
            Item preferred = null, secondChoice = null, thirdChoice = null;
            String currentLanguage = AppUtils.getSelectedLanguage();
            // The loop stops at the first match on the selected language, but matches for the
            // second and third preferences keep overwriting, so the last one wins. Example:
            // versions X and Z match the second preference, Y the third, and none matches the
            // selected language; secondChoice ends as Z, and Z is chosen.
            for (Item version : item.multilanguageItemList) {
                if (version.language.equals(currentLanguage)) {
                    preferred = version;
                    break;
                } else if (version.language.equals(this.context.getString(R.string.param_second_preferred_lang_video))) {
                    secondChoice = version;
                } else if (version.language.equals(this.context.getString(R.string.param_third_preferred_lang_video))) {
                    thirdChoice = version;
                }
            }
            Item chosen;
            if (preferred != null)
                chosen = preferred;
            else if (secondChoice != null)
                chosen = secondChoice;
            else if (thirdChoice != null)
                chosen = thirdChoice;
            else
                chosen = item.multilanguageItemList.get(0);
            item.language = chosen.language;
            item.videoUrl = chosen.videoUrl;
        }
        callback.onLanguageChosen(item);
    }

    /**
     * Host hooks for progress control and for the two outcomes of a successful lookup: onPlayItem
     * for an empty tag and onLanguageChosen after language selection. startPlayback and
     * startDownload are the two calls performAction makes for "favs".
     */
    public interface ContentActionCallback {
        void onLanguageChosen(app.model.Item item);

        void onPlayItem(app.model.Item item);

        void showProgress();

        void hideProgress();

        void startPlayback(String itemId, String userToken, String type);

        void startDownload(String itemId, String userToken, String type);

    }
}
