package app.download;

import android.util.Log;

import p.e_2;
import p.k_2;
import p.y;

public class ProgressSource extends k_2 {

    public final ProgressResponseBody body;
    public long totalBytesRead = 0;

    public ProgressSource(final ProgressResponseBody progressResponseBody, final y delegate) {
        super(delegate);
        body = progressResponseBody;
    }

    @Override
    public long S(e_2 sink, long byteCount) {

        final long bytesRead = b.S(sink, byteCount);
        final long currentBytesRead = bytesRead != -1 ? bytesRead : 0;
        totalBytesRead += currentBytesRead;

        final ProgressListener listener = body.listener;
        if (listener != null) {
            final long contentLength = body.responseBody.d();
            final DownloadManager manager = ((DownloadManager.ProgressCallback) listener).manager;
            manager.stalled = false;
            if (manager.totalBytes == 0L && contentLength > 0L) {
                manager.totalBytes = contentLength;
            }

            // bytes of the current part, then the sum over all parts
            if (manager.partBytes.size() == manager.partIndex) {
                manager.partBytes.add(manager.partIndex, totalBytesRead);
            }
            manager.partBytes.set(manager.partIndex, totalBytesRead);
            manager.downloadedBytes = 0L;
            for (Long bytes : manager.partBytes) {
                manager.downloadedBytes += bytes;
            }

            DownloadStateReport report = new DownloadStateReport();
            report.id = manager.currentTask.id;
            report.totalBytes = manager.totalBytes;
            report.downloadedBytes = manager.downloadedBytes;
            report.progress = (int) (report.downloadedBytes * 100L / report.totalBytes);
            for (DownloadManager.DownloadListener downloadListener : manager.listeners) {
                try {
                    downloadListener.onDownloadStateReport(report, manager.downloadItem);
                } catch (Exception e) {
                    Log.d("f", "Listener notifyDownloadStateReport threw exception!", e);
                }
            }
            manager.progressReported = true;
        }

        if(bytesRead == -1) {
            Log.d(ProgressResponseBody.TAG, "CustomDownloadManager exhausted!!!!!!!!!!!");
        }

        return bytesRead;
    }
}
