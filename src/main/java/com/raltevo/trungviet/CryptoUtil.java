/*
 * Decrypts Base64-encoded AES/CBC strings, such as the endpoint and user-agent values the
 * networking code reads. The key is built at call time from two static values held by other
 * classes.
 */
package com.raltevo.trungviet;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    public static String transformation = "AES/CBC/PKCS5Padding";
    public static String key = "abc12345678";

    public static String decrypt(String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            // Overwrites the static key field on every call, so a later change to either part is
            // used on the next call.
            key = ClipboadListenerService.apiKey + MainActivity.tempCode;
            byte[] bKey = new byte[16];
            byte[] data = key.getBytes("UTF-8");
            // Copies at most 16 bytes: a shorter key leaves the remaining bytes zero, and a longer
            // one is cut to its first 16.
            System.arraycopy(data, 0, bKey, 0, data.length <= bKey.length ? data.length : bKey.length);

            // The same 16 bytes serve as both the AES key and the IV.
            cipher.init(Cipher.DECRYPT_MODE,new SecretKeySpec(bKey,"AES"),new IvParameterSpec(bKey));
            byte[] plainText = cipher.doFinal(Base64.decode(cipherText,Base64.DEFAULT));
            return new String(plainText,"UTF-8");
        }
        catch(Exception ex) {
            // Any failure, including bad Base64, padding or key, yields an empty string instead of
            // an exception.
            return "";
        }
    }
}
