/*
 * Builds one player by creating the event dispatcher, playback state, optional cast support, media
 * session and provider array, configuring the WebView, and exposing four Java objects to its
 * JavaScript. It then passes nearly all of them to a new WebPlayerController. The page's events
 * reach WebPlayerEventHandler through the script from buildEventScript, which calls the same
 * global names registered with addJavascriptInterface. Links back to the controller are set only
 * after it is constructed. The event script is built once and shared by every later player through
 * a static field.
 */
package com.longtailvideo.jwplayer.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.accessibility.CaptioningManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.SdkConfig;
import com.longtailvideo.jwplayer.accessibility.CaptionStyleManager;
import com.longtailvideo.jwplayer.cast.CastController;
import com.longtailvideo.jwplayer.cast.CastManager;
import com.longtailvideo.jwplayer.cast.CastPlayerAction;
import com.longtailvideo.jwplayer.components.Cache;
import com.longtailvideo.jwplayer.ui.ViewController;
import com.longtailvideo.jwplayer.ui.ViewAdapter;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.actions.PlayerAction;
import com.longtailvideo.jwplayer.core.providers.PlayerProviders;
import com.longtailvideo.jwplayer.core.providers.SessionController;
import com.longtailvideo.jwplayer.core.handlers.InitializationHandler;
import com.longtailvideo.jwplayer.core.handlers.SafeRegionHandler;
import com.longtailvideo.jwplayer.core.handlers.WebPlayerEventHandler;
import com.longtailvideo.jwplayer.core.webview.PlayerWebChromeClient;
import com.longtailvideo.jwplayer.core.webview.PlayerWebViewClient;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.fullscreen.FullscreenController;
import com.longtailvideo.jwplayer.playback.MediaSession;
import com.longtailvideo.jwplayer.platform.UserAgent;
import com.longtailvideo.jwplayer.utils.DeviceUtils;
import com.longtailvideo.jwplayer.utils.EventBinder;
import com.longtailvideo.jwplayer.utils.FeatureGate;

import java.util.Locale;

public final class PlayerFactory
{
    /**
     * Filled on the first buildEventScript call and reused afterwards; the event list never
     * changes, so the text is the same each time.
     */
    private static String cachedEventScript;
    /**
     * Each name is passed to playerInstance.on and turned into a handler name by upper-casing its
     * first letter, so adTime calls WebPlayerEventHandler.onAdTime; each entry needs a method of
     * that name on the handler.
     */
    private static final String[] eventNames = new String[]
            {
                    "setupError", "playlist", "playlistItem", "play", "pause", "buffer", "idle",
                    "error", "seek", "time", "fullscreen", "levels", "levelsChanged",
                    "captionsList", "captionsChanged", "adClick", "adComplete", "adSkipped",
                    "adError", "adImpression", "adTime", "adPause", "adPlay", "adSchedule", "meta", "audioTracks", "audioTrackChanged", "mute", "playlistComplete",
                    "complete", "beforePlay", "beforeComplete", "firstFrame", "seeked",
                    "visualQuality", "displayClick", "adRequest", "adStarted", "relatedOpen", "relatedClose", "relatedPlay", "controls", "bufferChange", "adCompanions"
            };

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public static PlayerComponents createPlayer
            (
                    Context context,
                    PlayerConfig config,
                    JWPlayerView jwPlayerView,
                    WebView webView,
                    ViewAdapter viewAdapter
            )
    {
        // Bound to the main thread's looper and shared by the dispatcher, media session, session
        // controller and safe-region handler.
        Handler mainHandler = new Handler(context.getMainLooper());

        WebPlayerEventHandler eventDispatcher = new WebPlayerEventHandler(mainHandler);
        // These casts require viewAdapter to implement both listener interfaces, or a
        // ClassCastException is thrown here.
        eventDispatcher.addListener((VideoPlayerEvents.OnSetupErrorListener) viewAdapter);
        eventDispatcher.addListener((VideoPlayerEvents.OnPlaylistItemListener) viewAdapter);
        PlaybackState playbackState = new PlaybackState(eventDispatcher, config);

        FullscreenController fullscreenController = new FullscreenController();

        // Stays null below KitKat, where CaptioningManager does not exist, and the controller then
        // receives null.
        CaptionStyleManager captioningController = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            captioningController =
                    new CaptionStyleManager((CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE));
        }

        // No reference is kept; the constructor registers the new object with eventDispatcher.
        new VolumeControlManager(context, eventDispatcher);

        ViewController viewController = new ViewController();

        CastController castController = null;

        // Cast needs both the feature gate and an initialized CastManager; otherwise
        // castController stays null and is passed on as null.
        if (FeatureGate.isEnabled(1, false) && CastManager.isInitialized())
        {
            castController = new CastController(context, CastManager.getInstance(), playbackState, jwPlayerView, viewController, viewAdapter.mainThread);

            eventDispatcher.addListener(castController);
        }

        DisplayClickHandler displayClickHandler = new DisplayClickHandler();

        eventDispatcher.addListener(displayClickHandler);

        MediaSession mediaSession = new MediaSession(context, jwPlayerView, mainHandler, playbackState);

        // Slot 0 holds the session-backed web provider; slot 1 holds the cast provider, filled
        // under the same condition as castController and left null otherwise.
        PlayerAction[] playerActions = new PlayerAction[2];
        playerActions[0] = new SessionController(mainHandler, mediaSession, eventDispatcher, config, fullscreenController, new DeviceUtils(context), viewAdapter);

        if (FeatureGate.isEnabled(1, false) && CastManager.isInitialized())
        {
            playerActions[1] = new CastPlayerAction(context, CastManager.getInstance(), config);
        }

        PlayerProviders sdkRouter = new PlayerProviders(playerActions);

        SkinManager skinManager = new SkinManager(context);

        webView.setBackgroundColor(Color.TRANSPARENT);

        // Remote debugging of WebView contents is enabled only in debug builds on KitKat or later,
        // where this static method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && SdkConfig.debugEnabled)
        {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Version-specific settings: the cache is turned off up to Jelly Bean MR2, and software
        // rendering is used only on Jelly Bean itself.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN)
        {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // JavaScript must be on for the player page to run and for the interfaces registered below
        // to be callable.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(UserAgent.build(context));
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // From API 17 this lets the page start media without a user touch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        PlayerWebChromeClient webChromeClient = new PlayerWebChromeClient(webView);

        webView.setWebChromeClient(webChromeClient);

        PlayerWebViewClient webViewClient = new PlayerWebViewClient(context, viewAdapter);

        webView.setWebViewClient(webViewClient);

        InitializationHandler initializationHandler = new InitializationHandler(context);

        SafeRegionHandler safeRegionHandler = new SafeRegionHandler(mainHandler);

        // These four names become globals in the page's JavaScript; WebPlayerEventHandler and
        // InitializationHandler are also hard-coded in buildEventScript, so renaming either here
        // stops event delivery.
        webView.addJavascriptInterface(sdkRouter, "SDKRouter");
        webView.addJavascriptInterface(eventDispatcher, "WebPlayerEventHandler");
        webView.addJavascriptInterface(initializationHandler, "InitializationHandler");
        webView.addJavascriptInterface(safeRegionHandler, "SafeRegionHandler");

        ModuleRegistry moduleRegistry = new ModuleRegistry();

        // buildEventScript() supplies the shared script that subscribes the page to every listed
        // event.
        WebPlayerController webPlayerController
                = new WebPlayerController
                (
                        context,
                        mainHandler,
                        jwPlayerView,
                        webView,
                        eventDispatcher,
                        playbackState,
                        fullscreenController,
                        config,
                        Cache.get(context),
                        captioningController,
                        moduleRegistry,
                        webViewClient,
                        viewController,
                        castController,
                        skinManager,
                        displayClickHandler,
                        mediaSession,
                        sdkRouter,
                        buildEventScript(),
                        initializationHandler,
                        safeRegionHandler,
                        viewAdapter
                );

        // Set after construction, because the controller did not exist when these objects were
        // created.
        fullscreenController.playerController = webPlayerController;
        webPlayerController.webInterface = webViewClient;
        // No reference is kept, so only its constructor's work on the controller and dispatcher
        // matters.
        new EventBinder(webPlayerController, eventDispatcher);

        return new PlayerComponents(webPlayerController, skinManager);
    }

    /**
     * Builds the script that forwards each player event to the WebPlayerEventHandler interface.
     */
    private static String buildEventScript()
    {
        // Builds the text on the first call only; later calls return the cached string.
        if (cachedEventScript == null)
        {
            StringBuilder scriptBuilder = new StringBuilder();

            // The ready event is wired separately: it calls InitializationHandler.onReady and
            // forwards no parameters.
            scriptBuilder.append("playerInstance.on('")
                    .append("ready").append("', function(params) { InitializationHandler.onReady(); });");

            for (String eventName : eventNames)
            {
                // Locale.US keeps the upper-casing independent of the device locale; for example,
                // time becomes onTime and playlistComplete becomes onPlaylistComplete.
                String eventHandlerName = "on" + eventName.substring(0, 1).toUpperCase(Locale.US) + eventName.substring(1);
                // For play this appends playerInstance.on('play', function(params) {
                // WebPlayerEventHandler.onPlay(JSON.stringify(params)); }), so the parameters
                // reach Java as a JSON string.
                scriptBuilder.append("playerInstance.on('")
                        .append(eventName).append("', function(params) { WebPlayerEventHandler.")
                        .append(eventHandlerName).append("(JSON.stringify(params)); });");
            }

            cachedEventScript = scriptBuilder.toString();
        }

        return cachedEventScript;
    }

    /**
     * Holds the two objects createPlayer returns.
     */
    public static final class PlayerComponents
    {
        public final WebPlayerController controller;
        public final SkinManager skinManager;

        public PlayerComponents(WebPlayerController controller, SkinManager skinManager)
        {
            this.controller = controller;
            this.skinManager = skinManager;
        }
    }
}
