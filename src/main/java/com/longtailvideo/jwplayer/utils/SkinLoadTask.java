package com.longtailvideo.jwplayer.utils;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.longtailvideo.jwplayer.core.SkinManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a skin's CSS (from the web, the app's assets or a file) and hands it to the skin
 * manager, named after the file: ".../glow.css" is the skin "glow". The skin scripts held while it
 * loaded are then run.
 */
public final class SkinLoadTask extends AsyncTask<String, Void, String>
{
    private static final String TAG = "SkinLoadTask";

    private final Context context;
    private final SkinManager skinManager;
    private String skinName;

    public SkinLoadTask(Context context, SkinManager skinManager)
    {
        this.context = context.getApplicationContext();
        this.skinManager = skinManager;
    }

    @Override
    protected String doInBackground(String... urls)
    {
        String url = PathResolver.resolve(urls[0]);
        String file = Uri.parse(url).getLastPathSegment();
        skinName = file == null ? null : file.replaceFirst("\\.css$", "");
        try
        {
            if (UrlUtils.isRemote(url))
            {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try
                {
                    return connection.getResponseCode() == HttpURLConnection.HTTP_OK
                            ? read(connection.getInputStream()) : null;
                }
                finally
                {
                    connection.disconnect();
                }
            }
            String assetPrefix = "file:///android_asset/";
            if (url.startsWith(assetPrefix))
            {
                return read(context.getAssets().open(url.substring(assetPrefix.length())));
            }
            return read(new FileInputStream(url.startsWith("file://") ? url.substring("file://".length()) : url));
        }
        catch (IOException e)
        {
            Log.w(TAG, "Could not load the skin " + url + ": " + e.getMessage());
            return null;
        }
    }

    private static String read(InputStream in) throws IOException
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        }
        finally
        {
            in.close();
        }
    }

    @Override
    protected void onPostExecute(String css)
    {
        skinManager.injectSkin(css == null ? null : skinName, css);
        skinManager.jsRunner.setSkinReady(true);
    }
}
