/*
 * Abstract AsyncTask with String parameters, whose start() runs it on the shared thread pool from
 * Honeycomb on and with plain execute() on older releases.
 */
package com.yo.tv.gridyolo.tasks;

import android.os.AsyncTask;
import android.os.Build;

import com.utility.android.base.logging.AndroidLog;

public abstract class WebResponseAsyncTask<T> extends AsyncTask<String, Void, T>
{
  public void start()
  {
    AndroidLog.i("Async Task", "Start with Serial Executor");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
      executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    else
      execute();
  }
}
