// Stand-in for ExoPlayer (com.google.android.exoplayer2), which is not served by Maven here.
package com.google.android.exoplayer2.upstream.crypto;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

import javax.crypto.Cipher;

/**
 * Decrypts what the wrapped source reads, the counterpart of AesCipherDataSink: AES-CTR with the nonce from
 * DataSpec.key and the counter from DataSpec.absoluteStreamPosition.
 */
public final class AesCipherDataSource implements DataSource {

    private final byte[] secretKey;
    private final DataSource upstream;
    private AesFlushingCipher cipher;

    /** secretKey: 16, 24 or 32 bytes. */
    public AesCipherDataSource(byte[] secretKey, DataSource upstream) {
        this.secretKey = secretKey;
        this.upstream = upstream;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        long length = upstream.open(dataSpec);
        cipher = new AesFlushingCipher(Cipher.DECRYPT_MODE, secretKey, dataSpec.key, dataSpec.absoluteStreamPosition);
        return length;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        int read = upstream.read(buffer, offset, readLength);
        if (read > 0) cipher.updateInPlace(buffer, offset, read);
        return read;
    }

    @Override
    public void close() throws IOException {
        cipher = null;
        upstream.close();
    }
}
