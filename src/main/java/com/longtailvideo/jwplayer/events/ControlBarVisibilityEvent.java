package com.longtailvideo.jwplayer.events;

/**
 * Sent when the page's control bar is shown or hidden.
 */
public final class ControlBarVisibilityEvent
{
    private final boolean visible;

    public ControlBarVisibilityEvent(boolean visible)
    {
        this.visible = visible;
    }

    public boolean isVisible()
    {
        return visible;
    }
}
