/*
 * Draws the expand or collapse arrow without animation: onInit inflates the shared indicator
 * layout into the host view and keeps the image view that setExpandedState needs.
 */
package com.yo.tv.recyclers;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;

class ExpandableItemIndicatorImplNoAnim extends ExpandableItemIndicator.Impl {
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
        int iconResId = isExpanded ? R.drawable.ic_expand_less_to_expand_more
                : R.drawable.ic_expand_more_to_expand_less;
            ImageLoader.getInstance().displayImage("drawable://" + iconResId, mImageView);
        }
}
