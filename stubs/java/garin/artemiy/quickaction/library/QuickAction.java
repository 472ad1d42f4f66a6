// Replacement for the QuickAction library: a popup that shows a custom layout with an arrow next to (or over) the view tapped, kept clear of a top and left barrier.
package garin.artemiy.quickaction.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class QuickAction
{
    /**
     * Fills the custom layout for the anchor before the popup shows. position is the anchor's
     * Integer tag, or -1 when it has none.
     */
    public interface OverrideShow
    {
        void overrideShow(View view, int position, View anchor);
    }

    private final PopupWindow mWindow;
    private final LinearLayout mContainer;
    private final ImageView mArrow;
    private final View mCustomLayout;
    private final OverrideShow mOverrideShow;
    private final boolean mOverAnchor;
    private final boolean mFillWidth;
    private int mTopBarrier;
    private int mLeftBarrier;

    public QuickAction(Context context, int animationStyle, int arrowResource, int backgroundResource, View customLayout,
                       OverrideShow overrideShow, boolean overAnchor)
    {
        this(context, animationStyle, arrowResource, backgroundResource, customLayout, overrideShow, overAnchor, false);
    }

    /**
     * overAnchor puts the popup on top of the anchor (its left and top edges), otherwise it goes
     * below the anchor, or above when there is no room below, with the arrow pointing at it.
     * fillWidth stretches the popup from the left barrier to the right edge of the screen.
     */
    public QuickAction(Context context, int animationStyle, int arrowResource, int backgroundResource, View customLayout,
                       OverrideShow overrideShow, boolean overAnchor, boolean fillWidth)
    {
        mCustomLayout = customLayout;
        mOverrideShow = overrideShow;
        mOverAnchor = overAnchor;
        mFillWidth = fillWidth;

        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mArrow = new ImageView(context);
        mArrow.setImageResource(arrowResource);
        mContainer.addView(mArrow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        customLayout.setBackgroundResource(backgroundResource);
        mContainer.addView(customLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mWindow = new PopupWindow(mContainer, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mWindow.setAnimationStyle(animationStyle);
        // A background lets a touch outside the popup, or Back, dismiss it.
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.setOutsideTouchable(true);
    }

    /**
     * The popup's top edge never goes above this y (in screen pixels).
     */
    public void setTopBarrier(int topBarrier)
    {
        mTopBarrier = topBarrier;
    }

    /**
     * The popup's left edge never goes left of this x (in screen pixels).
     */
    public void setLeftBarrier(int leftBarrier)
    {
        mLeftBarrier = leftBarrier;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener)
    {
        mWindow.setOnDismissListener(listener);
    }

    public void show(View anchor)
    {
        Object tag = anchor.getTag();
        int position = tag instanceof Integer ? (Integer) tag : -1;
        if (mOverrideShow != null)
        {
            mOverrideShow.overrideShow(mCustomLayout, position, anchor);
        }
        int[] place = place(anchor);
        if (mWindow.isShowing())
        {
            mWindow.update(place[0], place[1], place[2], place[3]);
        }
        else
        {
            mWindow.setWidth(place[2]);
            mWindow.setHeight(place[3]);
            mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, place[0], place[1]);
        }
    }

    /**
     * Measures the content again (after it changed) and moves the popup to fit the anchor.
     */
    public void updateLocation(View anchor)
    {
        if (mWindow.isShowing())
        {
            int[] place = place(anchor);
            mWindow.update(place[0], place[1], place[2], place[3]);
        }
    }

    public void dismiss()
    {
        if (mWindow.isShowing())
        {
            mWindow.dismiss();
        }
    }

    /**
     * Returns x, y, width and height of the popup in screen pixels, and puts the arrow on the side
     * facing the anchor, pointing at its centre.
     */
    private int[] place(View anchor)
    {
        View root = anchor.getRootView();
        int screenWidth = root.getWidth();
        int screenHeight = root.getHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int anchorLeft = location[0];
        int anchorTop = location[1];
        int anchorBottom = anchorTop + anchor.getHeight();
        int anchorCentre = anchorLeft + anchor.getWidth() / 2;

        boolean contentShown = mCustomLayout.getVisibility() == View.VISIBLE;
        mArrow.setVisibility(contentShown && !mOverAnchor ? View.VISIBLE : View.GONE);

        int available = Math.max(0, screenWidth - mLeftBarrier);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(available, mFillWidth ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
        mContainer.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = mFillWidth ? available : mContainer.getMeasuredWidth();
        int height = mContainer.getMeasuredHeight();

        int x;
        int y;
        if (mOverAnchor)
        {
            x = anchorLeft;
            y = anchorTop;
        }
        else
        {
            x = anchorCentre - width / 2;
            boolean below = anchorBottom + height <= screenHeight || anchorTop - height < mTopBarrier;
            y = below ? anchorBottom : anchorTop - height;
            // The arrow sits between the anchor and the content.
            mContainer.removeView(mArrow);
            mContainer.addView(mArrow, below ? 0 : 1);
            mArrow.setRotation(below ? 0 : 180);
        }
        x = Math.max(mLeftBarrier, Math.min(x, screenWidth - width));
        y = Math.max(mTopBarrier, Math.min(y, screenHeight - height));

        LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) mArrow.getLayoutParams();
        arrowParams.leftMargin = Math.max(0, Math.min(anchorCentre - x - mArrow.getMeasuredWidth() / 2, width - mArrow.getMeasuredWidth()));
        mArrow.setLayoutParams(arrowParams);
        return new int[] {x, y, width, height};
    }
}
