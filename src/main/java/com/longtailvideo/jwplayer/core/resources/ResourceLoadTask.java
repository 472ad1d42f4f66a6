/*
 * Copies the bundled player page into the storage directory on a background thread, then passes
 * the resulting file, or null after an I/O failure, to the loader on the main thread. The copy is
 * skipped when the page file already exists and the preference holds the same version code, so the
 * page is rewritten once per version.
 */
package com.longtailvideo.jwplayer.core.resources;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.longtailvideo.jwplayer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the player page from the app's resources into the player's storage, once per version,
 * and hands the page file (or null on failure) to the loader.
 */
public final class ResourceLoadTask extends AsyncTask<Void, Void, File>
{
    private static final String TAG = "ResourceLoadTask";
    private static final String VERSION_KEY = "jw-resources-version";

    private final Context context;
    private final File storage;
    private final SharedPreferences settings;
    private final String versionCode;
    private final ResourceLoader loader;

    public ResourceLoadTask(Context context, File storage, SharedPreferences settings, String versionCode,
            ResourceLoader loader)
    {
        this.context = context;
        this.storage = storage;
        this.settings = settings;
        this.versionCode = versionCode;
        this.loader = loader;
    }

    @Override
    protected File doInBackground(Void... params)
    {
        File page = new File(storage, "jwplayer.html");
        // On a first run the preference is missing, the default null never equals versionCode, and
        // the page is copied.
        if (page.isFile() && versionCode.equals(settings.getString(VERSION_KEY, null)))
        {
            return page;
        }
        try
        {
            if (!storage.isDirectory() && !storage.mkdirs())
            {
                throw new IOException("Cannot create " + storage);
            }
            InputStream in = context.getResources().openRawResource(R.raw.jwplayer_page);
            OutputStream out;
            // If the output file cannot be opened, the resource stream is closed here before
            // rethrowing, because the finally below only covers the copy loop.
            try
            {
                out = new FileOutputStream(page);
            }
            catch (IOException e)
            {
                in.close();
                throw e;
            }
            try
            {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, read);
                }
            }
            finally
            {
                out.close();
                in.close();
            }
            // The version is recorded only after the copy has finished and both streams are
            // closed, so a failed copy leaves the old key and the next run copies again.
            settings.edit().putString(VERSION_KEY, versionCode).apply();
            return page;
        }
        catch (IOException e)
        {
            Log.e(TAG, "Could not prepare the player page", e);
            // Returning null makes onPostExecute hand the loader null instead of a page.
            return null;
        }
    }

    @Override
    protected void onPostExecute(File page)
    {
        loader.onLoadFinished(page);
    }
}
