/*
 * Base Android Application that, on start, stores the context, analytics id and app config in the
 * Globals singleton. It then configures the universal image loader with memory and disk caching.
 * Finally it lets the connection manager's offline mode decide whether the loader may download
 * from the network. Subclasses supply the analytics id and config.
 */
package com.utility.android.base;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.utility.android.base.cache.Globals;
import com.utility.android.base.config.BaseAppConfig;
import com.utility.android.base.network.ConnectionManager;

import java.io.File;

/**
 * Application class declaration invoked on Application creation and takes care of properly
 * initializing {@link ImageLoader}
 */
public abstract class UtilityApplication extends Application {

  private static final String TAG = "UtilityApplication";

  @Override
  public void onCreate() {
    super.onCreate();
    Globals.getInstance().setContext(this);
    Globals.getInstance().setAnalyticsId(getAnalyticsTrackerId());
    Globals.getInstance().setAppConfig(getConfig());
    // Create global configuration and initialize ImageLoader with this configuration
    DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
        .cacheOnDisk(true)
        .resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .build();
    // The disk cache lives in an imageCache folder under the app cache directory, created when
    // absent.
    File imageCacheFile = new File(getCacheDir(), "imageCache");
    if (!imageCacheFile.exists()) {
      imageCacheFile.mkdirs();
    }
    // One loader thread per available processor, run at NORM_PRIORITY minus 2 (that is, 3) so
    // image work yields to other threads.
    int processorCount = Runtime.getRuntime().availableProcessors();
    // Memory cache is capped at a quarter of the currently free heap bytes, for example 40 MB free
    // gives a 10 MB limit, truncated to int.
    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
        .threadPoolSize(processorCount)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .memoryCache(new LRULimitedMemoryCache((int) (Runtime.getRuntime().freeMemory() * 0.25)))
        .diskCache(new UnlimitedDiskCache(imageCacheFile))
        .defaultDisplayImageOptions(defaultOptions)
        .build();
    ImageLoader.getInstance().init(config);
    // Application mode is initialised first so the offline flag read next is set; offline mode
    // blocks image network downloads.
    ConnectionManager.getInstance().initializeApplicationMode();
    ImageLoader.getInstance().denyNetworkDownloads(ConnectionManager.getInstance().isAppOfflineMode());
  }

  public abstract String getAnalyticsTrackerId();

  public abstract BaseAppConfig getConfig();
}
