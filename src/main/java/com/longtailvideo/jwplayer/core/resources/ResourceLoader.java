package com.longtailvideo.jwplayer.core.resources;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.WebPlayerController;
import com.longtailvideo.jwplayer.core.events.EventDispatcher;
import com.longtailvideo.jwplayer.core.handlers.WebPlayerEventHandler;
import com.longtailvideo.jwplayer.core.webview.PlayerWebViewClient;
import com.longtailvideo.jwplayer.license.LicenseInfo;
import com.longtailvideo.jwplayer.license.LicenseUtil;
import com.longtailvideo.jwplayer.license.features.LicenseFeatureSet;
import com.longtailvideo.jwplayer.ui.ViewAdapter;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Prepares the player page once per process and gives it to every registered player: the page
 * is loaded into each controller's WebView and the load listeners are told it is ready. When the
 * page has loaded in a player, that player gets the license stored for the app (manifest
 * meta-data JW_LICENSE_KEY or the "jw-license" preference); without one its setup waits.
 */
public final class ResourceLoader implements PlayerWebViewClient.PageListener
{
    private static final String TAG = "ResourceLoader";

    public static ResourceLoader instance;

    public final Context appContext;
    public final File storage;
    public final SharedPreferences settings;
    public final String versionCode;
    public ResourceLoadTask loadTask;

    public final List<WeakReference<WebPlayerController>> controllers = new CopyOnWriteArrayList<>();
    public final List<WeakReference<EventDispatcher>> eventDispatchers = new CopyOnWriteArrayList<>();
    public final List<WeakReference<ResourceLoadListener>> loadListeners = new CopyOnWriteArrayList<>();
    public final List<WeakReference<ViewAdapter>> viewAdapters = new CopyOnWriteArrayList<>();

    /** Players and listeners that were already given the page, so a later load skips them. */
    private final Set<Object> served = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());
    private String pageUrl;

    public interface ResourceLoadListener
    {
        void resourcesReady();
    }

    public ResourceLoader(Context appContext, String version)
    {
        this.appContext = appContext;
        this.storage = new File(appContext.getFilesDir(), "jwplayer");
        this.settings = appContext.getSharedPreferences("jw-prefs", Context.MODE_PRIVATE);
        this.versionCode = version;
    }

    /**
     * Called on the main thread when the load task ends, with the prepared page or null. The
     * task is let go, so a player registered later starts a new one.
     */
    void onLoadFinished(File page)
    {
        loadTask = null;
        prune();
        if (page == null)
        {
            for (WeakReference<EventDispatcher> reference : eventDispatchers)
            {
                EventDispatcher dispatcher = reference.get();
                if (dispatcher instanceof WebPlayerEventHandler && served.add(dispatcher))
                {
                    ((WebPlayerEventHandler) dispatcher).dispatchSetupError("The player page could not be prepared.");
                }
            }
            return;
        }
        pageUrl = Uri.fromFile(page).toString();
        for (WeakReference<WebPlayerController> reference : controllers)
        {
            WebPlayerController controller = reference.get();
            if (controller != null && served.add(controller))
            {
                controller.webView.loadUrl(pageUrl);
            }
        }
        for (WeakReference<ResourceLoadListener> reference : loadListeners)
        {
            ResourceLoadListener listener = reference.get();
            if (listener != null && served.add(listener))
            {
                listener.resourcesReady();
            }
        }
    }

    @Override
    public void onPageLoaded(WebView view, String url)
    {
        if (pageUrl == null || !pageUrl.equals(url))
        {
            return;
        }
        for (WeakReference<WebPlayerController> reference : controllers)
        {
            WebPlayerController controller = reference.get();
            if (controller != null && controller.webView == view)
            {
                deliverLicense(controller);
            }
        }
    }

    private void deliverLicense(WebPlayerController controller)
    {
        String key = LicenseUtil.getLicenseKey(appContext);
        if (key == null || key.isEmpty())
        {
            Log.w(TAG, "No JW Player license key is set; the player is not set up.");
            return;
        }
        controller.setPlayerKey(key);
        controller.setLicense(new LicenseInfo(new LicenseFeatureSet(key), key, 0L));
    }

    /**
     * Drops the references whose players are gone.
     */
    private void prune()
    {
        prune(controllers);
        prune(eventDispatchers);
        prune(loadListeners);
        prune(viewAdapters);
    }

    private static void prune(List<? extends Reference<?>> references)
    {
        for (Reference<?> reference : references)
        {
            if (reference.get() == null)
            {
                references.remove(reference);
            }
        }
    }
}
