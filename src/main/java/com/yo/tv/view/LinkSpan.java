/*
 * A clickable text span that, when tapped, opens its stored URL in a new GoogleWebViewFragment,
 * passed under the "url" argument and switched in through ActivityUtil using the clicked view's
 * context.
 */
package com.yo.tv.view;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import com.yo.tv.fragments.GoogleWebViewFragment;
import com.yo.tv.utils.ActivityUtil;

public class LinkSpan extends ClickableSpan{

	private String hashTag ;
	public LinkSpan(String hashTagURL) {
		hashTag = hashTagURL ;
	}
	
	@Override
	public void onClick(View widget) {
		GoogleWebViewFragment googleFragment = new GoogleWebViewFragment();
		Bundle args = new Bundle() ;
		args.putString("url", this.hashTag);
		googleFragment.setArguments(args);
		ActivityUtil.switchContentFragment(googleFragment,GoogleWebViewFragment.TAG, widget.getContext());
	}

}
