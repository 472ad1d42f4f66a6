package com.longtailvideo.jwplayer.ui;

/**
 * The way view work is run from any thread: each task runs on the main thread.
 */
public final class MainThreadWrapper
{
    private final MainThreadExecutor executor;

    public MainThreadWrapper(MainThreadExecutor executor)
    {
        this.executor = executor;
    }

    public void run(Runnable task)
    {
        executor.execute(task);
    }
}
