// Replacement for the i2p FloatingActionButton: a round, raised ImageButton showing an icon, with a title for accessibility.
package net.i2p.android.ext.floatingactionbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;

public class FloatingActionButton extends ImageButton
{
    static final int SIZE_DP = 56;
    static final int MINI_SIZE_DP = 40;
    private static final int COLOR_NORMAL = Color.rgb(0x21, 0x96, 0xF3);
    private static final int COLOR_PRESSED = Color.rgb(0x15, 0x65, 0xC0);

    public FloatingActionButton(Context context)
    {
        this(context, null);
    }

    /**
     * The fab_ attributes for colours, size, icon and title have no effect here, because this stub
     * only passes attrs on to ImageButton, unlike the library class, which reads them in its
     * constructor.
     */
    public FloatingActionButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] {android.R.attr.state_pressed}, oval(COLOR_PRESSED));
        background.addState(new int[] {}, oval(COLOR_NORMAL));
        setBackground(background);
        setScaleType(ImageView.ScaleType.CENTER);
        setElevation(6 * getResources().getDisplayMetrics().density);
    }

    public void setIconDrawable(Drawable icon)
    {
        setImageDrawable(icon);
    }

    public void setTitle(String title)
    {
        setContentDescription(title);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int size = Math.round(SIZE_DP * getResources().getDisplayMetrics().density);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY)
        {
            size = MeasureSpec.getSize(widthMeasureSpec);
        }
        setMeasuredDimension(size, size);
    }

    private static ShapeDrawable oval(int color)
    {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(color);
        return drawable;
    }
}
