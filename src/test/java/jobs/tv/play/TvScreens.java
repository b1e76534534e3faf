package jobs.tv.play;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import app.model.Item;
import app.util.SessionUtils;
import launch.AppHost;

/** What the TV tests here share: a TV host, opening a screen with an item, and the user's lists at the stand-in. */
final class TvScreens {

    private TvScreens() {
    }

    /** Makes the host a television, as the TV side expects (AppUtils.isTvDevice). */
    static void television() {
        shadowOf((UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
    }

    /** Opens a screen as Navigator does, with the item under "intent_extra_item". */
    static Activity open(Class<? extends Activity> screen, String id, String type) throws Exception {
        Item item = new Item();
        item.id = id;
        item.type = type;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        Bundle extras = new Bundle();
        extras.putSerializable("intent_extra_item", item);
        intent.putExtras(extras);
        return AppHost.start(intent);
    }

    /** The ids in the signed-in user's favourites, or in the viewing list, at the stand-in API. */
    static List<String> listIds(boolean viewing) throws Exception {
        JsonArray list = AppHost.post("user/getList", "token=" + token() + "&sessionToken=" + session()
                + (viewing ? "&listType=viewing" : "")).getAsJsonArray("result");
        List<String> ids = new ArrayList<>();
        for (JsonElement e : list) {
            JsonElement item = e.getAsJsonObject().get("item");
            JsonElement entry = item != null && item.isJsonObject() ? item : e.getAsJsonObject().get("category");
            ids.add(entry.getAsJsonObject().get("id").getAsString() + (viewing ? "@" + e.getAsJsonObject().get("socket1").getAsString() : ""));
        }
        return ids;
    }

    /** Stores a viewing position (ms) for an item of the signed-in user at the stand-in API. */
    static void watched(String id, long position) throws Exception {
        addToList(id, "&listType=viewing&socket1=" + position + "&socket2=item");
    }

    /** Adds an item to the signed-in user's favourites at the stand-in API. */
    static void favourite(String id) throws Exception {
        addToList(id, "");
    }

    private static void addToList(String id, String fields) throws Exception {
        AppHost.post("user/addToList", "token=" + token() + "&sessionToken=" + session() + "&type=item&id=" + id + fields);
    }

    static String session() {
        return SessionUtils.getPreferenceOrDefault(RuntimeEnvironment.getApplication(), "session_token", "");
    }

    private static String token() throws Exception {
        return AppHost.appToken();
    }

    /** The next screen the app starts within the given time (the looper runs meanwhile). */
    static Intent nextStarted(long millis) {
        Intent[] next = new Intent[1];
        AppHost.runUntil(() -> next[0] != null || (next[0] = AppHost.nextStarted()) != null, millis);
        if (next[0] == null) {
            throw new AssertionError("no screen started");
        }
        return next[0];
    }

    /** The item a started screen was given. */
    static Item itemOf(Intent intent) {
        return (Item) intent.getSerializableExtra("intent_extra_item");
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    /** Texts shown under a view. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        AppHost.collectTexts(root, texts);
        return texts;
    }

    /** Clicks the list entry showing the given title (the nearest clickable view around that text). */
    static void clickEntry(View root, String title) {
        View view = viewWithText(root, title);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("no entry " + title + " in " + texts(root));
        }
        view.performClick();
    }

    /** The first descendant view whose text equals the given one. */
    static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
