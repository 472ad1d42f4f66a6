/*
 * Callback with three update overloads: one with no argument, one with an int, and one with a
 * long.
 */
package com.yo.tv.gridyolo.model;

public interface IUpdate {
    void update ();

    void update (int value);

    void update (long value);
}
