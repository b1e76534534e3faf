// Stand-in for the app's content API, which can't be had here: a small HTTP server with the catalogue in catalog.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A stand-in for the app's content API, which can't be had here. It listens on 127.0.0.1 only and answers every
 * call of the app's Retrofit interfaces (AppService.AppApi, ContentApi.ContentEndpoints, SubscriptionService's
 * SubscriptionApi, BeaconRequest.BeaconApi, DownloadService) with the JSON the app's parsing code reads. It keeps
 * registered users, login tokens, sessions, favourites, viewing progress and ratings in memory, reads its catalogue
 * from catalog.json beside this file, serves placeholder video files (an MP4 ftyp box, then text; with Range
 * requests) and records beacons.
 * Billing answers unpaid: only a test's own call to {@link #setPaid} makes a user paid.
 * <p>
 * In process: {@code StubApiServer api = StubApiServer.start(0); api.baseUrl(); ... api.stop();} (0 = a free port;
 * its threads are daemons, so it never keeps a JVM alive). From a shell: {@code java -cp <classes:gson.jar>
 * stubserver.StubApiServer [port]} (default port 8089) prints its base URL and stops by itself when the process
 * that started it ends (or on Ctrl-C). The base URL is {@code http://127.0.0.1:<port>/}; API paths, media/ and
 * images/ are relative to it.
 * <p>
 * Every API answer is {"error":bool,"errorMsg":"...","errorCode":"0","result":...}; error codes the app reads:
 * 701 already registered, 702 bad credentials, 707 session expired (and unknown e-mail on password recovery).
 */
public final class StubApiServer {

    /** Paid users, by e-mail: status active, trialing, canceled or expired. Set only by tests. */
    private static final Map<String, String> PAID = new ConcurrentHashMap<>();
    /**
     * One fixed PNG is sent for every images/ path, whatever name it asks for, where the real
     * service returns the picture that the name refers to.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final JsonObject catalog;
    private final Map<String, JsonObject> categories = new LinkedHashMap<>(), videos = new LinkedHashMap<>();
    private final Map<String, String> appTokens = new HashMap<>(), sessions = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final List<Map<String, String>> beacons = Collections.synchronizedList(new ArrayList<>());
    private final CountDownLatch stopped = new CountDownLatch(1);
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    private static final class User {
        String id, name, lastName, email, country, pass;
        final Map<String, String[]> favs = new LinkedHashMap<>(), viewing = new LinkedHashMap<>();
        final Map<String, Integer> liked = new HashMap<>();
    }

    private StubApiServer(JsonObject catalog) {
        this.catalog = catalog;
        for (JsonElement e : catalog.getAsJsonArray("categories")) categories.put(str(e, "id"), e.getAsJsonObject());
        for (JsonElement e : catalog.getAsJsonArray("videos")) videos.put(str(e, "id"), e.getAsJsonObject());
        for (JsonElement e : catalog.getAsJsonArray("users"))
            addUser(str(e, "name"), str(e, "lastName"), str(e, "email"), str(e, "country"), str(e, "pass"));
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port). */
    public static StubApiServer start(int port) throws IOException {
        StubApiServer api = new StubApiServer(loadCatalog());
        api.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        api.executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-api"); t.setDaemon(true); return t; });
        api.server.setExecutor(api.executor);
        api.server.createContext("/", api::handle);
        // The dispatcher thread takes the daemon flag of the thread that starts it.
        Thread starter = new Thread(api.server::start);
        starter.setDaemon(true);
        starter.start();
        try { starter.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        api.baseUrl = "http://127.0.0.1:" + api.server.getAddress().getPort() + "/";
        return api;
    }

    public String baseUrl() { return baseUrl; }

    /** The beacons received so far, oldest first: their query parameters (decoded). */
    public List<Map<String, String>> beacons() { synchronized (beacons) { return new ArrayList<>(beacons); } }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        stopped.countDown();
    }

    /** Tests only: marks the user paid with a status (active, trialing, canceled, expired); null makes it unpaid. */
    public static void setPaid(String email, String status) {
        if (status == null) PAID.remove(email.toLowerCase(Locale.ROOT));
        else PAID.put(email.toLowerCase(Locale.ROOT), status);
    }

    public static void main(String[] args) throws Exception {
        StubApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-in content API listening on " + api.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(api::stop));
        ProcessHandle.current().parent().ifPresent(p -> p.onExit().thenRun(api::stop));
        api.stopped.await();
    }

    private static JsonObject loadCatalog() throws IOException {
        List<Path> candidates = new ArrayList<>();
        if (System.getProperty("stubserver.catalog") != null) candidates.add(Path.of(System.getProperty("stubserver.catalog")));
        for (Path dir = Path.of("").toAbsolutePath(); dir != null; dir = dir.getParent())
            candidates.add(dir.resolve("stubs/stubserver/catalog.json"));
        for (Path p : candidates)
            if (Files.isRegularFile(p)) return JsonParser.parseString(Files.readString(p)).getAsJsonObject();
        try (InputStream in = StubApiServer.class.getResourceAsStream("catalog.json")) {
            if (in != null) return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        throw new FileNotFoundException("stubs/stubserver/catalog.json");
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            if (path.equals("readbeacon.js")) {
                beacons.add(p);
                send(ex, 200, "text/javascript", "/* ok */".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("media/")) {
                sendMedia(ex, path.substring(6));
            } else if (path.startsWith("images/")) {
                send(ex, 200, "image/png", PNG);
            } else {
                JsonObject answer;
                synchronized (this) { answer = api(path, p); }
                send(ex, answer == null ? 404 : 200, "application/json; charset=utf-8",
                        GSON.toJson(answer == null ? envelope(true, "404", "Unknown path " + path, new JsonObject()) : answer)
                                .getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8",
                    GSON.toJson(envelope(true, "500", String.valueOf(e), new JsonObject())).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            into.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    /** media/<videoId>_<language>.mp4: placeholder bytes after an ftyp box; "Range: bytes=N-" or "bytes=N-M" answers 206. */
    private void sendMedia(HttpExchange ex, String name) throws IOException {
        int us = name.lastIndexOf('_');
        String id = us < 0 ? "" : name.substring(0, us), lang = name.substring(us + 1).replace(".mp4", "");
        if (!videos.containsKey(id) || !languages(videos.get(id)).contains(lang)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = mediaBytes(id, lang);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, "video/mp4", data);
            return;
        }
        String[] se = range.substring(6).split("-", -1);
        long start = se[0].isEmpty() ? 0 : Long.parseLong(se[0].trim());
        long end = se.length > 1 && !se[1].trim().isEmpty() ? Math.min(Long.parseLong(se[1].trim()), data.length - 1) : data.length - 1;
        if (start >= data.length || start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        byte[] part = new byte[(int) (end - start + 1)];
        System.arraycopy(data, (int) start, part, 0, part.length);
        send(ex, 206, "video/mp4", part);
    }

    /** A minimal MP4 ftyp box (size 16, brand isom), so that a player recognises the placeholder as an MP4 file. */
    private static final byte[] FTYP = {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 0, 0};

    /**
     * The body is the same 16-byte ftyp box followed by one text line repeated 32 times, so its
     * length depends only on the id and language (16 plus 32 times the UTF-8 length of the line).
     * The real service sends the encoded video itself, so the sizes here, in item/downloadInfo and
     * in Range answers, say nothing about real files.
     */
    private static byte[] mediaBytes(String id, String lang) {
        byte[] text = ("placeholder video " + id + " (" + lang + ")\n").repeat(32).getBytes(StandardCharsets.UTF_8);
        byte[] data = Arrays.copyOf(FTYP, FTYP.length + text.length);
        System.arraycopy(text, 0, data, FTYP.length, text.length);
        return data;
    }

    // ---- API ----

    private static JsonObject envelope(boolean error, String code, String message, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("errorMsg", message);
        o.addProperty("errorCode", code);
        o.add("result", result);
        return o;
    }

    private static JsonObject ok(JsonElement result) { return envelope(false, "0", "", result); }

    /** An error keeps a result of the endpoint's own shape, because some parsers read it before the error flag. */
    private static JsonObject fail(String path, String code, String message) {
        JsonElement empty = path.startsWith("search/") ? obj("items", new JsonArray(), "total", "0")
                : path.matches("pages/.*|item/relatedVideosInCategory|user/getList|startup/walkThrough|subscription/getSubscriptionList")
                ? new JsonArray() : new JsonObject();
        return envelope(true, code, message, empty);
    }

    private JsonObject api(String path, Map<String, String> p) {
        String lang = p.getOrDefault("language", "en").isEmpty() ? "en" : p.get("language");
        if (path.equals("login/token")) {
            if (p.getOrDefault("APP_ID", "").isEmpty() || p.getOrDefault("PUBLIC_KEY", "").isEmpty())
                return fail(path, "401", "Missing application keys");
            String token = UUID.randomUUID().toString();
            appTokens.put(token, p.get("APP_ID"));
            return ok(obj("token", token));
        }
        if (!appTokens.containsKey(p.get("token"))) return fail(path, "401", "Invalid token");
        User u = users.get(sessions.getOrDefault(p.getOrDefault("sessionToken", ""), ""));
        switch (path) {
            case "startup/appConfig":
                return ok(obj("configuration", catalog.get("configuration"), "country", catalog.get("location")));
            case "startup/walkThrough": {
                JsonArray a = new JsonArray();
                for (JsonElement e : catalog.getAsJsonArray("walkthrough"))
                    a.add(obj("text", tr(e, "text", lang), "imageUrl", image(str(e, "image"))));
                return ok(a);
            }
            case "startup/announcements": {
                JsonArray a = new JsonArray();
                for (JsonElement e : catalog.getAsJsonArray("announcements")) {
                    JsonObject o = localized(e.getAsJsonObject(), lang);
                    o.addProperty("image", image(str(e, "image")));
                    a.add(o);
                }
                return ok(obj("announcements", a));
            }
            case "Utilities/location":
                return ok(obj("country", catalog.get("location")));
            case "user/login": {
                User found = users.get(p.getOrDefault("user", "").trim().toLowerCase(Locale.ROOT));
                if (found == null || !found.pass.equals(p.get("pass"))) return fail(path, "702", "Wrong e-mail or password");
                return ok(newSession(found));
            }
            case "user/register": {
                String email = p.getOrDefault("email", "").trim();
                if (p.getOrDefault("name", "").isEmpty() || !email.contains("@") || p.getOrDefault("pass", "").isEmpty()
                        || p.getOrDefault("country", "").isEmpty())
                    return fail(path, "700", "Name, e-mail, country and password are required");
                if (users.containsKey(email.toLowerCase(Locale.ROOT))) return fail(path, "701", "This e-mail is already registered");
                return ok(newSession(addUser(p.get("name"), p.getOrDefault("lastName", ""), email, p.get("country"), p.get("pass"))));
            }
            case "user/recoverPassword":
                return users.containsKey(p.getOrDefault("email", "").trim().toLowerCase(Locale.ROOT))
                        ? ok(new JsonPrimitive(true)) : fail(path, "707", "No account with this e-mail");
            case "user/checkSessionToken":
                return ok(new JsonPrimitive(u != null));
            case "user/regenerateSessionToken":
                if (u == null) return fail(path, "707", "Session expired");
                sessions.remove(p.get("sessionToken"));
                return ok(newSession(u));
            case "user/closeSession":
                sessions.remove(p.getOrDefault("sessionToken", ""));
                return ok(new JsonPrimitive(true));
            case "pages/getMainMenu": {
                JsonArray a = new JsonArray();
                for (JsonObject c : categories.values())
                    if (str(c, "father").isEmpty()) a.add(categoryJson(c, lang, null));
                return ok(a);
            }
            case "pages/pageElements":
                return "section".equals(p.get("pageType")) ? section(path, p, lang, u) : ok(home(lang, u));
            case "categories/category": {
                JsonObject c = categories.get(p.getOrDefault("categoryId", ""));
                return c == null ? fail(path, "404", "Unknown category") : ok(categoryJson(c, lang, u));
            }
            case "categories/content":
            case "categories/recursiveContent": {
                String id = p.getOrDefault("categoryId", "");
                if (!categories.containsKey(id)) return fail(path, "404", "Unknown category");
                JsonArray cats = new JsonArray(), items = new JsonArray();
                for (JsonObject c : childCategories(id)) {
                    JsonObject o = categoryJson(c, lang, u);
                    if (path.endsWith("recursiveContent")) o.add("items", itemsOf(str(c, "id"), lang, u));
                    cats.add(o);
                }
                int max = number(p.get("quantity"), Integer.MAX_VALUE);
                for (JsonElement e : itemsOf(id, lang, u)) if (items.size() < max) items.add(e);
                return ok(obj("categories", cats, "items", items));
            }
            case "item/item": {
                JsonObject v = videos.get(p.getOrDefault("id", ""));
                return v == null ? fail(path, "404", "Unknown item") : ok(itemJson(v, lang, u));
            }
            case "item/relatedVideosInCategory": {
                String id = p.getOrDefault("id", "");
                JsonObject self = "category".equals(p.get("type")) ? categories.get(id) : videos.get(id);
                if (self == null) return fail(path, "404", "Unknown content");
                String father = str(self, self.has("father") ? "father" : "category");
                JsonArray a = new JsonArray();
                if (!father.isEmpty())
                    for (JsonElement e : children(father, lang, u)) if (!str(e, "id").equals(id)) a.add(e);
                return ok(a);
            }
            case "item/downloadInfo": {
                String code = p.getOrDefault("CDNCode", "");
                for (JsonObject v : videos.values()) {
                    if (!code.equals("cdn-" + str(v, "id")) && !code.equals(str(v, "id"))) continue;
                    String l = languages(v).contains(lang) ? lang : languages(v).get(0);
                    return ok(obj("videoURL", mediaUrl(str(v, "id"), l), "thumbURL", image(str(v, "id")),
                            "size", String.valueOf(mediaBytes(str(v, "id"), l).length), "unit", "bytes"));
                }
                return fail(path, "404", "Unknown CDN code");
            }
            case "search/fastSearch": {
                String q = p.getOrDefault("searchString", "").trim().toLowerCase(Locale.ROOT);
                List<JsonElement> found = new ArrayList<>();
                if (!q.isEmpty()) {
                    for (JsonObject c : categories.values())
                        if ("series".equals(str(c, "type")) && matches(c, q)) found.add(categoryJson(c, lang, u));
                    for (JsonObject v : videos.values())
                        if (!str(v, "category").isEmpty() && matches(v, q)) found.add(itemJson(v, lang, u));
                }
                int quantity = number(p.get("quantity"), 30), page = Math.max(1, number(p.get("page"), 1));
                JsonArray a = new JsonArray();
                for (int i = (page - 1) * quantity; i < Math.min(found.size(), page * quantity); i++) a.add(found.get(i));
                return ok(obj("items", a, "total", String.valueOf(found.size())));
            }
            case "subscription/getSubscriptionList": {
                JsonArray a = new JsonArray();
                for (JsonElement e : catalog.getAsJsonArray("plans")) {
                    JsonObject o = localized(e.getAsJsonObject(), lang);
                    // Periods go out as the app reads them (WEEK, MONTH, YEAR, DAY), whatever case the data file uses.
                    for (String k : new String[]{"frequency", "trialFrequency"})
                        if (o.has(k) && !o.get(k).isJsonNull()) o.addProperty(k, o.get(k).getAsString().toUpperCase(Locale.ROOT));
                    a.add(o);
                }
                return ok(a);
            }
            default:
                break;
        }
        if (!path.startsWith("user/") && !path.startsWith("subscription/")) return null;
        if (u == null) return fail(path, "707", "Session expired");
        boolean viewing = "viewing".equals(p.get("listType"));
        String id = p.getOrDefault("id", ""), kind = "category".equals(p.get("type")) ? "category" : "item";
        switch (path) {
            case "user/getList":
                return ok(userList(u, viewing, lang));
            case "user/addToList":
                if (!(kind.equals("category") ? categories : videos).containsKey(id)) return fail(path, "404", "Unknown content");
                if (viewing) {
                    u.viewing.remove(id);
                    u.viewing.put(id, new String[]{kind, id, p.getOrDefault("socket1", "0"), p.getOrDefault("socket2", "")});
                } else {
                    u.favs.put(kind + ":" + id, new String[]{kind, id});
                }
                return ok(new JsonPrimitive(true));
            case "user/removeFromList":
                if (viewing) u.viewing.remove(id);
                else u.favs.remove(kind + ":" + id);
                return ok(new JsonPrimitive(true));
            case "user/rateElement":
                if (!videos.containsKey(id) && !categories.containsKey(id)) return fail(path, "404", "Unknown content");
                u.liked.put(id, "0".equals(p.get("rating")) ? 1 : 2);
                return ok(new JsonPrimitive(true));
            case "user/getUserInfo":
                return ok(obj("id", u.id, "name", u.name, "lastName", u.lastName, "email", u.email, "country", u.country,
                        "userList", userList(u, false, lang)));
            case "user/hasSubscription":
                return ok(subscription(u));
            case "subscription/purchaseGooglePlay":
                // Billing stays in force: a purchase is accepted only for a user a test has set paid.
                return hasAccess(u) ? ok(new JsonPrimitive(true)) : fail(path, "803", "The purchase could not be verified");
            default:
                return null;
        }
    }

    private User addUser(String name, String lastName, String email, String country, String pass) {
        User u = new User();
        u.id = String.valueOf(1000 + users.size());
        u.name = name;
        u.lastName = lastName;
        u.email = email;
        u.country = country;
        u.pass = pass;
        users.put(email.toLowerCase(Locale.ROOT), u);
        return u;
    }

    /** Login, register and regenerate answer {sessionToken, userId, leaseEnd (epoch seconds, one hour on)}. */
    private JsonObject newSession(User u) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, u.email.toLowerCase(Locale.ROOT));
        return obj("sessionToken", session, "userId", u.id, "leaseEnd", System.currentTimeMillis() / 1000 + 3600);
    }

    private static boolean hasAccess(User u) {
        String status = PAID.get(u.email.toLowerCase(Locale.ROOT));
        return status != null && !status.equalsIgnoreCase("expired");
    }

    /** Unpaid: false. Paid: the fields the account screens read. */
    private static JsonElement subscription(User u) {
        String status = PAID.get(u.email.toLowerCase(Locale.ROOT));
        if (status == null) return new JsonPrimitive(false);
        // The dates are made up from today's date: the start is 10 days back and the end 20 days
        // on, or 60 and 30 days back when expired. The price is always 4.99 EUR, where the real
        // service answers with the account's own subscription record.
        LocalDate today = LocalDate.now();
        boolean expired = status.equalsIgnoreCase("expired");
        return obj("accessToContent", !expired, "subscriptionStatus", status,
                "startDate", today.minusDays(expired ? 60 : 10).toString(),
                "expirationDate", (expired ? today.minusDays(30) : today.plusDays(20)).toString(),
                "cancelationDate", status.equalsIgnoreCase("canceled") ? today.toString() : "", "price", "4.99 EUR");
    }

    /** Favourites, or the viewing list (newest first, with socket1 = position and socket2 as sent). */
    private JsonArray userList(User u, boolean viewing, String lang) {
        List<String[]> entries = new ArrayList<>((viewing ? u.viewing : u.favs).values());
        if (viewing) Collections.reverse(entries);
        JsonArray a = new JsonArray();
        for (String[] e : entries) {
            boolean cat = e[0].equals("category");
            JsonObject o = obj("item", cat ? null : itemJson(videos.get(e[1]), lang, u),
                    "category", cat ? categoryJson(categories.get(e[1]), lang, u) : null);
            if (viewing) {
                o.addProperty("socket1", e[2]);
                o.addProperty("socket2", e[3]);
            }
            a.add(o);
        }
        return a;
    }

    /**
     * Home: carousel, video bait, a text title before each category row, subscription and link elements. Every
     * element and every child of one names its ElementType in element_view_type; a container element also in type.
     */
    private JsonArray home(String lang, User u) {
        JsonArray out = new JsonArray();
        for (JsonElement el : catalog.getAsJsonArray("home")) {
            JsonObject spec = el.getAsJsonObject();
            String type = str(spec, "element_view_type");
            JsonObject o;
            if (type.equals("carousel")) {
                JsonArray slides = new JsonArray();
                for (JsonElement s : spec.getAsJsonArray("slides"))
                    slides.add(obj("element_view_type", type, "id", "", "title", tr(s, "title", lang),
                            "thumbnail", image(str(s, "image")), "link", str(s, "link")));
                o = obj("id", "", "title", "", "items", slides);
            } else if (type.equals("video_bait")) {
                o = itemJson(videos.get(str(spec, "video")), lang, u);
            } else if (type.equals("category_content")) {
                JsonObject c = categories.get(str(spec, "category"));
                out.add(obj("type", "text", "element_view_type", "text", "id", "", "title", tr(c, "name", lang), "position", out.size()));
                JsonArray cats = new JsonArray(), items = itemsOf(str(c, "id"), lang, u);
                for (JsonObject sub : childCategories(str(c, "id"))) cats.add(categoryJson(sub, lang, u));
                for (JsonArray a : List.of(cats, items))
                    for (JsonElement i : a) i.getAsJsonObject().addProperty("element_view_type", type);
                o = obj("id", str(c, "id"), "title", "", "categories", cats, "items", items);
            } else {
                o = localized(spec, lang);
                if (!o.has("id")) o.addProperty("id", "");
            }
            o.addProperty("type", type);
            o.addProperty("element_view_type", type);
            o.addProperty("position", out.size());
            out.add(o);
        }
        return out;
    }

    /**
     * Section: on page 1 a video bait (the category's first video), then one page of its children (sub-categories
     * and series, then videos) as rows with element_view_type category_column, type their content type and total.
     */
    private JsonObject section(String path, Map<String, String> p, String lang, User u) {
        String id = p.getOrDefault("categoryId", "");
        if (!categories.containsKey(id)) return fail(path, "404", "Unknown category");
        JsonArray all = children(id, lang, u), out = new JsonArray();
        int page = Math.max(1, number(p.get("page"), 1)), quantity = number(p.get("quantity"), Integer.MAX_VALUE);
        if (page == 1)
            for (JsonObject v : videos.values())
                if (str(v, "category").equals(id)) {
                    JsonObject bait = itemJson(v, lang, u);
                    bait.addProperty("type", "video_bait");
                    bait.addProperty("element_view_type", "video_bait");
                    out.add(bait);
                    break;
                }
        for (long i = (long) (page - 1) * quantity; i < Math.min(all.size(), (long) page * quantity); i++) {
            JsonObject o = all.get((int) i).getAsJsonObject();
            o.addProperty("element_view_type", "category_column");
            o.addProperty("total", all.size());
            out.add(o);
        }
        for (int i = 0; i < out.size(); i++) out.get(i).getAsJsonObject().addProperty("position", i);
        return ok(out);
    }

    private List<JsonObject> childCategories(String father) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : categories.values()) if (str(c, "father").equals(father)) list.add(c);
        return list;
    }

    private JsonArray itemsOf(String category, String lang, User u) {
        JsonArray a = new JsonArray();
        for (JsonObject v : videos.values()) if (str(v, "category").equals(category)) a.add(itemJson(v, lang, u));
        return a;
    }

    /** Sub-categories and series first, then videos. */
    private JsonArray children(String father, String lang, User u) {
        JsonArray a = new JsonArray();
        for (JsonObject c : childCategories(father)) a.add(categoryJson(c, lang, u));
        a.addAll(itemsOf(father, lang, u));
        return a;
    }

    /** A video: the keys app.parser.ContentParser.parseItem reads (duration in seconds; versions = other languages). */
    private JsonObject itemJson(JsonObject v, String lang, User u) {
        JsonObject o = localized(v, lang);
        String id = str(v, "id");
        List<String> langs = languages(v);
        String chosen = langs.contains(lang) ? lang : langs.get(0);
        JsonArray versions = new JsonArray();
        for (String l : langs)
            versions.add(obj("id", id, "title", o.get("title"), "language", l, "videoUrl", mediaUrl(id, l)));
        o.remove("languages");
        o.remove("category");
        o.addProperty("father", str(v, "category"));
        o.addProperty("type", "video");
        o.addProperty("categoryContentType", "item");
        o.addProperty("isSeries", false);
        o.addProperty("language", chosen);
        o.add("versions", versions);
        o.addProperty("videoUrl", mediaUrl(id, chosen));
        o.addProperty("cdnCode", "cdn-" + id);
        defaults(o, id, "assetType", "vod");
        return personal(o, u, "item", id);
    }

    /** A category or series: app.model.Category's keys (name, position as text...) plus the item keys (title...). */
    private JsonObject categoryJson(JsonObject c, String lang, User u) {
        JsonObject o = localized(c, lang);
        String id = str(c, "id");
        o.add("title", o.get("name"));
        o.addProperty("categoryContentType", "category");
        o.addProperty("isSeries", "series".equals(str(c, "type")));
        o.addProperty("language", lang);
        o.addProperty("position", String.valueOf(new ArrayList<>(categories.keySet()).indexOf(id) + 1));
        defaults(o, id, "assetType", "", "url", "", "color", "", "freeAccess", false);
        return personal(o, u, "category", id);
    }

    private void defaults(JsonObject o, String id, Object... kv) {
        Object[] common = {"description", "", "thumbnail", image(id), "duration", 0, "trailerId", "", "freeAccess", false,
                "year", "", "genre", "", "cast", "", "comments", "", "expertsRating", "", "territoriesIncluded", "",
                "territoriesExcluded", "", "slug", id};
        for (Object[] list : new Object[][]{kv, common})
            for (int i = 0; i < list.length; i += 2)
                if (!o.has((String) list[i])) o.add((String) list[i], json(list[i + 1]));
    }

    private JsonObject personal(JsonObject o, User u, String kind, String id) {
        o.addProperty("isFavourite", u != null && u.favs.containsKey(kind + ":" + id));
        o.addProperty("liked", u == null ? 0 : u.liked.getOrDefault(id, 0));
        return o;
    }

    // ---- small helpers ----

    /** A copy with each key's text in the language (key_fr...) and without the per-language keys. */
    private static JsonObject localized(JsonObject src, String lang) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : src.entrySet())
            if (!e.getKey().matches(".*_(en|fr|ar)$")) o.add(e.getKey(), src.has(e.getKey() + "_" + lang) ? src.get(e.getKey() + "_" + lang) : e.getValue().deepCopy());
        return o;
    }

    private static String tr(JsonElement e, String key, String lang) {
        return e.getAsJsonObject().has(key + "_" + lang) ? str(e, key + "_" + lang) : str(e, key);
    }

    private static boolean matches(JsonObject o, String q) {
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            if (e.getKey().matches("(title|name|description|genre)(_..)?") && e.getValue().getAsString().toLowerCase(Locale.ROOT).contains(q))
                return true;
        return false;
    }

    private static List<String> languages(JsonObject v) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : v.getAsJsonArray("languages")) list.add(e.getAsString());
        return list;
    }

    private String mediaUrl(String id, String lang) { return baseUrl + "media/" + id + "_" + lang + ".mp4"; }

    private String image(String name) { return baseUrl + "images/" + name + ".png"; }

    private static String str(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int number(String s, int otherwise) {
        try { return s == null || s.isEmpty() ? otherwise : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return otherwise; }
    }

    private static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        return new JsonPrimitive(String.valueOf(v));
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }
}
