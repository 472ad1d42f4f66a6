// Replacement for the i2p FloatingActionsMenu: a main round button that expands and collapses a column of FloatingActionButtons above it (further columns to its left when one does not fit the height, mini buttons when the columns do not fit the width).
package net.i2p.android.ext.floatingactionbutton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class FloatingActionsMenu extends LinearLayout
{
    private static final long ANIMATION_MILLIS = 200;
    private static final int MINI_SPACING_DP = 4;

    private final FloatingActionButton mMainButton;
    private final int mSpacing;
    private boolean mExpanded;
    private int mPerColumn = 1;
    private int mStep;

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

    /**
     * The shown buttons stand one above the other from the main button up, as many as the height
     * the menu is given holds below what is drawn over its page (a header laid over the page);
     * the rest go on in the next column to the left. Where the columns would not fit the width,
     * the buttons take the mini size, closer together.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int shown = 0;
        for (int i = 0; i < getChildCount(); i++)
        {
            if (getChildAt(i).getVisibility() != GONE)
            {
                shown++;
            }
        }
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(heightMeasureSpec) - coveredTop();
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int gap = mSpacing, columns = arrange(FloatingActionButton.SIZE_DP, gap, shown, height);
        if (columns * mStep - gap > width)
        {
            gap = Math.round(MINI_SPACING_DP * getResources().getDisplayMetrics().density);
            columns = arrange(FloatingActionButton.MINI_SIZE_DP, gap, shown, height);
        }
        int size = MeasureSpec.makeMeasureSpec(mStep - gap, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++)
        {
            getChildAt(i).measure(size, size);
        }
        setMeasuredDimension(columns * mStep - gap, mPerColumn * mStep - gap);
    }

    /**
     * Sets the step between buttons of the size and gap and how many stand in a column of the
     * height, and returns the number of columns the shown buttons take.
     */
    private int arrange(int sizeDp, int gap, int shown, int height)
    {
        mStep = Math.round(sizeDp * getResources().getDisplayMetrics().density) + gap;
        mPerColumn = Math.max(1, Math.min(shown, (height + gap) / mStep));
        return (shown + mPerColumn - 1) / mPerColumn;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int k = 0;
        for (int i = getChildCount() - 1; i >= 0; i--)
        {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE)
            {
                int right = r - l - k / mPerColumn * mStep, bottom = b - t - k % mPerColumn * mStep;
                child.layout(right - child.getMeasuredWidth(), bottom - child.getMeasuredHeight(), right, bottom);
                k++;
            }
        }
    }

    /**
     * How far down from its top the menu's page is covered by views drawn after it: those of the
     * screen around the page that overlap it across and start at its top or just below what
     * already covers it (not the pages beside it in a pager).
     */
    private int coveredTop()
    {
        View page = (View) getParent();
        int[] at = new int[2];
        page.getLocationInWindow(at);
        int left = at[0], top = at[1], covered = 0;
        for (View child = page; child.getParent() instanceof ViewGroup; child = (View) child.getParent())
        {
            ViewGroup group = (ViewGroup) child.getParent();
            for (int i = group.indexOfChild(child) + 1; i < group.getChildCount(); i++)
            {
                View over = group.getChildAt(i);
                over.getLocationInWindow(at);
                if (over.getVisibility() == VISIBLE && at[1] <= top + covered && at[0] < left + page.getWidth() && at[0] + over.getWidth() > left)
                {
                    covered = Math.max(covered, at[1] + over.getHeight() - top);
                }
            }
        }
        return covered;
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
