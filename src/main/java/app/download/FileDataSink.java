/*
 * An ExoPlayer DataSink that writes raw bytes to the file named by a StreamToFileAction; open must
 * come before write and close.
 */
package app.download;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSpec;

public class FileDataSink implements DataSink {
	public final StreamToFileAction sink;
	public FileOutputStream outputStream;

	public FileDataSink(StreamToFileAction sink) {
		this.sink = sink;
	}

	@Override
	public void open(DataSpec dataSpec) throws FileNotFoundException {
		// The DataSpec is ignored; the target file and the append-or-overwrite choice come only
		// from the owning action.
		outputStream = new FileOutputStream(sink.file, sink.append);
	}

	@Override
	public void write(byte[] buffer, int offset, int length) throws IOException {
		outputStream.write(buffer, offset, length);
	}

	@Override
	public void close() throws IOException {
		outputStream.close();
	}
}
