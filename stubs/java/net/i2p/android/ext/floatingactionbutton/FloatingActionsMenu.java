// Replacement for the i2p FloatingActionsMenu: a main round button that expands and collapses a column of FloatingActionButtons above it.
package net.i2p.android.ext.floatingactionbutton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class FloatingActionsMenu extends LinearLayout
{
    private static final long ANIMATION_MILLIS = 200;

    private final FloatingActionButton mMainButton;
    private final int mSpacing;
    private boolean mExpanded;

    public FloatingActionsMenu(Context context)
    {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        mSpacing = Math.round(12 * getResources().getDisplayMetrics().density);
        mMainButton = new FloatingActionButton(context);
        mMainButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggle();
            }
        });
        addView(mMainButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The icon of the main button.
     */
    public void setIcon(Drawable icon)
    {
        mMainButton.setIconDrawable(icon);
    }

    /**
     * Adds the button to the column, just above the main button; it shows while the menu is
     * expanded.
     */
    public void addButton(FloatingActionButton button)
    {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = mSpacing;
        button.setVisibility(mExpanded ? VISIBLE : GONE);
        addView(button, getChildCount() - 1, params);
    }

    public void expand()
    {
        if (mExpanded)
        {
            return;
        }
        mExpanded = true;
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child != mMainButton)
            {
                child.setVisibility(VISIBLE);
                child.setAlpha(0f);
                child.setTranslationY(mSpacing);
                child.animate().alpha(1f).translationY(0f).setDuration(ANIMATION_MILLIS).start();
            }
        }
    }

    public void collapse()
    {
        if (!mExpanded)
        {
            return;
        }
        mExpanded = false;
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            if (child != mMainButton)
            {
                child.animate().cancel();
                child.setVisibility(GONE);
            }
        }
    }

    private void toggle()
    {
        if (mExpanded)
        {
            collapse();
        }
        else
        {
            expand();
        }
    }
}
