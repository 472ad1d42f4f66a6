package com.yo.tv.recyclers;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Arrow shown on an expandable group row: points down when collapsed and up when expanded. On
 * Lollipop and later the change can be animated; earlier versions switch the icon at once.
 */
public class ExpandableItemIndicator extends FrameLayout {

    /**
     * Draws the indicator inside the given ExpandableItemIndicator.
     */
    public static abstract class Impl {
        public abstract void onInit(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator thiz);

        public abstract void setExpandedState(boolean isExpanded, boolean animate);
    }

    private Impl mImpl;

    public ExpandableItemIndicator(Context context) {
        super(context);
        onInit(context, null, 0);
    }

    public ExpandableItemIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit(context, attrs, 0);
    }

    public ExpandableItemIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit(context, attrs, defStyleAttr);
    }

    private void onInit(Context context, AttributeSet attrs, int defStyleAttr) {
        mImpl = createImpl(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        mImpl.onInit(context, attrs, defStyleAttr, this);
    }

    /**
     * The drawing of this package; called from the constructor.
     */
    protected Impl createImpl(boolean animated) {
        return animated ? new ExpandableItemIndicatorImplAnim() : new ExpandableItemIndicatorImplNoAnim();
    }

    public void setExpandedState(boolean isExpanded, boolean animate) {
        mImpl.setExpandedState(isExpanded, animate);
    }
}
