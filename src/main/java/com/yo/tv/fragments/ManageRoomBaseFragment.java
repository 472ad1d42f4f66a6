package com.yo.tv.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yo.tv.R;
import com.yo.tv.interfaces.RemoteSetupInterface;

public class ManageRoomBaseFragment extends BaseChildFragment {
    private View rootLayout;

    public static ManageRoomBaseFragment newInstance() {
        ManageRoomBaseFragment settingsBaseFragment = new ManageRoomBaseFragment();

        return settingsBaseFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.base_fragment_remote_manage_room_base, null);
        return rootLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first creation pushes the rooms list onto the child back stack, so even the first
        // screen is a back-stack entry. A restored back stack already holds it.
        if (savedInstanceState == null)
            changeFragment(ManageRoomsFragment.newInstance(this));
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Restored children lose their reference to this host, so it is set again here.
        if (childFragment instanceof ManageRoomsFragment)
            ((ManageRoomsFragment) childFragment).setBaseChildFragment(this);
        else if (childFragment instanceof RemoteSetupInterface)
            ((RemoteSetupInterface) childFragment).setAddDeviceFragment(this);
    }

    @Override
    public void changeFragment(Fragment fragment) {
        // Added to the back stack so that back returns to the previous child screen.
        getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.manageRoomRoot, fragment).commit();
    }

    /**
     * Returns true when back was handled here. With the rooms list on top it returns false, so the
     * host handles back. A nested BaseChildFragment gets the first chance and is popped only if it
     * declines. With no fragment shown in the container, the back stack is popped.
     */
    @Override
    public boolean backPressedAction() {
        boolean ret = false;
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            Fragment frag = getChildFragmentManager().findFragmentById(R.id.manageRoomRoot);
            if (frag == null || !(frag instanceof ManageRoomsFragment)) {
                if (frag != null && frag instanceof BaseChildFragment) {
                    if (!((BaseChildFragment) frag).backPressedAction())
                        getChildFragmentManager().popBackStackImmediate();
                } else
                    getChildFragmentManager().popBackStackImmediate();
                ret = true;
            }

        }
        return ret;
    }
}
