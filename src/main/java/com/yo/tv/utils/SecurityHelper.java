package com.yo.tv.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of the values the app sends to its account service: the password given to the
 * token service and the time stamp token in the User-Agent header.
 * <p>
 * AES-256 in CBC mode with PKCS5 padding. The key is the SHA-256 digest of the pass phrase (UTF-8);
 * the initialisation vector is the first 16 bytes of the UTF-8 vector string, padded with zero
 * bytes when it is shorter. The result is the cipher text in Base64 without line breaks. The same
 * inputs always give the same output, so the service can decrypt or compare it.
 */
public class SecurityHelper {

    private static final int IV_LENGTH = 16;

    public static String encryptData(String passPhrase, String data, String initVector) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(passPhrase.getBytes("UTF-8"));
        byte[] iv = Arrays.copyOf(initVector.getBytes("UTF-8"), IV_LENGTH);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));

        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
