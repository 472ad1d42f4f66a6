package com.yo.tv.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The expandable group row arrow of com.yo.tv.recyclers, drawn by this package's indicators (the
 * static end-state icons when not animating).
 */
public class ExpandableItemIndicator extends com.yo.tv.recyclers.ExpandableItemIndicator {

    /**
     * Draws the indicator inside the given ExpandableItemIndicator.
     */
    static abstract class Impl extends com.yo.tv.recyclers.ExpandableItemIndicator.Impl {
        public abstract void onInit(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator thiz);

        @Override
        public void onInit(Context context, AttributeSet attrs, int defStyleAttr, com.yo.tv.recyclers.ExpandableItemIndicator thiz) {
            onInit(context, attrs, defStyleAttr, (ExpandableItemIndicator) thiz);
        }
    }

    public ExpandableItemIndicator(Context context) {
        super(context);
    }

    public ExpandableItemIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableItemIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected Impl createImpl(boolean animated) {
        return animated ? new ExpandableItemIndicatorImplAnim() : new ExpandableItemIndicatorImplNoAnim();
    }
}
