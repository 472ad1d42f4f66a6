package com.yo.tv.fragments;

import android.support.v4.app.Fragment;

/**
 * A {@link android.support.v4.app.Fragment} subclass for child fragments that are shown inside a parent fragment.
 * The child needs to have a reference to the parent fragment.
 */
public abstract class BaseChildFragment extends Fragment {

    /**
     * Change to the given fragment
     * @param newFragment The fragment to show
     */
    public abstract void changeFragment(Fragment newFragment);

    /**
     * Performs the back pressed action of this fragment
     */
    public abstract boolean backPressedAction();

}
