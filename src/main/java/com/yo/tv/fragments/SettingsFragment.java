/*
 * Shows the settings menu and opens the screen chosen from it. Each entry except the first builds
 * a new child fragment and swaps it into R.id.settings_root through the child fragment manager.
 * The first entry starts OnBoardingActivity instead. The entries are bound in onCreateView and get
 * their listeners in onActivityCreated, and the sort-select entry is hidden when Singleton reports
 * no MSO. The host routes back presses through backPressedAction and activity results through
 * onActivityResult, so open child screens get both.
 */
package com.yo.tv.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.utility.android.base.cache.Globals;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.OnBoardingActivity;
import com.yo.tv.fragments.settingsFragments.NotificationMenu;

import java.util.ArrayList;

public class SettingsFragment extends Fragment {

    private View rootLayout;
    private TextView selectSystem;
    private TextView notifications;
    private TextView sortSelect;
    private TextView sortHomeScreen;
    private TextView changeEmail;
    private TextView hdHomeRun;
    private TextView contactUs;
    private TextView manageRooms;
    /**
     * Last child handed to changeFragment, kept so onPause can pause it; earlier children are not
     * tracked.
     */
    private Fragment frag;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Opens a separate activity rather than a child screen, so this entry is not on the child back
     * stack and backPressedAction never sees it.
     */
    private View.OnClickListener selectSystemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Globals.getInstance().getContext(), OnBoardingActivity.class);
            getActivity().startActivity(intent);
        }
    };

    /**
     * Each click creates a fresh child instance, so returning to an entry never reuses the earlier
     * screen's state.
     */
    private View.OnClickListener notificationsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            changeFragment(new NotificationMenu());
        }
    };

    private View.OnClickListener sortSelectOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            changeFragment(new SortSelectChannelsFragment());

        }
    };

    private View.OnClickListener sortHomeScreenOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            changeFragment(new ManageHomeScreenFragment());

        }
    };

    private View.OnClickListener changeEmailOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            changeFragment(new ManageAccountScreenFragment());
        }
    };

    private View.OnClickListener hdHomeRunOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            changeFragment(new SortHomeRunFragment());
        }
    };

    private View.OnClickListener contactUsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            changeFragment(new ContactHelpFragment());
        }
    };

    private View.OnClickListener manageRoomsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            changeFragment(new ManageRemoteScreenFragment());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself;
        // the container only supplies layout parameters.
        rootLayout = (View) inflater.inflate(R.layout.base_fragment_settings, container, false);

        selectSystem = (TextView) rootLayout.findViewById(R.id.select_system);
        notifications = (TextView) rootLayout.findViewById(R.id.notifications);
        sortSelect = (TextView) rootLayout.findViewById(R.id.sort_select);
        sortHomeScreen = (TextView) rootLayout.findViewById(R.id.sort_homescreen);
        hdHomeRun = (TextView) rootLayout.findViewById(R.id.hdHomeRun);
        changeEmail = (TextView) rootLayout.findViewById(R.id.change_email);
        contactUs = (TextView) rootLayout.findViewById(R.id.contact_us);
        manageRooms = (TextView)rootLayout.findViewById(R.id.manageRooms);
        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Listeners are attached only while the fragment is attached to its activity; the view
        // fields set in onCreateView must already be non-null here.
        if (isAdded()) {

            selectSystem.setOnClickListener(selectSystemOnClickListener);
            notifications.setOnClickListener(notificationsOnClickListener);
            // Without an MSO the entry gets no listener and is removed from the layout with GONE,
            // so it takes no space.
            if (Singleton.getInstance().hasMso())
                sortSelect.setOnClickListener(sortSelectOnClickListener);
            else
                sortSelect.setVisibility(View.GONE);
            sortHomeScreen.setOnClickListener(sortHomeScreenOnClickListener);
            changeEmail.setOnClickListener(changeEmailOnClickListener);
            contactUs.setOnClickListener(contactUsOnClickListener);
            manageRooms.setOnClickListener(manageRoomsOnClickListener);
            hdHomeRun.setOnClickListener(hdHomeRunOnClickListener);
        }
    }

    /**
     * Returns true whenever the child back stack is non-empty, meaning this fragment consumed
     * back; false lets the caller handle it. A null last fragment still yields true and pops the
     * child back stack.
     */
    public boolean backPressedAction() {
        boolean result = false;

        // An empty child back stack means only the menu is showing, so back is left to the caller.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {

            ArrayList<Fragment> frags = ((ArrayList<Fragment>) getChildFragmentManager().getFragments());
            // The last entry of getFragments is taken as the visible child.
            Fragment backFrag = frags.get(frags.size() - 1);
            if (backFrag != null) {
                if (backFrag != null && backFrag.getClass().equals(ContactHelpFragment.class)) {
                    ContactHelpFragment webFrag = ((ContactHelpFragment)frags.get(frags.size()-1));
                    // A help screen first steps back through its own history; the child is popped
                    // only when it has nothing left to go back to.
                    if (webFrag.canGoBack()) {
                        webFrag.goBack();
                    } else {
                        getChildFragmentManager().popBackStackImmediate();
                    }
                } else {
                    getChildFragmentManager().popBackStackImmediate();
                }
            } else {
                getChildFragmentManager().popBackStackImmediate();
            }
            result = true;
        }
        return result;
    }

    /**
     * Records the new child, then replaces whatever is in settings_root with it.
     * addToBackStack(null) lets backPressedAction pop back to the menu. The transaction commits
     * asynchronously.
     */
    private void changeFragment(Fragment f) {
        frag = f;
        getChildFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom, android.R.anim.fade_out, android.R.anim.fade_in, R.anim.abc_shrink_fade_out_from_bottom)
                .replace(R.id.settings_root, f)


                .commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the most recently opened child is paused here, and only while it is still resumed.
        if(frag != null && frag.isResumed())
            frag.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are detached after the framework has finished destroying the fragment.
        removeReferences();
    }
    /**
     * Clears the click listeners on the views and nulls the listener fields, so a later
     * onActivityCreated on this instance would attach nulls.
     */
    public void removeReferences() {
        selectSystem.setOnClickListener(null);
        notifications.setOnClickListener(null);
        sortSelect.setOnClickListener(null);
        sortHomeScreen.setOnClickListener(null);
        changeEmail.setOnClickListener(null);
        contactUs.setOnClickListener(null);
        manageRooms.setOnClickListener(null);

        selectSystemOnClickListener = null;
        notificationsOnClickListener = null;
        sortSelectOnClickListener = null;
        sortHomeScreenOnClickListener = null;
        changeEmailOnClickListener = null;
        contactUsOnClickListener = null;
        manageRoomsOnClickListener = null;
        hdHomeRunOnClickListener = null;
    }

@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each non-null child fragment gets the same request code, result and data; filtering by
        // request code is left to the children.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment != null)
                fragment.onActivityResult(requestCode, resultCode, data);
        }

    }
}
