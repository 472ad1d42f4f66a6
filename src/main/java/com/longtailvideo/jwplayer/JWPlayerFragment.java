/*
 * Hosts a JWPlayerView as the whole view of a platform Fragment and forwards the pause, resume and
 * destroy lifecycle calls to it. onCreate picks the player configuration from the JSON string
 * placed in the arguments by newInstance(PlayerConfig), else from the XML attributes read in
 * onInflate, else from a default builder. The fragment registers itself as the player's fullscreen
 * listener and hides or shows the host's action bar to match. It also toggles fullscreen on
 * rotation unless told not to. When FeatureGate.isEnabled(1, false) holds and a CastManager is
 * already initialised, it adds a media-route button to the options menu.
 */
package com.longtailvideo.jwplayer;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.MediaRouteActionProvider;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.longtailvideo.jwplayer.cast.CastManager;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.utils.FeatureGate;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * A Player Fragment that embeds a {@link JWPlayerView}
 *
 * Copy of {@link JWPlayerSupportFragment} except for
 * support v4 Fragment dependency.
 */
public class JWPlayerFragment extends Fragment implements VideoPlayerEvents.OnFullscreenListener {

	/**
	 * Created in onCreate. onActivityCreated and onConfigurationChanged use it without a null
	 * check, so they depend on onCreate having run first.
	 */
	private JWPlayerView player;
	/**
	 * Set by onInflate. onCreate clears it once it has been used to build the player.
	 */
	private PlayerConfig playerConfig;
	/**
	 * When true (the default), orientation changes drive the player's fullscreen state.
	 */
	private boolean fullscreenOnRotate = true;
	/**
	 * Stays null unless the feature gate is on and CastManager reports it is initialised. The
	 * options menu treats null as "no cast button".
	 */
	private CastManager castManager;

	public JWPlayerFragment() { }

	public static JWPlayerFragment newInstance() {
		return new JWPlayerFragment();
	}

	public static JWPlayerFragment newInstance(PlayerConfig playerConfig) {
		JWPlayerFragment playerFragment = newInstance();

		Bundle args = new Bundle();
		// The config is stored as a string so it fits in the arguments Bundle, which is kept when
		// the fragment is re-created. onCreate turns it back into a config with
		// PlayerConfig.parseJson.
		args.putString("PLAYER_CONFIG", playerConfig.toString());
		playerFragment.setArguments(args);

		return playerFragment;
	}

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        // Runs when the fragment is declared in a layout file. It reads the JWPlayerView styleable
        // attributes into a config for onCreate.
        TypedArray typedArray = activity.obtainStyledAttributes(attrs, R.styleable.JWPlayerView);
        playerConfig = new PlayerConfig.Builder(typedArray).build();
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        // The Context overload builds the config the same way as the Activity overload.
        super.onInflate(context, attrs, savedInstanceState);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JWPlayerView);
        playerConfig = new PlayerConfig.Builder(typedArray).build();
    }

    /** Called when the fragment is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Activity activity = getActivity();

		// Arguments win over inflated attributes. If both exist, the inflated config is left in
		// playerConfig and is applied later in onActivityCreated.
		if (getArguments() != null) {
            String configStr = getArguments().getString("PLAYER_CONFIG");
            player = new JWPlayerView(activity, PlayerConfig.parseJson(configStr));
        } else if (playerConfig != null) {
            player = new JWPlayerView(activity, playerConfig);
            // Clearing the config here keeps onActivityCreated from calling setup again with the
            // config the player was just built from.
            playerConfig = null;
        } else {
			player = new JWPlayerView(activity, new PlayerConfig.Builder().build());
		}

		player.addOnFullscreenListener(this);

		// Cast Manager
		if (FeatureGate.isEnabled(1, false)) {
			if (CastManager.isInitialized()) {
				castManager = CastManager.getInstance();
			}
		}
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A config is still present here if onInflate set one and onCreate took the arguments
        // branch. In that case setup applies it to the already-built player.
        if (playerConfig != null) {
            player.setup(playerConfig);
        }
    }

	/** Returns the player as the fragment's view. */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Enabling the options menu makes the framework call onCreateOptionsMenu, where the cast
		// button is added. The same player instance is returned as the view every time.
		setHasOptionsMenu(true);
		return player;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Add the mediarouter button to the menu
		if (FeatureGate.isEnabled(1, false)) {
			if (castManager != null) {
				// The item uses the shared media_route_menu_item id so that
				// castManager.addMediaRouterButton below can find it in the menu.
				MenuItem item = menu.add(Menu.NONE, R.id.media_route_menu_item, 0, R.string.ccl_media_route_menu_title);
				MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
				MenuItemCompat.setActionProvider(item, new MediaRouteActionProvider(getActivity()));

				castManager.addMediaRouterButton(menu, R.id.media_route_menu_item);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (fullscreenOnRotate) {
			// Landscape switches fullscreen on and any other orientation switches it off. The
			// player updates before the superclass handles the change.
			player.setFullscreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE, true);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Passing false stops onConfigurationChanged from touching the fullscreen state.
	 */
	public void setFullscreenOnDeviceRotate(boolean fullscreen) {
		fullscreenOnRotate = fullscreen;
	}

	/** Pause the player. */
	@Override
	public void onPause() {
		// Each lifecycle forward is null-guarded in case the player was never created.
		if (player != null) player.onPause();
		super.onPause();
	}

	/** Resume the player. */
	@Override
	public void onResume() {
		if (player != null) player.onResume();
		super.onResume();
	}

	/** Destroy the player. */
	@Override
	public void onDestroy() {
		if (player != null) player.onDestroy();
		super.onDestroy();
	}

	public JWPlayerView getPlayer() {
		return player;
	}

	/** Keep activity actionbar visibility in sync with player fullscreen state. */
	@Override
	public void onFullscreen(boolean fullscreen) {
		// The platform action bar is tried first. The AppCompat support action bar is used only
		// when the platform one is null and the host is an AppCompatActivity. Otherwise nothing
		// changes.
		Activity activity = getActivity();
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			if (fullscreen) {
				actionBar.hide();
			} else {
				actionBar.show();
			}
		} else if (activity instanceof AppCompatActivity) {
			AppCompatActivity compatActivity = (AppCompatActivity)activity;
			if (compatActivity.getSupportActionBar() != null) {
				if (fullscreen) {
					compatActivity.getSupportActionBar().hide();
				} else {
					compatActivity.getSupportActionBar().show();
				}
			}
		}
	}
}
