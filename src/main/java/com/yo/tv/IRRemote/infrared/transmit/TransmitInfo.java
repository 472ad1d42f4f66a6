package com.yo.tv.IRRemote.infrared.transmit;

/**
 * One IR command ready to send: the carrier frequency in Hz and the on/off pattern in
 * microseconds, starting with on.
 */
public class TransmitInfo {

    private final int frequency;
    private final int[] pattern;

    public TransmitInfo(int frequency, int[] pattern) {
        this.frequency = frequency;
        this.pattern = pattern;
    }

    public int getFrequency() {
        return frequency;
    }

    public int[] getPattern() {
        return pattern;
    }
}
