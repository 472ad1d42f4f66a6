/*
 * Connects the player WebView to the rest of the player. When a page finishes loading, the view
 * adapter is attached to the view, and then every PageListener is told the view and url.
 * Navigation to anything other than file: and javascript: urls is kept out of the WebView and
 * given to the window open handler or to another app. cache downloads a url in the background into
 * the app cache directory and records it in a map, and shouldInterceptRequest then answers
 * requests for that url from the local file.
 */
package com.longtailvideo.jwplayer.core.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.longtailvideo.jwplayer.core.cache.ImageCache;
import com.longtailvideo.jwplayer.events.listeners.WindowOpenHandler;
import com.longtailvideo.jwplayer.ui.ViewAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The player WebView's client. It tells its listeners when a page has loaded, hands links the
 * page opens to the window open handler (or a browser), and serves the files it was asked to
 * cache from local copies.
 */
public final class PlayerWebViewClient extends WebViewClient implements ImageCache
{
    private static final String TAG = "PlayerWebViewClient";
    /**
     * Static, so all clients share one background thread, and downloads run one at a time in the
     * order they were submitted.
     */
    private static final ExecutorService downloads = Executors.newSingleThreadExecutor();

    public interface PageListener
    {
        void onPageLoaded(WebView view, String url);
    }

    public final Set<PageListener> listeners = new CopyOnWriteArraySet<>();
    public WindowOpenHandler windowOpenHandler;

    private final Context context;
    private final ViewAdapter viewAdapter;
    /**
     * Written from the download thread and read by shouldInterceptRequest, hence a concurrent map;
     * a url appears here only once its file is complete.
     */
    private final Map<String, File> cached = new ConcurrentHashMap<>();

    public PlayerWebViewClient(Context context, ViewAdapter viewAdapter)
    {
        this.context = context;
        this.viewAdapter = viewAdapter;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        // The adapter is attached before the listeners run, so a listener reacting to the load
        // sees it already bound to this view.
        viewAdapter.attach(view);
        for (PageListener listener : listeners)
        {
            listener.onPageLoaded(view, url);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        if (url == null || url.startsWith("file:") || url.startsWith("javascript:"))
        {
            // Returning false lets the WebView load the url itself; the true returned below tells
            // it the url was handled elsewhere.
            return false;
        }
        if (windowOpenHandler != null)
        {
            windowOpenHandler.onWindowOpen(url);
        }
        else
        {
            try
            {
                // NEW_TASK is needed because the stored context need not be an activity.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            catch (ActivityNotFoundException e)
            {
                Log.w(TAG, "No application can open " + url);
            }
        }
        return true;
    }

    @Override
    @SuppressWarnings("deprecation")
    public WebResourceResponse shouldInterceptRequest(WebView view, String url)
    {
        File file = url == null ? null : cached.get(url);
        if (file == null || !file.isFile())
        {
            // Returning null lets the WebView fetch the url over the network as usual.
            return null;
        }
        try
        {
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            // Unknown extensions fall back to a generic binary type, and the null encoding is left
            // to the WebView.
            return new WebResourceResponse(mimeType != null ? mimeType : "application/octet-stream", null,
                    new FileInputStream(file));
        }
        catch (FileNotFoundException e)
        {
            return null;
        }
    }

    /**
     * Downloads the url once, in the background, into the app's cache directory.
     */
    @Override
    public void cache(final String url)
    {
        // Only finished downloads are in the map, so a second call for a url that is still
        // downloading queues another task, which then finds the file and only records it.
        if (url == null || cached.containsKey(url))
        {
            return;
        }
        // The file name comes from the url's hash, so a file kept from an earlier run is found by
        // the isFile check below and reused without downloading.
        final File file = new File(new File(context.getCacheDir(), "jwplayer"), Integer.toHexString(url.hashCode()));
        downloads.execute(new Runnable()
        {
            @Override
            public void run()
            {
                if (file.isFile() || download(url, file))
                {
                    cached.put(url, file);
                }
            }
        });
    }

    private static boolean download(String url, File file)
    {
        HttpURLConnection connection = null;
        // Data goes to a .part file that is renamed only when complete, so a broken download never
        // leaves a file under the final name for cache to take as done.
        File partial = new File(file.getPath() + ".part");
        try
        {
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                // A response other than OK caches nothing and leaves the url out of the map, so a
                // later cache call tries again.
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(partial);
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
            return partial.renameTo(file);
        }
        catch (IOException e)
        {
            Log.w(TAG, "Could not cache " + url + ": " + e.getMessage());
            partial.delete();
            return false;
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }
}
