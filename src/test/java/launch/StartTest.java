package launch;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tv.galvetia.android.modules.mobile.splash.SplashActivity;
import tv.galvetia.android.modules.tv.splash.SplashActivityTV;

/**
 * The two starts, as a user starts the app: the launcher activity of each side hands over to the next screen with
 * content from the stand-in API. Each screen reached is printed and drawn to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @BeforeClass
    public static void api() throws Exception {
        AppHost.startApi();
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    @Test
    public void mobile() throws Exception {
        List<Activity> screens = AppHost.follow(SplashActivity.class, 3, 4000, new File("target/screens/mobile"));
        assertTrue("splash hands over", screens.size() >= 2);
        String next = screens.get(1).getClass().getSimpleName();
        assertTrue(next, next.equals("WalkthroughActivity") || next.equals("MainActivity"));
        List<String> texts = new ArrayList<>();
        AppHost.collectTexts(screens.get(1).getWindow().getDecorView(), texts);
        assertTrue("the next screen shows content from the API: " + texts, texts.size() > 3);
    }

    /** The host is a TV: a landscape screen whose UI mode says television, as AppUtils.isTvDevice checks. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void tv() throws Exception {
        AppHost.television();
        List<Activity> screens = AppHost.follow(SplashActivityTV.class, 3, 4000, new File("target/screens/tv"));
        assertTrue("splash hands over", screens.size() >= 2);
        String next = screens.get(1).getClass().getSimpleName();
        assertTrue(next, next.equals("WelcomeActivityTV") || next.equals("MainActivityTV"));
    }
}
