/*
 * XORs each byte with a repeating in-class key and returns a new array of equal length, so a
 * second call restores the input.
 */
package com.elvora.encryption.algorythm;

public class Scrambler {
  private static final String KEY = "\1" + //
    "7954ndsfjkhaklfdjkl4e798\t4 ." + //
    "\"~154f\n" + //
    "jhfkhg87498htQQ42293";
  private static final int KEY_LEN = KEY.length();

  public static byte[] vencr(byte[] buf) {
    /* add the vigenere cipher to the byte array*/
    byte[] out = new byte[buf.length];
    int buf_ctr = 0;
    // Key position starts one third of the way into the key and wraps modulo KEY_LEN.
    int enCounter = KEY_LEN / 3;
    for (byte b : buf) {
      out[buf_ctr++] = (byte) (b ^ (byte) KEY.charAt(enCounter++ % KEY_LEN));
    }
    return out;
  }
}
