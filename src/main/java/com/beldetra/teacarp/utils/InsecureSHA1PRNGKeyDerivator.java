package com.beldetra.teacarp.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Derives a key the way a seeded SHA1PRNG produced its "random" bytes: the output is the
 * sequence of SHA-1 digests of the seed followed by a 64-bit big-endian block counter (0, 1, 2,
 * ...), cut to the size asked for. The same seed always gives the same key, which is why it is
 * insecure as a key derivation; it is kept because AESUtil's stored values depend on it.
 */
public class InsecureSHA1PRNGKeyDerivator {

    public static byte[] deriveInsecureKey(byte[] seed, int keySizeInBytes) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        // A zero size returns an empty array. A negative size throws NegativeArraySizeException.
        byte[] key = new byte[keySizeInBytes];
        int filled = 0;
        for (long counter = 0; filled < keySizeInBytes; counter++) {
            digest.update(seed);
            // The counter is written as eight bytes, high byte first; counter 1 adds 00 00 00 00
            // 00 00 00 01.
            for (int shift = 56; shift >= 0; shift -= 8) {
                digest.update((byte) (counter >>> shift));
            }
            // digest() resets the digest, so each block starts again from the seed alone.
            byte[] block = digest.digest();
            // SHA-1 gives 20 bytes per block: 16 bytes takes 16 from block 0, and 32 takes 20 from
            // block 0 plus 12 from block 1.
            int n = Math.min(block.length, keySizeInBytes - filled);
            System.arraycopy(block, 0, key, filled, n);
            filled += n;
        }
        return key;
    }
}
