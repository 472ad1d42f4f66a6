/*
 * Shows a filterable list of remote-control brands for one room and device type, then passes the
 * chosen brand to the next setup step. onActivityCreated reads the room and device type from the
 * arguments, attaches the filter watcher and calls setupSelectBrand, which schedules a
 * RemoteBrandsRequestRunnable on the worker pool. Its callback builds the BrandAdapter on the UI
 * thread. A row click either reveals the filter box with more brands or swaps in the next fragment
 * through the parent BaseChildFragment. The parent is kept only in a field, so it must be set
 * through newInstance or setAddDeviceFragment before a brand is picked.
 */
package com.yo.tv.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.adapter.onboardingAdapters.BrandAdapter;
import com.yo.tv.database.Room;
import com.yo.tv.database.remote.Brand;
import com.yo.tv.interfaces.RemoteSetupInterface;
import com.yo.tv.requests.remoteRequests.RemoteBrandsRequestRunnable;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

public class AddRemoteControlFragment extends Fragment implements RemoteSetupInterface{
    private View rootLayout;
    /**
     * Parent that performs fragment swaps; it is held only in memory, not in the arguments Bundle,
     * so a fragment the system recreates from its arguments would not have it.
     */
    private BaseChildFragment addDeviceFragment;
    private ListView mMenuListView;
    private EditText filter;
    private TextView title;
    private BrandAdapter brandAdapter;
    private Room room;
    /**
     * Device category sent with the brand request and passed on to the next fragment; it stays 0
     * when no arguments are set.
     */
    private int deviceType;
    /**
     * Packs the room and device type into the arguments, which onActivityCreated reads back; the
     * "title" entry is not read anywhere in this class.
     */
    public static AddRemoteControlFragment newInstance(Room room, int deviceType, BaseChildFragment addDeviceFragment){
        AddRemoteControlFragment fragment = new AddRemoteControlFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "+Add Device");
        bundle.putParcelable("room", room);
        bundle.putInt("deviceType", deviceType);
        fragment.setArguments(bundle);
        fragment.setAddDeviceFragment(addDeviceFragment);
        return fragment;
    }

    @Override
    public void setAddDeviceFragment(BaseChildFragment addDeviceFragment) {
        this.addDeviceFragment = addDeviceFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.onboard_brand_layout, null);
        mMenuListView = rootLayout.findViewById(R.id.listview_items);
        mMenuListView.setVerticalScrollBarEnabled(false);
        // On every layout change, the scroll bar is turned on only when Util.canListViewScroll
        // reports that the list can scroll.
        mMenuListView.addOnLayoutChangeListener(onLayoutChangeListener);
        title = rootLayout.findViewById(R.id.title);
        title.setText(R.string.Brand);
        filter = rootLayout.findViewById(R.id.filter);
        return rootLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments are read before setupSelectBrand runs, so the request is sent with the
        // real deviceType rather than the default 0.
        if(isAdded()) {
            if (getArguments() != null) {
                room = getArguments().getParcelable("room");
                deviceType = getArguments().getInt("deviceType");
            }
            // The watcher is attached before any adapter exists; until the brand list arrives, its
            // null check makes typing a no-op.
            filter.addTextChangedListener(filterTextWatcher);
            setupSelectBrand();
        }
    }

    @Override
     public void onDestroy() {
        super.onDestroy();
        removeReferences();
     }

    /**
     * Clears listeners, the adapter and the callback so that views and pending work stop pointing
     * back at this fragment; each view is null-checked because onCreateView may never have run.
     */
    public void removeReferences(){
        addDeviceFragment = null;
        brandRequestCallBack = null;
        if(mMenuListView != null){
            mMenuListView.setAdapter(null);
            mMenuListView.setOnItemClickListener(null);
            mMenuListView.removeOnLayoutChangeListener(onLayoutChangeListener);
        }
        if(brandAdapter != null){
            brandAdapter.removeReferences();
            brandAdapter = null;
        }
        onLayoutChangeListener = null;
        if(filter != null){
            filter.removeTextChangedListener(filterTextWatcher);
        }
        filterTextWatcher = null;
    }

    /**
     * Hides the keyboard if a view has focus, then queues the brand request off the UI thread,
     * with the result or error delivered through brandRequestCallBack. It is also called again
     * from the error path, so each failure starts a fresh request while the fragment stays added.
     */
    private void setupSelectBrand() {
        InputMethodManager imm = (InputMethodManager) Singleton.getInstance().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        RemoteBrandsRequestRunnable request = new RemoteBrandsRequestRunnable(brandRequestCallBack, deviceType);
        ThreadPoolManager.getInstance().ScheduleWorker(request);

    }

    /**
     * Either method may run on a worker thread, so all view work is posted to the UI thread and
     * guarded by isAdded, because the fragment may have been detached while the request ran.
     */
    private RemoteBrandsRequestRunnable.RemoteBrandsCallBack brandRequestCallBack = new RemoteBrandsRequestRunnable.RemoteBrandsCallBack() {

        @Override
        public void remoteBrandsRequestCallback(final ArrayList<Brand> brandList) {
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if(isAdded()) {
                        brandAdapter = new BrandAdapter(getActivity(), R.layout.onboard_menu_item, brandList);
                        // If the filter box is already showing, the text typed so far is applied
                        // to the new adapter so the list matches what the user sees.
                        if(filter != null && filter.getVisibility() == View.VISIBLE) {
                            brandAdapter.setFilter(filter.getText().toString());
                        }
                        mMenuListView.setAdapter(brandAdapter);
                        mMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, final View view, final int i, long l) {
                                // A row tagged "MORE" reveals the filter box and asks the adapter
                                // for more brands instead of choosing one.
                                if (view.getTag().equals("MORE")) {
                                    filter.setVisibility(View.VISIBLE);
                                    brandAdapter.setMoreBrands(true);
                                }else{
                                    if(getActivity().getCurrentFocus() != null) {
                                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                                    }
                                    final Brand brand = ((Brand) adapterView.getItemAtPosition(i));
                                    // Three brand names, matched without regard to case, go to
                                    // IPRemoteFragment; every other brand goes to
                                    // PickModelFragment. Both receive the same room, parent, brand
                                    // and device type.
                                    if(brand.getBrand().equalsIgnoreCase("Roku") || brand.getBrand().equalsIgnoreCase("Sky") || brand.getBrand().equalsIgnoreCase("DirecTV")){
                                        changeFragment(IPRemoteFragment.newInstance(room, addDeviceFragment, brand, deviceType));
                                    }else{
                                        changeFragment(PickModelFragment.newInstance(room, addDeviceFragment, brand, deviceType));
                                    }
                                }
                            }
                        });
                    }
                }
            });

        }



        @Override
        public void remoteBrandsRequestError() {
            // The outer isAdded check skips scheduling once the fragment is detached; the inner
            // one covers a detach that happens between posting and running.
            if(isAdded()) {
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isAdded()) {
                            setupSelectBrand();
                        }
                    }
                });
            }
        }
    };

    /**
     * Needs the parent set through newInstance or setAddDeviceFragment; after removeReferences the
     * field is null.
     */
    private void changeFragment(Fragment fragment) {
        addDeviceFragment.changeFragment(fragment);
    }

    private View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
            if(mMenuListView != null) {
                mMenuListView.setVerticalScrollBarEnabled(Util.canListViewScroll(mMenuListView));
            }
        }
    };

    private TextWatcher filterTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Each keystroke pushes the whole current text to the adapter; the null check covers
        // typing before the brand list has loaded.
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if(brandAdapter != null) {
                brandAdapter.setFilter(charSequence.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


}
