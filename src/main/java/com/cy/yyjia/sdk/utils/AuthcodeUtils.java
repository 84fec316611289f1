package com.cy.yyjia.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * The request and reply encoding of the SDK's server. The key is hashed with MD5 into two halves:
 * one, with a random 4-character salt sent in front of the text, seeds an RC4-style stream; the
 * other signs the text. The streamed bytes are a 10-digit expiry (all zeros: never expires), the
 * first 10 hex characters of md5(text + sign key), then the UTF-8 text; they travel as Base64
 * without padding. Decoding answers "" when the check fails or the text has expired.
 */
public class AuthcodeUtils {
    private static final int SALT_LENGTH = 4;
    private static final int EXPIRY_LENGTH = 10;
    private static final int CHECK_LENGTH = 10;
    private static final Random RANDOM = new Random();

    public static String authcodeEncode(String source, String key) {
        String[] keys = keys(key);
        // The last 4 hex characters of an MD5 of the time and a random long, so the same text
        // encodes differently on each call.
        String salt = MD5Util.toMD5(System.nanoTime() + "" + RANDOM.nextLong()).substring(32 - SALT_LENGTH);
        // "abc" becomes 10 zeros, 10 check characters and "abc": 23 bytes.
        String plain = String.format("%010d", 0) + MD5Util.toMD5(source + keys[1]).substring(0, CHECK_LENGTH) + source;
        byte[] crypted = stream(plain.getBytes(StandardCharsets.UTF_8), keys[0] + MD5Util.toMD5(keys[0] + salt));
        // 23 bytes make 32 Base64 characters with one "="; 31 once stripped, 35 with the salt.
        return salt + Base64.encodeToString(crypted, Base64.NO_WRAP).replace("=", "");
    }

    public static String authcodeDecode(String source, String key) {
        // Anything shorter than the salt cannot be decoded.
        if (source == null || source.length() < SALT_LENGTH) {
            return "";
        }
        String[] keys = keys(key);
        String salt = source.substring(0, SALT_LENGTH);
        byte[] crypted;
        try {
            // Thrown when the body is not Base64.
            crypted = Base64.decode(source.substring(SALT_LENGTH), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return "";
        }
        byte[] plain = stream(crypted, keys[0] + MD5Util.toMD5(keys[0] + salt));
        int textStart = EXPIRY_LENGTH + CHECK_LENGTH;
        // Fewer than 20 bytes cannot hold the expiry and the check.
        if (plain.length < textStart) {
            return "";
        }
        String expiryText = new String(plain, 0, EXPIRY_LENGTH, StandardCharsets.US_ASCII);
        String check = new String(plain, EXPIRY_LENGTH, CHECK_LENGTH, StandardCharsets.US_ASCII);
        String text = new String(plain, textStart, plain.length - textStart, StandardCharsets.UTF_8);
        long expiry;
        try {
            expiry = Long.parseLong(expiryText);
        } catch (NumberFormatException e) {
            return "";
        }
        // The expiry is in Unix seconds; 0 means it never expires.
        boolean alive = expiry == 0 || expiry > System.currentTimeMillis() / 1000;
        // A wrong key or altered bytes give "", not an exception.
        if (alive && check.equals(MD5Util.toMD5(text + keys[1]).substring(0, CHECK_LENGTH))) {
            return text;
        }
        return "";
    }

    /**
     * [stream key, sign key], both hex MD5s of the halves of md5(key).
     */
    private static String[] keys(String key) {
        String hashed = MD5Util.toMD5(key);
        return new String[]{MD5Util.toMD5(hashed.substring(0, 16)), MD5Util.toMD5(hashed.substring(16, 32))};
    }

    /**
     * RC4-style: a 256-entry box shuffled by the key, then each byte XORed with the box's output.
     * The same call encodes and decodes.
     */
    private static byte[] stream(byte[] data, String cryptKey) {
        // The key is 64 hex characters, all below 128, so these bytes are non-negative and the %
        // 256 sums stay in 0..255.
        byte[] keyBytes = cryptKey.getBytes(StandardCharsets.US_ASCII);
        int[] box = new int[256];
        for (int i = 0; i < 256; i++) {
            box[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + box[i] + keyBytes[i % keyBytes.length]) % 256;
            int tmp = box[i];
            box[i] = box[j];
            box[j] = tmp;
        }
        byte[] out = new byte[data.length];
        for (int i = 0, a = 0, j = 0; i < data.length; i++) {
            a = (a + 1) % 256;
            j = (j + box[a]) % 256;
            int tmp = box[a];
            box[a] = box[j];
            box[j] = tmp;
            out[i] = (byte) (data[i] ^ box[(box[a] + box[j]) % 256]);
        }
        return out;
    }
}
