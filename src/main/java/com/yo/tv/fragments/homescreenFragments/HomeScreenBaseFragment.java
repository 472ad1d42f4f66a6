package com.yo.tv.fragments.homescreenFragments;

import com.yo.tv.fragments.YoFragment;

/**
 * Base of the home screen tab fragments. HomeScreenActivity builds one tab per fragment from its
 * icon, tells each fragment when its tab is shown or left, forwards back presses and the clock's
 * time tick to it, and asks it to reset when the home screen is rebuilt.
 */
public abstract class HomeScreenBaseFragment extends YoFragment {

    public abstract String getTitle();

    /**
     * Drawable resource of the tab icon.
     */
    public abstract int getDrawable();

    /**
     * @return true when the fragment handled the back press itself
     */
    public abstract boolean backPressedAction();

    public abstract void OnPageShown();

    public abstract void OnPageLeft();

    /**
     * Called every minute while the home screen is shown.
     */
    public abstract void onTimeTick();

    public abstract void resetFragment();
}
