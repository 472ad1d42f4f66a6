/*
 * Account settings screen with tabs for changing the email and the password and for logging out of
 * the app and of Twitter. The number of tabs depends on login state: 4 with both an app username
 * and a Twitter session, 3 with one of them, 2 with neither. Selecting a tab calls changeFragment,
 * which swaps a cached child fragment into the frag container. A logout tab instead runs the
 * logout and shows the change email page. The current tab index is saved in instance state and
 * restored.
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
import android.widget.Toast;

import com.twitter.sdk.android.core.TwitterCore;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.fragments.accountFragments.ChangeEmailFragment;
import com.yo.tv.fragments.accountFragments.ChangePasswordFragment;
import com.yo.tv.threads.GetUserIdByDeviceIdRunnable;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.Util;

public class ManageAccountScreenFragment extends android.support.v4.app.Fragment {
    private TabLayout slidingTabLayout;
    /**
     * -1 means no child is shown yet, so the first changeFragment(0) always commits.
     */
    private int currentIndex = -1;
    private View rootLayout;
    private boolean twitterLog = false;
    private boolean userLog = false;
    /**
     * Tab count, reduced in onActivityCreated and read by getFragment to decide what indexes 2 and
     * 3 mean.
     */
    private int tabs = 4;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentTab", currentIndex);
    }

    /**
     * Child fragments keyed by tab index; only indexes 0 and 1 are ever stored, so logout indexes
     * run their logout on each selection.
     */
    private SparseArray<Fragment> frags = new SparseArray<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.base_fragment_manage_homescreen, container, false);
        slidingTabLayout = (TabLayout) rootLayout.findViewById(R.id.tabs);
        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("currentTab");
        }

        // Shows the change email page before the tabs exist; this does nothing when the restored
        // index is already 0.
        changeFragment(0);

        slidingTabLayout.removeAllTabs();

        if (TwitterCore.getInstance().getSessionManager().getActiveSession() != null) {
            twitterLog = true;
        }
        // A non-empty saved username counts as being logged in to the app.
        if(!SharedPreferencesUtil.loadPreferenceString("username", Singleton.getInstance().getContext()).equals("")){
            userLog = true;
        }

        // Example: a saved username and no Twitter session give 3 tabs: email, password and
        // logout.
        if((userLog && !twitterLog) || (!userLog && twitterLog)){
            tabs = 3;
        }

        if(!userLog && !twitterLog){
            tabs = 2;
        }

        for (int i = 0; i < tabs; i++) {
            slidingTabLayout.addTab(getTabAtPosition(i));
        }
        // The selection is made before the listener is added, so it does not call changeFragment.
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
        if(currentIndex != index) {
            currentIndex = index;
            Fragment frag = getFragment(index);

            getChildFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left)
                    .replace(R.id.frag, frag).commit();
        }
    }

    private Fragment getFragment(int index) {
        Fragment frag = frags.get(index);
        if(frag == null) {
            // With 4 tabs, index 2 is the app logout and index 3 the Twitter logout; with 2 tabs,
            // only indexes 0 and 1 exist.
            if(tabs == 4 || tabs == 2) {
                switch (index) {
                    case 1:
                        frags.put(1, new ChangePasswordFragment());
                        frag = frags.get(1);
                        return frag;
                    case 2:
                        logout();
                        break;
                    case 3:
                        logoutTwitter();
                        break;
                    default:
                        break;
                }
            }else if(tabs == 3){
                switch (index) {
                    case 1:
                        frags.put(1, new ChangePasswordFragment());
                        frag = frags.get(1);
                        return frag;
                    case 2:
                        // With 3 tabs, index 2 logs out of whichever of the two logins is active.
                        if(userLog){
                            logout();
                        }else if(twitterLog){
                            logoutTwitter();
                        }
                        break;
                    default:
                        break;
                }
            }
            // Every other tab, including the logout tabs, shows the change email page
            frags.put(0, new ChangeEmailFragment());
            frag = frags.get(0);
        }

        return frag;
    }

    /**
     * Index 1 gets the password title, index 2 the logout title, and every other index the change
     * email title.
     */
    private String getTitle(int index) {
        switch (index) {
            case 1:
                return Singleton.getInstance().getContext().getResources().getString(R.string.Change_Password);
            case 2:
                return Singleton.getInstance().getContext().getResources().getString(R.string.Logout);
            default:
                return Singleton.getInstance().getContext().getResources().getString(R.string.Change_Email);
        }
    }

    public TabLayout.Tab getTabAtPosition(int position) {
        TabLayout.Tab tabToBeAdded = slidingTabLayout.newTab();
        tabToBeAdded.setText(getTitle(position));
        tabToBeAdded.setTag(position);
        return tabToBeAdded;
    }

    /**
     * Util.logout reports back through resultAction; the tab at index 2 is removed right away and
     * a toast confirms.
     */
    private void logout(){
        Util.logout(resultAction);
        slidingTabLayout.removeTabAt(2);
        Toast.makeText(getActivity(), R.string.Logged_Out, Toast.LENGTH_SHORT).show();
    }

    private void logoutTwitter(){
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        // The Twitter logout tab is removed as the last tab, whatever the current count.
        slidingTabLayout.removeTabAt(slidingTabLayout.getTabCount()-1);
        Toast.makeText(getActivity(), R.string.Logged_Out_Of_Twitter, Toast.LENGTH_SHORT).show();
    }

    /**
     * When the logout completes, the host goes back, but only if this fragment is still attached.
     */
    private GetUserIdByDeviceIdRunnable.GetUserIdResult resultAction = new GetUserIdByDeviceIdRunnable.GetUserIdResult() {

        @Override
        public void onComplete() {
            if(getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    };
}
