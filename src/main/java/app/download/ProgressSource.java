package app.download;

import android.util.Log;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

public class ProgressSource extends ForwardingSource {

    public final ProgressResponseBody body;
    public long totalBytesRead = 0;

    public ProgressSource(final ProgressResponseBody progressResponseBody, final Source delegate) {
        super(delegate);
        body = progressResponseBody;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        final long bytesRead = super.read(sink, byteCount);
        final long currentBytesRead = bytesRead != -1 ? bytesRead : 0;
        totalBytesRead += currentBytesRead;

        final ProgressListener listener = body.listener;
        if (listener != null) {
            final long contentLength = body.responseBody.contentLength();
            final VideoDownloadManager manager = VideoDownloadManager.instance;
            // bytes are flowing: pause and resume taps are taken again
            manager.downloading = false;
            if (manager.totalBytes == 0L && contentLength > 0L) {
                manager.totalBytes = contentLength;
            }

            // bytes of the current part (one per request: the first, then each resume), then the
            // sum over all parts, which is where the next resume's Range starts
            if (manager.pausedAt.size() == manager.resumeCount) {
                manager.pausedAt.add(manager.resumeCount, totalBytesRead);
            }
            manager.pausedAt.set(manager.resumeCount, totalBytesRead);
            manager.startBytes = 0L;
            for (Long bytes : manager.pausedAt) {
                manager.startBytes += bytes;
            }

            // label is the item id, position and duration the bytes so far and in all, status the
            // percentage
            DownloadInfo report = new DownloadInfo();
            report.label = manager.currentVideo.id;
            report.duration = manager.totalBytes;
            report.position = manager.startBytes;
            report.status = report.duration > 0 ? (int) (report.position * 100L / report.duration) : 0;
            for (VideoDownloadManager.DownloadListener downloadListener : manager.listeners) {
                try {
                    downloadListener.onProgress(report, manager.autoRetry);
                } catch (Exception e) {
                    Log.d("f", "Listener notifyProgress threw exception!", e);
                }
            }
        }

        if(bytesRead == -1) {
            Log.d(ProgressResponseBody.TAG, "CustomDownloadManager exhausted!!!!!!!!!!!");
        }

        return bytesRead;
    }
}
