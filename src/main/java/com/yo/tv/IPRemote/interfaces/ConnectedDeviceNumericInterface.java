/*
 * Numeric keypad input: single digits by number, plus the enter and dash keys.
 */
package com.yo.tv.IPRemote.interfaces;

public interface ConnectedDeviceNumericInterface {
    boolean Enter();

    boolean Dash();

    boolean Number(int number);
}
