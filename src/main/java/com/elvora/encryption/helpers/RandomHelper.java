/*
 * Derives pseudo-random ints and their bytes from a time-bucket seed, timeMs divided by windowMs,
 * so every timestamp in one window yields the same sequence. calculateRandoms fills randoms and
 * randomBytes from that seed. calculatePossibles fills the sequences for timeMs minus and plus
 * errorMs, covering a neighbouring window. Each getter returns null until its calculate method has
 * run.
 */
package com.elvora.encryption.helpers;

import com.elvora.encryption.random.RandomMwC;

public class RandomHelper {
  private long timeMs = System.currentTimeMillis();
  private int windowMs = 5000;
  private int errorMs = 1000;
  private int randomArraySize = 32;
  private int[] randoms = null;
  private byte[] randomBytes = null;
  private int[][] possible = null;
  private byte[][] possibleBytes = null;

  public long getTimeMs() {
    return timeMs;
  }

  public void setTimeMs(long timeMs) {
    this.timeMs = timeMs;
  }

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

  public int[] getRandoms() {
    return randoms;
  }

  public byte[] getRandomBytes() {
    return randomBytes;
  }

  public int[][] getPossible() {
    return possible;
  }

  public byte[][] getPossibleBytes() {
    return possibleBytes;
  }

  public long getSeed() {
    // Example: timeMs 12300 with windowMs 5000 gives seed 2; windowMs of zero throws
    // ArithmeticException.
    return timeMs / windowMs;
  }

  public long getHigherSeed() {
    return (timeMs + errorMs) / windowMs;
  }

  public long getLowerSeed() {
    // With errorMs 1000, timeMs 10500 gives lower seed 1, while seed and higher seed are both 2.
    return (timeMs - errorMs) / windowMs;
  }

  public void calculateRandoms() {
    randoms = createRandoms();
    randomBytes = convertToBytes(randoms);
  }

  public void calculatePossibles() {
    possible = createPossibles();
    possibleBytes = new byte[2][];
    possibleBytes[0] = convertToBytes(possible[0]);
    possibleBytes[1] = convertToBytes(possible[1]);
  }

  private byte[] convertToBytes(int[] ints) {
    // Packs little-endian, four bytes per int, reading only the first randomArraySize ints, so
    // 0x11223344 becomes 44 33 22 11.
    byte[] bytes = new byte[randomArraySize * 4];
    for (int i = 0; i < randomArraySize; i++) {
      bytes[i * 4] = (byte) (ints[i]);
      bytes[(i * 4) + 1] = (byte) (ints[i] >>> 8);
      bytes[(i * 4) + 2] = (byte) (ints[i] >>> 16);
      bytes[(i * 4) + 3] = (byte) (ints[i] >>> 24);
    }
    return bytes;
  }

  private int[] createRandoms() {
    return createRandoms(getSeed());
  }

  private int[] createRandoms(long seed) {
    // A fresh generator per call means the same seed always reproduces the same sequence.
    RandomMwC rnd = new RandomMwC(seed);
    int[] ints = new int[randomArraySize];
    for (int i = 0; i < randomArraySize; i++) {
      ints[i] = rnd.nextInt();
    }
    return ints;
  }

  private int[][] createPossibles() {
    // Index 0 holds the lower-seed sequence and index 1 the higher-seed one.
    int[][] p = new int[][] { createRandoms(getLowerSeed()), createRandoms(getHigherSeed()) };
    return p;
  }
}
