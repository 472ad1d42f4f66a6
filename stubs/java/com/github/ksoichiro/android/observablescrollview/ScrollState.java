// Replacement for Android-ObservableScrollView's ScrollState: which way the content went during a touch.
package com.github.ksoichiro.android.observablescrollview;

public enum ScrollState
{
    /** The content did not move. */
    STOP,
    /** The content scrolled up (the finger moved up, scrollY grew). */
    UP,
    /** The content scrolled down (scrollY shrank). */
    DOWN
}
