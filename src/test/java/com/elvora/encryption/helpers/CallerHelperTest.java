package com.elvora.encryption.helpers;

import android.util.Base64;

import com.elvora.encryption.algorythm.CryptographyTEA;
import com.yo.tv.YoTvTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/**
 * The handshake token the IR blaster SDK hands the setup service (MoreFuncsInitializer's
 * getMoreFuncsToken goes through CallerHelper), checked the way the service checks it.
 */
@RunWith(YoTvTestRunner.class)
public class CallerHelperTest {

    @Test
    public void tokenDecryptsToTheRandomsOfTheCurrentTimeWindow() throws Exception {
        byte[] key = "test key 16bytes".getBytes("US-ASCII");

        String token = new CallerHelper().getEncryptedStringBase64(key);

        // The service's side: TEA-decrypt with the shared key and compare with the randoms it
        // draws for now, or for the window a second earlier (the token may straddle a boundary).
        RandomHelper verifier = new RandomHelper();
        verifier.calculateRandoms();
        verifier.calculatePossibles();
        byte[] plain = new CryptographyTEA().decryptData(Base64.decode(token, Base64.DEFAULT), key);
        assertTrue(Arrays.equals(verifier.getRandomBytes(), plain)
                || Arrays.equals(verifier.getPossibleBytes()[0], plain));

        // It is TEA itself (the published zero key, zero block answer), not merely reversible.
        assertArrayEquals(new byte[] {0x0a, 0x3a, (byte) 0xea, 0x41, 0x40, (byte) 0xa9, (byte) 0xba, (byte) 0x94},
                new CryptographyTEA().encryptData(new byte[8], new byte[16]));
    }
}
