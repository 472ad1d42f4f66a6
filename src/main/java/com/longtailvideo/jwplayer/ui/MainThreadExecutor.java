package com.longtailvideo.jwplayer.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs tasks on the handler's thread: at once when already on it, posted otherwise.
 */
public final class MainThreadExecutor implements Executor
{
    private final Handler handler;

    public MainThreadExecutor(Handler handler)
    {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable task)
    {
        if (Looper.myLooper() == handler.getLooper())
        {
            task.run();
        }
        else
        {
            handler.post(task);
        }
    }
}
