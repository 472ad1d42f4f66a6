/*
 * Multiply-with-carry generator: the 64-bit state keeps the value in its low half and the carry in
 * its high half.
 */
package com.elvora.encryption.random;

public class RandomMwC {
  private long x;
  private final long multiplier = 4294957665L;

  public RandomMwC(long x) {
    this.x = System.nanoTime() & 0xffffffffL;
    this.x = x;
  }

  public int nextInt() {
    x = multiplier * (x & 0xffffffffL) + (x >>> 32);
    return (int) x;
  }
}
