package com.yo.tv.IRRemote.infrared.patterns;

import com.yo.tv.IRRemote.infrared.transmit.TransmitInfo;

/**
 * Prepares a pattern for transmission once, in the form the transmitters send: on/off times in
 * microseconds (Android's ConsumerIrManager and the LG IR blaster both take them).
 */
public class PatternAdapter {

    public TransmitInfo createTransmitInfo(PatternConverter converter) {
        return new TransmitInfo(converter.getFrequency(), converter.toIntervals());
    }
}
