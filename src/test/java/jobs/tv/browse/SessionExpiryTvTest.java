package jobs.tv.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.SessionUtils;
import launch.AppHost;
import tv.galvetia.android.modules.tv.error.ErrorActivityTV;
import tv.galvetia.android.modules.tv.welcome.WelcomeActivityTV;

/** On TV: a session the API no longer knows is cleared on foreground and the welcome screen opens. */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTvTest {

    @BeforeClass
    public static void api() throws Exception {
        AppHost.startApi();
    }

    @Before
    public void tv() throws Exception {
        AppHost.television();
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    @Test
    public void expiredSessionOnForegroundOpensWelcome() throws Exception {
        AppHost.signInNewUser();
        SessionUtils.setPreference(TvBrowse.app(), "session_token", "no-such-session");
        // a screen that makes no calls of its own brings the app to the foreground
        AppHost.start(new Intent(TvBrowse.app(), ErrorActivityTV.class));
        List<String> started = new ArrayList<>();
        assertTrue(AppHost.runUntil(() -> {
            for (Intent next = AppHost.nextStarted(); next != null; next = AppHost.nextStarted()) {
                started.add(TvBrowse.startedName(next));
            }
            return started.contains(WelcomeActivityTV.class.getSimpleName());
        }, 4000));
        assertEquals("", TvBrowse.pref("session_token"));
    }
}
