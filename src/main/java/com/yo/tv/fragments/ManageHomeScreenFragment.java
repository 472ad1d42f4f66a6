/*
 * Home-screen settings with three fixed tabs: Apps, News and Sort. Each tab is backed by a lazily
 * created child fragment, and choosing a tab replaces the frag container's content through
 * changeFragment with slide animations. The current tab index is saved and restored. onPause
 * passes the pause on to the child shown at that time.
 */
package com.yo.tv.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.fragments.settingsFragments.OnDemandSelectMenu;
import com.yo.tv.fragments.settingsFragments.RSSSelectMenu;

public class ManageHomeScreenFragment extends android.support.v4.app.Fragment {
    private TabLayout slidingTabLayout;
    /**
     * -1 means nothing is shown yet, so the first changeFragment(0) always commits.
     */
    private int currentIndex = -1;
    private View rootLayout;
    /**
     * The child most recently put in the container, read by onPause.
     */
    private Fragment frag;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentTab", currentIndex);
    }

    private SparseArray<Fragment> frags = new SparseArray<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.base_fragment_manage_homescreen, container, false);
        slidingTabLayout = (TabLayout) rootLayout.findViewById(R.id.tabs);
        return rootLayout;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The visible child is paused directly, and only while it is resumed.
        if(frag != null && frag.isResumed()){
            frag.onPause();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("currentTab");
        }

        // Shows the Apps page first; this does nothing when the restored index is already 0.
        changeFragment(0);

        slidingTabLayout.removeAllTabs();
        for (int i = 0; i < 3; i++) {
            slidingTabLayout.addTab(getTabAtPosition(i));
        }
        // The saved tab is selected before the listener exists, so this does not call
        // changeFragment.
        slidingTabLayout.getTabAt(currentIndex).select();

        slidingTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Selecting the tab that is already shown commits nothing; otherwise the child for the index
     * replaces the container's content.
     */
    private void changeFragment(int index) {
        if(currentIndex != index) {
            currentIndex = index;
            frag = getFragment(index);

            FragmentTransaction trans = getChildFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left);
            trans.replace(R.id.frag, frag).commit();
        }
    }

    /**
     * Creates each child on first use and caches it: 1 is the news menu, 2 the sort screen, and
     * any other index the apps menu stored under 0.
     */
    private Fragment getFragment(int index) {
        Fragment frag = frags.get(index);
        if(frag == null) {
            switch (index) {
                case 1:
                    frags.put(1, new RSSSelectMenu());
                    frag = frags.get(1);
                    break;
                case 2:
                    frags.put(2, new SortHomeScreenFragment());
                    frag = frags.get(2);
                    break;
                default:
                    frags.put(0, new OnDemandSelectMenu());
                    frag = frags.get(0);
                    break;
            }
        }

        return frag;
    }

    private String getTitle(int index) {
        switch (index) {
            case 1:
                return Singleton.getInstance().getContext().getResources().getString(R.string.News);
            case 2:
                return Singleton.getInstance().getContext().getResources().getString(R.string.Sort);
            default:
                return Singleton.getInstance().getContext().getResources().getString(R.string.Apps);
        }
    }

    public TabLayout.Tab getTabAtPosition(int position) {
        TabLayout.Tab tabToBeAdded = slidingTabLayout.newTab();
        tabToBeAdded.setText(getTitle(position));
        tabToBeAdded.setTag(position);
        return tabToBeAdded;
    }

}
