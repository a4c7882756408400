/*
 * Builds the key and IV once from the default-charset bytes of the constructor strings, and
 * creates a new Cipher on every decrypt call. The IV must be 16 bytes and the key a valid AES
 * length, or init throws. Without padding, the decoded input must be a whole number of 16-byte
 * blocks (32 hex digits each), or doFinal throws.
 */
package utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the hex text the backend sends: AES in CBC mode without padding, so the plain text comes
 * back padded to whole blocks and every caller trims it.
 */
public final class StringCipher {
    private IvParameterSpec iv;
    private SecretKeySpec key;

    public StringCipher(String iv, String key) {
        this.iv = new IvParameterSpec(iv.getBytes());
        this.key = new SecretKeySpec(key.getBytes(), "AES");
    }

    public final byte[] decrypt(String hexText) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        return cipher.doFinal(hexToBytes(hexText));
    }

    private static byte[] hexToBytes(String hex) {
        // Halving drops an odd trailing digit, so "abc" gives the single byte 0xab.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
