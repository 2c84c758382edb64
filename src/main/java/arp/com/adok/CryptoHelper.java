/*
 * Encrypts strings for the backend and decrypts its replies with one fixed AES key. encrypt puts a
 * fresh random 16-byte IV in front of the CBC cipher text and Base64-encodes the whole without
 * line breaks; decrypt undoes those steps, taking the IV from the first 16 bytes.
 */
package arp.com.adok;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wire encryption shared with the backend: AES/CBC/PKCS5Padding, a random IV before the cipher
 * text, the whole as Base64 on one line.
 */
public class CryptoHelper {
    /**
     * Both directions use these key bytes, so they must match on both sides or every exchange
     * fails to decrypt.
     */
    private static final byte[] KEY = "adok-v1.6.1-wire".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String value) throws Exception {
        // A new random IV on each call means equal plaintexts give different output.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
        byte[] enc = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        byte[] all = new byte[iv.length + enc.length];
        System.arraycopy(iv, 0, all, 0, iv.length);
        System.arraycopy(enc, 0, all, iv.length, enc.length);
        return Base64.encodeToString(all, Base64.NO_WRAP);
    }

    public static byte[] decrypt(String value) throws Exception {
        byte[] all = Base64.decode(value.trim(), Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Decoded input shorter than 16 bytes makes this IV step throw, and a wrong key or
        // corrupted text fails in doFinal; callers get either through throws Exception.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(all, 0, 16));
        return cipher.doFinal(all, 16, all.length - 16);
    }
}
