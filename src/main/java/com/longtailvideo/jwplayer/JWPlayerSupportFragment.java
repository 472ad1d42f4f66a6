/*
 * Embeds a JWPlayerView in a support-library Fragment and passes the host's lifecycle calls
 * through to it, with the same behaviour as JWPlayerFragment. The configuration source is decided
 * in onCreate, in this order: a JSON string in the arguments, then attributes from layout
 * inflation, then defaults. onActivityCreated can apply a leftover inflated config. Fullscreen
 * changes from the player show or hide the action bar, and rotation drives fullscreen unless
 * turned off. A cast media-route menu button appears only when FeatureGate.isEnabled(1, false) is
 * true and a CastManager has been initialised.
 */
package com.longtailvideo.jwplayer;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
 * It tries to handle onFullscreen by hiding/showing the
 * activity action bar.
 *
 * You may prefer to use the base JWPlayerFragment which
 * does not depend on the Support 4 library, or implement
 * your own PlayerFragment that uses the
 * {@link VideoPlayerEvents.OnFullscreenListener}.
 */
public class JWPlayerSupportFragment extends Fragment implements VideoPlayerEvents.OnFullscreenListener {

	/**
	 * Built in onCreate and served as the fragment's view. Rotation handling dereferences it
	 * directly.
	 */
	private JWPlayerView player;
	/**
	 * Holds the attribute-derived config between onInflate and onCreate.
	 */
	private PlayerConfig playerConfig;
	/**
	 * Controls whether rotating to landscape or away from it flips fullscreen. It defaults to
	 * true.
	 */
	private boolean fullscreenOnRotate = true;
	/**
	 * Remains null when casting is gated off or not initialised, which suppresses the menu button.
	 */
	private CastManager castManager;

	public JWPlayerSupportFragment() {}

	public static JWPlayerSupportFragment newInstance() {
		return new JWPlayerSupportFragment();
	}

	public static JWPlayerSupportFragment newInstance(PlayerConfig playerConfig) {
		JWPlayerSupportFragment playerFragment = newInstance();

		Bundle args = new Bundle();
		// The config is kept in string form inside the arguments Bundle. It is parsed back in
		// onCreate.
		args.putString("PLAYER_CONFIG", playerConfig.toString());
		playerFragment.setArguments(args);

		return playerFragment;
	}

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        // Called for a fragment declared in XML. It converts the JWPlayerView attributes into a
        // PlayerConfig.
        TypedArray typedArray = activity.obtainStyledAttributes(attrs, R.styleable.JWPlayerView);
        playerConfig = new PlayerConfig.Builder(typedArray).build();
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        // Same attribute reading as the Activity overload, for callers that pass a Context.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JWPlayerView);
        playerConfig = new PlayerConfig.Builder(typedArray).build();
    }

    /** Called when the fragment is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // With the support Fragment, getActivity returns a FragmentActivity. It is used as the
        // player's context.
        FragmentActivity activity = getActivity();

        // Arguments take precedence. An inflated config set alongside them is not used here.
        if (getArguments() != null) {
            String configStr = getArguments().getString("PLAYER_CONFIG");
            player = new JWPlayerView(activity, PlayerConfig.parseJson(configStr));
        } else if (playerConfig != null) {
            player = new JWPlayerView(activity, playerConfig);
            // Clearing the config ensures onActivityCreated does not run setup a second time with
            // this same config.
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
        // Non-null when both arguments and inflated attributes supplied a config. The inflated one
        // is then set up on the player built from the arguments.
        if (playerConfig != null) {
            player.setup(playerConfig);
        }
    }

	/** Returns the player as the fragment's view. */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Turning on the options menu lets onCreateOptionsMenu add the cast button.
		setHasOptionsMenu(true);
		return player;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Add the mediarouter button to the menu
		if (FeatureGate.isEnabled(1, false)) {
			if (castManager != null) {
				// The item is shown as an action with a MediaRouteActionProvider. The cast manager
				// then attaches its router button by the same item id.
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
			// Entering landscape requests fullscreen and every other orientation requests normal
			// mode. This runs before the superclass is told of the change.
			player.setFullscreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE, true);
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Lets the host turn off the rotation-driven fullscreen switching.
	 */
	public void setFullscreenOnDeviceRotate(boolean fullscreen) {
		fullscreenOnRotate = fullscreen;
	}

	/** Pause the player. */
	@Override
	public void onPause() {
		// The null guard covers the case where the player was never created.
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
		// The platform action bar has priority. The support action bar is consulted only for an
		// AppCompatActivity host without a platform action bar.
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
