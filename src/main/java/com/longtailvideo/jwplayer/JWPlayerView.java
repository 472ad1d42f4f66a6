/*
 * Hosts a web-based video player inside an Android FrameLayout and exposes its commands, cached
 * state and events to the host app. A constructor builds a ViewAdapter and a config, then
 * initialize adds a PlayerWebView, asks PlayerFactory for the controller and skin manager, and
 * registers this player with a process-wide ResourceLoader that hides the loading spinner once
 * resources are ready. Getters read the shared PlaybackState, commands are sent as JavaScript
 * through evalScript or, for play and pause, to the cast controller when a cast session is active,
 * and listener methods hand everything to one EventDispatcher. The host must forward onPause,
 * onResume and onDestroy; onDestroy unregisters from the shared loader and destroys the web view.
 */
package com.longtailvideo.jwplayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.longtailvideo.jwplayer.ui.MainThreadExecutor;
import com.longtailvideo.jwplayer.ui.MainThreadWrapper;
import com.longtailvideo.jwplayer.ui.ViewAdapter;
import com.longtailvideo.jwplayer.playback.ComponentSettings;
import com.longtailvideo.jwplayer.playback.MediaSession;
import com.longtailvideo.jwplayer.cast.CastController;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.configuration.Skin;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.PlaybackState;
import com.longtailvideo.jwplayer.core.PlayerFactory;
import com.longtailvideo.jwplayer.core.SkinManager;
import com.longtailvideo.jwplayer.core.WebPlayerController;
import com.longtailvideo.jwplayer.core.events.EventDispatcher;
import com.longtailvideo.jwplayer.core.providers.SessionController;
import com.longtailvideo.jwplayer.core.resources.ResourceLoadTask;
import com.longtailvideo.jwplayer.core.resources.ResourceLoader;
import com.longtailvideo.jwplayer.core.web.PlayerWebView;
import com.longtailvideo.jwplayer.utils.JavascriptBridge;
import com.longtailvideo.jwplayer.utils.SkinLoadTask;
import com.longtailvideo.jwplayer.utils.VersionInfo;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.events.listeners.WindowOpenHandler;
import com.longtailvideo.jwplayer.fullscreen.DefaultFullscreenHandler;
import com.longtailvideo.jwplayer.fullscreen.FullscreenController;
import com.longtailvideo.jwplayer.fullscreen.FullscreenHandler;
import com.longtailvideo.jwplayer.license.LicenseUtil;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.adaptive.VisualQuality;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;

/**
 * In edit mode only the preview layout is built and every player field below stays null, so the
 * player methods need an instance created outside the layout editor.
 */
public class JWPlayerView extends FrameLayout {

    /**
     * Central object from PlayerFactory; the view reaches the web interface, providers, cast
     * controller, state holder, surface controller and the config copy through it.
     */
    private WebPlayerController playerController;

    /**
     * Skin manager created with the controller; both setSkin overloads read and write its fields
     * directly rather than calling methods on it.
     */
    private SkinManager skinHandler;

    /**
     * Taken from the controller in initialize and null before that, which is why
     * onAttachedToWindow and setLayoutParams check it before use.
     */
    private FullscreenController fullscreenController = null;
    /**
     * The same object as playerController.stateHolder; every getter reads from it, so results are
     * whatever the controller last stored rather than a live query to the web player.
     */
    private PlaybackState playbackState;

    // Private vars
    private PlayerConfig playerConfig;
    /**
     * The same object as playerController.eventManager; each add and remove listener method
     * delegates here, and a weak reference to it is handed to the shared ResourceLoader.
     */
    private EventDispatcher eventDispatcher;

    /**
     * Loading spinner, created only when controls are enabled at startup, so it can stay null for
     * the life of the view.
     */
    private ProgressBar progressBar;

    // Resources
    private ResourceLoader resourceLoader;
    /**
     * Held in a strong field because the ResourceLoader keeps it only through a WeakReference;
     * with no strong reference the listener could be collected and resourcesReady would never
     * remove the spinner.
     */
    private ResourceLoader.ResourceLoadListener readyListener;

    /**
     * Kept so onDestroy can find the matching WeakReference in the loader by identity.
     */
    private ViewAdapter viewAdapter;
    /**
     * The PlayerWebView added in initialize; onDestroy removes it from the layout and destroys it.
     */
    private WebView webView;

    /**
     * Creates the view from XML attributes, or a preview layout in edit mode.
     *
     * @param context
     * @param attributes
     */
    public JWPlayerView(Context context, AttributeSet attributes) {
        super(context, attributes);

        // The layout editor runs this constructor in edit mode, where no controller, web view or
        // ResourceLoader is created and only a static picture is drawn.
        if (!this.isInEditMode()) {
            // createViewAdapter also adds the adapter to lifecycleListeners and fires notifyReady,
            // so onReady reaches the adapter before initialize has built the player.
            ViewAdapter adapter = createViewAdapter(context);

            // Obtain styled attributes from XML, these override builder defaults
            TypedArray a = context.obtainStyledAttributes(attributes, R.styleable.JWPlayerView);
            // The builder reads the JWPlayerView styleable attributes from the TypedArray.
            PlayerConfig config = new PlayerConfig.Builder(a).build();
            // recycle hands the TypedArray back to the framework, so it has to come after build
            // has finished reading it.
            a.recycle();

            initialize(context, config, adapter);
        } else {
            // Nothing else is constructed on this path; all player fields remain null.
            setPreviewLayout(context);
        }
    }

    private void setPreviewLayout(Context context) {
        RelativeLayout rlContainer = new RelativeLayout(context);
        rlContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        rlContainer.setBackgroundColor(Color.BLACK);

        ImageView imageView = new ImageView(context);

        // Wrap-content keeps the icon at its drawable size so the centre rule places it in the
        // middle instead of stretching it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // RelativeLayout.TRUE turns the centering rule on.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.jw_play_button);

        rlContainer.addView(imageView);
        this.addView(rlContainer);
    }

    /**
     * @param activityContext This is a @link{android.app.Activity} context.
     * The PlayerConfig in this view configures the JW Player's appearance and behavior, i.e. controlbar present and colors.
     */
    public JWPlayerView(Context activityContext, PlayerConfig playerConfig) {
        // Programmatic path: the config comes only from the caller, and unlike the XML constructor
        // there is no edit-mode check, so the full player is always built.
        super(activityContext);

        // Same adapter setup as the XML path, so onReady is dispatched here as well before
        // initialize runs.
        ViewAdapter adapter = createViewAdapter(activityContext);

        initialize(activityContext, playerConfig, adapter);
    }

    /**
     * Common initialization which is invoked by constructors
     *
     * @param context    The context to use
     * @param config     PlayerConfig
     * @param viewHelper Allows the player to interact with the view layer
     */
    private void initialize(Context context, PlayerConfig config, ViewAdapter viewHelper) {
        // Create player config
        this.playerConfig = config;
        // The caller's object is stored as playerConfig while the factory receives a new
        // PlayerConfig built from it; load and the setMute overloads later write to both objects
        // to keep them in step.
        this.viewAdapter = viewHelper;

        // the player works on a copy of the config
        PlayerConfig configCopy = new PlayerConfig(config);

        // Initialize layout
        setBackgroundColor(Color.BLACK);
        // MATCH_PARENT with centre gravity makes the web view fill the whole frame.
        LayoutParams playerLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        playerLayout.gravity = Gravity.CENTER;

        // Initialize player
        WebView webview = new PlayerWebView(context);
        // The web view is added before the spinner, so the spinner, added later, is drawn on top
        // of it in the FrameLayout.
        webview.setLayoutParams(playerLayout);

        // Add views
        this.addView(webview);
        webView = webview;

        // PlayerFactory wires the controller and skin manager around the config copy, this view,
        // the web view and the adapter; every remaining field below is read off the returned
        // controller.
        PlayerFactory.PlayerComponents components =  PlayerFactory.createPlayer(context,
				configCopy, this, webview, viewHelper);

        this.playerController = components.controller;
        this.skinHandler = components.skinManager;

		this.eventDispatcher = playerController.eventManager;
		this.playbackState = playerController.stateHolder;

        this.fullscreenController = playerController.fullscreenController;

        // The default handler needs an Activity; getContext returns the context passed to super,
        // so the cast matches this instanceof check. With any other context no default handler is
        // installed here, which is why later code checks fullscreenHandler for null.
        if (context instanceof Activity) {
            fullscreenController.setFullscreenHandler(new DefaultFullscreenHandler((Activity) getContext(), this));
        }

        // The spinner is shown only if controls are on in both the config copy and the state
        // holder; with controls off in the config no spinner exists and hideProgressBar later does
        // nothing.
        if (configCopy.getControls() && playbackState.controls) {
            // Reuses an existing bar instead of creating a second one.
            if (progressBar == null) {
                progressBar = new ProgressBar(this.getContext());
            }

            // Wrap-content with Gravity.CENTER centres the spinner over the web view.
            LayoutParams pbParams = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

            this.addView(progressBar, pbParams);
        }

        // The ResourceLoader calls this when shared resources are available; its only effect is
        // removing the spinner.
        readyListener = new ResourceLoader.ResourceLoadListener() {
            @Override
            public final void resourcesReady() {
                hideProgressBar();
            }
        };

        // The version string is only used if this view is the one that creates the shared loader.
        String version = VersionInfo.getVersion(context);

        // One static ResourceLoader serves every player view in the process. The first view
        // creates it with the application context, so the loader does not hold this view's
        // Activity; later views reuse it as it is.
        if (ResourceLoader.instance == null) {
            ResourceLoader.instance = new ResourceLoader(context.getApplicationContext(), version);
        }

        resourceLoader = ResourceLoader.instance;

        // register this player with the shared resource loader
        playerController.webInterface.listeners.add(resourceLoader);
        // Registrations are WeakReferences, so the loader does not keep this player alive;
        // onDestroy looks them up by identity and removes them. The web interface, in turn, holds
        // the loader directly in its listeners.
        resourceLoader.controllers.add(new WeakReference<>(playerController));
        resourceLoader.eventDispatchers.add(new WeakReference<>(eventDispatcher));
        resourceLoader.loadListeners.add(new WeakReference<>(readyListener));
        resourceLoader.viewAdapters.add(new WeakReference<>(viewHelper));

        // Only the first view to find loadTask null starts a load; later views just register and
        // are notified through their load listeners. The task reads the loader's own fields, so it
        // uses the version the loader was created with.
        if (resourceLoader.loadTask == null) {
            resourceLoader.loadTask = new ResourceLoadTask(resourceLoader.appContext, resourceLoader.storage,
                    resourceLoader.settings, resourceLoader.versionCode, resourceLoader);
            resourceLoader.loadTask.execute(new Void[0]);
        }
    }

    /**
     * removeView on a view that is no longer a child changes nothing, so resourcesReady and
     * setControls(false) can both call this in any order; the field itself is never cleared.
     */
    private void hideProgressBar() {
        if (progressBar != null) {
            this.removeView(progressBar);
        }
    }

    /**
     * Reads the version from the context on each call, the same source initialize uses for the
     * loader.
     */
    public String getVersionCode() {
        return VersionInfo.getVersion(getContext());
    }

    /**
     * Call this from {@link android.app.Activity Activity.onCreate} to override existing config in the player.
     *
     * @param config the new PlayerConfig to load into the player
     */
    public void setup(PlayerConfig config) {
        // overwrite our stored config
        this.playerConfig = config;

        // The controller is given a new PlayerConfig built from config, while config itself
        // becomes playerConfig, so getConfig and the controller refer to different objects.
        PlayerConfig configCopy = new PlayerConfig(config);
        playerController.setConfig(configCopy);
    }

    /**
     * Writes playlist and ad schedule into both the stored config and the controller's config,
     * then passes the controller's config back to setConfig so the controller applies it. A null
     * adSchedule sets advertising to null in both.
     */
    public void load(List<PlaylistItem> playlist, AdvertisingBase adSchedule) {
        playerConfig.setPlaylist(playlist);
        playerConfig.setAdvertising(adSchedule);

        WebPlayerController controller = this.playerController;
        controller.config.setPlaylist(playlist);
        controller.config.setAdvertising(adSchedule);
        controller.setConfig(controller.config);
    }

    /**
     * Convenience method for grabbing a playlist with one item and loading into the player.
     *
     * @param item a playlist item
     */
    public void load(PlaylistItem item) {
        // Wraps a new PlaylistItem built from item in a one-element list; load(list) then passes
        // null for advertising, so any ad schedule in either config is replaced by null.
        List<PlaylistItem> list = new ArrayList<PlaylistItem>();
        list.add(new PlaylistItem(item));

        load(list);
    }

    /**
     * Load a list of playlist items into the player.
     *
     * @param playlist playlist
     */
    public void load(List<PlaylistItem> playlist) {
        // Same as the two-argument load with no ad schedule.
        load(playlist, null);
    }

    /**
     * Returns the object from the constructor or setup, not the instance the controller holds.
     */
    public PlayerConfig getConfig() {
        return playerConfig;
    }

    /**
     * The cached state from the state holder, updated by the controller rather than fetched here.
     */
    public PlayerState getState() {
        return playbackState.state;
    }

    /**
     * With an active cast session the command goes to the cast controller; otherwise it becomes a
     * JavaScript call on the player instance in the web view.
     */
    public void play() {
        WebPlayerController controller = this.playerController;
        if (controller.castController != null && controller.castController.isActive()) {
            controller.castController.play();
        } else {
            controller.evalScript("playerInstance.play();");
        }
    }

    /**
     * Delegates to the controller's play(boolean) without the cast check that play() makes.
     */
    public void play(boolean state) {
        this.playerController.play(state);
    }

    /**
     * Same routing as play(): cast controller while casting, JavaScript otherwise.
     */
    public void pause() {
        WebPlayerController controller = this.playerController;
        if (controller.castController != null && controller.castController.isActive()) {
            controller.castController.pause();
        } else {
            controller.evalScript("playerInstance.pause();");
        }
    }

    /**
     * Delegates to the controller's pause(boolean); onPause uses this overload with true when the
     * local player is paused.
     */
    public void pause(boolean state) {
        this.playerController.pause(state);
    }

    /**
     * Always goes to the web player, even while a cast session is active.
     */
    public void stop() {
        this.playerController.evalScript("playerInstance.stop();");
    }

    /**
     * Last position stored in the state holder, not a live reading.
     */
    public long getPosition() {
        return playbackState.position;
    }

    public long getDuration() {
        return playbackState.duration;
    }

    /**
     * Seeking is left to the controller; this view does no range checks on position.
     */
    public void seek(long position) {
        this.playerController.seek(position);
    }

    @Deprecated
    public void seek(int position) {
        // The int is widened to long and takes the same controller path as seek(long).
        this.playerController.seek((long) position);
    }

    public boolean getFullscreen() {
        return playbackState.fullscreen;
    }

    /**
     * Change the fullscreen state of the view. If true, this view will switch to fullscreen.
     *
     * @param state whether the view should be fullscreen or not
     * @param allowRotation passed on to the fullscreen handler, if one is set
     */
    public void setFullscreen(boolean state, boolean allowRotation) {
        // The rotation flag reaches the handler before the web player is asked to change state;
        // with no handler set, allowRotation is dropped.
        if (fullscreenController.fullscreenHandler != null) {
            fullscreenController.fullscreenHandler.onAllowRotationChanged(allowRotation);
        }
        // The boolean is concatenated into the script as true or false.
        this.playerController.evalScript("playerInstance.setFullscreen(" + state + ");");
    }

    /**
     * Shows or hides the controls. Hiding them also removes the progress indicator.
     *
     * @param state whether or not to show the controls
     */
    public void setControls(boolean state) {
        // Hiding the controls removes the spinner, but showing them again does not add it back.
        if (!state) {
            hideProgressBar();
        }
        // The state holder is written before sendPlay, so getControls returns the new value as
        // soon as this method returns.
        this.playerController.stateHolder.controls = state;
        this.playerController.sendPlay(state);
    }

    /**
     * Play an ad. This plays the ad in the main player.
     */
    public void playAd(String... tags) {
        // Tags given without a source are treated as VAST.
        this.playerController.playAd(AdSource.VAST, tags);
    }
	 
    public void playAd(AdSource source, String... tags) {
        // The source and every tag are passed through to the controller unchanged.
        this.playerController.playAd(source, tags);
    }

    /**
     * Sets a window open handler to process click-throughs for related media
     * and companion ads.
     *
     * @param handler handler
     */
    public void setWindowOpenHandler(WindowOpenHandler handler) {
        // Stored on the web interface, replacing whatever handler was set before.
        this.playerController.webInterface.windowOpenHandler = handler;
    }

    /**
     * Flips to the related display mode.
     */
    public void openRelatedOverlay() {
        // Only tells the controller to open the related overlay; OnRelatedOpenListener is the way
        // to observe the result.
        this.playerController.setRelatedOpen(true);
    }

    /**
     * Flips away from the related display mode.
     */
    public void closeRelatedOverlay() {
        this.playerController.setRelatedOpen(false);
    }

    /**
     * Returns the list held by the state holder itself.
     */
    public List<PlaylistItem> getPlaylist() {
        return playbackState.playlist;
    }

    public int getPlaylistIndex() {
        return playbackState.playlistIndex;
    }

    public PlaylistItem getPlaylistItem(int index) {
        // Range handling for index, including out-of-range values, is left to
        // PlaybackState.getPlaylistItem.
        return playbackState.getPlaylistItem(index);
    }

    public void playlistItem(int index) {
        // The index is written straight into the script without checks; the web player decides
        // what an out-of-range index does.
        this.playerController.evalScript("playerInstance.playlistItem(" + index + ");");
    }

    public List<QualityLevel> getQualityLevels() {
        return playbackState.qualityLevels;
    }

    public int getCurrentQuality() {
        return playbackState.currentQuality;
    }

    /**
     * Sets the quality based on the index from the get QualityLevels() method
     *
     * @param levelIndex level
     */
    public void setCurrentQuality(int levelIndex) {
        // levelIndex refers to positions in the list from getQualityLevels and, like the other
        // index setters, goes into the script unchecked.
        this.playerController.evalScript("playerInstance.setCurrentQuality(" + levelIndex + ");");
    }

    public VisualQuality getVisualQuality() {
        return playbackState.visualQuality;
    }

    public List<Caption> getCaptionsList() {
        return playbackState.captionsList;
    }

    public int getCurrentCaptions() {
        return playbackState.currentCaptions;
    }

    public void setCurrentCaptions(int index) {
        // Unchecked index into the script; positions refer to getCaptionsList.
        this.playerController.evalScript("playerInstance.setCurrentCaptions(" + index + ");");
    }

    public void setCurrentAudioTrack(int index) {
        // Unchecked index into the script; positions refer to getAudioTracks.
        this.playerController.evalScript("playerInstance.setCurrentAudioTrack(" + index + ");");
    }

    public int getCurrentAudioTrack() {
        return playbackState.currentAudioTrack;
    }

    public List<AudioTrack> getAudioTracks() {
        return playbackState.audioTracks;
    }

    public boolean getMute() {
        return playbackState.mute;
    }

    public boolean getControls() {
        return playbackState.controls;
    }

    public boolean isControlBarVisible() {
        return playbackState.controlBarVisible;
    }

    /**
     * Toggle the audio mute
     */
    public void setMute() {
        // Each config is flipped on its own, so if they ever disagree they stay opposite: stored
        // true and controller false become false and true.
        playerConfig.setMute(!playerConfig.getMute());

        WebPlayerController controller = this.playerController;
        controller.config.setMute(!controller.config.getMute());
        // No argument is passed, so the web player flips its own mute state independently of both
        // configs.
        controller.evalScript("playerInstance.setMute();");
    }

    /**
     * Set the mute state
     *
     * @param state mute state
     */
    public void setMute(boolean state) {
        // Both configs get the same value and the script receives it too, so unlike the toggle
        // this leaves all three in agreement.
        playerConfig.setMute(state);

        WebPlayerController controller = this.playerController;
        controller.config.setMute(state);
        controller.evalScript("playerInstance.setMute(" + state + ");");
    }

    /**
     * Sets a skin to the player
     * @param skin
     */
    public void setSkin(Skin skin) {
        // The swap script is built with the previous class before skinName is overwritten.
        // Reversing these two steps would swap the class with itself.
        SkinManager manager = skinHandler;
        // The CSS class name is what the container element carries; the script replaces
        // manager.skinName, the current class, with it.
        String cssClassname = skin.getCssClassname();
        manager.jsRunner.run(SkinManager.buildClassSwapScript("container", manager.skinName, cssClassname));
        manager.skinName = cssClassname;
        new StringBuilder().append(manager.skinName).append(" skin has been set.");
        // Skin settings from any earlier load are cleared, and the name is set from the skin's
        // lowercased string form; Locale.US keeps the lowercasing independent of the device
        // language.
        manager.config.clearSkinConfig();
        manager.config.setSkinName(skin.toString().toLowerCase(Locale.US));
    }

    /**
     * Sets a skin for the player
     *
     * @param url location of the skin to load
     */
    public void setSkin(String url) {
        SkinManager manager = skinHandler;
        // A new one-count latch replaces the previous one before the task starts, so it belongs to
        // this load.
        manager.skinLatch = new CountDownLatch(1);
        // cancel(true) asks the previous task to stop, interrupting it if it is running, before a
        // new one is created.
        if (manager.skinTask != null) {
            manager.skinTask.cancel(true);
        }
        // The skin is marked not ready before the new task starts.
        manager.jsRunner.setSkinReady(false);
        // execute returns the task, which is kept so the next call can cancel it.
        manager.skinTask = new SkinLoadTask(manager.context, manager).execute(new String[]{url});
    }
	 
    /**
     * Can be used to intercept fullscreen requests or implement custom fullscreen layouts.
     *
     * @param fsh the fullscreen handler that will intercept calls to 'set fullscreen'
     */
    public void setFullscreenHandler(FullscreenHandler fsh) {

        // Replaces the handler; setFullscreen, onPause, onResume and onDestroy all call whichever
        // handler is set at that moment.
        fullscreenController.setFullscreenHandler(fsh);
    }

    /**
     * Unlock fullscreen transitions
     *
     * @param state whether fullscreen layout flags are used
     */
    protected void setUseFullscreenLayoutFlags(boolean state) {
        // The flag is kept on the controller as well as pushed to the current handler, so it is
        // stored even while no handler is set.
        FullscreenController controller = fullscreenController;
        controller.useFullscreenLayoutFlags = state;
        if (controller.fullscreenHandler != null) {
            controller.fullscreenHandler.setUseFullscreenLayoutFlags(state);
        }
    }
	
    /**
     * Sets the license key for the player.
     *
     * @param context
     * @param key
     */
    public static void setLicenseKey(Context context, String key) {
        // Static, so the key can be set before any view exists; it is handled entirely by
        // LicenseUtil with the given context.
        LicenseUtil.setLicenseKey(context, key);
    }

    // ----------------------------
    //  Lifecycle
    // ----------------------------

    /**
     * If this view is being used within an activity, this should be called from the
     * pause() or stop()of the activity
     */
    public void onPause() {
        // The cast controller is paused whenever it exists, whether or not a session is active.
        WebPlayerController controller = playerController;
        if (controller.castController != null) {
            controller.castController.pause();
        }
        // Provider index 0 is treated as the SessionController, as the cast below shows; this
        // block runs only when that provider is active and no cast session is active.
        if (controller.providers.activeIndex == 0
                && (controller.castController == null || !controller.castController.isActive())) {
            SessionController session = (SessionController) controller.providers.actions[0];
            // With background audio the player stays alive and is only switched to background
            // mode, and the media session is told as well.
            if (session.backgroundAudio) {
                if (session.mediaPlayer != null) {
                    session.mediaPlayer.setBackground(true);
                }
                session.mediaSession.enterBackground();
            } else if (session.mediaPlayer != null) {
                // remember track selections and position so they can be restored on resume
                session.savedSelections = session.componentSettings.selections;
                // With ignorePosition set nothing is stored; otherwise positionSaved marks
                // savedPosition as holding a real value.
                if (!session.ignorePosition) {
                    session.savedPosition = session.mediaPlayer.getCurrentPosition();
                    session.positionSaved = true;
                }
                // The player is released only after selections and position are read from it,
                // since they come from the live player.
                session.releasePlayer(false);
            }
            // Without background audio the controller is paused, including when there was no media
            // player to save; with it, playback continues.
            if (!session.backgroundAudio) {
                controller.pause(true);
            }
        }
        // The mute flag is removed from the web view's localStorage on every pause.
        JavascriptBridge.evaluate(controller.webView, "localStorage.removeItem('jwplayer.mute');");
        if (controller.castManager != null) {
            // The cast manager's UI counter is lowered once per onPause call.
            controller.castManager.decrementUiCounter();
        }

        // The fullscreen handler and then the lifecycle listeners run last, after all player work.
        if (fullscreenController.fullscreenHandler != null) {
            fullscreenController.fullscreenHandler.onPause();
        }

        // Iterating a CopyOnWriteArraySet works on a snapshot, so listeners added or removed
        // during dispatch do not disturb this loop.
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onPause();
        }
    }

    /**
     * If this view is being used within an activity, this should be called from the
     * resume() of the activity
     */
    public void onResume() {
        // Mirrors onPause: the cast controller resumes whenever it exists.
        WebPlayerController controller = playerController;
        if (controller.castController != null) {
            controller.castController.play();
        }
        if (controller.providers.activeIndex == 0
                && (controller.castController == null || !controller.castController.isActive())) {
            SessionController session = (SessionController) controller.providers.actions[0];
            // The media session receiver is registered on every resume while the local provider is
            // active.
            session.mediaSession.receiver.register();
            // Background case: the player survived onPause, so it only returns to the foreground.
            if (session.backgroundAudio && session.mediaPlayer != null) {
                session.mediaSession.enterForeground();
                session.mediaPlayer.setBackground(false);
            } else if (session.mediaPlayer == null && session.getCurrentItem() != null) {
                session.restoring = true;
                session.preparePlayer(false);
                // Saved selections are reapplied by index, skipping NO_SELECTION entries. For
                // example, saved {2, NO_SELECTION, 0} selects track 2 at index 0 and track 0 at
                // index 2.
                if (session.savedSelections != null) {
                    ComponentSettings settings = session.componentSettings;
                    int[] selections = session.savedSelections;
                    for (int index = 0; index < selections.length; index++) {
                        if (selections[index] != ComponentSettings.NO_SELECTION) {
                            settings.trackSelector.select(index, selections[index]);
                        }
                    }
                }
                // savedPosition is reset to -1 once preparePlayer has been called.
                session.savedPosition = -1L;
            }
        }

        // The handler is resumed after the player so it sees the restored session.
        if (fullscreenController.fullscreenHandler != null) {
            fullscreenController.fullscreenHandler.onResume();
        }

        for (LifecycleListener listener : lifecycleListeners) {
            listener.onResume();
        }
    }

    /**
     * This should be called from the onDestroy() of the activity
     */
    public void onDestroy() {
        // The fullscreen handler is destroyed before any player teardown.
        if (fullscreenController.fullscreenHandler != null) {
            fullscreenController.fullscreenHandler.onDestroy();
        }

        // unregister this player from the shared resource loader
        playerController.webInterface.listeners.remove(resourceLoader);

        // Each loop compares referents by identity with this view's object; if several references
        // match, the last one found is the one removed.
        WeakReference controllerReference = null;
        for (WeakReference reference : resourceLoader.controllers) {
            if (reference.get() == playerController) {
                controllerReference = reference;
            }
        }
        // The same lookup-and-remove is repeated for the dispatcher, the ready listener and the
        // adapter.
        resourceLoader.controllers.remove(controllerReference);

        WeakReference dispatcherReference = null;
        for (WeakReference reference : resourceLoader.eventDispatchers) {
            if (reference.get() == eventDispatcher) {
                dispatcherReference = reference;
            }
        }
        resourceLoader.eventDispatchers.remove(dispatcherReference);

        WeakReference listenerReference = null;
        for (WeakReference reference : resourceLoader.loadListeners) {
            if (reference.get() == readyListener) {
                listenerReference = reference;
            }
        }
        resourceLoader.loadListeners.remove(listenerReference);

        WeakReference adapterReference = null;
        for (WeakReference reference : resourceLoader.viewAdapters) {
            if (reference.get() == viewAdapter) {
                adapterReference = reference;
            }
        }
        resourceLoader.viewAdapters.remove(adapterReference);

        WebPlayerController controller = playerController;
        // The media session is torn down only when provider 0 is active; destroyed is set before
        // the receiver is unregistered and the session released.
        if (controller.providers.activeIndex == 0) {
            MediaSession mediaSession = ((SessionController) controller.providers.actions[0]).mediaSession;
            mediaSession.destroyed = true;
            mediaSession.receiver.unregister();
            mediaSession.release(true);
        }
        // The cast controller is detached from all five listener kinds on the cast manager:
        // application, connection, device, error and player.
        if (controller.castController != null) {
            CastController castController = controller.castController;
            castController.castManager.removeApplicationListener(castController);
            castController.castManager.removeConnectionListener(castController);
            castController.castManager.removeDeviceListener(castController);
            castController.castManager.removeErrorListener(castController);
            castController.castManager.removePlayerListener(castController);
        }
        // The orientation handler and connection monitor may be absent, so each is checked before
        // being stopped.
        if (controller.orientationHandler != null) {
            controller.orientationHandler.orientationListener.disable();
        }
        if (controller.connectionMonitor != null) {
            controller.connectionMonitor.unregister();
        }

        // The web view is taken out of the layout before it is destroyed.
        removeView(webView);

        if (webView != null) {
            webView.destroy();
        }
    }

    // ----------------------------
    //  Fullscreen
    // ----------------------------

    @Override
    protected void onAttachedToWindow() {
        // Once attached, the fullscreen controller receives the params this view was attached
        // with.
        super.onAttachedToWindow();

        if (fullscreenController != null) {
            fullscreenController.updateLayoutParams(getLayoutParams());
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The fullscreen controller sees the params before the superclass applies them; before
        // initialize has run it is null and is skipped.
        if (fullscreenController != null) {
            fullscreenController.updateLayoutParams(params);
        }
        super.setLayoutParams(params);
    }
	 
    // ----------------------------
    //  Surface
    // ----------------------------

    public void initializeSurface() {
        // Delegates to the controller's surface controller; this view keeps no surface state of
        // its own.
        playerController.surfaceController.initializeSurface();
    }

    public void destroySurface() {
        playerController.surfaceController.destroySurface();
    }

    public void setBackgroundAudio(boolean audioOnly) {
        // Always casts provider 0 to SessionController, whichever provider is active; onPause and
        // onResume read the flag to choose between background mode and releasing the player.
        SessionController session = (SessionController) playerController.providers.actions[0];

        session.backgroundAudio = audioOnly;
    }

    // ----------------------------
    //  Lifecycle listeners
    // ----------------------------

    private CopyOnWriteArraySet<LifecycleListener> lifecycleListeners = new CopyOnWriteArraySet<LifecycleListener>();

    /**
     * onReady comes from notifyReady and onPause and onResume from this view's lifecycle methods;
     * the ViewAdapter is the only listener this class adds.
     */
    public interface LifecycleListener {

        void onReady();

        void onPause();

        void onResume();
    }

    // ----------------------------
    //  Internal
    // ----------------------------

    private ViewAdapter createViewAdapter(Context context) {
        // Each layer wraps the previous one, starting from a Handler on the context's main looper.
        Handler uiHandler = new Handler(context.getMainLooper());
        MainThreadExecutor mte = new MainThreadExecutor(uiHandler);
        MainThreadWrapper mtw = new MainThreadWrapper(mte);
        ViewAdapter viewAdapter = new ViewAdapter(mtw);
        // Adding the adapter here is what lets onPause and onResume reach it.
        lifecycleListeners.add(viewAdapter);

        // this method is called right after initialization, so "ready" is reported here
        notifyReady();

        return viewAdapter;
    }

    /**
     * Dispatches to every listener currently in the set; it is called only from createViewAdapter.
     */
    private void notifyReady() {
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onReady();
        }
    }

    // ----------------------------
    //  Event listeners
    // ----------------------------

    public void addOnSetupErrorListener(VideoPlayerEvents.OnSetupErrorListener listener) {
        // Every add and remove method below hands the listener to the same EventDispatcher; the
        // listener's declared type selects the overload, and each remove returns the dispatcher's
        // result.
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnSetupErrorListener(VideoPlayerEvents.OnSetupErrorListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnPlaylistListener(VideoPlayerEvents.OnPlaylistListener listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnPlaylistListener(VideoPlayerEvents.OnPlaylistListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnPlaylistItemListener(VideoPlayerEvents.OnPlaylistItemListener listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnPlaylistItemListener(VideoPlayerEvents.OnPlaylistItemListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnPlayListener(VideoPlayerEvents.OnPlayListener listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnPlayListener(VideoPlayerEvents.OnPlayListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnPauseListener(VideoPlayerEvents.OnPauseListener listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnPauseListener(VideoPlayerEvents.OnPauseListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnBufferListener(VideoPlayerEvents.OnBufferListener listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnBufferListener(VideoPlayerEvents.OnBufferListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnIdleListener(VideoPlayerEvents.OnIdleListener listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnIdleListener(VideoPlayerEvents.OnIdleListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    @Deprecated
    public void addOnErrorListener(VideoPlayerEvents.OnErrorListener listener) {
        // The deprecated OnErrorListener and the newer OnErrorListenerV2 overloads share a name;
        // the argument's type decides which one is called.
        eventDispatcher.addListener(listener);
    }

    @Deprecated
    public boolean removeOnErrorListener(VideoPlayerEvents.OnErrorListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnErrorListener(VideoPlayerEvents.OnErrorListenerV2 listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnErrorListener(VideoPlayerEvents.OnErrorListenerV2 listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnSeekListener(VideoPlayerEvents.OnSeekListener listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnSeekListener(VideoPlayerEvents.OnSeekListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnTimeListener(VideoPlayerEvents.OnTimeListener listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnTimeListener(VideoPlayerEvents.OnTimeListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnFullscreenListener(VideoPlayerEvents.OnFullscreenListener listener) {
        eventDispatcher.addListener(listener);
    }

    @Deprecated
    public boolean removeOnFullscreenlistener(VideoPlayerEvents.OnFullscreenListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public boolean removeOnFullscreenListener(VideoPlayerEvents.OnFullscreenListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    @Deprecated
    public void addOnQualityLevelsListener(VideoPlayerEvents.OnQualityLevelsListener listener) {
        // The deprecated quality listeners sit beside OnLevelsListener and
        // OnLevelsChangedListener; all of them register with the same dispatcher.
        eventDispatcher.addListener(listener);
    }

    @Deprecated
    public boolean removeOnQualityLevelsListener(VideoPlayerEvents.OnQualityLevelsListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    @Deprecated
    public void addOnQualityChangeListener(VideoPlayerEvents.OnQualityChangeListener listener) {
        eventDispatcher.addListener(listener);
    }

    @Deprecated
    public boolean removeOnQualityChangeListener(VideoPlayerEvents.OnQualityChangeListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnLevelsListener(VideoPlayerEvents.OnLevelsListener listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnLevelsListener(VideoPlayerEvents.OnLevelsListener listener) {
        return eventDispatcher.removeListener(listener);
    }		

    public void addOnLevelsChangedListener(VideoPlayerEvents.OnLevelsChangedListener listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnLevelsChangedListener(VideoPlayerEvents.OnLevelsChangedListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnAudioTracksListener(VideoPlayerEvents.OnAudioTracksListener listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnAudioTracksListener(VideoPlayerEvents.OnAudioTracksListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    @Deprecated
    public void addOnAudioTrackChangeListener(VideoPlayerEvents.OnAudioTrackChangeListener listener) {
        // The deprecated change listener and OnAudioTrackChangedListener are separate types, so
        // the same object can be added under each.
        eventDispatcher.addListener(listener);
    }

    @Deprecated
    public boolean removeOnAudioTrackChangeListener(VideoPlayerEvents.OnAudioTrackChangeListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnAudioTrackChangedListener(VideoPlayerEvents.OnAudioTrackChangedListener listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnAudioTrackChangedListener(VideoPlayerEvents.OnAudioTrackChangedListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnMuteListener(VideoPlayerEvents.OnMuteListener listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnMuteListener(VideoPlayerEvents.OnMuteListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnCaptionsListListener(VideoPlayerEvents.OnCaptionsListListener listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnCaptionsListListener(VideoPlayerEvents.OnCaptionsListListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    @Deprecated
    public void addOnCaptionsChangeListener(VideoPlayerEvents.OnCaptionsChangeListener listener) {
        eventDispatcher.addListener(listener);
    }

    @Deprecated
    public boolean removeOnCaptionsChangeListener(VideoPlayerEvents.OnCaptionsChangeListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnCaptionsChangedListener(VideoPlayerEvents.OnCaptionsChangedListener listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnCaptionsChangedListener(VideoPlayerEvents.OnCaptionsChangedListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    @Deprecated
    public void addOnAdClickListener(AdvertisingEvents.OnAdClickListener listener) {
        // The deprecated ad listeners here have V2 counterparts further down with the same method
        // names, chosen by argument type.
        eventDispatcher.addListener(listener);
    }

    @Deprecated
    public boolean removeOnAdClickListener(AdvertisingEvents.OnAdClickListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    @Deprecated
    public void addOnAdCompleteListener(AdvertisingEvents.OnAdCompleteListener listener) {
        eventDispatcher.addListener(listener);
    }

    @Deprecated
    public boolean removeOnAdCompleteListener(AdvertisingEvents.OnAdCompleteListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    @Deprecated
    public void addOnAdSkippedListener(AdvertisingEvents.OnAdSkippedListener listener) {
        eventDispatcher.addListener(listener);
    }

    @Deprecated
    public boolean removeOnAdSkippedListener(AdvertisingEvents.OnAdSkippedListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnAdErrorListener(AdvertisingEvents.OnAdErrorListener listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnAdErrorListener(AdvertisingEvents.OnAdErrorListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    @Deprecated
    public void addOnAdImpressionListener(AdvertisingEvents.OnAdImpressionListener listener) {
        eventDispatcher.addListener(listener);
    }

    @Deprecated
    public boolean removeOnAdImpressionListener(AdvertisingEvents.OnAdImpressionListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    @Deprecated
    public void addOnAdTimeListener(AdvertisingEvents.OnAdTimeListener listener) {
        eventDispatcher.addListener(listener);
    }

    @Deprecated
    public boolean removeOnAdTimeListener(AdvertisingEvents.OnAdTimeListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    @Deprecated
    public void addOnAdPauseListener(AdvertisingEvents.OnAdPauseListener listener) {
        eventDispatcher.addListener(listener);
    }

    @Deprecated
    public boolean removeOnAddPauseListener(AdvertisingEvents.OnAdPauseListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    @Deprecated
    public void addOnAdPlayListener(AdvertisingEvents.OnAdPlayListener listener) {
        eventDispatcher.addListener(listener);
    }

    @Deprecated
    public boolean removeOnAdPlayListener(AdvertisingEvents.OnAdPlayListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnAdScheduleListener(AdvertisingEvents.OnAdScheduleListener listener) {
        // Registers with the same dispatcher as the other ad listeners.
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnAdShceduleListener(AdvertisingEvents.OnAdScheduleListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnMetaListener(VideoPlayerEvents.OnMetaListener listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnMetaListener(VideoPlayerEvents.OnMetaListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnPlaylistCompleteListener(VideoPlayerEvents.OnPlaylistCompleteListener listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnPlaylistCompleteListener(VideoPlayerEvents.OnPlaylistCompleteListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnCompleteListener(VideoPlayerEvents.OnCompleteListener listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnCompleteListener(VideoPlayerEvents.OnCompleteListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnBeforePlayListener(AdvertisingEvents.OnBeforePlayListener listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnBeforePlayListener(AdvertisingEvents.OnBeforePlayListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnBeforeCompleteListener(AdvertisingEvents.OnBeforeCompleteListener listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnBeforeCompleteListener(AdvertisingEvents.OnBeforeCompleteListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnFirstFrameListener(VideoPlayerEvents.OnFirstFrameListener listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnFirstFrameListener(VideoPlayerEvents.OnFirstFrameListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnSeekedListener(VideoPlayerEvents.OnSeekedListener listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnSeekedListener(VideoPlayerEvents.OnSeekedListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnVisualQualityListener(VideoPlayerEvents.OnVisualQualityListener listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnVisualQualityListener(VideoPlayerEvents.OnVisualQualityListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnDisplayClickListener(VideoPlayerEvents.OnDisplayClickListener listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean  removeOnDisplayClickListener(VideoPlayerEvents.OnDisplayClickListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    // --------------------------------
    // AdEvents V2.
    // --------------------------------

    @Deprecated
    public void addOnAdRequestListener(AdvertisingEvents.OnAdRequestListener listener) {
        // The deprecated request listener overload; OnAdRequestListenerV2 below uses the same
        // method name.
        eventDispatcher.addListener(listener);
    }

    @Deprecated
    public boolean removeOnAdRequestListener(AdvertisingEvents.OnAdRequestListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnAdStartedListener(AdvertisingEvents.OnAdStartedListener listener) {
        // From here on the V2 ad listeners share names with the deprecated V1 overloads above,
        // told apart only by parameter type.
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnAdStartedListener(AdvertisingEvents.OnAdStartedListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnAdClickListener(AdvertisingEvents.OnAdClickListenerV2 listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnAdClickListener(AdvertisingEvents.OnAdClickListenerV2 listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnAdImpressionListener(AdvertisingEvents.OnAdImpressionListenerV2 listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnAdImpressionListener(AdvertisingEvents.OnAdImpressionListenerV2 listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnAdCompleteListener(AdvertisingEvents.OnAdCompleteListenerV2 listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnAdCompleteListener(AdvertisingEvents.OnAdCompleteListenerV2 listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnAdSkippedListener(AdvertisingEvents.OnAdSkippedListenerV2 listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnAdSkippedListener(AdvertisingEvents.OnAdSkippedListenerV2 listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnAdRequestListener(AdvertisingEvents.OnAdRequestListenerV2 listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnAdRequestListener(AdvertisingEvents.OnAdRequestListenerV2 listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnAdTimeListener(AdvertisingEvents.OnAdTimeListenerV2 listener) {
        eventDispatcher.addListener(listener);
    }

    /**
     * Same delegation as the other removers, written on one line.
     */
    public boolean removeOnAdTimeListener(AdvertisingEvents.OnAdTimeListenerV2 listener) { return eventDispatcher.removeListener(listener); }

    public void addOnAdPauseListener(AdvertisingEvents.OnAdPauseListenerV2 listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnAdPauseListener(AdvertisingEvents.OnAdPauseListenerV2 listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnAdPlayListener(AdvertisingEvents.OnAdPlayListenerV2 listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnAdPlayListener(AdvertisingEvents.OnAdPlayListenerV2 listener) {
        return eventDispatcher.removeListener(listener);
    }

    // ----------------------------------
    // Custom events
    // ----------------------------------
	
    public void addOnControlsListener(VideoPlayerEvents.OnControlsListener listener) {
        // The controls listener is separate from setControls, which changes state but registers
        // nothing.
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnControlsListener(VideoPlayerEvents.OnControlsListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnControlBarVisibilityListener(VideoPlayerEvents.OnControlBarVisibilityListener listener) {
        // Visibility of the control bar is tracked separately from the controls flag;
        // isControlBarVisible reads the cached value.
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnControlBarVisibilityListener(VideoPlayerEvents.OnControlBarVisibilityListener listener) {
        return eventDispatcher.removeListener(listener);
    }
	 
    public void addOnBufferChangeListener(VideoPlayerEvents.OnBufferChangeListener listener) {
        // Another listener type on the shared dispatcher, added and removed like the others.
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnBufferChangeListener(VideoPlayerEvents.OnBufferChangeListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnAdCompanionsListener(AdvertisingEvents.OnAdCompanionsListener listener) {
        // Companion ad events use the same dispatcher as every other ad listener.
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnAdCompanionsListener(AdvertisingEvents.OnAdCompanionsListener listener) {
        return eventDispatcher.removeListener(listener);
    }
	
    public void addOnRelatedOpenListener(VideoPlayerEvents.OnRelatedOpenListener listener) {
        // Fires for overlay changes, including those asked for by openRelatedOverlay and
        // closeRelatedOverlay.
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnRelatedOpenListener(VideoPlayerEvents.OnRelatedOpenListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnRelatedCloseListener(VideoPlayerEvents.OnRelatedCloseListener listener) {
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnRelatedCloseListener(VideoPlayerEvents.OnRelatedCloseListener listener) {
        return eventDispatcher.removeListener(listener);
    }

    public void addOnRelatedPlayListener(VideoPlayerEvents.OnRelatedPlayListener listener) {
        // The last related-overlay listener; like every method in this section it only delegates
        // to the dispatcher.
        eventDispatcher.addListener(listener);
    }

    public boolean removeOnRelatedPlayListener(VideoPlayerEvents.OnRelatedPlayListener listener) {
        return eventDispatcher.removeListener(listener);
    }
}
