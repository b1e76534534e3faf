package jobs.mobile.library;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.google.android.exoplayer2.upstream.crypto.AesFlushingCipher;
import com.sun.net.httpserver.HttpServer;

import app.download.StreamToFileAction;
import app.download.VideoDownloadManager;
import app.model.Item;
import app.util.SessionUtils;
import launch.AppHost;
import tv.galvetia.android.modules.mobile.detail.DetailActivity;

/** What the download, favourites and keep-watching tests share: a phone's storage, dialogs, the files written. */
final class LibraryHelp {

    private LibraryHelp() {
    }

    /** The detail screen of a video, once its details have loaded. */
    static DetailActivity openDetail(String id) throws Exception {
        Item item = new Item();
        item.id = id;
        item.type = "video";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("intent_extra_item", item);
        DetailActivity detail = (DetailActivity) AppHost.start(intent);
        if (!AppHost.runUntil(() -> detail.currentItem.cdnCode != null, 5000)) {
            throw new AssertionError("detail not loaded");
        }
        return detail;
    }

    /** External storage as a phone has it: mounted, storage permissions granted, about 4 GB free. */
    static void phoneStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000);
    }

    /** A signed-in subscriber with downloads on, as splash config and login leave the settings. */
    static void subscriber() throws Exception {
        stubserver.StubApiServer.setPaid(AppHost.signInNewUser(), "active");
        setting("subscribed", "true");
        setting("downloads_active", "true");
        setting("downloads_lease_time", "30");
    }

    static void setting(String key, String value) {
        SessionUtils.setPreference(RuntimeEnvironment.getApplication(), key, value);
    }

    static String setting(String key) {
        return SessionUtils.getPreferenceOrDefault(RuntimeEnvironment.getApplication(), key, "");
    }

    /** A user-list call to the stand-in API for the signed-in user (e.g. "user/addToList", "id=v1&type=item"). */
    static com.google.gson.JsonObject userCall(String path, String form) throws Exception {
        String token = AppHost.appToken();
        return AppHost.post(path, "token=" + token + "&sessionToken=" + setting("session_token") + "&" + form);
    }

    /** The row at a position of a list screen's recycler, laid out as on a phone. */
    static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(View row) {
        return ((android.widget.TextView) row.findViewById(tv.galvetia.android.telemuslim.R.id.title_tv)).getText().toString();
    }

    /** The file the app writes for a video id in the public Downloads folder. */
    static File downloadFile(String id) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                VideoDownloadManager.filePrefix + id + ".mp4");
    }

    /** A downloaded file read back through the cipher it was written with. */
    static byte[] decrypt(File file) throws IOException {
        byte[] data = Files.readAllBytes(file.toPath());
        new AesFlushingCipher(Cipher.DECRYPT_MODE, StreamToFileAction.SECRET_KEY.getBytes(StandardCharsets.UTF_8), (String) null, 0)
                .updateInPlace(data, 0, data.length);
        return data;
    }

    /** A video as the stand-in API serves it. */
    static byte[] media(String name) throws Exception {
        String url = System.getProperty(app.network.ApiClient.BASE_URL_PROPERTY) + "media/" + name + ".mp4";
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Texts shown by the dialog on top, or "" when none is showing. */
    static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        List<String> texts = new ArrayList<>();
        AppHost.collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    /** Presses the positive button of the confirm dialog on top. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * A video host whose first answer sends only the first part of the video and then holds the connection until
     * the app drops it; later answers serve a "Range: bytes=N-" request with the rest, as the stand-in API does.
     */
    static final class StallingHost implements AutoCloseable {
        final byte[] data;
        final int firstPart;
        final List<String> ranges = new ArrayList<>();
        private final CountDownLatch release = new CountDownLatch(1);
        private final ExecutorService executor = Executors.newCachedThreadPool();
        private final HttpServer server;

        StallingHost(byte[] data, int firstPart) throws IOException {
            this.data = data;
            this.firstPart = firstPart;
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.setExecutor(executor);
            server.createContext("/", exchange -> {
                String range = exchange.getRequestHeaders().getFirst("Range");
                synchronized (ranges) {
                    ranges.add(range);
                }
                exchange.getResponseHeaders().set("Content-Type", "video/mp4");
                try (OutputStream out = exchange.getResponseBody()) {
                    if (range == null) {
                        exchange.sendResponseHeaders(200, data.length);
                        out.write(data, 0, firstPart);
                        out.flush();
                        release.await(20, TimeUnit.SECONDS);
                    } else {
                        int start = Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-')));
                        exchange.getResponseHeaders().set("Content-Range",
                                "bytes " + start + "-" + (data.length - 1) + "/" + data.length);
                        exchange.sendResponseHeaders(206, data.length - start);
                        out.write(data, start, data.length - start);
                    }
                } catch (IOException | InterruptedException dropped) {
                    // the app hung up
                }
            });
            server.start();
        }

        String url() {
            return "http://127.0.0.1:" + server.getAddress().getPort() + "/video.mp4";
        }

        List<String> ranges() {
            synchronized (ranges) {
                return new ArrayList<>(ranges);
            }
        }

        @Override
        public void close() {
            release.countDown();
            server.stop(0);
            executor.shutdownNow();
        }
    }
}
