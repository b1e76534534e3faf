/*
 * An RxJava action that copies a downloaded input stream into a file through an AES cipher sink,
 * so the bytes on disk are encrypted with SECRET_KEY. It appends when asked and starts the cipher
 * at the current file length. Read or write failures are not rethrown. They go to the
 * RetrofitClient's error listener, so the Observable pipeline still completes normally afterwards.
 */
package app.download;

import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.crypto.AesCipherDataSink;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import rx.functions.Action1;

public class StreamToFileAction implements Action1 {
	/** The key that downloads are written with; the player reads them back with it. */
	public static final String SECRET_KEY = "REPLACE_WITH_KEY";

	public final RetrofitClient downloader;
	public final File file;
	public final boolean append;

	public StreamToFileAction(RetrofitClient downloader, File file, boolean append) {
		this.downloader = downloader;
		this.file = file;
		this.append = append;
	}

	@Override
	public void call(Object in) {
		InputStream inputStream = (InputStream) in;
		AesCipherDataSink cipherSink = null;
		FileDataSink dataSink = null;
		Log.d("v.a.a.a.i.m", "call start inputStream");
		try {
			// An 8192-byte buffer per read.
			byte[] data = new byte[4096 * 2];
			dataSink = new FileDataSink(this);
			// the file sink is wrapped by a keyed sink
			cipherSink = new AesCipherDataSink(Util.getUtf8Bytes(SECRET_KEY), dataSink);
			Uri uri = Uri.fromFile(file);
			// An appended part goes on with the cipher counter where the file ends.
			long position = append ? file.length() : 0L;
			// Both DataSpec positions are the start offset; with unknown length (-1) the sink
			// encrypts until the stream ends.
			DataSpec dataSpec = new DataSpec(uri, position, position, -1L, null, 0);
			// Opening the cipher sink also opens the wrapped FileDataSink, which creates or opens
			// the file.
			cipherSink.open(dataSpec);
			int bytesRead;
			// Each chunk is encrypted and written as it arrives until read returns -1 at end of
			// stream.
			while ((bytesRead = inputStream.read(data)) != -1) {
				cipherSink.write(data, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("v.a.a.a.i.m", "Error downloadVideo = " + e.getMessage());
			Log.d("v.a.a.a.i.m", "Error downloadVideo absolutePath = " + file.getAbsolutePath());
			Log.d("v.a.a.a.i.m", "Error downloadVideo file size = " + Integer.parseInt(String.valueOf(file.length() / 1024)));
			// The manager receives the failure here and decides between retrying and giving up.
			StreamErrorListener streamErrorListener = downloader.errorListener;
			streamErrorListener.onStreamError(e);
		} finally {
			Log.d("v.a.a.a.i.m", "call finally inputStream");
			// The input stream is closed in every case, including after a failure or an
			// unsubscribe.
			IOUtils.closeQuietly(inputStream);
			try {
				// Either sink may still be null if construction failed before it was assigned.
				if (cipherSink != null) {
					cipherSink.close();
				}
				if (dataSink != null) {
					dataSink.close();
				}
			} catch (IOException | RuntimeException e) {
				e.printStackTrace();
			}
		}

	}
}
