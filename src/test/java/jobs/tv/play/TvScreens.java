package jobs.tv.play;


import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

    /** The item a started screen was given. */
    static Item itemOf(Intent intent) {
        return (Item) intent.getSerializableExtra("intent_extra_item");
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    /** Clicks the list entry showing the given title (the nearest clickable view around that text). */
    static void clickEntry(View root, String title) {
        View view = AppHost.viewWithText(root, title);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("no entry " + title + " in " + AppHost.texts(root));
        }
        view.performClick();
    }
}
