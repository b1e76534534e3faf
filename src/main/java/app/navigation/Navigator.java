/*
 * Static helpers that start each screen of the app, mobile and TV, from a caller's Activity or
 * Context. An Item travels as a Serializable extra under "intent_extra_item", and the clear flags
 * start the target in a new task with the old one cleared. Every Activity-based opener except
 * openVideoPlayer then calls applyTransition to choose the enter and exit animations. The
 * Context-based openers start with the default animation.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import tv.galvetia.android.modules.mobile.detail.DetailActivity;
import tv.galvetia.android.modules.mobile.dynamic_category.DynamicCategoryActivity;
import tv.galvetia.android.modules.mobile.help.HelpActivity;
import tv.galvetia.android.modules.mobile.login.LoginActivity;
import tv.galvetia.android.modules.mobile.main.MainActivity;
import tv.galvetia.android.modules.mobile.pay_info.PayInfoActivity;
import tv.galvetia.android.modules.mobile.search.SearchActivity;
import tv.galvetia.android.modules.mobile.signup.SignupActivity;
import tv.galvetia.android.modules.mobile.video_player.VideoPlayerActivity;
import tv.galvetia.android.modules.mobile.walthrough.WalkthroughActivity;
import tv.galvetia.android.modules.tv.main.MainActivityTV;
import tv.galvetia.android.modules.tv.player.PlayerActivityTV;
import tv.galvetia.android.modules.tv.series.SeriesActivityTV;
import tv.galvetia.android.modules.tv.video.VideoActivityTV;
import tv.galvetia.android.modules.tv.welcome.WelcomeActivityTV;
import tv.galvetia.android.telemuslim.R;

import app.model.Item;
import app.util.NavigationMode;

/**
 * Common Activity navigation logic
 */
public abstract class Navigator {

    /**
     * The item is wrapped in a Bundle so the receiving screen reads it back as a Serializable.
     * applyTransition comes right after startActivity because overridePendingTransition affects
     * the launch that was just started.
     */
    public static void openDetail(Activity activity, NavigationMode navigationMode, Item item) {
        Intent intent = DetailActivity.createIntent(activity);
        Bundle extras = new Bundle();
        extras.putSerializable("intent_extra_item", item);
        intent.putExtras(extras);
        activity.startActivity(intent);
        applyTransition(activity, navigationMode);
    }

    public static void openDynamicCategory(Activity activity, NavigationMode navigationMode, Item item) {
        Intent intent = DynamicCategoryActivity.createIntent(activity);
        Bundle extras = new Bundle();
        extras.putSerializable("intent_extra_item", item);
        intent.putExtras(extras);
        activity.startActivity(intent);
        applyTransition(activity, navigationMode);
    }

    public static void openHelp(Activity activity, NavigationMode navigationMode,
                                boolean clearPreviousInstance) {
        Intent intent = HelpActivity.createIntent(activity);

        // NEW_TASK together with CLEAR_TASK removes the existing task, so Back does not return to
        // earlier screens. CLEAR_TASK has no effect without NEW_TASK.
        if (clearPreviousInstance) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        activity.startActivity(intent);
        applyTransition(activity, navigationMode);
    }

    public static void openLogin(Activity activity, NavigationMode navigationMode,
                                 boolean clearPreviousInstance) {
        Intent intent = LoginActivity.createIntent(activity);

        if (clearPreviousInstance) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        activity.startActivity(intent);
        applyTransition(activity, navigationMode);
    }

    public static void openMain(Activity activity, NavigationMode navigationMode,
                                boolean clearPreviousInstance, boolean fromWalkthrough) {
        Intent intent = MainActivity.createIntent(activity);

        if (clearPreviousInstance) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // The extra key must match exactly the string the receiving screen reads.
        intent.putExtra("intent_from_walktrough", fromWalkthrough);
        activity.startActivity(intent);
        applyTransition(activity, navigationMode);
    }

    /**
     * Takes a Context rather than an Activity, so no transition animation is applied.
     */
    public static void openMainTv(Context context, boolean clearPrevious) {
        Intent intent = MainActivityTV.newIntent(context);
        if (clearPrevious) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }

    public static void openPayInfo(Activity activity, NavigationMode navigationMode,
                                   boolean clearPreviousInstance, boolean fromMain) {

        Intent intent = PayInfoActivity.createIntent(activity);

        if (clearPreviousInstance) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        intent.putExtra("intent_from_main", fromMain);

        activity.startActivity(intent);

        applyTransition(activity, navigationMode);
    }

    /**
     * Passes the start position in milliseconds as a long extra alongside the item Bundle.
     */
    public static void openPlayerTv(Context context, Item clip, long startTimeMs) {
        Intent intent = PlayerActivityTV.createIntent(context);
        intent.putExtra("intent_video_progress", startTimeMs);
        Bundle extras = new Bundle();
        extras.putSerializable("intent_extra_item", clip);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    public static void openSearch(Activity activity, NavigationMode navigationMode) {
        Intent intent = SearchActivity.createIntent(activity);
        activity.startActivity(intent);
        applyTransition(activity, navigationMode);
    }

    public static void openSeriesTv(Context context, Item item) {
        Intent intent = SeriesActivityTV.createIntent(context);
        Bundle extras = new Bundle();
        extras.putSerializable("intent_extra_item", item);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    public static void openSignup(Activity activity, NavigationMode navigationMode,
                                  boolean clearPreviousInstance) {
        Intent intent = SignupActivity.createIntent(activity);

        if (clearPreviousInstance) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        activity.startActivity(intent);
        applyTransition(activity, navigationMode);
    }

    public static void openVideoTv(Context context, Item item) {
        Intent intent = VideoActivityTV.createIntent(context);
        Bundle extras = new Bundle();
        extras.putSerializable("intent_extra_item", item);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    public static void openVideoPlayer(Activity activity, Item item, long startTimeMs) {
        Intent intent = VideoPlayerActivity.createIntent(activity);
        intent.putExtra("intent_video_progress", startTimeMs);

        Bundle extras = new Bundle();
        extras.putSerializable("intent_extra_item", item);
        intent.putExtras(extras);

        // Started for a result with request code 99, so the calling Activity's onActivityResult
        // must check for 99 to handle the player's return. No transition is applied.
        activity.startActivityForResult(intent, 99);
    }

    /**
     * Always clears the task, so the walkthrough becomes the only screen in its stack.
     */
    public static void openWalkthrough(Context context) {
        Intent intent = WalkthroughActivity.createIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Always starts in a cleared task, like openWalkthrough.
     */
    public static void openWelcomeTv(Context context) {
        Intent intent = WelcomeActivityTV.createIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * LEFT_TO_RIGHT and RIGHT_TO_LEFT each pick their own animation pair; any other mode leaves
     * the system default. navigationMode must not be null, because equals is called on it.
     */
    public static void applyTransition(Activity activity, NavigationMode navigationMode) {
        if (navigationMode.equals(NavigationMode.LEFT_TO_RIGHT)) {
            // transition from left to right
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        } else if (navigationMode.equals(NavigationMode.RIGHT_TO_LEFT)) {
            // transition from right to left
            activity.overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
        }
    }

}
