/*
 * Shows the static expand or collapse arrow inside an ExpandableItemIndicator and ignores animate;
 * onInit must run first to set mImageView.
 */
package com.yo.tv.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;

class ExpandableItemIndicatorImplNoAnim extends ExpandableItemIndicator.Impl {

    private AppCompatImageView mImageView;

    @Override
    public void onInit(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator thiz) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.widget_expandable_item_indicator,
                thiz, true);
        mImageView = (AppCompatImageView) rootView.findViewById(R.id.image_view);
    }

    @Override
    public void setExpandedState(boolean isExpanded, boolean animate) {

        int expandId;
        if (isExpanded)
            expandId = R.drawable.ic_expand_less;
        else
            expandId = R.drawable.ic_expand_more;

        String uri = "drawable://" + expandId;
        ImageLoader.getInstance().displayImage(uri, mImageView);
    }
}
