/*
 * Robolectric tests of the language picker and of the help and terms screens, which show web
 * pages. Applying French stores fr under selected_language, finishes the picker and starts both
 * the picker and MainActivity again. From then on, screens show French layout text and titles, and
 * help and terms load French page addresses. Load errors are fed straight into each WebView's
 * client with hand-built request and error objects. A failed main-frame load is expected to show
 * the error toast and hide the loader; a failed image or script request is expected to do neither.
 */
package jobs.mobile.main;

import static jobs.mobile.main.MainScreen.className;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.SessionUtils;
import launch.AppHost;
import tv.galvetia.android.modules.mobile.help.HelpActivity;
import tv.galvetia.android.modules.mobile.language.LanguageActivity;
import tv.galvetia.android.modules.mobile.main.MainActivity;
import tv.galvetia.android.modules.mobile.search.SearchActivity;
import tv.galvetia.android.modules.mobile.terms.TermsActivity;
import tv.galvetia.android.telemuslim.R;

/** Change language, help, terms. */
@RunWith(RobolectricTestRunner.class)
public class LanguageHelpTermsTest {

    @BeforeClass
    public static void api() throws Exception {
        AppHost.startApi();
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    /** A page load error, as the WebView reports one. */
    /** A failed request for the page itself (mainFrame) or for one of its images or scripts. */
    private static WebResourceRequest request(boolean mainFrame) {
        // Only isForMainFrame varies between calls. The URL and the other getters return fixed
        // values, so the frame flag alone tells the two kinds of failure apart.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse("https://www.videoportal.example/logo.png");
            }

            @Override
            public boolean isForMainFrame() {
                return mainFrame;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }

    private static WebResourceError loadError() {
        // The same host-lookup failure is used for both kinds of request, so only the main-frame
        // flag can change the outcome.
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
    }

    @Test
    public void applyingFrenchStoresItAndRestarts() throws Exception {
        LanguageActivity language = (LanguageActivity) AppHost.start(LanguageActivity.createIntent(MainScreen.app()));
        // Gives the language list 200 ms to bind its rows before the holder at position 2 is read.
        AppHost.run(200);
        // rows: header, English (selected), Français
        language.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The stored language is checked only after apply. The 200 ms that follow let the finish
        // and both starts run.
        language.findViewById(R.id.apply_btn).performClick();
        AppHost.run(200);

        assertEquals("fr", SessionUtils.getPreference(MainScreen.app(), "selected_language"));
        assertTrue(language.isFinishing());
        // the host hands back the most recent start first: the language screen again, then Main
        Intent again = AppHost.nextStarted();
        assertEquals(LanguageActivity.class.getName(), className(again));
        // The restarted picker carries the updated flag set to true.
        assertTrue(again.getBooleanExtra(LanguageActivity.LANGUAGE_UPDATED_KEY, false));
        Intent main = AppHost.nextStarted();
        assertEquals(MainActivity.class.getName(), className(main));
        // The default of true means this passes only if Main was started with
        // intent_from_walktrough present and set to false.
        assertFalse(main.getBooleanExtra("intent_from_walktrough", true));

        // every screen now starts in French: the help screen shows the French title and FAQ
        HelpActivity help = (HelpActivity) AppHost.start(HelpActivity.createIntent(MainScreen.app()));
        // After the switch, both the toolbar title and the FAQ address are in French.
        assertEquals("AIDE", help.toolbarTitle.getText().toString());
        assertEquals("https://www.videoportal.example/fr/faq", shadowOf(help.webView).getLastLoadedUrl());
    }

    /** A stored language other than the device's is the one a screen's layout shows. */
    @Test
    public void layoutTextIsInTheStoredLanguage() throws Exception {
        // Stored before the screen starts, so its layout is inflated in French even though the
        // device language is unchanged.
        SessionUtils.setPreference(MainScreen.app(), "selected_language", "fr");
        SearchActivity search = (SearchActivity) AppHost.start(new Intent(MainScreen.app(), SearchActivity.class));
        assertEquals("Rechercher", search.inputEt.getHint().toString());
    }

    @Test
    public void helpLoadsTheFaqAndReportsLoadErrors() throws Exception {
        HelpActivity help = (HelpActivity) AppHost.start(HelpActivity.createIntent(MainScreen.app()));
        assertEquals("HELP", help.toolbarTitle.getText().toString());
        assertEquals("https://www.videoportal.example/en/faq", shadowOf(help.webView).getLastLoadedUrl());
        // The loader stays visible until a page finishes or the main frame fails.
        assertEquals(View.VISIBLE, help.loaderPb.getVisibility());

        WebViewClient client = shadowOf(help.webView).getWebViewClient();
        // A failed image or script request shows no toast and leaves the loader visible.
        client.onReceivedError(help.webView, request(false), loadError());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, help.loaderPb.getVisibility());
        // A main-frame failure shows the toast and hides the loader.
        client.onReceivedError(help.webView, request(true), loadError());
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, help.loaderPb.getVisibility());
    }

    @Test
    public void termsLoadInTheSelectedLanguage() throws Exception {
        TermsActivity terms = (TermsActivity) AppHost.start(TermsActivity.createIntent(MainScreen.app()));
        assertEquals("https://www.media-portal.example/en/terms-and-conditions", shadowOf(terms.webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(terms.webView).getWebViewClient();
        // Finishing the page hides the loader; the error calls that follow behave as on the help
        // screen.
        client.onPageFinished(terms.webView, "https://www.media-portal.example/en/terms-and-conditions");
        assertEquals(View.GONE, terms.loaderPb.getVisibility());
        client.onReceivedError(terms.webView, request(false), loadError());
        assertNull(ShadowToast.getTextOfLatestToast());
        client.onReceivedError(terms.webView, request(true), loadError());
        assertEquals("Something went wrong.", ShadowToast.getTextOfLatestToast());
        // Back on the terms screen finishes it.
        terms.onBackPressed();
        assertTrue(terms.isFinishing());

        SessionUtils.setPreference(MainScreen.app(), "selected_language", "fr");
        terms = (TermsActivity) AppHost.start(TermsActivity.createIntent(MainScreen.app()));
        // The French terms address differs from the English one in its path too, not only in the
        // language segment, and the toolbar title is in French.
        assertEquals("https://www.media-portal.example/fr/termes-et-conditions", shadowOf(terms.webView).getLastLoadedUrl());
        assertEquals("Conditions générales", terms.toolbarTitle.getText().toString());
    }
}
