/*
 * Shows a tab strip over a child-fragment container and swaps the container's fragment when a tab
 * is picked. Tab positions map to content the same way in getFragment and getTitle: 1 is the
 * default-remote menu and any other position is the room manager. Tab 1 exists only when the
 * Singleton allows changing the default remote. Each child fragment is built once per index and
 * kept in frags, and currentIndex records the index last shown, so picking the tab already shown
 * does nothing.
 */
package com.yo.tv.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.fragments.settingsFragments.ChangeDefaultRemoteMenu;

public class ManageRemoteScreenFragment extends Fragment {

    private View rootLayout;
    private TabLayout slidingTabLayout;
    /**
     * -1 matches no tab, so on a fresh start the first changeFragment call always replaces the
     * container.
     */
    private int currentIndex = -1;
    /**
     * Cache keyed by tab index; getFragment only ever fills keys 0 and 1.
     */
    private SparseArray<Fragment> frags = new SparseArray<>();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onActivityCreated under the same "currentTab" key.
        outState.putInt("currentTab", currentIndex);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.base_fragment_manage_homescreen, container, false);
        slidingTabLayout = (TabLayout) rootLayout.findViewById(R.id.tabs);

        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("currentTab");
        }
        // After this call currentIndex is 0 whatever was restored. A restored 0 skips the replace,
        // because the child fragment manager brings back its own fragment, while -1 or 1 makes it
        // show the room manager.
        changeFragment(0);
        // Starts from an empty strip so tabs are not added twice.
        slidingTabLayout.removeAllTabs();
        int tabs = 1;
        if (Singleton.getInstance().allowChangeDefaultRemote())
            tabs++;

        for (int i = 0; i < tabs; i++) {
            slidingTabLayout.addTab(getTabAtPosition(i));
        }

        // currentIndex is 0 here, so the first tab is selected. The listener is added only
        // afterwards, so this selection does not go through changeFragment.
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

    private void changeFragment(int index) {
        // With the same index nothing is committed, which keeps the shown fragment and its state.
        if (currentIndex != index) {
            currentIndex = index;
            Fragment frag = getFragment(index);
            // commit() schedules the replace instead of running it at once.
            getChildFragmentManager().beginTransaction().replace(R.id.frag, frag).commit();
        }
    }

    private Fragment getFragment(int index) {
        Fragment frag = frags.get(index);
        if (frag == null) {
            // Index 1 gives the default-remote menu. Every other index builds the room manager but
            // stores it under key 0, so only keys 0 and 1 are ever cached.
            switch (index) {
                case 1:
                    frags.put(1, new ChangeDefaultRemoteMenu());
                    frag = frags.get(1);
                    break;
                default:
                    frags.put(0, ManageRoomBaseFragment.newInstance());
                    frag = frags.get(0);
                    break;
            }
        }
        return frag;
    }

    private String getTitle(int index) {
        String string;
        switch (index) {
            case 1:
                string = Singleton.getInstance().getContext().getResources().getString(R.string.Change_Default_Remote);
                break;
            default:
                string = Singleton.getInstance().getContext().getResources().getString(R.string.Manage_Rooms);
                break;
        }
        return string;
    }

    public TabLayout.Tab getTabAtPosition(int position) {
        TabLayout.Tab tabToBeAdded = slidingTabLayout.newTab();
        tabToBeAdded.setText(getTitle(position));
        // The tag carries the same position that getTitle and getFragment use.
        tabToBeAdded.setTag(position);
        return tabToBeAdded;
    }
}
