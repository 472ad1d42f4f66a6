/*
 * Drives a player page running inside a WebView by turning Java calls into JavaScript strings
 * against playerInstance, while keeping Java-side playback state, native IMA ads, caption styling,
 * license and cast state in step. Scripts go through runScript: until onReady marks setup
 * complete, guarded scripts are queued in the ModuleRegistry and replayed in order; after that,
 * each is checked against the licensed features and posted to the handler for evaluation.
 * setConfig resets the shared PlaybackState, rebuilds the playlist, builds ads when IMA is
 * requested, merges the system caption style, caches remote assets, and hands the setup block to
 * executeScriptOnLicense. setLicense then releases that held setup script and any deferred license
 * fetch, and setActiveProvider switches the page between local and cast presentation.
 */
package com.longtailvideo.jwplayer.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.CaptioningManager;
import android.webkit.WebView;

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.analytics.AnalyticsConfig;
import com.longtailvideo.jwplayer.ui.ConnectionMonitor;
import com.longtailvideo.jwplayer.ui.ViewAdapter;
import com.longtailvideo.jwplayer.ui.ViewController;
import com.longtailvideo.jwplayer.cast.CastController;
import com.longtailvideo.jwplayer.cast.CastListener;
import com.longtailvideo.jwplayer.cast.CastManager;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.events.EventBridge;
import com.longtailvideo.jwplayer.core.events.EventManager;
import com.longtailvideo.jwplayer.core.events.ScriptBridge;
import com.longtailvideo.jwplayer.core.actions.PlayerAction;
import com.longtailvideo.jwplayer.core.providers.PlayerProviders;
import com.longtailvideo.jwplayer.core.providers.SessionController;
import com.longtailvideo.jwplayer.core.cache.ImageCache;
import com.longtailvideo.jwplayer.core.webview.PlayerWebViewClient;
import com.longtailvideo.jwplayer.ads.AdTracker;
import com.longtailvideo.jwplayer.ads.AdViewContainer;
import com.longtailvideo.jwplayer.ads.AdsController;
import com.longtailvideo.jwplayer.ads.ImaAdHandler;
import com.longtailvideo.jwplayer.ads.LicenseFetchTask;
import com.longtailvideo.jwplayer.ads.VastAdHandler;
import com.longtailvideo.jwplayer.ads.VmapAdHandler;
import com.longtailvideo.jwplayer.utils.ActivityUtils;
import com.longtailvideo.jwplayer.utils.ColorUtils;
import com.longtailvideo.jwplayer.utils.FeatureGate;
import com.longtailvideo.jwplayer.utils.JavascriptBridge;
import com.longtailvideo.jwplayer.utils.PathResolver;
import com.longtailvideo.jwplayer.utils.UrlUtils;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.fullscreen.DefaultFullscreenHandler;
import com.longtailvideo.jwplayer.fullscreen.FullscreenController;
import com.longtailvideo.jwplayer.license.LicenseProvider;
import com.longtailvideo.jwplayer.license.features.LicenseChecker;
import com.longtailvideo.jwplayer.license.features.LicenseFeature;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.ads.ImaAdvertising;
import com.longtailvideo.jwplayer.media.ads.ImaVMAPAdvertising;
import com.longtailvideo.jwplayer.media.ads.VMAPAdvertising;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.accessibility.CaptionStyleManager;
import com.longtailvideo.jwplayer.playback.MediaSession;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the EventManager for before-play and play events, takes license-check
 * callbacks through setAdsEnabled, and is handed to each collaborator as its controller during
 * construction.
 */
public final class WebPlayerController implements PlayerController, AdvertisingEvents.OnBeforePlayListener,
        VideoPlayerEvents.OnPlayListener, LicenseFetchTask.LicenseCallback, ScriptBridge.PlayerEventListener {

	/**
	 * The context.
	 */
    public final Context context;

    /**
     * Dependency.
     * The webview.
     */
    public final WebView webView;

    /**
     * Dependency.
     * Dispatches player events.
     */
    public EventManager eventManager;

    /**
     * Dependency.
     */
    public final PlaybackState stateHolder;

    /**
     * Dependency.
     */
    public final FullscreenController fullscreenController;

    /**
     * Dependency.
     * The {@link PlayerConfig}
     */
    public PlayerConfig config;

    /**
     * Dependency.
     * Passed into the player setup block.
     */
    public final AnalyticsConfig settings;
    
    /**
     * Applies the system caption style to the config.
     */
    @Nullable
    private CaptionStyleManager captionStyleManager;

	/**
	 * Holds two kinds of deferred work: scripts queued in modules before onReady, and the one
	 * setup script in currentModule that waits for setLicense.
	 */
	private ModuleRegistry pendingCalls;
    /**
     * Receives every remote logo, skin, poster image and caption file found in each config passed
     * to setConfig.
     */
    public ImageCache imageCache;
    /**
     * Given this controller in the constructor, and fed the safe area, connection type and casting
     * flag in onReady.
     */
    private final ViewController viewController;

	/**
	 * Returns the same PlaybackState object that setConfig resets field by field, so callers see
	 * its current values.
	 */
	@Override
	public final PlayerModel getPlayerModel() {	return stateHolder; }

    @Nullable
    public CastController castController;
    /**
     * Also stored as setupListener, so it hears onConfigure before each setup, and its skinTask
     * and skinLatch decide how the setup script is sent.
     */
    private SkinManager skinManager;
    private SetupListener setupListener;

	/**
	 * Given this controller in the constructor and passed to the AdTracker and every AdsController
	 * built in initAds.
	 */
	public MediaSession mediaSession;

	/** Holds all of the player providers. */
	public PlayerProviders providers;

	/**
	 * The player view.
	 */
	private final JWPlayerView playerView;
    /**
     * Appended verbatim after the playerInstance.setup call each time setConfig builds the setup
     * script.
     */
    private String extraSetupJs;
    /**
     * Added as a ready listener and passed to each new AdsController.
     */
    private ViewAdapter viewAdapter;
    /**
     * Every script evaluated through runScript is posted here, not run on the calling thread.
     */
    private final Handler handler;

    /**
     * Wires all collaborators to this controller, picks the starting provider, subscribes to play
     * events, and starts setup only when the config already has content.
     */
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
	public WebPlayerController(
			Context context,
			Handler handler,
            JWPlayerView playerView,
			WebView webView,
			EventManager  eventManager,
			PlaybackState stateHolder,
			FullscreenController fullscreenController,
			PlayerConfig  config,
			AnalyticsConfig  settings,
            @Nullable CaptionStyleManager captionStyleManager,
			ModuleRegistry pendingCalls,
            ImageCache imageCache,
			ViewController viewController,
            @Nullable CastController castController,
            SkinManager skinManager,
            DisplayClickHandler displayClickHandler,
            MediaSession mediaSession,
            PlayerProviders providers,
            String extraSetupJs,
            ScriptBridge scriptBridge,
            EventBridge eventBridge,
            ViewAdapter viewAdapter) {
        this.context = context;
        this.handler = handler;
        this.playerView = playerView;
        this.webView = webView;
        this.eventManager = eventManager;
        this.stateHolder = stateHolder;
        this.fullscreenController = fullscreenController;
        this.config = config;
        this.settings = settings;
        this.captionStyleManager = captionStyleManager;
        this.pendingCalls = pendingCalls;
        this.imageCache = imageCache;
        this.viewController = viewController;
        this.castController = castController;
        this.skinManager = skinManager;
        this.setupListener = skinManager;
        this.mediaSession = mediaSession;
        this.providers = providers;
        this.extraSetupJs = extraSetupJs;
        this.viewAdapter = viewAdapter;
        // Field initializers run before this body, so readyListeners already exists; the adapter
        // is called back once per onReady.
        readyListeners.add(viewAdapter);

        // Every collaborator gets its back reference before setActiveProvider below, which reaches into
        // the providers and the cast provider.
        viewController.controller = this;

        if (castController != null) {
            castController.controller = this;
        }

        skinManager.controller = this;

        displayClickHandler.controller = this;

        mediaSession.controller = this;

        scriptBridge.controller = this;
        eventBridge.controller = this;

        // Providers are a dependency of the controller, so they get their controller after construction.
        for (int i = 0; i < providers.size(); i++) {
            // Slots up to providers.size() may be null and are skipped here and again in
            // setConfig.
            PlayerAction provider = providers.actions[i];
            if (provider != null) {
                provider.controller = this;
            }
        }

        // Select the provider based on the initial cast state.
        if (FeatureGate.isEnabled(1, false)
                && CastManager.isInitialized()
                && CastManager.getInstance().isConnected()) {
            // setupComplete is still false, so the scripts setActiveProvider sends are queued until
            // onReady.
            setActiveProvider(1);
        } else {
            // With no connected cast session, index 0 is used; at this point its scripts are only
            // queued, since setupComplete is still false.
            setActiveProvider(0);
        }

        // Both callbacks are empty, so these registrations have no effect on playback.
        eventManager.addOnBeforePlayListener(this);
        eventManager.addOnPlayListener(this);

        // Without a file or playlist nothing is set up here; setConfig must be called later to
        // load the page player.
        if (config.getFile() != null || config.getPlaylist() != null) {
            setConfig(config);
        }
    }
    
    @Override
	public final void evalScript(final String script) {
        // Throws on invalid script when replayed and is queued before setup, like every guarded
        // call.
        runScript(script, true, true);
    }

    // Run a script only if the specified features are licensed.
    private void executeScriptGated(String script, LicenseFeature... optional) {
        // Same as evalScript but dropped unless every listed feature is licensed at the time it is
        // evaluated.
        runScript(script, true, true, optional);
    }

    @Override
    public final void evalScriptNoThrow(String js) {
        // Still queued before setup; only the throwOnInvalid flag stored with it differs.
        runScript(js, false, true);
    }

    // Evaluates javascript if all given features are licensed.
    // Before setup is complete, guarded calls are queued instead.
    private void runScript(final String script, final boolean throwOnInvalid, boolean guardCalls, LicenseFeature... optional) {
        // Unguarded calls, used for the license-held setup script, bypass the queue even when
        // setup is not complete.
        if (!setupComplete && guardCalls) {
            // The Module keeps the script, its throw flag and the features, so onReady can replay
            // it with the same gating.
            pendingCalls.modules.add(pendingCalls.new Module(script, throwOnInvalid, optional));
        } else {
            for (LicenseFeature feature : optional) {
                // The license is only read when features are passed; one unlicensed feature drops
                // the script with no error or event.
                if (!LicenseChecker.checkFeature(context, feature, license.getFeatures())) return;
            }

            // Evaluation is asynchronous, so scripts keep their posting order but have not run
            // when this method returns.
            handler.post(new Runnable() { // WebView calls must run on the handler's thread
                @Override
                public void run() {
                    JavascriptBridge.evaluate(webView, script);
                }
            });
        }
    }

    /**
     * Empty; registered in the constructor only to satisfy the listener interface.
     */
    @Override
	public final void onBeforePlay() {
	}

    /**
     * Empty for the same reason as onBeforePlay.
     */
    @Override
	public final void onPlay(PlayerState oldState) {
	}

    /**
     * A boolean indicating whether setup has been completed.
     */
    private boolean setupComplete = false;
    /**
     * Listeners added through addSafeRegionListener; this class only stores them.
     */
    public LinkedList<ViewportListener> safeRegionListeners = new LinkedList<>();

	/**
	 * Milliseconds become whole seconds by integer division, so 90500 ms is sent as seek(90) and
	 * the fraction is dropped.
	 */
	public final void seek(long position) {
        long seconds = position/1000;
        evalScript("playerInstance.seek(" + seconds + ");");
	}

	/**
	 * The boolean is written into the script as the literal true or false.
	 */
	public final void pause(boolean pause) {
	    evalScript("playerInstance.pause(" + pause + ");");
	}

	/**
	 * Sends exactly the same script as sendPlay.
	 */
	public final void play(boolean play) {
	    evalScript("playerInstance.play(" + play + ");");
	}

	@Override
	public final void setMuted(boolean mute) {
	    evalScript("playerInstance.setMute(" + mute + ");");
	}

	@Override
	public final void sendPlay(boolean play) {
		// Identical to play(boolean); both exist for different callers of the interface.
		evalScript("playerInstance.play(" + play + ");");
	}

	@Override
	public final void setControls(boolean controls) {
        // Enabling is only passed on while controls are enabled.
        if (!controls || stateHolder.controls) {
            // Disabling is always sent; enabling is sent only when stateHolder.controls is true,
            // which setConfig copies from the config.
            evalScript("playerInstance.setControls(" + controls + ")");
        }
	}
	
	/**
	 * The VAST source goes through the page's own ad playback; every other source builds a native
	 * AdsController and a VastAdHandler for the given tags.
	 */
	public final void playAd(AdSource client, String... tag) {
		if (client == AdSource.VAST) {		
			JSONArray tagsArray = new JSONArray();
	        for (String tagUrl: tag) {
	            tagsArray.put(tagUrl);
	        }
	        // Tags are JSON-encoded, so "a" and "b" become playAd(["a","b"]); the script is
	        // dropped unless the ADS feature is licensed.
	        executeScriptGated("playerInstance.playAd(" + tagsArray.toString() + ");", LicenseFeature.ADS);
		
		} else {
            // Nothing happens when the feature gate is off or a completed license check turned ads
            // off through setAdsEnabled.
            if (!FeatureGate.isEnabled(0, true) || !adsEnabled) return;
			fetchLicenseIfNeeded();
			if (adsController != null) {
				// Any previous controller is torn down first so only one AdsController is attached
				// to the session provider.
				destroyAds();
			}
			initAds();
			
			// initAds always leaves adsController set, so the handler can be attached right away.
			adsController.adHandler = new VastAdHandler(adsController, tag);
		}
	}
	
	public final void setRelatedOpen(boolean open) {
		// Holds the name of the plugin method to call, open or close.
		String open_close = "";
		if (open) {
			open_close = "open";
		} else {
			open_close = "close";
		}
		// The related plugin may be missing, so the page checks for it before calling the method.
		evalScript("var relatedPlugin = playerInstance.getPlugin('related');" +
				"if (relatedPlugin) relatedPlugin." + open_close + "();");
	}

	@Override
	public final void setConfig(final PlayerConfig config) {
        // The skin manager hears about the config before any state is reset; required features are
        // computed from the incoming config before it is changed below.
        setupListener.onConfigure(config);
		final LicenseFeature[] features = LicenseChecker.requiredFeatures(config);

        // The WebView is shown again even if setVisible(false) had hidden it.
        setVisible(true);
		// Reset before anything else so scripts sent while the new setup is loading are queued.
		// The buffering flag is cleared so startBuffering emits a fresh BUFFERING event.
		setupComplete = false;
		buffering = false;
		this.config = config;
		// The shared PlaybackState points at the same config object this controller keeps.
		stateHolder.config = config;

		// Ensure last seen state is destructed
		providers.stop();

		// Reset the playback state
		stateHolder.state = PlayerState.IDLE;
		stateHolder.playlist = null;
		// A bare file with no playlist is wrapped in a one-item playlist carrying the config's
		// image; otherwise the config's playlist, which may be null, is used as is.
		if (stateHolder.config.getPlaylist() == null && stateHolder.config.getFile() != null) {
			PlaylistItem item = new PlaylistItem(stateHolder.config.getFile());
			item.setImage(stateHolder.config.getImage());
			stateHolder.playlist = new SingleItemPlaylist(stateHolder, item);
		} else {
			stateHolder.playlist = stateHolder.config.getPlaylist();
		}

		stateHolder.currentItem = null;
		stateHolder.playlistIndex = 0;
		// currentItem stays null for a null or empty playlist; otherwise it is the first item.
		if (stateHolder.playlist != null && stateHolder.playlist.size() > stateHolder.playlistIndex) {
			stateHolder.currentItem = stateHolder.playlist.get(stateHolder.playlistIndex);
		}
		stateHolder.controls = stateHolder.config.getControls();
		stateHolder.mute = stateHolder.config.getMute();
		stateHolder.retryCount = 0;
		stateHolder.currentSource = null;
		stateHolder.position = 0;
		stateHolder.duration = 0;
		stateHolder.currentQuality = 0;
		stateHolder.currentTrack = null;
		stateHolder.selectedIndex = 0;
		stateHolder.selectedCaption = null;
		stateHolder.pendingRequest = null;
		stateHolder.seeking = false;

		// Ads built for a previous config are always released before the new config is examined.
		if (adsController != null) {
			destroyAds();
		}
		// Resolve playlist content
		List<PlaylistItem> clonedPlaylist = PlaylistItem.cloneList(config.getPlaylist());
		PlayerConfig current = this.config;
		
		List<PlaylistItem> playlist = current.getPlaylist();
		AdvertisingBase adSchedule = current.getAdvertising();
		
		boolean needAds = false;
		
		// IMA is needed when the global advertising block uses it, or when any item's first
		// schedule entry has an IMA source; later entries of a schedule are not checked.
		if (adSchedule != null && adSchedule.getClient() == AdSource.IMA) {
			needAds = true;
		} else if (playlist != null) {
			for (PlaylistItem item : playlist) {
				if (item.getAdSchedule() != null && item.getAdSchedule().get(0).getAd().getSource() == AdSource.IMA) {
					needAds = true;
					break;
				}
			}
		}
		
		if (needAds) {
            // Ads are skipped while casting, when the feature gate is off, or after a license
            // check disabled them.
            if (FeatureGate.isEnabled(0, true) && !providers.isCasting() && adsEnabled) {
                initAds();
                AdvertisingBase adConfig = config.getAdvertising();
                // A VMAP block gets a VmapAdHandler; any other advertising block, including none,
                // gets an ImaAdHandler fed from the new controller's parts.
                if (adConfig instanceof VMAPAdvertising) {
                    adsController.adHandler = new VmapAdHandler(adsController, adsController.displayContainer);
                } else {
                    adsController.adHandler = new ImaAdHandler(adsController, adsController.adPlaybackListener,
                            adsController.sdkFactory, adsController.displayContainer);
                }
                // The handler receives the cloned playlist with schedules still attached; the
                // license fetch runs at once or is deferred until setLicense.
                adsController.adHandler.load(adConfig, clonedPlaylist);
                fetchLicenseIfNeeded();
            }

			// Ad schedules are handled by IMA, so strip them from the playlist.
			List<PlaylistItem> newPlaylist = null;
			if (clonedPlaylist != null) {
				newPlaylist = new LinkedList<>();
				for (PlaylistItem item : clonedPlaylist) {
					PlaylistItem temp = new PlaylistItem(item);
					temp.setAdScheduleInternal(null);
					newPlaylist.add(temp);
				}
			}
			// Schedules are stripped whenever IMA is needed, even when ads were not built above,
			// so the page never plays those ads itself.
			this.config.setPlaylist(newPlaylist);
		} else {
			// Without IMA the cloned playlist replaces the original, ad schedules included.
			this.config.setPlaylist(clonedPlaylist);
		}

		// Merge user-selected caption preferences.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && captionStyleManager != null) {
            // The nested checks read the system CaptioningManager only when captioning is turned
            // on in system settings.
            CaptionStyleManager styleManager = captionStyleManager;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && styleManager.captioningManager.isEnabled()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CaptionStyleManager.resetCaptionStyle(config);
                    CaptioningManager.CaptionStyle userStyle = styleManager.captioningManager.getUserStyle();
                    // Before Lollipop every style field is copied, as colors become hex strings
                    // and alpha becomes a separate opacity value.
                    config.setCaptionsColor(ColorUtils.toHexColor(userStyle.foregroundColor));
                    config.setCaptionsFontOpacity(CaptionStyleManager.getOpacity(userStyle.foregroundColor));
                    config.setCaptionsBackgroundColor(ColorUtils.toHexColor(userStyle.backgroundColor));
                    config.setCaptionsBackgroundOpacity(CaptionStyleManager.getOpacity(userStyle.backgroundColor));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        config.setCaptionsWindowColor(ColorUtils.toHexColor(userStyle.windowColor));
                        config.setCaptionsWindowOpacity(CaptionStyleManager.getOpacity(userStyle.windowColor));
                    }
                    // Only three edge types are mapped on this path; any other type leaves the
                    // edge style as resetCaptionStyle set it.
                    switch (userStyle.edgeType) {
                        case CaptioningManager.CaptionStyle.EDGE_TYPE_NONE:
                            config.setCaptionsEdgeStyle("none");
                            break;
                        case CaptioningManager.CaptionStyle.EDGE_TYPE_OUTLINE:
                            config.setCaptionsEdgeStyle("uniform");
                            break;
                        case CaptioningManager.CaptionStyle.EDGE_TYPE_DROP_SHADOW:
                            config.setCaptionsEdgeStyle("dropshadow");
                            break;
                        default:
                            break;
                    }
                    // Font size is the system scale times the default size, truncated to int; a
                    // scale of 1.5 gives one and a half times the default, rounded down.
                    config.setCaptionsFontSize((int) (styleManager.captioningManager.getFontScale() * PlayerConfig.CAPTION_DEFAULT_FONT_SIZE));
                } else {
                    // From Lollipop on, the style is reset first and then only the fields the user
                    // actually set are copied, so unset ones keep the reset values.
                    CaptionStyleManager.resetCaptionStyle(config);
                    CaptioningManager.CaptionStyle userStyle = styleManager.captioningManager.getUserStyle();
                    // Foreground color and its opacity are copied together from the same packed
                    // color value.
                    if (userStyle.hasForegroundColor()) {
                        config.setCaptionsColor(ColorUtils.toHexColor(userStyle.foregroundColor));
                        config.setCaptionsFontOpacity(CaptionStyleManager.getOpacity(userStyle.foregroundColor));
                    }
                    if (userStyle.hasBackgroundColor()) {
                        config.setCaptionsBackgroundColor(ColorUtils.toHexColor(userStyle.backgroundColor));
                        config.setCaptionsBackgroundOpacity(CaptionStyleManager.getOpacity(userStyle.backgroundColor));
                    }
                    // Raised and depressed edges are mapped only on this path.
                    if (userStyle.hasEdgeType()) {
                        switch (userStyle.edgeType) {
                            case CaptioningManager.CaptionStyle.EDGE_TYPE_NONE:
                                config.setCaptionsEdgeStyle("none");
                                break;
                            case CaptioningManager.CaptionStyle.EDGE_TYPE_OUTLINE:
                                config.setCaptionsEdgeStyle("uniform");
                                break;
                            case CaptioningManager.CaptionStyle.EDGE_TYPE_DROP_SHADOW:
                                config.setCaptionsEdgeStyle("dropshadow");
                                break;
                            case CaptioningManager.CaptionStyle.EDGE_TYPE_RAISED:
                                config.setCaptionsEdgeStyle("raised");
                                break;
                            case CaptioningManager.CaptionStyle.EDGE_TYPE_DEPRESSED:
                                config.setCaptionsEdgeStyle("depressed");
                                break;
                            default:
                                break;
                        }
                    }
                    // Window color is copied only when the user chose one.
                    if (userStyle.hasWindowColor()) {
                        config.setCaptionsWindowColor(ColorUtils.toHexColor(userStyle.windowColor));
                        config.setCaptionsWindowOpacity(CaptionStyleManager.getOpacity(userStyle.windowColor));
                    }
                    // Font scale is applied on both paths whether or not a style field was set.
                    config.setCaptionsFontSize((int) (styleManager.captioningManager.getFontScale() * PlayerConfig.CAPTION_DEFAULT_FONT_SIZE));
                }
            }
		}
		
		// Inform player providers of config.
		for (int i = 0; i < providers.size(); i++) {
			PlayerAction provider = providers.actions[i];
			if (provider != null) {
				provider.configure(config);
			}
		}

		// Caption files, logo, poster images and skin are cached using their URLs as they are
		// before PathResolver rewrites them.
		PlayerConfig activeConfig = this.config;

		// Download playlist item captions
		registerCaptionFiles(activeConfig);
		// Cache the logo file if applicable.
		String logoFile = activeConfig.getLogoFile();
		// An empty logo string is skipped as well as a null or local one.
		if (logoFile != null && !logoFile.isEmpty() && UrlUtils.isRemote(logoFile)) {
			imageCache.cache(logoFile);
		}
		// Caches the config's image and every playlist item image that is remote.
		registerImages(activeConfig);
		// Cache the skin if applicable.
		String skinUrl = activeConfig.getSkinUrl();
		// Unlike the logo, an empty skin URL is not filtered here and goes straight to
		// UrlUtils.isRemote.
		if (skinUrl != null && UrlUtils.isRemote(skinUrl)) {
			imageCache.cache(skinUrl);
		}

		// Resolve content urls.
		PlayerConfig resolved = this.config;
		// Image, logo file, logo link and the playlist are resolved in place on the live config
		// that the setup block is built from.
		resolved.setImage(PathResolver.resolve(resolved.getImage()));
		resolved.setLogoFile(PathResolver.resolve(resolved.getLogoFile()));
		resolved.setLogoLink(PathResolver.resolve(resolved.getLogoLink()));
		PathResolver.resolve(resolved.getPlaylist());

		// Pass config to Javascript API
		final String setup1 = "playerInstance.setup(" + this.config.toPlayerSetupBlock(settings) + ");";
		// The setup script is the setup call, then extraSetupJs, then a callback registration,
		// joined with no separators.
		final String setup2 = setup1 + extraSetupJs;
        // extraSetupJs must end in a complete statement, since the registration call follows it
        // directly.
        final String setup3 = setup2 + "controlBarVisibilityController.registerControlBarVisibilityCallback();";

		// A skin task that exists and is still running sends the script to executeScriptOnLicense
		// at once; a missing or finished task leads to the latch wait below.
		if (!(skinManager.skinTask == null || skinManager.skinTask.getStatus() == AsyncTask.Status.FINISHED)) {
			executeScriptOnLicense(setup3, features);
		} else {
			// Wait for the skin latch off the calling thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The thread blocks until the skin manager releases the latch; if
						// interrupted, the setup script is never sent.
						skinManager.skinLatch.await();
						executeScriptOnLicense(setup3, features);
					} catch (InterruptedException e) {
						// Only the stack trace is printed, and setupComplete stays false.
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	
	/**
	 * Builds a fresh AdsController from the IMA SDK factory and attaches it to the session
	 * provider at index 0.
	 */
	private void initAds() {
		// Provider 0 must be a SessionController or this cast throws ClassCastException.
		SessionController session = (SessionController) providers.actions[0];
		ImaSdkFactory sdkFactory = ImaSdkFactory.getInstance();
		
		ImaSdkSettings sdkSettings = null;

        // Grab IMA settings off player config.
        AdvertisingBase adConfig = config.getAdvertising();
        if (adConfig != null) {
            if (adConfig instanceof ImaAdvertising) {
                sdkSettings = ((ImaAdvertising) adConfig).getImaSdkSettings();
            } else if (adConfig instanceof ImaVMAPAdvertising) {
                sdkSettings = ((ImaVMAPAdvertising) adConfig).getImaSdkSettings();
            }
        }

		// Settings come from an IMA or IMA VMAP block; any other advertising type, or none, gets
		// default settings.
		if (sdkSettings == null) {
			sdkSettings = new ImaSdkSettings();
		}

        // Ad breaks are set to play automatically whatever the app supplied in its own settings.
        sdkSettings.setAutoPlayAdBreaks(true);

        // One AdTracker is created on first use and handed to each later AdsController.
        if (adTracker == null) {
            adTracker = new AdTracker(mediaSession);
        }

        // A new loader is created for each controller; the display container wraps the player
        // view.
        adsController = new AdsController(
                sdkFactory,
                sdkFactory.createAdsLoader(context, sdkSettings),
                adTracker,
                playerView,
                new AdViewContainer(playerView),
                session,
                mediaSession,
                stateHolder,
                this,
                eventManager,
                handler,
                viewAdapter);

		// The session provider keeps this reference until destroyAds clears it.
		session.adsController = adsController;
	}

    /**
     * Kept by this controller across repeated initAds calls.
     */
    private AdTracker adTracker;
    /**
     * Null when no native ads are active; initAds sets it and destroyAds clears it.
     */
    public AdsController adsController;
	
	/**
	 * Clears the session's reference first, then detaches each part of the ads controller that is
	 * set; calling it with no controller only clears that reference.
	 */
	private void destroyAds () {
		SessionController session = (SessionController) providers.actions[0];

		// Provider 0 must be a SessionController here too, even when there is no ads controller.
		session.adsController = null;
		if (adsController != null) {

            // contentComplete is sent before the listeners are removed, so the loader is told
            // content ended while this controller still listens.
            if (adsController.adsLoader != null) {
                adsController.adsLoader.contentComplete();
                adsController.adsLoader.removeAdErrorListener(adsController);
                adsController.adsLoader.removeAdsLoadedListener(adsController);
                adsController.adsLoader = null;
            }
        
			// The ads manager is unhooked from both listener types before destroy.
			if (adsController.adsManager != null) {
				adsController.adsManager.removeAdEventListener(adsController);
				adsController.adsManager.removeAdErrorListener(adsController);
				adsController.adsManager.destroy();
				adsController.adsManager = null;
			}

			// The session hook is detached but the field is left as is; the whole controller is
			// dropped below.
			if (adsController.sessionHook != null) {
				adsController.sessionHook.detach();
			}

            // The ad handler is released and cleared so it cannot reach the controller again.
            if (adsController.adHandler != null) {
                adsController.adHandler.release();
                adsController.adHandler = null;
            }

            if (adsController.adTracker != null) {
                adsController.adTracker.stop();
                adsController.adTracker = null;
            }

            if (adsController.adsRequest != null) {
                adsController.adsRequest.setContentProgressProvider(null);
                adsController.adsRequest = null;
            }

            // The playback listener's back reference is cut before the listener itself is cleared.
            if (adsController.adPlaybackListener != null) {
                adsController.adPlaybackListener.listener = null;
                adsController.adPlaybackListener = null;
            }

			// Dropping the controller makes later playAd and setConfig calls build a new one.
			adsController = null;
		}
	}

	/**
	 * Caches every remote caption file of every playlist item; items without tracks are skipped.
	 */
	private void registerCaptionFiles(PlayerConfig config) {
		if (config.getPlaylist() != null) {
		    for (PlaylistItem item : config.getPlaylist()) {
		        if (item.getTracks() != null) {
		            for (Caption caption : item.getTracks()) {
		                if (UrlUtils.isRemote(caption.getFile())) {
		                    imageCache.cache(caption.getFile());
		                }
		            }
		        }
		    }
		}
	}

	/**
	 * Caches the config's image and each remote playlist item image; null images are skipped.
	 */
	private void registerImages (PlayerConfig config) {
        String image = config.getImage();
        if (image != null && UrlUtils.isRemote(image)) {
            imageCache.cache(image);
        }

        if (config.getPlaylist() != null) {
            for (PlaylistItem item : config.getPlaylist()) {
                image = item.getImage();
                if (image != null && UrlUtils.isRemote(image)) {
                    imageCache.cache(image);
                }
            }
        }
    }

	// Evaluates javascript once the license is set; until then the script is kept as the current module.
	private void executeScriptOnLicense(String js, LicenseFeature... optional) {
		// Only one script can wait: a second call before setLicense replaces the first.
		if (license == null) {
			// Held scripts throw on invalid input when finally run by setLicense.
			pendingCalls.currentModule = pendingCalls.new Module( js, true, optional);
		} else {
		    runScript(js, true, false, optional);
		}
	}

	/**
	 * Taps the WebView at a quarter of its width and height, so a 1080 by 720 view is tapped at x
	 * 270 and y 180.
	 */
	public final void simulateTap() {
		// Emulate a single tap at a quarter of the view's width and height.
		int y = this.webView.getHeight() / 4;
		int x = this.webView.getWidth() / 4;

		// Both events are given the same down time; the up event's event time is one millisecond
		// later.
		MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 1, MotionEvent.ACTION_UP, x, y, 0);
		// The events go straight to the WebView's touch handling, bypassing any touch listener.
		this.webView.onTouchEvent(down);
		this.webView.onTouchEvent(up);
		// Both events come from the MotionEvent pool, so they are returned once delivered.
		down.recycle();
		up.recycle();
	}
	
	@Override
	public final void reportError(String reason, String msg, Exception ex) {
		// With a reason, the error goes through triggerEvent with an id the page can pass back;
		// without one, a plain error event with only the message is triggered.
		if (reason != null) {
			// Store the exception under a new id, -1 if there is none.
			int errorId;
			if (ex == null) {
				errorId = -1;
			} else {
				// With nextErrorId at 5, the exception is stored under 5, the page gets '5', and
				// the next error uses 6.
				eventManager.errors.put(eventManager.nextErrorId, ex);
				errorId = eventManager.nextErrorId;
				eventManager.nextErrorId = errorId + 1;
			}
			// JSONObject.quote escapes both strings into JavaScript literals; a null message
			// becomes the text null.
			evalScript("triggerEvent('error', " + JSONObject.quote(reason) + ", "
					+ JSONObject.quote(String.valueOf(msg)) + ", '" + errorId + "');");
		} else {
			// The exception, if any, is not stored on this path.
			evalScript("playerInstance.trigger('error', { message: " + JSONObject.quote(String.valueOf(msg)) + " });");
		}
	}
	
	@Override
	public final void setCuePoints(List<Float> cuePoints) {
		// An empty list sends nothing; a null list throws NullPointerException.
		if (cuePoints.size() == 0) {
			return;
		}
		try {
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < cuePoints.size(); i++) {
				JSONObject cue = new JSONObject();
				// Each cue begins at the rounded value, so 12.6 becomes 13, and is labeled as an
				// advertisement.
				cue.put("begin", Math.round(cuePoints.get(i)));
				cue.put("text", "Advertisement");
				jsonArray.put(cue);
			}
			evalScript("playerInstance.setCues(" + jsonArray.toString() + ");");
		} catch (JSONException e) {
			// A JSON failure only prints the trace and no cues are sent.
			e.printStackTrace();
		}
	}

	@Override
	public final PlayerAction getAction(int index) {
		// An out-of-range index throws ArrayIndexOutOfBoundsException; a null slot is returned as
		// null.
		return providers.actions[index];
	}
	
	@Override
	public final int getActiveProviderIndex() {
		return providers.activeIndex;
	}

	@Override
	public final void setActiveProvider(int index) {
		// 0 restores the web controls, and 1 hands playback to the cast provider.
		if (index < 0 || index >= providers.actions.length) {
			// Only indices within the actions array are accepted, even beyond providers.size().
			throw new IllegalArgumentException("Provider does not exist: " + index);
		}
		// The index is stored before any script is sent, so sendCastState reports the new
		// provider.
		providers.activeIndex = index;
		if (index == 0) {
			// Local mode removes the inline styles set in cast mode and the captions-hider style
			// element, restoring the default control bar, preview and icons.
			sendCastState();
			evalScript("document.querySelector('.jw-controlbar').setAttribute('style', '');");
			evalScript("document.querySelector('.jw-preview').style.display = '';");
			evalScript("document.querySelector('.jw-controlbar .jw-icon-fullscreen').style.display = '';");
			evalScript("var styleEl = document.getElementById('captions-hider');" +
					"if (styleEl != undefined) {" +
					"  document.head.removeChild(styleEl);" +
					"}");
			evalScript("document.querySelector('.jw-controlbar .jw-icon-cc').style.display = '';");
		} else if (FeatureGate.isEnabled(1, false)) {
            // Cast mode requires a provider in slot 1; any index other than 0 while the feature
            // gate is off only changes activeIndex.
            PlayerAction cast = providers.actions[1];
            if (cast == null) {
                // Thrown when slot 1 is empty, since the cast provider would be set up by
                // CastManager.
                throw new IllegalStateException("CastManager has not been initialized in the correct way! " +
                        "Please see the developer guide on how to initialize the CastManager.");
            } else if (cast.getName() == null) {
				// Take over the name of the first provider.
                cast.setName(providers.actions[0].getName());
			}
			// The cast state is sent before the page layout is switched, so the captions hider is
			// injected first.
			sendCastState();
			evalScript("document.querySelector('.jw-controlbar .jw-icon-fullscreen').style.display = 'none';");
			evalScript("document.querySelector('.jw-controlbar').setAttribute('style', 'display: table');");
			evalScript("document.querySelector('.jw-preview').style.display = 'block';");
			((CastListener)providers.actions[1]).onCastReady();
            // Ads are released after the cast provider is told it is ready.
            destroyAds();
		}
	}

    /**
     * Receives the four edges of a region; this class only stores implementations.
     */
    public interface ViewportListener {
        void onViewportChanged(int left, int top, int right, int bottom);
    }

    /**
     * Unlike other scripts, this one is evaluated right away on the calling thread, without
     * queueing, license checks or the handler.
     */
    public final void addSafeRegionListener(ViewportListener listener) {
        safeRegionListeners.add(listener);

        // Asks the page for its safe region as a JSON string passed to SafeRegionHandler.
        String js = "SafeRegionHandler.onSafeRegion(JSON.stringify(playerInstance.getSafeRegion()));";
        JavascriptBridge.evaluate(webView, js);
    }

    @Override
    public final void setVisible(boolean visible) {
        // GONE also removes the WebView from layout, not just from view.
        if (!visible) {
            webView.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
	public final void hideCaptionsIcon() {
		// The icon is shown again when setActiveProvider(0) runs.
		evalScript("document.querySelector('.jw-controlbar .jw-icon-cc').style.display = 'none';");
	}
	
	// Hides the web player's captions.
    private void injectCaptionsHider() {
        // The style element is created only once, since its id is checked first;
        // setActiveProvider(0) removes it.
        evalScript("if (document.getElementById('captions-hider') == undefined) {" +
                "  var styleEl = document.createElement('style');" +
                "  styleEl.id = 'captions-hider';" +
                "  document.head.appendChild(styleEl);" +
                "  styleEl.sheet.insertRule('.jw-captions.jw-captions-enabled { display: none; }', 0);" +
                "}");
    }

	@Override
	public final void sendCastState() {
        // Casting is decided by the providers, not by activeIndex.
        boolean isCast = providers.isCasting();
		// The page always gets the cast event; the captions hider is added only while casting.
		evalScript("playerInstance.trigger('cast', { active: " + isCast + " });");
		if (isCast) {
            injectCaptionsHider();
        }
	}
	
	@Override
	public final void triggerBufferChange(String providerName, int bufferPercent, float position, float duration) {
		// evalScriptNoThrow still queues before setup, but replays with throwOnInvalid false.
		evalScriptNoThrow("triggerEvent('bufferChange', '"+providerName+"', " + bufferPercent + ", " + position + ", " + duration + ");");
	}
	
	@Override
	public final void triggerTimeChanged(String providerName, float position, float duration) {
		// Sent like triggerBufferChange, without the buffer percentage.
		evalScriptNoThrow("triggerEvent('timeChanged', '"+providerName+"', " + position + ", " + duration + ");");
	}
	
	@Override
	public final void triggerPlayAttempt() {
		// Reads the name from the active provider slot; a null slot throws NullPointerException.
		evalScript("triggerEvent('playAttempt', '"+providers.actions[providers.activeIndex].getName()+"');");
	}
	
	/**
	 * Tracks whether a BUFFERING change has been sent and not yet undone, so repeat calls send
	 * nothing.
	 */
	private boolean buffering;
	
	@Override
	public final void startBuffering() {
		if (!buffering) {
			// oldState is a page variable set only on the first of consecutive calls. endBuffering
			// reads it back to restore the earlier state.
			evalScript("var oldState = playerInstance.getState();" +
					"triggerEvent('stateChange', '"+providers.actions[providers.activeIndex].getName()+"', 'states.BUFFERING');");
		}
		// Set even when no script was sent, keeping later calls silent until endBuffering.
		buffering = true;
	}
	
	@Override
	public final void endBuffering() {
		// Nothing is sent unless startBuffering ran first, so oldState is always defined when it is
		// read.
		if (buffering) {
			// If the saved state was already buffering, the page is left as it is.
			evalScript("if (oldState !== 'buffering') { " +
					"triggerEvent('stateChange', '"+providers.actions[providers.activeIndex].getName()+"', 'states.' + oldState.toUpperCase()); }");
		}
		// Cleared every time, so the next startBuffering captures a fresh oldState.
		buffering = false;
	}
	
	@Override
	public final PlayerConfig getConfig() {
		// Returns the live config, which setConfig has changed in place.
		return config;
	}
	
	@Override
	public final LicenseProvider getLicenseManager() {
		// Null until setLicense is called.
		return this.license;
	}


    /**
     * Called after setup completes and the queued scripts have been sent.
     */
    public interface ReadyListener {
        void onReady();
    }

    /**
     * A set, so the same listener added twice is called once, and adding during iteration is
     * allowed.
     */
    private CopyOnWriteArraySet<ReadyListener> readyListeners = new CopyOnWriteArraySet<>();

    @Override
	public final void onReady() {
        // Set before the replay, so the replayed runScript calls are evaluated instead of being
        // queued again.
        setupComplete = true;

        // Make the player container background transparent.
        evalScript("playerInstance.getContainer().style['background-color'] = 'transparent';");

        // Run any actions that were queued up before setup was completed.
        Iterator<ModuleRegistry.Module> modules = pendingCalls.modules.iterator();
        // Each queued script keeps its original throw flag and license gating and is posted in
        // queue order.
        while (modules.hasNext()) {
            ModuleRegistry.Module m = modules.next();
            runScript(m.name, m.enabled, true, m.licenses);
        }
        // Cleared after the loop; the queue must not grow while it is being replayed.
        pendingCalls.modules.clear();

        // Reapplies the cast layout in case setActiveProvider(1) ran while its scripts were
        // queued.
        if (providers.isCasting()) {
            evalScript("document.querySelector('.jw-controlbar .jw-icon-fullscreen').style.display = 'none';");
            evalScript("document.querySelector('.jw-controlbar').setAttribute('style', 'display: table');");
            evalScript("document.querySelector('.jw-preview').style.display = 'block';");
        }

        // Pass the activity's safe area to the view controller.
        if (context instanceof Activity) {
            // Only an Activity context provides a safe area; other contexts skip this step.
            viewController.setSafeArea(ActivityUtils.toSafeArea(ActivityUtils.getSafeArea((Activity) context)));
        }

        // Will now start passing network state to view controller.
        connectionMonitor = new ConnectionMonitor(context, viewController);

        // Set player's initial network state.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no active network.
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        // Intermediate code: 0 for no network, 1 for other types, 2 for mobile kinds, 3 for Wi-Fi.
        int type;
        if (activeNetwork == null) {
            type = 0;
        } else {
            switch (activeNetwork.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    type = 2;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    type = 3;
                    break;
                default:
                    type = 1;
                    break;
            }
        }
        // Remaps the intermediate code for the view controller: other types give 0, mobile gives
        // 3, Wi-Fi gives 2, and no network gives 1.
        switch (type) {
            case 1:
                viewController.setConnectionType(0);

                break;
            case 2:
                viewController.setConnectionType(3);

                break;
            case 3:
                viewController.setConnectionType(2);

                break;
            default:
                viewController.setConnectionType(1);

                break;
        }

        // Player now knows whether we're casting.
        viewController.setCasting(providers.isCasting());

        // Listeners, including the view adapter, run after the page has been prepared.
        for (ReadyListener listener : readyListeners) {
            listener.onReady();
        }

        // Each related plugin event is forwarded to the player as an event with a related prefix.
        String events[] = {"open", "close", "play"};
        StringBuilder js = new StringBuilder();
        js.append("var plugin = playerInstance.getPlugin('related'); if (plugin) {");

        for (String event : events) {
            // The first letter is uppercased, so open becomes relatedOpen, close becomes
            // relatedClose and play becomes relatedPlay.
            String bridgeEvent = "related" + event.replace(event.charAt(0), Character.toUpperCase(event.charAt(0)));
            js.append("plugin.on('" + event + "', function(data) {" +
                    " playerInstance.trigger('" + bridgeEvent + "',data); }); ");
        }

        js.append("}");

        // Runs after setupComplete, so it is sent to the page immediately.
        evalScript(js.toString());
	}

    // Whether a license check was requested before the license was set.
    private boolean pendingLicenseFetch = false;

    /**
     * Starts a fetch only once per license check; with no license yet it sets a flag so setLicense
     * can start it.
     */
    private void fetchLicenseIfNeeded() {
        if (license != null && !licenseChecked) {
            LicenseFetchTask licenseFetchTask = new LicenseFetchTask(WebPlayerController.this, license.getKey());
            licenseFetchTask.execute();
        } else if (license == null) {
            pendingLicenseFetch = true; // Fetched once the license is set
        }
    }

    @Override
	public final void setLicense(LicenseProvider license) {
		// Must be set before the held setup script runs, since runScript reads its features.
		this.license = license;

        // A fetch requested earlier starts here with the new license's key.
        if (pendingLicenseFetch) {
            LicenseFetchTask licenseFetchTask = new LicenseFetchTask(WebPlayerController.this, license.getKey());
            licenseFetchTask.execute();
            pendingLicenseFetch = false;
        }

        // The held setup script runs unguarded, bypassing the pre-setup queue so it can start the
        // setup that later calls onReady.
        if (pendingCalls.currentModule != null) {
			runScript(
			    pendingCalls.currentModule.name,
                pendingCalls.currentModule.enabled,
                false,
                pendingCalls.currentModule.licenses);
			pendingCalls.currentModule = null;
		}

		// Each call increments the cast UI counter again when the gate is on and CastManager is
		// ready.
		if (FeatureGate.isEnabled(1, false) && CastManager.isInitialized()) {
			castManager = CastManager.getInstance();
			castManager.incrementUiCounter();
		}
	}

    /**
     * Set by setAdsEnabled; once true, fetchLicenseIfNeeded starts no more fetches.
     */
    private boolean licenseChecked = false;

    // Whether to use ads.
    private boolean adsEnabled = true;

    // Called as part of license check callback.
    @Override
    public final void setAdsEnabled(boolean enabled) {
        // Marks the license check done, so later ad setups skip fetching.
        licenseChecked = true;
        adsEnabled = enabled;

        // If we are currently disabling ads, destroy ad controller, it will no longer be used.
        if (!adsEnabled) {
            // Disabling tears down current ads; playAd and setConfig then stop building new ones.
            destroyAds();
        }
    }

    /**
     * Created in onReady with the view controller; it is replaced on each onReady.
     */
    public ConnectionMonitor connectionMonitor;
    /**
     * Set by setLicense only when CastManager is initialized and the gate is on.
     */
    public CastManager castManager;
    public PlayerWebViewClient webInterface;
    public DefaultFullscreenHandler orientationHandler;
    /**
     * Built during field initialization with this controller before the constructor body runs.
     */
    public final SurfaceController surfaceController = new SurfaceController(this);

    /**
     * Stored only; nothing here reads it.
     */
    private String playerKey;
    private LicenseProvider license;

    @Override
    public final void setPlayerKey(String playerKey) {
        this.playerKey = playerKey;
    }

    /**
     * Implemented by the skin manager, which hears each config at the start of setConfig.
     */
    public interface SetupListener {
        void onConfigure(PlayerConfig config);
    }
}
