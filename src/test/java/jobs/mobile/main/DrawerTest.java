/*
 * Robolectric tests of MainActivity's navigation drawer, whose menu is fixed entries plus one
 * entry per category from the API, with Downloads added when that setting is on. Gated entries
 * (favourites, keep watching, downloads) raise a dialog instead of starting a screen until there
 * is a session and, for downloads, a subscription. The dialog's positive button leads to signup or
 * payment info. Other tests cover the link entries, the header (login without a session, account
 * with one), the social button and the toolbar search. After each test the host is closed and the
 * API is started again.
 */
package jobs.mobile.main;

import static jobs.mobile.main.MainScreen.className;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.Item;
import app.network.ApiClient;
import launch.AppHost;
import tv.galvetia.android.modules.mobile.account.AccountActivity;
import tv.galvetia.android.modules.mobile.downloads.DownloadsActivity;
import tv.galvetia.android.modules.mobile.dynamic_category.DynamicCategoryActivity;
import tv.galvetia.android.modules.mobile.help.HelpActivity;
import tv.galvetia.android.modules.mobile.language.LanguageActivity;
import tv.galvetia.android.modules.mobile.login.LoginActivity;
import tv.galvetia.android.modules.mobile.main.MainActivity;
import tv.galvetia.android.modules.mobile.pay_info.PayInfoActivity;
import tv.galvetia.android.modules.mobile.search.SearchActivity;
import tv.galvetia.android.modules.mobile.signup.SignupActivity;
import tv.galvetia.android.modules.mobile.terms.TermsActivity;
import tv.galvetia.android.telemuslim.R;

/** Drawer categories, gated entries, drawer links, search from Main's toolbar. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @BeforeClass
    public static void api() throws Exception {
        AppHost.startApi();
    }

    @After
    public void close() throws Exception {
        AppHost.closeAll();
        // Starts the API again after every close, on top of the class-level start, so each
        // following test begins with it running.
        AppHost.startApi();
    }

    /**
     * Collects titles in menu order. Every expected list ends with an empty title, so an untitled
     * item sits last in the menu.
     */
    private static List<String> entries(MainActivity main) {
        List<String> titles = new ArrayList<>();
        Menu menu = main.navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    @Test
    public void categoriesFromTheMainMenuOpenTheirScreen() throws Exception {
        MainActivity main = MainScreen.open();
        // Order: the two gated entries, the three categories from the API, then the fixed links
        // and the untitled last item.
        assertEquals(List.of("Favourites", "Keep watching", "Documentaries", "Kids", "Series",
                "Change language", "Terms and conditions", "Help", ""), entries(main));

        MainScreen.clickDrawer(main, "Kids");
        Intent next = AppHost.nextStarted();
        assertEquals(DynamicCategoryActivity.class.getName(), className(next));
        // The category screen gets the whole category as a serializable Item under
        // intent_extra_item; Kids maps to id c2.
        Item item = (Item) next.getSerializableExtra("intent_extra_item");
        assertEquals("c2", item.id);
        assertEquals("Kids", item.title);
    }

    @Test
    public void withoutTheApiTheDrawerHasOnlyFixedEntries() throws Exception {
        int closedPort;
        // Binding port 0 lets the OS choose a free port. Closing the socket at once leaves a port
        // where nothing listens, so the client's calls fail to connect.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(ApiClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + closedPort + "/");
        MainActivity main = (MainActivity) AppHost.start(new Intent(MainScreen.app(), MainActivity.class)
                .putExtra("intent_from_walktrough", true));
        // The menu is filled after the failed load. Without category data it holds only the fixed
        // entries: five titled ones plus the empty last one.
        assertTrue(AppHost.runUntil(() -> main.navigationView.getMenu().size() > 0, 10000));
        assertEquals(List.of("Favourites", "Keep watching", "Change language", "Terms and conditions", "Help", ""),
                entries(main));
        // the home list reports the network error
        assertTrue(AppHost.runUntil(() -> MainScreen.dialog() != null, 10000));
        List<String> texts = new ArrayList<>();
        // collectTexts gathers the texts under the dialog's decor view. The list is also the
        // failure message, so a miss shows what the dialog did say.
        AppHost.collectTexts(MainScreen.dialog().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("No connection"));
    }

    @Test
    public void favouritesWithoutSessionOffersSignup() throws Exception {
        MainActivity main = MainScreen.open();
        MainScreen.clickDrawer(main, "Favourites");
        // No screen starts; the click raises a dialog, and its positive button then starts signup.
        assertNull(AppHost.nextStarted());
        MainScreen.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SignupActivity.class.getName(), className(AppHost.nextStarted()));

        MainScreen.clickDrawer(main, "Keep watching");
        assertNull(AppHost.nextStarted());
        // Keep watching is gated the same way for a signed-out user: no start, only a dialog.
        assertNotNull(MainScreen.dialog());
    }

    @Test
    public void downloadsNeedSessionAndSubscription() throws Exception {
        // downloads_active adds the Downloads entry. With force_payment on, a signed-in user
        // without a subscription is sent to payment info, as checked below.
        MainScreen.set("downloads_active", "true");
        MainScreen.set("force_payment", "true");
        AppHost.signInNewUser();
        MainActivity main = MainScreen.open();
        // Downloads sits right after the two gated entries, so every category entry moves down one
        // position.
        assertEquals(List.of("Favourites", "Keep watching", "Downloads", "Documentaries", "Kids", "Series",
                "Change language", "Terms and conditions", "Help", ""), entries(main));

        // signed in, not subscribed: the prompt leads to payment info
        MainScreen.clickDrawer(main, "Downloads");
        assertNull(AppHost.nextStarted());
        MainScreen.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(PayInfoActivity.class.getName(), className(AppHost.nextStarted()));

        // subscribed: the screen opens
        MainScreen.set("subscribed", "true");
        // The subscribed flag takes effect on the next click, without reopening MainActivity.
        MainScreen.clickDrawer(main, "Downloads");
        assertEquals(DownloadsActivity.class.getName(), className(AppHost.nextStarted()));

        // categories still map to their own entries after the extra one
        MainScreen.clickDrawer(main, "Kids");
        assertEquals("c2", ((Item) AppHost.nextStarted().getSerializableExtra("intent_extra_item")).id);

        // signed in: favourites and keep watching open
        MainScreen.clickDrawer(main, "Favourites");
        // With a session, the same entry that raised a dialog for a signed-out user starts the
        // favourites screen directly.
        assertEquals("tv.galvetia.android.modules.mobile.favs.FavsActivity", className(AppHost.nextStarted()));
    }

    @Test
    public void linksHeaderSocialAndSearch() throws Exception {
        MainActivity main = MainScreen.open();
        MainScreen.clickDrawer(main, "Change language");
        assertEquals(LanguageActivity.class.getName(), className(AppHost.nextStarted()));
        MainScreen.clickDrawer(main, "Terms and conditions");
        assertEquals(TermsActivity.class.getName(), className(AppHost.nextStarted()));
        MainScreen.clickDrawer(main, "Help");
        assertEquals(HelpActivity.class.getName(), className(AppHost.nextStarted()));

        // With no session, the drawer header starts login; the last test shows it starts account
        // once signed in.
        main.findViewById(R.id.drawer_header_layout).performClick();
        assertEquals(LoginActivity.class.getName(), className(AppHost.nextStarted()));

        main.navigationView.findViewById(R.id.facebook_ib).performClick();
        Intent web = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The social button starts an ACTION_VIEW intent carrying the page address as its data,
        // not an activity of the app.
        assertEquals("https://www.facebook.com/exampletv/", web.getDataString());

        // Search is reached from MainActivity's toolbar, not from the drawer menu.
        main.toolbar.findViewById(R.id.search_ib).performClick();
        assertEquals(SearchActivity.class.getName(), className(AppHost.nextStarted()));
    }

    @Test
    public void headerOpensAccountWithSession() throws Exception {
        // Signed in before MainActivity opens, so the header click starts the account screen
        // instead of login.
        AppHost.signInNewUser();
        MainActivity main = MainScreen.open();
        main.findViewById(R.id.drawer_header_layout).performClick();
        assertEquals(AccountActivity.class.getName(), className(AppHost.nextStarted()));
    }
}
