/*
 * Draws the expand or collapse arrow for an expandable list item on Lollipop and later. onInit
 * inflates the indicator layout into the host view and keeps its image view, so it must run before
 * setExpandedState.
 */
package com.yo.tv.recyclers;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class ExpandableItemIndicatorImplAnim extends ExpandableItemIndicator.Impl {
    private AppCompatImageView mImageView;

    @Override
    public void onInit(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator thiz) {
        final LayoutInflater inflater = LayoutInflater.from(context);

        mImageView = (AppCompatImageView) inflater.inflate(
                R.layout.widget_expandable_item_indicator, thiz, true)
                .findViewById(R.id.image_view);
    }

    @Override
    public void setExpandedState(boolean isExpanded, boolean animate) {
        if (animate) {

            int iconResId = isExpanded ? R.drawable.ic_expand_more_to_expand_less
                    : R.drawable.ic_expand_less_to_expand_more;
            mImageView.setImageResource(iconResId);
            if (mImageView.getDrawable() instanceof Animatable) ((Animatable) mImageView.getDrawable()).start();
        } else {
            int iconResId = isExpanded ? R.drawable.ic_expand_less_to_expand_more
                    : R.drawable.ic_expand_more_to_expand_less;
            ImageLoader.getInstance().displayImage("drawable://" + iconResId, mImageView);
        }
    }
}
