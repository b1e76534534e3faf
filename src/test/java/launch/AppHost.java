package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.network.ApiClient;
import app.util.SessionUtils;
import tv.galvetia.android.common.app.MCNCApp;
import stubserver.StubApiServer;

/**
 * The host's part of a start, as Android would do it: the stand-in API runs on this machine and the app's API
 * address points at it; Robolectric has created the manifest's Application; the launcher activity is started, the
 * main looper runs, and each activity the app itself starts next is started in turn. Each screen reached is
 * printed (activity and the texts it shows) and drawn to a PNG.
 */
public final class AppHost {
    private static StubApiServer server;
    private static StubApiServer other;
    private static final List<ActivityController<? extends Activity>> STARTED = new ArrayList<>();

    private AppHost() {
    }

    /** Starts the stand-in API once per JVM and points the app's API address at it. */
    public static StubApiServer startApi() throws java.io.IOException {
        if (server == null) {
            server = StubApiServer.start(0);
        }
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl());
        return server;
    }

    /**
     * Starts another stand-in API on a copy of the catalogue that edit changes, and points the app at it until
     * closeAll, for jobs whose result depends on the catalogue's values.
     */
    public static StubApiServer startApi(Consumer<JsonObject> edit) throws java.io.IOException {
        startApi();
        String given = System.getProperty("stubserver.catalog");
        Path base = Path.of(given != null ? given : "stubs/stubserver/catalog.json");
        JsonObject catalog = JsonParser.parseString(Files.readString(base)).getAsJsonObject();
        edit.accept(catalog);
        Path file = Files.createTempFile("catalog", ".json");
        Files.writeString(file, catalog.toString());
        System.setProperty("stubserver.catalog", file.toString());
        try {
            other = StubApiServer.start(0);
        } finally {
            if (given != null) {
                System.setProperty("stubserver.catalog", given);
            } else {
                System.clearProperty("stubserver.catalog");
            }
        }
        System.setProperty(ApiClient.BASE_URL_PROPERTY, other.baseUrl());
        return other;
    }

    /** The stand-in API's demo user. */
    public static final String DEMO_EMAIL = "demo@example.com";
    public static final String DEMO_PASSWORD = "demo1234";

    /**
     * Signs the user in at the stand-in API and stores the session as a login leaves it (session_token, user_id,
     * lease_end), for tests of screens that need a session. Returns the session token.
     */
    public static String signIn(String email, String password) throws Exception {
        String token = appToken();
        JsonObject session = post("user/login", "token=" + token + "&user=" + URLEncoder.encode(email, "UTF-8")
                + "&pass=" + URLEncoder.encode(password, "UTF-8")).getAsJsonObject("result");
        Context context = RuntimeEnvironment.getApplication();
        SessionUtils.setPreference(context, "session_token", session.get("sessionToken").getAsString());
        SessionUtils.setPreference(context, "user_id", session.get("userId").getAsString());
        SessionUtils.setLeaseEnd(context, 1000 * session.get("leaseEnd").getAsLong());
        return session.get("sessionToken").getAsString();
    }

    /** The password of the users that newAccount registers. */
    public static final String NEW_PASSWORD = "password1";

    /** Registers a fresh user at the stand-in API (so tests don't share lists), not signed in; returns its e-mail. */
    public static String newAccount() throws Exception {
        String email = "user" + System.nanoTime() + "@example.com";
        post("user/register", "token=" + appToken() + "&name=Test&lastName=User&country=FR&pass=" + NEW_PASSWORD
                + "&email=" + URLEncoder.encode(email, "UTF-8"));
        return email;
    }

    /** Registers a fresh user and signs it in; returns its e-mail. */
    public static String signInNewUser() throws Exception {
        String email = newAccount();
        signIn(email, NEW_PASSWORD);
        return email;
    }

    /** A fresh app token from the stand-in API (login/token), for tests that ask it for state. */
    public static String appToken() throws Exception {
        return post("login/token", "APP_ID=test&PUBLIC_KEY=test").getAsJsonObject("result").get("token").getAsString();
    }

    /** A form POST to the stand-in API, answered as JSON. */
    public static JsonObject post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiClient.getBaseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Runs the main looper (and its delayed posts) for the given time while network answers arrive. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(20);
        }
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean runUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        boolean met = condition.getAsBoolean();
        while (!met && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(20);
            met = condition.getAsBoolean();
        }
        return met;
    }

    /** The next activity intent the app started, or null. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The next activity the app starts within the time (the main looper runs meanwhile), or null. */
    public static Intent awaitNextStarted(long millis) {
        Intent[] next = new Intent[1];
        runUntil(() -> next[0] != null || (next[0] = nextStarted()) != null, millis);
        return next[0];
    }

    /** Makes the host a television, as the TV side checks (AppUtils.isTvDevice). */
    public static void television() {
        shadowOf((UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
    }

    /** Starts an activity from an intent as the host would, up to resumed and visible. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        for (ActivityController<? extends Activity> previous : STARTED) {
            if (!previous.get().isFinishing()) {
                previous.pause().stop();
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        STARTED.add(controller);
        return controller.get();
    }

    /**
     * Stops and destroys every activity started here, as leaving the app would, so their timers end. Butterknife's
     * click debouncer re-enables clicks through a main-looper post, which Robolectric drops between tests: it is
     * turned back on here.
     */
    public static void closeAll() {
        // API calls still in flight would answer into the next test's application (a foreground check left
        // running, say, that clears the next test's parked download); their answers are handled here.
        if (ApiClient.retrofit != null) {
            okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) ApiClient.retrofit.callFactory()).dispatcher();
            runUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle(), 5000);
        }
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (ActivityController<? extends Activity> controller : STARTED) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException | AssertionError ignored) {
                // already stopped or destroyed by the app itself
            }
        }
        STARTED.clear();
        if (other != null) {
            other.stop();
            other = null;
            System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl());
        }
        // The app stops its session-check timer when it goes to the background; a test that ends elsewhere (after a
        // login, say) would otherwise leave it running into the next test's application.
        if (MCNCApp.instance != null) {
            MCNCApp.instance.stopCheckSessionTokenTimer();
        }
    }

    /**
     * Starts the launcher, then follows the app's own navigation: after each screen has run for a while, the next
     * activity it started is started in turn, until no new one comes or maxScreens is reached.
     */
    public static List<Activity> follow(Class<? extends Activity> launcher, int maxScreens, long millisPerScreen,
                                        File pictures) throws Exception {
        List<Activity> screens = new ArrayList<>();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), launcher);
        while (intent != null && screens.size() < maxScreens) {
            Activity activity = start(intent);
            screens.add(activity);
            run(millisPerScreen);
            report(activity, pictures, screens.size());
            intent = nextStarted();
        }
        return screens;
    }

    /** Prints the activity and its texts, and writes its picture. */
    public static void report(Activity activity, File pictures, int index) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("SCREEN " + index + ": " + activity.getClass().getSimpleName() + " " + texts);
        if (pictures != null) {
            pictures.mkdirs();
            File file = new File(pictures, index + "-" + activity.getClass().getSimpleName() + ".png");
            boolean landscape = activity.getResources().getConfiguration().orientation
                    == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
            int w = landscape ? 1280 : 720;
            int h = landscape ? 720 : 1280;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  picture: " + file);
        }
    }

    /** Texts of the visible TextViews (buttons included) under a view. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    /** The first visible TextView under a view that shows exactly the text, or null. */
    public static View viewWithText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Texts of the visible TextViews (buttons included) under a view, added to a list. */
    public static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
