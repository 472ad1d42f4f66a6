/*
 * Keeps a horizontal TabStrip of TextView tabs inside a scroll view and links it to one ViewPager
 * through a private page listener. Each tab stores its page index as a tag, so a tap sets the
 * pager's current item. The pager's callbacks then move the strip's selection and indicator and
 * scroll the row. Every page event is then passed on to the listener from setOnPageChangeListener.
 * Tabs take their titles from the attached pager's adapter, so setViewPager has to come before
 * addTab.
 */
package com.yo.tv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yo.tv.R;

/**
 * Row of tab titles for a ViewPager, one per page (its page title), with a bar under the selected
 * tab. Tapping a tab shows its page; swiping the pager moves the selection and scrolls the row so
 * the selected tab stays in view. Tabs can be appended later with addTab when pages are added to
 * the adapter.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Sizes in dp, with text in sp; each is converted with the display density where it is used.
     */
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;
    private static final int INDICATOR_HEIGHT_DIPS = 3;

    private final TabStrip mTabStrip;
    /**
     * How far, in pixels, the row scrolls short of a tab's left edge: 24dp, which is 48px at
     * density 2.
     */
    private final int mTitleOffset;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
    private boolean mDistributeEvenly;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip across the full width when its tabs are narrower than the view,
        // which the equal distribution needs for its weights to share space.
        setFillViewport(true);
        mTitleOffset = (int) (24 * getResources().getDisplayMetrics().density);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * With true, the tabs share the width equally instead of each taking its title's width.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
        // Existing tabs are updated too, so the setting can change after tabs exist.
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            applyDistribution(mTabStrip.getChildAt(i));
        }
        mTabStrip.requestLayout();
    }

    /**
     * Receives the pager's page events after this layout has handled them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    /**
     * Builds one tab per page of the pager's adapter. null detaches the layout from its pager.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            // The old pager loses this layout's listener, so it no longer moves these tabs.
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        // Tabs are cleared even when the new pager is null.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageChangeListener);
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    addTab(i);
                }
            }
            // Marks the pager's current page with no offset, so the indicator starts under it.
            mTabStrip.setSelected(viewPager.getCurrentItem(), 0f);
        }
    }

    /**
     * Appends a tab for the adapter page at position.
     */
    public void addTab(int position) {
        TextView tabView = new TextView(getContext());
        tabView.setGravity(Gravity.CENTER);
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        tabView.setTypeface(Typeface.DEFAULT_BOLD);
        tabView.setAllCaps(true);
        tabView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        tabView.setPadding(padding, padding, padding, padding);

        CharSequence title = null;
        // A position past the adapter's page count gets a tab with no title.
        if (mViewPager != null && mViewPager.getAdapter() != null && position < mViewPager.getAdapter().getCount()) {
            title = mViewPager.getAdapter().getPageTitle(position);
        }
        tabView.setText(title);
        // The tag is the page index that the click listener hands to the pager.
        tabView.setTag(position);
        tabView.setOnClickListener(mTabClickListener);

        mTabStrip.addView(tabView);
        // Runs after addView because the new TextView has no layout params until the strip assigns
        // them, and applyDistribution skips a view whose params are null.
        applyDistribution(tabView);
        // Only the tab for the pager's current page starts out selected.
        tabView.setSelected(mViewPager != null && mViewPager.getCurrentItem() == position);
    }

    /**
     * Selects the tab at position, scrolls it into view and tells the listener set with
     * setOnPageChangeListener that the page is selected (the pager itself says nothing when the
     * page is already its current one).
     */
    public void setCurrentItem(int position) {
        // Positions outside the existing tabs are ignored, and any index is ignored when there are
        // no tabs.
        if (position < 0 || position >= mTabStrip.getChildCount()) {
            return;
        }
        mTabStrip.setSelected(position, 0f);
        scrollToTab(position, 0);
        if (mViewPagerPageChangeListener != null) {
            mViewPagerPageChangeListener.onPageSelected(position);
        }
    }

    /**
     * Switches one tab between taking its title's width (weight 0) and an equal share of the strip
     * (width 0, weight 1).
     */
    private void applyDistribution(View tabView) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
        if (lp == null) {
            return;
        }
        if (mDistributeEvenly) {
            lp.width = 0;
            lp.weight = 1;
        } else {
            lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            lp.weight = 0;
        }
        tabView.setLayoutParams(lp);
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // positionOffset is in pixels here and is added so the row follows the swipe.
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            // At rest, only the first tab scrolls fully to its edge; every other target is pulled
            // back by mTitleOffset. For example, a tab at left 300px with a 48px offset scrolls to
            // 252.
            if (tabIndex > 0 || positionOffset > 0) {
                // Leave part of the previous tab showing.
                targetScrollX -= mTitleOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mViewPager != null) {
                // The pager's own page callbacks then update the strip.
                mViewPager.setCurrentItem((Integer) v.getTag());
            }
        }
    };

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        // Last scroll state from the pager; it starts at 0, which is SCROLL_STATE_IDLE.
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Pages with no matching tab still reach the outer listener but do not move the tabs.
            if (position < mTabStrip.getChildCount()) {
                mTabStrip.setSelected(position, positionOffset);
                View selectedTitle = mTabStrip.getChildAt(position);
                // positionOffset is the fraction of the way to the next page, turned into pixels
                // of the current tab: with a tab width of 200 and a fraction of 0.25, the row
                // scrolls 50px past the tab's start.
                int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
                scrollToTab(position, extraOffset);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Applied only while the pager is idle, as when it changes page without scrolling.
            // While it drags or settles, onPageScrolled moves the indicator gradually, and a jump
            // here would cut that short.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE && position < mTabStrip.getChildCount()) {
                mTabStrip.setSelected(position, 0f);
                scrollToTab(position, 0);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }
    };

    /**
     * Holds the tab views and draws the indicator under the selected one, sliding it towards the
     * next tab while the pager is being swiped.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint mIndicatorPaint = new Paint();
        private final int mIndicatorHeight;
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw unless this flag is cleared, and the indicator is drawn
            // there.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            mIndicatorHeight = (int) (INDICATOR_HEIGHT_DIPS * getResources().getDisplayMetrics().density);
            mIndicatorPaint.setColor(ContextCompat.getColor(context, R.color.text_color));
        }

        /**
         * Sets the selected state of every tab and records where the indicator sits: this position
         * plus the fraction towards the next tab.
         */
        void setSelected(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Nothing is drawn when there are no tabs or the position is stale, as right after
            // setViewPager has cleared the strip.
            if (getChildCount() == 0 || mSelectedPosition >= getChildCount()) {
                return;
            }
            View selected = getChildAt(mSelectedPosition);
            int left = selected.getLeft();
            int right = selected.getRight();
            // Mid-swipe the bar is blended between the current and the next tab: with current
            // 0..100, next 100..250 and offset 0.4, it spans 40 to 160. The last tab has no next
            // one and keeps its own bounds.
            if (mSelectionOffset > 0f && mSelectedPosition < getChildCount() - 1) {
                View next = getChildAt(mSelectedPosition + 1);
                left = (int) (mSelectionOffset * next.getLeft() + (1f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * next.getRight() + (1f - mSelectionOffset) * right);
            }
            // The bar is mIndicatorHeight tall along the strip's bottom edge.
            canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
        }
    }
}
