/*
 * First step of remote setup: shows an intro layout whose forward control moves on to
 * AddDeviceControlFragment. The Room travels in the arguments Bundle, while the parent
 * BaseChildFragment sits in a field set by newInstance or setAddDeviceFragment. The forward
 * listener is attached in onActivityCreated after the room is read back, and it hands the next
 * step to the parent's changeFragment.
 */
package com.yo.tv.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yo.tv.R;
import com.yo.tv.database.Room;
import com.yo.tv.interfaces.RemoteSetupInterface;

public class AddDeviceBeginFragment extends Fragment implements RemoteSetupInterface{

	private View rootLayout;
    private Room room;

	private RelativeLayout forward;

    private BaseChildFragment addDeviceFragment;

    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            changeFragment(AddDeviceControlFragment.newInstance(room, addDeviceFragment));
        }
    };
	
	public static AddDeviceBeginFragment newInstance(Room room, BaseChildFragment addDeviceFragment) {
		AddDeviceBeginFragment frag = new AddDeviceBeginFragment();
		Bundle args = new Bundle();
        args.putParcelable("room", room);
		frag.setArguments(args);
        // The parent is not stored in the Bundle, so after re-creation the field stays null until
        // the parent calls setAddDeviceFragment again.
        frag.setAddDeviceFragment(addDeviceFragment);
        return frag;
	}

    @Override
	public void setAddDeviceFragment(BaseChildFragment addDeviceFragment){
        this.addDeviceFragment = addDeviceFragment;
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootLayout = inflater.inflate(R.layout.onboard_remote_setup_begin, null);
        forward = (RelativeLayout) rootLayout.findViewById(R.id.forward);
		return rootLayout;
	}

    @Override
	public void onDestroy() {
		super.onDestroy();
		removeReferences();
	}

    /**
     * Runs on destroy to clear the parent, the forward control's listener and the listener field.
     */
    public void removeReferences(){
        this.addDeviceFragment = null;
        if(forward != null){
            forward.setOnClickListener(null);
        }
        nextClickListener  = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The room field is filled before the listener that reads it is attached, so a click never
        // sees the room unset while arguments exist.
        if(isAdded()) {
            if(getArguments() != null){
                this.room = getArguments().getParcelable("room");
            }
            forward.setOnClickListener(nextClickListener);
        }
    }

    private void changeFragment(Fragment fragment){
        addDeviceFragment.changeFragment(fragment);
    }
}
