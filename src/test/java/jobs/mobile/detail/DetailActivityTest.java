/*
 * Robolectric tests for the detail screen, all run against one stub API server that is started
 * once per class. Some tests restart it with a catalog changed through a lambda. Each test opens
 * DetailActivity through open, which builds the intent_extra_item extra and waits until a title
 * appears. The test then clicks views and waits with runUntil for labels, icons, dialogs or
 * started activities. Server state is set up and checked through AppHost.post calls that carry the
 * app token and the stored session token. The beacons helper counts analytics beacons by type on
 * the shared server.
 */
package jobs.mobile.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonArray;

import app.model.Item;
import app.ui.action.ItemActionSheet;
import app.util.SessionUtils;
import launch.AppHost;
import stubserver.StubApiServer;
import tv.galvetia.android.modules.mobile.detail.DetailActivity;
import tv.galvetia.android.modules.mobile.video_player.VideoPlayerActivity;
import tv.galvetia.android.telemuslim.R;

/** The detail screen: loading, favourites, ratings, play, trailer, episodes, subscribe, related. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    /**
     * Read only by beacons; its beacon log keeps growing across all tests in the class.
     */
    private static StubApiServer api;

    @BeforeClass
    public static void api() throws Exception {
        api = AppHost.startApi();
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    @Test
    public void loadsVideoAndSeriesDetail() throws Exception {
        DetailActivity video = open("v1", "video");
        assertEquals("Desert Stars", video.titleTv.getText().toString());
        assertEquals("Documentary | 12 min", video.durationTv.getText().toString());
        assertEquals("Night skies over the dunes.", video.sinopsisTv.getText().toString());
        assertEquals("N. Farouk", video.directionTv.getText().toString());
        assertEquals("free video: play offered", View.VISIBLE, video.playVideoIb.getVisibility());
        assertTrue("related content", AppHost.runUntil(() -> video.relatedAdapter.getItemCount() > 0, 5000));
        assertTrue("trailer loaded", AppHost.runUntil(() -> video.secondaryItem != null, 5000));
        assertEquals("t2", video.secondaryItem.id);

        DetailActivity series = open("s1", "series");
        assertEquals("The Long Road", series.titleTv.getText().toString());
        assertEquals("series: no play button", View.GONE, series.playVideoIb.getVisibility());
        assertTrue("season rows", AppHost.runUntil(() -> texts(series.seasonsLayout).contains("Season 2"), 5000));
        assertEquals(2, series.currentItem.seasonList.size());
    }

    @Test
    public void languageListSkipsAVersionWithoutLanguage() throws Exception {
        // The lambda edits the stub catalog before serving: it appends an empty string to the
        // first video's languages array.
        AppHost.startApi(catalog -> catalog.getAsJsonArray("videos").get(0).getAsJsonObject().getAsJsonArray("languages").add(""));
        // The multi-language preference is stored before the screen opens, so the language label
        // is built on load. The label must leave out the empty entry.
        SessionUtils.setPreference(RuntimeEnvironment.getApplication(), "multi_language", "true");
        DetailActivity video = open("v1", "video");
        assertEquals("English, French", video.languageTv.getText().toString());
    }

    @Test
    public void descriptionStrikesATagThatHtmlLeavesToTheHandler() throws Exception {
        // The description holds a style tag whose content, "old", must stay in the text and carry
        // exactly one strikethrough span.
        AppHost.startApi(catalog -> catalog.getAsJsonArray("videos").get(0).getAsJsonObject()
                .addProperty("description", "Night skies <style>old</style> over the dunes."));
        DetailActivity video = open("v1", "video");
        Spanned text = (Spanned) video.sinopsisTv.getText();
        assertEquals("Night skies old over the dunes.", text.toString());
        StrikethroughSpan[] struck = text.getSpans(0, text.length(), StrikethroughSpan.class);
        assertEquals(1, struck.length);
        assertEquals("old", text.subSequence(text.getSpanStart(struck[0]), text.getSpanEnd(struck[0])).toString());
    }

    @Test
    public void favouriteStateShownOnResume() throws Exception {
        AppHost.signInNewUser();
        // Read after signInNewUser, so the session token is not empty.
        String[] tokens = tokens();
        // The favourite is added on the server before the screen opens, so the label can only come
        // from what the screen reads when it loads.
        AppHost.post("user/addToList", "token=" + tokens[0] + "&sessionToken=" + tokens[1] + "&id=v1&type=item");
        DetailActivity detail = open("v1", "video");
        assertTrue(AppHost.runUntil(() -> detail.favsTv.getText().toString().equals(detail.getString(R.string.detail_delete_fav_title)), 5000));
        assertTrue(detail.currentItem.isFavourite);
    }

    @Test
    public void addAndRemoveFavourite() throws Exception {
        AppHost.signInNewUser();
        DetailActivity detail = open("v1", "video");
        String add = detail.getString(R.string.detail_add_fav_title);
        String remove = detail.getString(R.string.detail_delete_fav_title);
        assertTrue(AppHost.runUntil(() -> detail.favsTv.getText().toString().equals(add), 5000));

        detail.favsLayout.performClick();
        assertTrue("label becomes remove", AppHost.runUntil(() -> detail.favsTv.getText().toString().equals(remove), 5000));
        // favourites calls user/getList without a listType, and one entry is expected after a
        // single add.
        assertEquals("server keeps the favourite", 1, favourites().size());
        assertTrue("beacon 60", AppHost.runUntil(() -> beacons("60") > 0, 3000));

        detail.favsLayout.performClick();
        assertTrue("label back to add", AppHost.runUntil(() -> detail.favsTv.getText().toString().equals(add), 5000));
        assertEquals("server dropped the favourite", 0, favourites().size());
    }

    @Test
    public void likeThenUnlike() throws Exception {
        AppHost.signInNewUser();
        DetailActivity detail = open("v1", "video");
        // Baseline count, because type 61 beacons from earlier tests stay on the shared server.
        int before = beacons("61");

        detail.likesLayout.performClick();
        // In these assertions, 2 means liked, 1 means unliked and 0 means no rating.
        assertTrue("liked", AppHost.runUntil(() -> detail.currentItem.liked == 2, 5000));
        assertEquals(R.drawable.ico_like_selected, shadowOf(detail.likesIv.getDrawable()).getCreatedFromResId());
        assertEquals("beacon 61", before + 1, beacons("61"));
        assertEquals("server stored the like", 2, serverItem("v1").liked);

        detail.likesLayout.performClick();
        // Waits 600 ms so that any request the second click made would have arrived; the count
        // must not change.
        AppHost.run(600);
        assertEquals("same rating again sends nothing", before + 1, beacons("61"));

        detail.unlikeLayout.performClick();
        assertTrue("unliked", AppHost.runUntil(() -> detail.currentItem.liked == 1, 5000));
        assertEquals(R.drawable.ico_unlike_selected, shadowOf(detail.unlikeIv.getDrawable()).getCreatedFromResId());
        // Unliking must also switch the like icon back to its default drawable.
        assertEquals(R.drawable.ico_like_default, shadowOf(detail.likesIv.getDrawable()).getCreatedFromResId());
        assertEquals(1, serverItem("v1").liked);
    }

    @Test
    public void withoutSessionFavouriteAndRatingAskToRegister() throws Exception {
        DetailActivity detail = open("v1", "video");
        // click idles the looper, so the favourites click below is not swallowed by the debounce.
        click(detail.likesLayout);
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(rating.getWindow().getDecorView()).contains(detail.getString(R.string.detail_rating_title)));
        // 0 shows that no rating was stored while signed out.
        assertEquals("nothing sent", 0, detail.currentItem.liked);
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Matched by simple name, because only the class name suffix is checked.
        assertStarted("SignupActivity");

        detail.favsLayout.performClick();
        // getLatestDialog still returns the rating dialog until a new one is shown, so the test
        // waits for a different instance.
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != rating, 5000));
        AlertDialog favs = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(favs.getWindow().getDecorView()).contains(detail.getString(R.string.drawer_favs_title)));
        favs.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertStarted("LoginActivity");
    }

    @Test
    public void playVideoOpensPlayerLocallyFromSavedPosition() throws Exception {
        AppHost.signInNewUser();
        // 300000 ms is saved as the viewing position for v1 before the screen opens.
        addViewing("v1", "300000");
        DetailActivity detail = open("v1", "video");
        assertEquals("cast button offered", View.VISIBLE, detail.mediaRouteBtn.getVisibility());
        // 41 matches 300000 ms out of the 12 min (720000 ms) duration shown on screen: 41.67 %,
        // dropped to a whole percent.
        assertTrue("saved progress shown", AppHost.runUntil(() -> detail.videoPb.getProgress() == 41, 5000));
        // The result is discarded, so an activity started earlier cannot answer waitStarted below.
        AppHost.nextStarted();
        detail.playVideoIb.performClick();
        Intent player = waitStarted();
        assertEquals("no cast device: plays here", VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        Item item = (Item) player.getSerializableExtra("intent_extra_item");
        assertEquals("v1", item.id);
        // The URL must point at the English file of v1.
        assertTrue(item.videoUrl, item.videoUrl.endsWith("media/v1_en.mp4"));
        // The saved 300000 ms is passed on as the start position; -1 would mean the extra is
        // missing.
        assertEquals(300000L, player.getLongExtra("intent_video_progress", -1));
    }

    @Test
    public void playTrailer() throws Exception {
        DetailActivity detail = open("v1", "video");
        // The trailer button is clicked only after the trailer item has loaded.
        assertTrue(AppHost.runUntil(() -> detail.secondaryItem != null, 5000));
        detail.findViewById(R.id.play_trailer_ib).performClick();
        Intent player = waitStarted();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("t2", ((Item) player.getSerializableExtra("intent_extra_item")).id);
    }

    @Test
    public void seasonHeaderExpandsAndEpisodeResumes() throws Exception {
        AppHost.signInNewUser();
        addViewing("e1", "600000");
        DetailActivity series = open("s1", "series");
        // Waits for four expandable views. The test treats index 0 as belonging to season 1 and
        // index 2 to season 2.
        assertTrue(AppHost.runUntil(() -> series.expandableViews != null && series.expandableViews.size() == 4, 5000));
        View episode = series.expandableViews.get(0);
        assertEquals(View.GONE, episode.getVisibility());
        ((ViewGroup) series.seasonsLayout.getChildAt(0)).getChildAt(2).performClick();
        assertEquals("season 1 expanded", View.VISIBLE, episode.getVisibility());
        assertEquals("season 2 stays closed", View.GONE, series.expandableViews.get(2).getVisibility());

        // The viewing list must be read first, so that the episode's saved position is known when
        // it is played.
        assertTrue("viewing list read", AppHost.runUntil(() -> !series.queuedItems.isEmpty(), 5000));
        series.seasonsLayout.findViewWithTag("play101").performClick();
        Intent player = waitStarted();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        Item item = (Item) player.getSerializableExtra("intent_extra_item");
        assertEquals("e1", item.id);
        assertTrue(item.isSeries);
        // 600000 is the position saved for e1 by addViewing above.
        assertEquals("resumes from the viewing list", 600000L, player.getLongExtra("intent_video_progress", -1));
    }

    @Test
    public void restrictedVideoOffersSubscription() throws Exception {
        AppHost.signInNewUser();
        DetailActivity detail = open("v2", "video");
        assertEquals(View.GONE, detail.playVideoIb.getVisibility());
        assertEquals(View.VISIBLE, detail.restrictedIb.getVisibility());
        detail.restrictedIb.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(detail.getString(R.string.free_access_title_text)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertStarted("SubscribeInfoActivity");
        // Closes the first screen, so that the signed-out run starts without it.
        AppHost.closeAll();

        // An empty session token makes the next screen behave as signed out.
        SessionUtils.setPreference(RuntimeEnvironment.getApplication(), "session_token", "");
        DetailActivity loggedOut = open("v2", "video");
        loggedOut.restrictedIb.performClick();
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, login.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        login.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertStarted("LoginActivity");
    }

    @Test
    public void relatedRowMoreAndShare() throws Exception {
        DetailActivity detail = open("v1", "video");
        assertTrue(AppHost.runUntil(() -> detail.recyclerView.getChildCount() > 0, 5000));
        // Gives the list an exact 720x400 size and lays it out, so the first row has real bounds
        // before it is clicked.
        detail.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        detail.recyclerView.layout(0, 0, 720, 400);
        View row = detail.recyclerView.getChildAt(0);
        row.performClick();
        // Read without waiting, because the row click starts the next detail screen straight away.
        Intent next = AppHost.nextStarted();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getSerializableExtra("intent_extra_item"));

        row.findViewById(R.id.more_ib).performClick();
        // Waits 300 ms, so the action sheet fragment has time to be added before it is looked up
        // by its tag.
        AppHost.run(300);
        assertNotNull("action sheet", detail.getSupportFragmentManager().findFragmentByTag(ItemActionSheet.TAG));

        detail.findViewById(R.id.share_layout).performClick();
        Intent chooser = waitStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT, and the shared text must name
        // the title.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("Desert Stars"));
    }

    @Test
    public void deepLinkLoadsItem() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        // Only the deepLink extra is given, with no item; the id v4 comes from the link's query.
        intent.putExtra("deepLink", "https://streaming.example/en/share?id=v4");
        DetailActivity detail = (DetailActivity) AppHost.start(intent);
        assertTrue(AppHost.runUntil(() -> detail.titleTv.getText().toString().equals("Little Builders"), 5000));
        assertEquals(View.VISIBLE, detail.playVideoIb.getVisibility());
    }

    // ---- helpers ----

    private static DetailActivity open(String id, String type) throws Exception {
        Item item = new Item();
        item.id = id;
        item.type = type;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("intent_extra_item", item);
        intent.putExtras(extras);
        DetailActivity detail = (DetailActivity) AppHost.start(intent);
        // Every call expects content, because an empty title after 5 s fails the test here.
        assertTrue("detail loaded", AppHost.runUntil(() -> detail.titleTv.getText().length() > 0, 5000));
        return detail;
    }

    /** A click on a view with a debounced listener, then the main looper runs so the next click counts. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent waitStarted() {
        // Null after 5 s without a new activity, which the assertion turns into a failure.
        Intent next = AppHost.awaitNextStarted(5000);
        assertNotNull("an activity was started", next);
        return next;
    }

    private static void assertStarted(String simpleName) {
        Intent next = waitStarted();
        // The leading dot keeps a class whose name merely ends in the same letters from matching.
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().endsWith("." + simpleName));
    }

    /** login/token and the stored session token. */
    private static String[] tokens() throws Exception {
        // Index 0 holds the app token and index 1 the session token, which is "" when no session
        // is stored.
        String token = AppHost.appToken();
        return new String[]{token, SessionUtils.getPreferenceOrDefault(RuntimeEnvironment.getApplication(), "session_token", "")};
    }

    private static void addViewing(String id, String position) throws Exception {
        String[] t = tokens();
        // Adds the item to the viewing list. socket1 holds the position in ms, the value the
        // detail tests later expect as the start progress.
        AppHost.post("user/addToList", "token=" + t[0] + "&sessionToken=" + t[1] + "&listType=viewing&socket1=" + position
                + "&socket2=item&id=" + id + "&type=item");
    }

    private static JsonArray favourites() throws Exception {
        String[] t = tokens();
        // Asks for user/getList without a listType, which these tests treat as the favourites
        // list.
        return AppHost.post("user/getList", "token=" + t[0] + "&sessionToken=" + t[1]).getAsJsonArray("result");
    }

    private static Item serverItem(String id) throws Exception {
        String[] t = tokens();
        Item item = new Item();
        // Only liked is filled in; the rest of the returned item is left at its defaults.
        item.liked = AppHost.post("item/item", "token=" + t[0] + "&sessionToken=" + t[1] + "&id=" + id)
                .getAsJsonObject("result").get("liked").getAsInt();
        return item;
    }

    private static int beacons(String type) {
        int n = 0;
        for (Map<String, String> beacon : api.beacons()) {
            // Counts every beacon of the type from the start of the class, not just those from the
            // current test.
            if (type.equals(beacon.get("type"))) {
                n++;
            }
        }
        return n;
    }

    /**
     * Collects into a new list on each call, so earlier results are never changed.
     */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        AppHost.collectTexts(root, texts);
        return texts;
    }
}
