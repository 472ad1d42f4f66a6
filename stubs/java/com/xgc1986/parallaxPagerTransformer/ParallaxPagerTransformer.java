// Replacement for ParallaxPagerTransformer: a ViewPager page transformer that slides one child view of each page at half speed.
package com.xgc1986.parallaxPagerTransformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ParallaxPagerTransformer implements ViewPager.PageTransformer
{
    private static final float SPEED = 0.5f;
    private final int id;

    /**
     * id names the view inside each page that moves with the parallax.
     */
    public ParallaxPagerTransformer(int id)
    {
        this.id = id;
    }

    @Override
    public void transformPage(View page, float position)
    {
        View parallaxView = page.findViewById(id);
        if (parallaxView == null)
        {
            return;
        }
        if (position > -1 && position < 1)
        {
            // The page moves by position * width; pulling the view back by half of that makes it
            // trail the page.
            parallaxView.setTranslationX(-(position * page.getWidth() * SPEED));
        }
        else
        {
            parallaxView.setTranslationX(0);
        }
    }
}
