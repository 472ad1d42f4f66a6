/*
 * Produces a time-based token. It seeds a RandomHelper from the current clock using this object's
 * window, error and array-size settings. It then encrypts the resulting random bytes under the
 * caller's secret key with CryptographyTEA, and can also Base64-encode the result.
 */
package com.elvora.encryption.helpers;

import android.util.Base64;

import com.elvora.encryption.algorythm.CryptographyTEA;

public class CallerHelper {
  private int windowMs = 5000;
  private int errorMs = 1000;
  private int randomArraySize = 32;

  public int getWindowMs() {
    return windowMs;
  }

  public void setWindowMs(int windowMs) {
    this.windowMs = windowMs;
  }

  public int getErrorMs() {
    return errorMs;
  }

  public void setErrorMs(int errorMs) {
    this.errorMs = errorMs;
  }

  public int getRandomArraySize() {
    return randomArraySize;
  }

  public void setRandomArraySize(int randomArraySize) {
    this.randomArraySize = randomArraySize;
  }

  public String getEncryptedStringBase64(byte[] secretKey) {
    return Base64.encodeToString(getEncryptedKey(secretKey), Base64.DEFAULT);
  }

  public byte[] getEncryptedKey(byte[] secretKey) {
    RandomHelper rndHelper = new RandomHelper();
    // The clock reading fixes the window seed, so calls made within the same window encrypt
    // identical random bytes.
    rndHelper.setTimeMs(System.currentTimeMillis());
    rndHelper.setWindowMs(windowMs);
    rndHelper.setErrorMs(errorMs);
    rndHelper.setRandomArraySize(randomArraySize);
    rndHelper.calculateRandoms();
    CryptographyTEA tea = new CryptographyTEA();
    byte[] callerEncrypted;
    try {
      callerEncrypted = tea.encryptData(rndHelper.getRandomBytes(), secretKey);
    } catch (Exception ex) {
      ex.printStackTrace();
      callerEncrypted = new byte[] {};
    }
    return callerEncrypted;
  }

}
