/*
 * Gives an image view layout params that are half the activity width wide and 1.2 times that high,
 * set the same way in every constructor.
 */
package com.yo.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yo.tv.utils.Util;

public class ImageViewResizeHalf extends ImageView {

	public ImageViewResizeHalf(Context context) {
		super(context);
		// The width is halved with integer division before scaling: 1081 px gives 540 wide and
		// (int)(540 * 1.2) = 648 high.
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(Util.getActivityWidth(context) / 2 , (int)(Util.getActivityWidth(context) / 2 * 1.2));
		this.setLayoutParams(param);
	}

	public ImageViewResizeHalf(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(Util.getActivityWidth(context) / 2 , (int)(Util.getActivityWidth(context) / 2 * 1.2));
		this.setLayoutParams(param);
	}

	public ImageViewResizeHalf(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(Util.getActivityWidth(context) / 2 , (int)(Util.getActivityWidth(context) / 2 * 1.2));
		this.setLayoutParams(param);
	}

}
