package com.yo.tv.IRRemote.infrared.patterns;

/**
 * An IR pattern (alternating on and off times, starting with on) at a carrier frequency, given in
 * carrier cycles or in microseconds and read in microseconds: at 38000 Hz, 38 cycles last 1000
 * microseconds.
 */
public class PatternConverter {

    private static final double MICROS_PER_SECOND = 1000000d;

    private final PatternType type;
    private final int frequency;
    private final int[] pattern;

    /**
     * @param type      the unit of pattern
     * @param frequency carrier frequency in Hz
     * @param pattern   on/off times, starting with on
     */
    public PatternConverter(PatternType type, int frequency, int... pattern) {
        this.type = type;
        this.frequency = frequency;
        this.pattern = pattern == null ? new int[0] : pattern.clone();
    }

    public int getFrequency() {
        return frequency;
    }

    /**
     * The pattern in microseconds.
     */
    public int[] toIntervals() {
        if (type == PatternType.Intervals) {
            return pattern.clone();
        }
        int[] intervals = new int[pattern.length];
        for (int i = 0; i < pattern.length; i++) {
            intervals[i] = (int) Math.round(pattern[i] * MICROS_PER_SECOND / frequency);
        }
        return intervals;
    }
}
