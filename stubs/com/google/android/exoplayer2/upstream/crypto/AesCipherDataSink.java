// Stand-in for ExoPlayer (com.google.android.exoplayer2), which is not served by Maven here.
package com.google.android.exoplayer2.upstream.crypto;

import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

import javax.crypto.Cipher;

/**
 * Encrypts what is written (AES-CTR, see AesFlushingCipher; nonce from DataSpec.key, counter from
 * DataSpec.absoluteStreamPosition) and passes it on to the wrapped sink. The data is encrypted in place, so
 * the caller's buffer holds ciphertext afterwards. Read back with an AesFlushingCipher in DECRYPT_MODE set up
 * the same way.
 */
public final class AesCipherDataSink implements DataSink {

    private final byte[] secretKey;
    private final DataSink wrappedDataSink;
    private AesFlushingCipher cipher;

    /** secretKey: 16, 24 or 32 bytes. */
    public AesCipherDataSink(byte[] secretKey, DataSink wrappedDataSink) {
        this.secretKey = secretKey;
        this.wrappedDataSink = wrappedDataSink;
    }

    @Override
    public void open(DataSpec dataSpec) throws IOException {
        wrappedDataSink.open(dataSpec);
        cipher = new AesFlushingCipher(Cipher.ENCRYPT_MODE, secretKey, dataSpec.key, dataSpec.absoluteStreamPosition);
    }

    @Override
    public void write(byte[] data, int offset, int length) throws IOException {
        if (cipher == null) throw new IllegalStateException("write before open");
        cipher.updateInPlace(data, offset, length);
        wrappedDataSink.write(data, offset, length);
    }

    @Override
    public void close() throws IOException {
        cipher = null;
        wrappedDataSink.close();
    }
}
