package app.download;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileDataSink implements f.c.a.b.u0.i_2 {
	public final StreamToFileAction sink;
	public FileOutputStream outputStream;

	public FileDataSink(StreamToFileAction sink) {
		this.sink = sink;
	}

	@Override
	public void c(f.c.a.b.u0.n_2 dataSpec) throws FileNotFoundException {
		outputStream = new FileOutputStream(sink.file, sink.append);
	}

	@Override
	public void b(byte[] buffer, int offset, int length) throws IOException {
		outputStream.write(buffer, offset, length);
	}

	@Override
	public void close() throws IOException {
		outputStream.close();
	}
}
