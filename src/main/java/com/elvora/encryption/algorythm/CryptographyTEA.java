package com.elvora.encryption.algorythm;

/**
 * The Tiny Encryption Algorithm: 64-bit blocks, a 128-bit key and 32 cycles. Blocks and key are
 * read as little-endian ints, the byte order RandomHelper packs its randoms in. The data is not
 * padded, so its length must be a whole number of 8-byte blocks.
 */
public class CryptographyTEA {
  private static final int DELTA = 0x9E3779B9;
  private static final int CYCLES = 32;
  private static final int BLOCK_SIZE = 8;
  private static final int KEY_SIZE = 16;

  public byte[] encryptData(byte[] data, byte[] key) throws Exception {
    int[] k = toKey(key);
    byte[] out = newOutput(data);
    for (int off = 0; off < data.length; off += BLOCK_SIZE) {
      int v0 = readInt(data, off);
      int v1 = readInt(data, off + 4);
      int sum = 0;
      for (int i = 0; i < CYCLES; i++) {
        sum += DELTA;
        v0 += ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
        v1 += ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
      }
      writeInt(out, off, v0);
      writeInt(out, off + 4, v1);
    }
    return out;
  }

  /**
   * The inverse of encryptData, for the side that checks a caller's token.
   */
  public byte[] decryptData(byte[] data, byte[] key) throws Exception {
    int[] k = toKey(key);
    byte[] out = newOutput(data);
    for (int off = 0; off < data.length; off += BLOCK_SIZE) {
      int v0 = readInt(data, off);
      int v1 = readInt(data, off + 4);
      int sum = DELTA * CYCLES;
      for (int i = 0; i < CYCLES; i++) {
        v1 -= ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
        v0 -= ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
        sum -= DELTA;
      }
      writeInt(out, off, v0);
      writeInt(out, off + 4, v1);
    }
    return out;
  }

  /**
   * The first 16 bytes of the key make its four words; a shorter key is refused.
   */
  private int[] toKey(byte[] key) {
    if (key == null || key.length < KEY_SIZE) {
      throw new IllegalArgumentException("TEA needs a key of " + KEY_SIZE + " bytes");
    }
    int[] k = new int[4];
    for (int i = 0; i < 4; i++) {
      k[i] = readInt(key, i * 4);
    }
    return k;
  }

  private byte[] newOutput(byte[] data) {
    if (data == null || data.length % BLOCK_SIZE != 0) {
      throw new IllegalArgumentException("TEA data must be whole blocks of " + BLOCK_SIZE + " bytes");
    }
    return new byte[data.length];
  }

  private static int readInt(byte[] b, int off) {
    return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8) | ((b[off + 2] & 0xff) << 16) | ((b[off + 3] & 0xff) << 24);
  }

  private static void writeInt(byte[] b, int off, int v) {
    b[off] = (byte) v;
    b[off + 1] = (byte) (v >>> 8);
    b[off + 2] = (byte) (v >>> 16);
    b[off + 3] = (byte) (v >>> 24);
  }
}
