/*
 * Offers two ways to set up a remote for an IP device: scanning the network or picking a model for
 * a known brand. The room, brand and device type travel in the argument bundle and are read in
 * onActivityCreated, while the navigating parent is kept in a field. Scan starts DiscoveryManager
 * with a callback that only hides the spinner, and add remote asks the parent to show
 * PickModelFragment with the same values. On destroy, the listeners and references are cleared.
 */
package com.yo.tv.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yo.tv.IPRemote.discoverymanagers.DiscoveryManager;
import com.yo.tv.IPRemote.interfaces.ResultNotificationInterface;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.Room;
import com.yo.tv.database.remote.Brand;
import com.yo.tv.interfaces.RemoteSetupInterface;
import com.yo.tv.utils.Util;

import org.json.JSONObject;

public class IPRemoteFragment extends Fragment implements RemoteSetupInterface{

    private View rootLayout;

    /**
     * Held in a field, not in the arguments; after recreation it is taken from the parent
     * fragment. Navigation relies on it.
     */
    private BaseChildFragment addDeviceFragment;
    private Button scan;
    private Button addRemote;
    private ProgressBar spinner;
    private TextView divider;
    private Brand brand;
    private Room room;
    private int deviceType;
    /**
     * Both outcomes only hide the spinner, and the JSON data is ignored.
     */
    private ResultNotificationInterface scanDeviceResultNotificationInterface = new ResultNotificationInterface() {
        @Override
        public void onError(JSONObject data) {
            Util.removeSpinner(spinner);
        }

        @Override
        public void onSuccess(JSONObject data) {
            Util.removeSpinner(spinner);
        }
    };

    /**
     * Room, brand and device type go in the arguments so they survive recreation; the parent goes
     * only into a field.
     */
    public static IPRemoteFragment newInstance(Room room, BaseChildFragment addDeviceFragment, Brand brand, int deviceType) {
        IPRemoteFragment ipRemoteFragment = new IPRemoteFragment();
        Bundle args = new Bundle();
        args.putParcelable("brand", brand);
        args.putInt("deviceType", deviceType);
        args.putParcelable("room", room);
        ipRemoteFragment.setArguments(args);
        ipRemoteFragment.setAddDeviceFragment(addDeviceFragment);
        return ipRemoteFragment;
    }

    @Override
    public void setAddDeviceFragment(BaseChildFragment addDeviceFragment) {
        this.addDeviceFragment = addDeviceFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.base_fragment_remote_optional_ip_device, null);

        scan = (Button) rootLayout.findViewById(R.id.scan);
        divider = (TextView) rootLayout.findViewById(R.id.divider_textview);
        addRemote = (Button) rootLayout.findViewById(R.id.add_remote);
        spinner = (ProgressBar) rootLayout.findViewById(R.id.spinner);

        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isAdded()) {

            // These values are read before the click listeners are attached, so both buttons see
            // the restored room, brand and type.
            if (getArguments() != null) {
                deviceType = getArguments().getInt("deviceType");
                brand = getArguments().getParcelable("brand");
                room = getArguments().getParcelable("room");
            }

            if (addDeviceFragment == null && getParentFragment() instanceof BaseChildFragment) {
                addDeviceFragment = (BaseChildFragment) getParentFragment();
            }

            addRemote.setOnClickListener(addRemoteClickListener);
            scan.setOnClickListener(scanClickListener);

            // Without a brand there are no models to pick from, so only scanning is offered and
            // the divider is hidden with the button.
            if (brand == null) {
                addRemote.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    /**
     * Nulls the callback, the parent and both listeners. The views are null-checked because
     * onCreateView may not have run.
     */
    public void removeReferences() {
        scanDeviceResultNotificationInterface = null;
        addDeviceFragment = null;
        addRemoteClickListener = null;
        scanClickListener = null;
        if (addRemote != null) {
            addRemote.setOnClickListener(null);
        }
        if (scan != null) {
            scan.setOnClickListener(null);
        }
    }

    /**
     * Does nothing when no parent is known, for example after removeReferences.
     */
    private void changeFragment(Fragment fragment) {
        if (addDeviceFragment != null) {
            addDeviceFragment.changeFragment(fragment);
        }
    }

    private View.OnClickListener addRemoteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the same room, parent, brand and device type on, so the next step continues
            // the same setup.
            changeFragment(PickModelFragment.newInstance(room, addDeviceFragment, brand, deviceType));
        }
    };

    private View.OnClickListener scanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The spinner uses the application context from Singleton and stays visible until the
            // discovery callback reports success or error.
            Util.showSpinner(spinner, Singleton.getInstance().getContext());

            DiscoveryManager.getInstance().Start(scanDeviceResultNotificationInterface);
        }
    };

}
