package com.yo.tv.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class ExpandableItemIndicatorImplAnim extends ExpandableItemIndicator.Impl {

    private AppCompatImageView mImageView;

    @Override
    public void onInit(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator thiz) {
        // With attachToRoot true, the layout is added to thiz and the returned root is thiz, so
        // the image view is found among its children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.widget_expandable_item_indicator,
                thiz, true);
        mImageView = (AppCompatImageView) rootView.findViewById(R.id.image_view);
    }

    @Override
    public void setExpandedState(boolean isExpanded, boolean animate) {
        String uri;
        if (animate) {
            int expandId;
            // Expanding plays the more-to-less transition, which ends on the same arrow that the
            // static branch uses for the expanded state.
            if (isExpanded) {
                expandId = R.drawable.ic_expand_more_to_expand_less;
            } else {
                expandId = R.drawable.ic_expand_less_to_expand_more;
            }
            // Set at once, so the drawable is there to start; a non-animatable one is only shown.
            mImageView.setImageResource(expandId);
            if (mImageView.getDrawable() instanceof Animatable)
                ((Animatable) mImageView.getDrawable()).start();

        } else {
            int expandId;
            if (isExpanded)
                expandId = R.drawable.ic_expand_less;
            else
                expandId = R.drawable.ic_expand_more;

            uri = "drawable://" + expandId;
            ImageLoader.getInstance().displayImage(uri, mImageView);
        }
    }
}
