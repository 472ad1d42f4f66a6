/*
 * Second step of remote setup: lists device types in a grid and, on a pick, moves to
 * AddRemoteControlFragment with the chosen type's id. onActivityCreated reads the Room and calls
 * setupSelectDevice, which hides the keyboard and schedules a RemoteDeviceTypesRequestRunnable on
 * ThreadPoolManager. Its callback posts to the UI thread to build the adapter and the item
 * listener. On a request error, the same request is scheduled again while the fragment is added,
 * and no retry count is kept here. Navigation goes through the parent BaseChildFragment's
 * changeFragment.
 */
package com.yo.tv.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.adapter.onboardingAdapters.DeviceTypesAdapter;
import com.yo.tv.database.Room;
import com.yo.tv.database.remote.DeviceType;
import com.yo.tv.interfaces.RemoteSetupInterface;
import com.yo.tv.requests.remoteRequests.RemoteDeviceTypesRequestRunnable;
import com.yo.tv.utils.ThreadPoolManager;

import java.util.ArrayList;

public class AddDeviceControlFragment extends Fragment implements RemoteSetupInterface {

    private View rootLayout;
	private Room room;
	
	private BaseChildFragment addDeviceFragment;
	private GridView mMenuListView;
	private TextView title;
	
	DeviceTypesAdapter brandAdapter;
	
	private RemoteDeviceTypesRequestRunnable.RemoteDeviceTypesCallBack brandRequestCallBack = new RemoteDeviceTypesRequestRunnable.RemoteDeviceTypesCallBack() {

		@Override
		public void remoteDeviceTypesRequestError() {
			// isAdded is checked on the calling thread before posting, and the retry itself then
			// runs on the UI thread.
			if(isAdded()){
				ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
					
					@Override
					public void run() {
						setupSelectDevice();
					}
				});
			}
		}

        @Override
        public void remoteDeviceTypesRequestCallback(final ArrayList<DeviceType> deviceList) {
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread, because the fragment can be detached between
                    // the request finishing and this run.
                    if(isAdded()) {
                        brandAdapter = new DeviceTypesAdapter(getActivity(), R.layout.onboard_menu_item_picture, deviceList);
                        mMenuListView.setAdapter(brandAdapter);
                        mMenuListView
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    public void onItemClick(AdapterView<?> av, View view, int position, long arg3) {
                                        DeviceType device = (DeviceType) av.getItemAtPosition(position);
                                        // Uses the room and parent held at click time; room was
                                        // filled in onActivityCreated.
                                        changeFragment(AddRemoteControlFragment.newInstance(room, device.getYoTypeId(), addDeviceFragment));
                                    }
                                });
                    }
                }
            });
        }
    };
	
	public static AddDeviceControlFragment newInstance(Room room, BaseChildFragment addDeviceFragment) {
		AddDeviceControlFragment frag = new AddDeviceControlFragment();
		Bundle args = new Bundle();
		args.putString("title", "+Add Device");
		args.putParcelable("room", room);
		frag.setArguments(args);
        frag.setAddDeviceFragment(addDeviceFragment);
        return frag;
	}

    @Override
    public void setAddDeviceFragment(BaseChildFragment addDeviceFragment) {
        this.addDeviceFragment = addDeviceFragment;
    }


    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootLayout = inflater.inflate(R.layout.onboard_grid_layout, null);
		mMenuListView = (GridView) rootLayout.findViewById(R.id.listview_items);
		mMenuListView.setVerticalScrollBarEnabled(false);
		title = (TextView) rootLayout.findViewById(R.id.title);
		title.setText(R.string.Set_up_Remote);
		return rootLayout;
	}

    @Override
	public void onDestroy() {
		super.onDestroy();
		removeReferences();
	}

    public void removeReferences(){
        this.addDeviceFragment = null;
        // Clearing this field does not affect a request already built, which received the callback
        // reference when it was constructed.
        this.brandRequestCallBack = null;
        if(mMenuListView != null) {
            mMenuListView.setOnItemClickListener(null);
            mMenuListView.setAdapter(null);
        }
        if(brandAdapter != null){
            brandAdapter.removeReferences();
            brandAdapter = null;
        }
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(isAdded()) {
			if(getArguments() != null){
				this.room = getArguments().getParcelable("room");
			}
			setupSelectDevice();
		}
	}

	private void setupSelectDevice() {
		// The service comes from the Singleton's context, and the keyboard is hidden only when the
		// Activity has a focused view whose window token can be passed.
		InputMethodManager imm = (InputMethodManager) Singleton.getInstance().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(getActivity() != null && getActivity().getCurrentFocus() != null){
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}

        RemoteDeviceTypesRequestRunnable request=new RemoteDeviceTypesRequestRunnable(brandRequestCallBack);
		ThreadPoolManager.getInstance().ScheduleWorker(request);
	}
	
	private void changeFragment(Fragment fragment){
        addDeviceFragment.changeFragment(fragment);
    }
}
