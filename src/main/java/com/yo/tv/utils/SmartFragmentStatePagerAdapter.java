package com.yo.tv.utils;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Base of the pagers that keep their own record of the page fragments (RSS articles, YouTube
 * videos): a FragmentStatePagerAdapter, so pages out of reach are destroyed and only their saved
 * state is kept. Subclasses record each fragment in instantiateItem and drop it in destroyItem.
 */
public abstract class SmartFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public SmartFragmentStatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
