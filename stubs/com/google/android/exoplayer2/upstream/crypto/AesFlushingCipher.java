// Stand-in for ExoPlayer (com.google.android.exoplayer2), which is not served by Maven here.
package com.google.android.exoplayer2.upstream.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in counter mode (the same bytes as AES/CTR/NoPadding with IV = nonce || block counter, both big-endian
 * 64-bit), starting at any byte offset of the stream. Each call gives back exactly as many bytes as it gets,
 * so nothing is held back between writes. Encrypting and decrypting are the same operation.
 */
public final class AesFlushingCipher {

    private static final int BLOCK_SIZE = 16;

    private final Cipher blockCipher;
    private final long nonce;
    private final byte[] counterBlock = new byte[BLOCK_SIZE];
    private final byte[] keyStream = new byte[BLOCK_SIZE];
    private long blockCounter;
    private int keyStreamPosition;

    /** mode is Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE; nonce is hashed (FNV-1a 64), null giving 0. */
    public AesFlushingCipher(int mode, byte[] secretKey, String nonce, long offset) {
        this(mode, secretKey, getFNV64Hash(nonce), offset);
    }

    public AesFlushingCipher(int mode, byte[] secretKey, long nonce, long offset) {
        try {
            blockCipher = Cipher.getInstance("AES/ECB/NoPadding");
            blockCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKey, "AES"));
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
        this.nonce = nonce;
        blockCounter = offset / BLOCK_SIZE;
        nextKeyStreamBlock();
        keyStreamPosition = (int) (offset % BLOCK_SIZE);
    }

    public void updateInPlace(byte[] data, int offset, int length) {
        update(data, offset, length, data, offset);
    }

    private void update(byte[] in, int inOffset, int length, byte[] out, int outOffset) {
        for (int i = 0; i < length; i++) {
            if (keyStreamPosition == BLOCK_SIZE) nextKeyStreamBlock();
            out[outOffset + i] = (byte) (in[inOffset + i] ^ keyStream[keyStreamPosition++]);
        }
    }

    private void nextKeyStreamBlock() {
        for (int i = 0; i < 8; i++) {
            counterBlock[i] = (byte) (nonce >>> (56 - 8 * i));
            counterBlock[8 + i] = (byte) (blockCounter >>> (56 - 8 * i));
        }
        try {
            blockCipher.doFinal(counterBlock, 0, BLOCK_SIZE, keyStream, 0);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        blockCounter++;
        keyStreamPosition = 0;
    }

    /** FNV-1a 64-bit hash of the string's chars; 0 for null. */
    static long getFNV64Hash(String input) {
        if (input == null) return 0;
        long hash = 0;
        for (int i = 0; i < input.length(); i++) {
            hash ^= input.charAt(i);
            hash *= 0x100000001b3L;
        }
        return hash;
    }
}
