package com.longtailvideo.jwplayer.events;

/**
 * An error reported by the player. The exception is the one the native side stored with
 * reportError, when there is one.
 */
public final class ErrorEvent
{
    private final String message;
    private final Exception exception;

    public ErrorEvent(String message, Exception exception)
    {
        this.message = message;
        this.exception = exception;
    }

    public String getMessage()
    {
        return message;
    }

    public Exception getException()
    {
        return exception;
    }
}
