/*
 * Pairs an integer id with a byte array, and the constructor never leaves Data null.
 */
package com.lge.hardware.IRBlaster;

public class LearnedIrData {
	public int Id = 0;
    public byte[] Data = null;

    public LearnedIrData(int id, byte[] data) {
           Id = id;
           Data = data;
           if (Data == null) {
                  Data = new byte[0];
           }
    }
}
