package com.yo.tv.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Full-width image: takes the width it is given and a height that keeps the loaded picture's
 * aspect ratio. Sibling of ImageViewResizeHalf, which uses half the activity width.
 */
public class ImageViewResize extends ImageView {

	public ImageViewResize(Context context) {
		super(context);
	}

	public ImageViewResize(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewResize(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Until a picture with a size is loaded, the normal ImageView measuring applies.
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0 || width == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int height = (int) Math.ceil((float) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
		setMeasuredDimension(width, height);
	}
}
