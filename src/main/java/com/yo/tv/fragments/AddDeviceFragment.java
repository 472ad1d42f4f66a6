/*
 * Container for the remote setup flow: hosts one step at a time in addDeviceFragmentHolder through
 * its child FragmentManager and keeps the current step in fragment. The first step is
 * AddDeviceBeginFragment when Singleton reports IR, or IPRemoteFragment otherwise. Later steps
 * arrive through changeFragment, which puts each one on the back stack. backPressedAction lets a
 * visible BaseChildFragment handle back first, then pops a step and re-links the newly visible
 * step to this parent, passing back to the Activity only when no steps remain. onSaveInstanceState
 * saves the current step so that onActivityCreated restores it instead of building a new first
 * step.
 */
package com.yo.tv.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.Room;
import com.yo.tv.interfaces.RemoteSetupInterface;

import java.util.ArrayList;

public class AddDeviceFragment extends BaseChildFragment {

    private View rootLayout;
    private Room room;
	private Fragment fragment;

	private ImageView back;
    /**
     * Set the first time back is passed up to the Activity and never reset, so this container
     * forwards back to the Activity at most once.
     */
    private boolean calledFromSelf = false;
	
	public static AddDeviceFragment newInstance(Room room) {
		AddDeviceFragment frag = new AddDeviceFragment();
		Bundle args = new Bundle();
		args.putString("title", "+Add Device");
		args.putParcelable("room", room);
		frag.setArguments(args);
		return frag;
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootLayout = inflater.inflate(R.layout.base_fragment_remote_add_device, null);
        back = (ImageView) rootLayout.findViewById(R.id.back);
		return rootLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if(isAdded()) {
			if (getArguments() != null) {
				this.room = getArguments().getParcelable("room");
			}

			// A restored step gets this instance as its parent again, because the parent reference
			// is not part of its saved state.
			if(savedInstanceState != null){
				fragment = getChildFragmentManager().getFragment(savedInstanceState, "addDeviceFragment");
				if(fragment != null){
					((RemoteSetupInterface)fragment).setAddDeviceFragment(this);
				}
			}

			if(fragment == null) {
				if (Singleton.getInstance().isHasIr()) {
					fragment = AddDeviceBeginFragment.newInstance(room, this);
				} else {
					fragment = IPRemoteFragment.newInstance(room, this, null, 0);
				}
			}

			// The first step is committed without addToBackStack, so the back stack counts only
			// later steps, and a count of zero sends back up to the Activity.
			FragmentTransaction trans = getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom, android.R.anim.fade_out, android.R.anim.fade_in, R.anim.abc_shrink_fade_out_from_bottom);
			trans.replace(R.id.addDeviceFragmentHolder, fragment).commit();

			back.setOnClickListener(backOnClickListener);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved only while attached, since putFragment needs a fragment the child manager
		// currently holds.
		if(fragment != null && fragment.isAdded()){
			getChildFragmentManager().putFragment(outState, "addDeviceFragment", fragment);
		}
	}

	@Override
	public void changeFragment(Fragment fragmentToBeAdded) {
		fragment = fragmentToBeAdded;

		// Each later step is pushed so backPressedAction can pop to the previous one; for example,
		// begin, then control, then remote gives a back stack count of 2.
		FragmentTransaction trans = getChildFragmentManager().beginTransaction().addToBackStack(null).setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom, android.R.anim.fade_out, android.R.anim.fade_in, R.anim.abc_shrink_fade_out_from_bottom);
		trans.replace(R.id.addDeviceFragmentHolder, fragment).commit();
	}

    @Override
	public void onDestroy() {
		super.onDestroy();
		removeReferences();
	}

    public void removeReferences(){
		fragment = null;
	}

    @Override
    public boolean backPressedAction(){
		boolean isDone=false;
        if(getChildFragmentManager().getBackStackEntryCount() > 0){
			// The last entry of the child list is taken as the visible step; if it is null, the
			// else branch pops without asking it.
			Fragment frag = getChildFragmentManager().getFragments().get(getChildFragmentManager().getFragments().size() - 1);
			if(frag != null && frag instanceof BaseChildFragment){
				// A child returning true has handled back itself, so nothing is popped and this
				// method still returns true.
				if(!((BaseChildFragment)frag).backPressedAction()){
					getChildFragmentManager().popBackStackImmediate();
					// After the pop, the list can hold null slots. fragment becomes the last
					// non-null entry, the visible step; for example, in [A, B, null] it becomes B. With
					// no entry, fragment keeps its old value.
					if(getChildFragmentManager().getFragments().size() > 0){
						int count = 0;
						ArrayList<Fragment> frags = (ArrayList<Fragment>) getChildFragmentManager().getFragments();
						fragment = null;
						for(int i = frags.size() - 1; i >= 0 && count < 1; i--){
							if(frags.get(i) != null){
								count++;
								if(count >= 1){
									fragment = frags.get(i);
								}
							}
						}
						if(fragment != null && fragment instanceof RemoteSetupInterface){
							((RemoteSetupInterface)fragment).setAddDeviceFragment(this);
						}
					}
				}
			}else{
				// When the top entry is null or not a BaseChildFragment, the stack is popped
				// directly and the new visible step is re-linked the same way as above.
				getChildFragmentManager().popBackStackImmediate();
				if(getChildFragmentManager().getFragments().size() > 0){
					int count = 0;
					ArrayList<Fragment> frags = (ArrayList<Fragment>) getChildFragmentManager().getFragments();
					fragment = null;
					for(int i = frags.size() - 1; i >= 0 && count < 1; i--){
						if(frags.get(i) != null){
							count++;
							if(count >= 1){
								fragment = frags.get(i);
							}
						}
					}
					if(fragment != null && fragment instanceof RemoteSetupInterface){
						((RemoteSetupInterface)fragment).setAddDeviceFragment(this);
					}
				}
			}
			isDone=true;
		}else{
        	// The flag allows this forward only once; any later call with an empty stack just
        	// returns false.
        	if(!calledFromSelf) {
				calledFromSelf = true;
				getActivity().onBackPressed();
			}
			isDone=false;
		}
		return isDone;
	}

	private View.OnClickListener backOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			backPressedAction();
		}
	};
}
