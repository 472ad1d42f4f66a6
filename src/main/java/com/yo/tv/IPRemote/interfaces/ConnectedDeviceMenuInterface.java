/*
 * Menu-related key presses such as back, exit, guide, info and menu.
 */
package com.yo.tv.IPRemote.interfaces;

public interface ConnectedDeviceMenuInterface {
    boolean Active();

    boolean Back();

    boolean Exit();

    boolean Guide();

    boolean Info();

    boolean List();

    boolean Menu();
}
