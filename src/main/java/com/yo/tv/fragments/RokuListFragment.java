/*
 * Shows a three-column grid of apps for a device, built from the apps and device name stored in
 * the fragment arguments, with a back button that closes the list. The close callback is set only
 * through newInstance, so after recreation the back button falls back to the parent
 * RemoteControlFragment. Views are inflated in onCreateView, the adapter is built in
 * onActivityCreated, and onDestroy clears the adapter and listeners.
 */
package com.yo.tv.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yo.tv.R;
import com.yo.tv.database.RokuApp;
import com.yo.tv.recyclers.RokuAppRecyclerAdapter;
import com.yo.tv.view.TintableImageView;

import java.util.ArrayList;

/**
 * Fragment to display list of apps as well as their icons
 */
public class RokuListFragment extends Fragment {

    private View rootLayout;
    private String deviceName;
    private GridLayoutManager gridLayoutManager;
    private TintableImageView back;
    private RecyclerView appListRecyclerView;
    private RemoveRokuListFragment removeRokuListFragment;
    private ArrayList<RokuApp> rokuApps;
    private RokuAppRecyclerAdapter rokuAppRecyclerAdapter;
    private View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // After recreation the callback is not set, so the parent remote closes the list.
            if (removeRokuListFragment != null) {
                removeRokuListFragment.removeRokuListFragment();
            } else if (getParentFragment() instanceof RemoteControlFragment) {
                ((RemoteControlFragment) getParentFragment()).removeFragment();
            }
        }
    };

    /**
     * The apps and device name go into the arguments, which survive recreation; the callback is
     * held only in a field.
     */
    public static RokuListFragment newInstance(ArrayList<RokuApp> rokuApps,
                                               String deviceName, RemoveRokuListFragment removeRokuListFragment) {

        RokuListFragment frag = new RokuListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("rokuApps", rokuApps);
        args.putString("deviceName", deviceName);
        frag.setArguments(args);
        frag.setRemoveRokuListFragment(removeRokuListFragment);
        return frag;
    }

    public void setRemoveRokuListFragment(RemoveRokuListFragment removeRokuListFragment) {
        this.removeRokuListFragment = removeRokuListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.base_fragment_remote_app_list, container, false);
        appListRecyclerView = (RecyclerView) rootLayout.findViewById(R.id.apps);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        appListRecyclerView.setLayoutManager(gridLayoutManager);

        back = (TintableImageView) rootLayout.findViewById(R.id.back);

        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments, the adapter is built with a null list and a null device name.
        if (getArguments() != null) {
            rokuApps = getArguments().getParcelableArrayList("rokuApps");
            deviceName = getArguments().getString("deviceName");
        }

        rokuAppRecyclerAdapter = new RokuAppRecyclerAdapter(rokuApps, deviceName);
        appListRecyclerView.setAdapter(rokuAppRecyclerAdapter);

        back.setOnClickListener(backOnClickListener);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    /**
     * Removes reference to listeners and sets to null
     */
    public void removeReferences() {
        // Detaches the adapter and back listener and clears the callback, so the parent fragment
        // is no longer referenced.
        appListRecyclerView.setAdapter(null);
        back.setOnClickListener(null);
        removeRokuListFragment = null;
        backOnClickListener = null;
    }

    /**
     * Implemented by the parent fragment to hide the frame and pop this list off its back stack.
     */
    public interface RemoveRokuListFragment {
        void removeRokuListFragment();
    }
}
