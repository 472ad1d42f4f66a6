package com.yo.tv.IRRemote.infrared.transmit;

/**
 * The IR emitter a device offers: none found, Android's ConsumerIrManager, or LG's IR blaster
 * service (QuickRemote) reached through the LG IR blaster SDK.
 */
public enum TransmitterType {
    Undefined,
    Actual,
    LG
}
