package com.yo.tv.IRRemote.infrared.patterns;

/**
 * Unit of the numbers of an IR pattern: Cycles counts periods of the carrier, Intervals gives
 * on/off durations in microseconds.
 */
public enum PatternType {
    Cycles,
    Intervals
}
