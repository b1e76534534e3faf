package jobs.tv.browse;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import app.model.Item;
import app.util.SessionUtils;
import launch.AppHost;

/** Small steps the TV browse tests share: TV mode, finding and clicking shown texts, the stand-in's user lists. */
final class TvBrowse {
    private TvBrowse() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static String pref(String key) {
        return SessionUtils.getPreferenceOrDefault(app(), key, "");
    }

    /** An intent for a TV screen that takes an item (series or video detail). */
    static Intent withItem(Class<? extends Activity> screen, String id, String type) {
        Item item = new Item();
        item.id = id;
        item.type = type;
        Intent intent = new Intent(app(), screen);
        Bundle extras = new Bundle();
        extras.putSerializable("intent_extra_item", item);
        intent.putExtras(extras);
        return intent;
    }

    static String startedName(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    static List<String> texts(Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    static boolean shows(Activity activity, String text) {
        return texts(activity).contains(text);
    }

    /** The shown text's nearest enclosing view that takes clicks (a card, a menu button). */
    static View card(Activity activity, String text) {
        View view = AppHost.viewWithText(activity.getWindow().getDecorView(), text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing to click showing \"" + text + "\" among " + texts(activity));
        }
        return view;
    }

    static void click(Activity activity, String text) {
        card(activity, text).performClick();
    }

    /** A form for the stand-in's user/* calls with a fresh login token and the stored session. */
    static String userForm() throws Exception {
        String token = AppHost.appToken();
        return "token=" + token + "&sessionToken=" + pref("session_token");
    }

    /** The ids in the signed-in user's favourites at the stand-in API. */
    static List<String> serverFavs() throws Exception {
        List<String> ids = new ArrayList<>();
        AppHost.post("user/getList", userForm()).getAsJsonArray("result").forEach(e -> {
            com.google.gson.JsonObject entry = e.getAsJsonObject();
            com.google.gson.JsonElement content = entry.get("item").isJsonNull() ? entry.get("category") : entry.get("item");
            ids.add(content.getAsJsonObject().get("id").getAsString());
        });
        return ids;
    }
}
