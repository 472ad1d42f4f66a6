/*
 * Toggles mute on whichever players are tagged on the clicked image, a JWPlayerView, a
 * HighLightInterstitialVideoView or both. It also swaps the image itself between two drawables
 * through ImageLoader.
 */
package com.yo.tv.listeners;

import android.view.View;
import android.widget.ImageView;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.view.HighLightInterstitialVideoView;

public class SoundOnClickListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		ImageView image = (ImageView) v;
		JWPlayerView jwvideo = (JWPlayerView) v.getTag(R.string.jwvideo);
		HighLightInterstitialVideoView videoView = (HighLightInterstitialVideoView) v
				.getTag(R.string.video);
		// A null tag skips that player, so either one, both or neither may be present.
		if (jwvideo != null) {
			if (jwvideo.getMute()) {
				ImageLoader
						.getInstance()
						.displayImage("drawable://2130838750", image);
				jwvideo.setMute();
			} else {
				ImageLoader.getInstance().displayImage(
						"drawable://2130838110", image);
				jwvideo.setMute();
			}
		}
		if (videoView != null) {
			// The first drawable is shown when leaving the muted state and the second when
			// entering it.
			if (videoView.isMuted()) {
				ImageLoader
						.getInstance()
						.displayImage("drawable://2130838750", image);
				videoView.unMute();
			} else {
				ImageLoader.getInstance().displayImage(
						"drawable://2130838110", image);
				videoView.mute();
			}
		}
	}
}
