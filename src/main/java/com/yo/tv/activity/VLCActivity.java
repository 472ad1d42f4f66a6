/*
 * Plays a live channel stream full-screen through LibVLC on a SurfaceView, with a horizontal strip
 * of lineup channels drawn over the video. onCreate reads the url, position and config extras,
 * loads the lineup list from the Singleton and builds the strip adapter. The player is built in
 * onResume and torn down in onPause, and changeVideo switches streams in between. Touches toggle
 * the title, dimmer and strip, and a delayed task hides them four seconds after the last touch.
 * onNewLayout passes the decoded video size to setSize, which fits the surface inside the screen.
 */
package com.yo.tv.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.listeners.WatchChannelOnClickListener;
import com.yo.tv.recyclers.homescreenRecyclers.HomeRunRowRecycler;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenRowRecycler;
import com.yo.tv.requests.StoreUserEvent;
import com.yo.tv.utils.DisplayUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.utils.ViewUtils;
import com.yo.tv.viewHolders.HeaderViewHolder;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Future;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class VLCActivity extends BaseAppActivity implements IVLCVout.Callback {
	public final static String TAG = "LibVLCAndroidSample/VideoActivity";

	public final static String LOCATION = "com.compdigitec.libvlcandroidsample.VideoActivity.location";
	HomeRunRowRecycler videoViewRowStreamRecycler;

	HomeScreenConfig config;
	LinearLayoutManager linearLayoutManager;
	RecyclerView videoViewRecyclerView;
	ArrayList<LineupItem> lineupItems;
	View dimmer;
	/**
	 * Position in lineupItems of the playing channel; it picks the title text and the highlighted
	 * card in the strip.
	 */
	int currentIndex=0;
	TextView title;
	private View rootLayout;

	/**
	 * Expects currentIndex to be set already, as watchChannelClickListener does, and expects the
	 * strip adapter to exist, which onCreate only builds when lineupItems is not empty.
	 */
	public void changeVideo(String url) {
		videoViewRowStreamRecycler.setCurrentPlayingIndex(currentIndex);
		videoViewRowStreamRecycler.refreshItems();
		if (lineupItems.get(currentIndex).getSchedules().size() > 0) {
			title.setText(ViewUtils.fromHtml(((Schedule) lineupItems.get(currentIndex).getSchedules().get(0)).getTitleText()));

		}
		mFilePath = url;
		// The player is null after onPause, after the end of a stream or after a failed create, so
		// a fresh LibVLC instance is built; otherwise only the Media is swapped.
		if (mMediaPlayer == null) {
			createPlayer(mFilePath);
		} else {
			Uri uri = Uri.parse(mFilePath);
			Media media = new Media(libvlc, uri);
			mMediaPlayer.setMedia(media);

			mMediaPlayer.play();

		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list goes into the Singleton rather than the bundle, keyed by the config name or
		// "lineups", the same keys onCreate reads back; only the index is stored in the bundle.
		if (config != null) {
			Singleton.getInstance().setLineupItems(lineupItems, config.getName());
		}
		else {
			Singleton.getInstance().setLineupItems(lineupItems, "lineups");
		}
		outState.putInt("currentIndex", currentIndex);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.vlcactivity);

		super.onCreate(savedInstanceState);
		rootLayout = findViewById(R.id.rootLayout);
		// Receive parameters
		final Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras, since extras is used without a null check.
		mFilePath = extras.getString("url");
		if (extras.containsKey("position")) {
			currentIndex = extras.getInt("position");
		}

			// A saved index wins over the position extra, so a recreated activity keeps the
			// channel the user switched to.
			if (savedInstanceState != null) {
				currentIndex = savedInstanceState.getInt("currentIndex");
			}

		if (extras.containsKey("config")) {
			config = (HomeScreenConfig) extras.getParcelable("config");
		}



		lineupItems = new ArrayList<>();
		// The list was just created and is empty, so this choice rests only on whether a config
		// was passed.
		if (config != null && lineupItems.isEmpty()) {
			Singleton.getInstance().getLineupItems(lineupItems, config.getName());

		}
		else {
			// With no config and no "lineups" entry in the Singleton the list stays empty, and no
			// strip or touch handling is set up below.
			if (lineupItems.isEmpty() && Singleton.getInstance().hasLineupItems("lineups")) {
				Singleton.getInstance().getLineupItems(lineupItems, "lineups");
				// drop channels that have no playable stream
				for (int i=0; i < lineupItems.size(); i++) {
					// A channel stays only if it has a stream URL or a HomeRun URL. i-- re-checks
					// the item that shifts into slot i. Removing at or before currentIndex moves
					// the index down to keep the same channel: with A (no URL), B, C and
					// currentIndex 2, A is removed and the index becomes 1, still C.
					if (Util.isEmpty(lineupItems.get(i).get_StreamURL()) && Util.isEmpty(lineupItems.get(i).getHdHomeRunUrl())) {
						lineupItems.remove(i);
						if (currentIndex >= i && currentIndex > 0) {
							currentIndex = currentIndex -1;
						}
						i--;
					}
				}
			}
		}
		mSurface = (SurfaceView) findViewById(R.id.surface);
		holder = mSurface.getHolder();
		castButton = (MediaRouteButton) this.findViewById(R.id.castButton);
		videoViewRecyclerView= (RecyclerView)findViewById(R.id.videoViewRecycler);
		dimmer = findViewById(R.id.dimmer);
		title = (TextView)findViewById(R.id.title);
		getSupportActionBar().hide();
		if (!Util.isEmpty(lineupItems)) {
			if (lineupItems.get(currentIndex).getSchedules().size() > 0) {
				title.setText(ViewUtils.fromHtml(((Schedule) lineupItems.get(currentIndex).getSchedules().get(0)).getTitleText()));

			}
			linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

			videoViewRecyclerView.setLayoutManager(linearLayoutManager);
			videoViewRowStreamRecycler = new HomeRunRowRecycler(this, config, lineupItems, watchChannelClickListener, flipView, videoViewRecyclerView);
			videoViewRowStreamRecycler.setCurrentPlayingIndex(currentIndex);

			// Touching the strip restarts the hide timer but does not toggle the overlay;
			// returning false lets the strip still scroll.
			videoViewRecyclerView.setOnTouchListener(
					new RecyclerView.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					setupShowHomeRunLineups();
					return false;
				}
			});
			videoViewRecyclerView.setAdapter(videoViewRowStreamRecycler);

			captureTouchEvent();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// Recomputes the surface size for the new orientation from the stored video size.
		setSize(mVideoWidth, mVideoHeight);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mFilePath is updated by changeVideo, so resuming plays the last chosen channel, not the
		// launch url.
		createPlayer(mFilePath);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing here frees LibVLC whenever the activity leaves the foreground; the later call
		// in onDestroy then finds null fields and returns.
		releasePlayer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releasePlayer();
	}

	/**
	 * Used to set size for SurfaceView
	 *
	 * @param width
	 * @param height
	 */
	private void setSize(int width, int height) {
		mVideoWidth = width;
		mVideoHeight = height;
		// Skips while the size is unknown (zeroed by releasePlayer) or the surface is gone;
		// onNewLayout calls again once a size is known.
		if (mVideoWidth * mVideoHeight <= 1 || holder == null || mSurface == null)
			return;

		// get screen size
		int w = getWindow().getDecorView().getWidth();
		int h = getWindow().getDecorView().getHeight();

		// getWindow().getDecorView() doesn't always take orientation into
		// account, we have to correct the values
		boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		// Swaps w and h when the decor view's shape disagrees with the reported orientation.
		if (w > h && isPortrait || w < h && !isPortrait) {
			int i = w;
			w = h;
			h = i;
		}

		float videoAR = (float) mVideoWidth / (float) mVideoHeight;
		float screenAR = (float) w / (float) h;

		// Fits the video inside the screen: a wider video keeps the full width, a narrower one the
		// full height. w=1920 with 1280x720 video gives h=1920/1.777=1080.
		if (screenAR < videoAR)
			h = (int) (w / videoAR);
		else
			w = (int) (h * videoAR);

		// force surface buffer size
		holder.setFixedSize(mVideoWidth, mVideoHeight);

		// set display size
		ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
		// The view gets the fitted display size while setFixedSize keeps the buffer at the native
		// video size, so the view scales the picture.
		lp.width = w;
		lp.height = h;
		mSurface.setLayoutParams(lp);
		mSurface.invalidate();
	}

	/**
	 * Creates MediaPlayer and plays video
	 *
	 * @param media
	 */
	private void createPlayer(String media) {
		// Releasing first means a second call, as from onResume after changeVideo built a player,
		// does not leave an older LibVLC instance running.
		releasePlayer();
		try {
			// LibVLC options: OpenSL ES audio output, audio time stretching, verbose logging and
			// yadif deinterlacing.
			ArrayList<String> options = new ArrayList<String>();
			options.add("--aout=opensles");
			options.add("--audio-time-stretch");// time stretching
			options.add("-vvv"); // verbosity
			options.add("--deinterlace=-1");
			options.add("--deinterlace-mode=yadif");
			options.add("--sout-deinterlace-mode=yadif");
			options.add("--video-filter=deinterlace");

			libvlc = new LibVLC(this, options);
			// Fetched again because releasePlayer sets holder to null.
			holder = mSurface.getHolder();
			holder.setKeepScreenOn(true);

			// Creating media player
			mMediaPlayer = new MediaPlayer(libvlc);
			mMediaPlayer.setEventListener(mPlayerListener);

			// Seting up video output
			final IVLCVout vout = mMediaPlayer.getVLCVout();
			vout.setVideoView(mSurface);
			// Registers this activity so onNewLayout receives the video size.
			vout.addCallback(this);
			vout.attachViews();

			Uri uri = Uri.parse(media);
			Media m = new Media(libvlc, uri);
			mMediaPlayer.setMedia(m);
			mMediaPlayer.play();


		} catch (Exception e) {
			Toast.makeText(this, "Error creating player!", Toast.LENGTH_LONG).show();
			// Leaving the player null makes the next changeVideo go through createPlayer again.
			this.mMediaPlayer = null;
		}
	}

	/**
	 * Release media player
	 */
	private void releasePlayer() {
		// Returns when either object is missing, so repeated calls such as onPause followed by
		// onDestroy do nothing.
		if (libvlc == null || mMediaPlayer == null)
			return;
		mMediaPlayer.stop();
		final IVLCVout vout = mMediaPlayer.getVLCVout();
		vout.removeCallback(this);
		vout.detachViews();
		mMediaPlayer.release();
		mMediaPlayer = null;
		holder = null;
		libvlc.release();
		libvlc = null;

		// Zeroed sizes make setSize return early until the next onNewLayout.
		mVideoWidth = 0;
		mVideoHeight = 0;
	}

	/**
	 * Registered with IVLCVout.Callback
	 */
	@Override
	public void onNewLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
		// A zero dimension carries no usable size, so the last layout is kept.
		if (width * height == 0)
			return;

		// store video size
		mVideoWidth = width;
		mVideoHeight = height;
		setSize(mVideoWidth, mVideoHeight);
	}

	@Override
	public void onSurfacesCreated(IVLCVout vout) {

	}

	@Override
	public void onSurfacesDestroyed(IVLCVout vout) {

	}

	@Override
	public void onHardwareAccelerationError(IVLCVout vlcVout) {

	}

	/**
	 * The one card currently showing its back; flipView turns it to the front before flipping
	 * another, so at most one card is flipped.
	 */
	private SearchViewHolder flipViewHolder;

	private HomeScreenRowRecycler.FlipView flipView = new HomeScreenRowRecycler.FlipView() {
		@Override
		public boolean flipView(SearchViewHolder viewHolder) {
			if (flipViewHolder != null && flipViewHolder.frontView.getVisibility() != View.VISIBLE) {
				DisplayUtil.showFrontView(flipViewHolder.frontView, flipViewHolder.backView);
				flipViewHolder.sourceHolder.setVisibility(View.GONE);
				flipViewHolder.actionHolder.setVisibility(View.VISIBLE);
				flipViewHolder = null;
			}
			DisplayUtil.showBackView(viewHolder.frontView, viewHolder.backView);
			flipViewHolder = viewHolder;
			return false;
		}
	};

	/**
	 * Queues the StoreUserEvent tagged on the icon, then plays HomeRun intents in this player
	 * instead of starting the intent's activity.
	 */
	View.OnClickListener watchChannelIconClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			StoreUserEvent request = (StoreUserEvent) v.getTag(R.string.tag_request);
			if (request != null) {
				ThreadPoolManager.getInstance().ScheduleWorker(request);
			}

			Intent intent = (Intent) v.getTag(R.string.intent);
			if (intent != null) {
				boolean isHomeRun = intent.getExtras().getBoolean("isHomeRun");
				if (!isHomeRun) {
					v.getContext().startActivity(intent);
				}
				else {
					changeVideo(intent.getExtras().getString("url"));
				}

			}
		}
	};

	View.OnClickListener watchChannelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Set Stream Link
			LineupItem item = (LineupItem) v.getTag(R.string.lineupObject);
			// The item, list and holder are read from view tags that the strip adapter must have
			// set.
			ArrayList<LineupItem> lineupItems = ((ArrayList<LineupItem>) v.getTag(R.string.lineupItems));
			HeaderViewHolder holder = ((HeaderViewHolder) v.getTag(R.string.viewHolder));

			// If no channel number matches, currentIndex keeps its old value.
			for (int i=0; i < lineupItems.size();i++) {

				if (item.get_ChannelNumber() == lineupItems.get(i).get_ChannelNumber()) {
					currentIndex = i;
					break;
				}
			}


			// With both URLs the user chooses through the icons; with only a HomeRun URL the
			// stream plays here; otherwise a separate live stream activity is started.
			if (!Util.isEmpty(item.getHdHomeRunUrl()) && !Util.isEmpty(item.get_StreamURL())) {
				StoreUserEvent request = new StoreUserEvent(String.valueOf(7));
				request.setInfo(item.get_StreamURL());
				WatchChannelOnClickListener.setupIcons(v, holder, item.get_StreamURL(), request, null,
						item.get_SubtitleStreamURL(), item.getHdHomeRunUrl(), null, null, null,
						lineupItems, lineupItems.get(currentIndex), watchChannelIconClickListener);
			}
			else if (item.getHdHomeRunUrl() != null) {
				changeVideo(item.getHdHomeRunUrl());
			}
			else {

				Intent intent = WatchChannelOnClickListener.setupLiveStreamWatchIntent(v, item.get_StreamURL(), item.get_SubtitleStreamURL(), null, null, lineupItems, item);
				v.getContext().startActivity(intent);

			}


		}
	};

	/**
	 * Holds the activity through a WeakReference so the native player's listener does not keep a
	 * finished activity in memory. When a stream ends the player is released, and the next
	 * onResume or changeVideo builds a new one.
	 */
	private static class MyPlayerListener implements MediaPlayer.EventListener {
		private WeakReference<VLCActivity> mOwner;

		public MyPlayerListener(VLCActivity owner) {
			mOwner = new WeakReference<VLCActivity>(owner);
		}

		@Override
		public void onEvent(MediaPlayer.Event event) {
			VLCActivity player = mOwner.get();

			switch (event.type) {
				case MediaPlayer.Event.EndReached:
					player.releasePlayer();
					break;
				default:
					break;
			}
		}
	}
	/**
	 * Cancels any pending hide and schedules a new one 4000 ms ahead, so the overlay hides four
	 * seconds after the latest touch.
	 */
	public void setupShowHomeRunLineups() {

		if (castingButtonFuture != null && !castingButtonFuture.isCancelled() && !castingButtonFuture.isDone()) {
			castingButtonFuture.cancel(true);
			castingButtonFuture = null;
		}
		castingButtonFuture = ThreadPoolManager.getInstance().ScheduleWorkerDelayed(new CastingButtonTimer(), 4000L);
	}

	/**
	 * Runs on a pool thread and posts showCastingButtons to the UI thread, where the views must be
	 * changed.
	 */
	private class CastingButtonTimer implements Runnable {

		@Override
		public void run() {
			ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(showCastingButtons);
		}

	}

	/**
	 * Toggles the title, dimmer and strip together, keyed on the strip's current visibility.
	 */
	public void connectCastingButtons() {
		if (!Util.isEmpty(lineupItems)) {
			if (videoViewRecyclerView.getVisibility() ==  View.GONE) {

				title.setVisibility(View.VISIBLE);
				dimmer.setVisibility(View.VISIBLE);
				videoViewRecyclerView.setVisibility(View.VISIBLE);
			} else {
				title.setVisibility(View.GONE);
				dimmer.setVisibility(View.GONE);
				videoViewRecyclerView.setVisibility(View.GONE);
			}
		}
	}

	private Future castingButtonFuture;

	/**
	 * A touch anywhere on the root restarts the hide timer and toggles the overlay; returning
	 * false lets other handlers still see the event.
	 */
	private void captureTouchEvent() {
		rootLayout.setOnTouchListener(
				new RecyclerView.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						setupShowHomeRunLineups();
						connectCastingButtons();
						return false;
					}
				});
	}
	/**
	 * Hides the overlay; it runs on the UI thread through CastingButtonTimer.
	 */
	private Runnable showCastingButtons = new Runnable() {
		@Override
		public void run() {



			videoViewRecyclerView.setVisibility(View.GONE);
			title.setVisibility(View.GONE);

			dimmer.setVisibility(View.GONE);


		}
	};

	private SurfaceView mSurface;

	private SurfaceHolder holder;

	private LibVLC libvlc;

	private MediaPlayer mMediaPlayer = null;

	/**
	 * Built during field setup with this activity as owner, and attached to each new player in
	 * createPlayer.
	 */
	private MediaPlayer.EventListener mPlayerListener = new MyPlayerListener(this);

	private int mVideoWidth;

	private int mVideoHeight;

	private final static int VideoSizeChanged = -1;

	/**
	 * URL of the current stream; set from the url extra and replaced by changeVideo.
	 */
	private String mFilePath;

}
