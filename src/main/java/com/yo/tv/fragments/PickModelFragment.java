/*
 * Lets the user test an infrared remote's models, one at a time, for a chosen brand and device
 * type, and keep the one that works. On activity creation it schedules a model-list request, and
 * its callback stores the list and builds a remote for the current index. That build's callback
 * then fills the command grid and the count label on the UI thread. The No button moves to the
 * next model in a cycle and builds its remote, while the Yes button saves the last built remote
 * into the room and hands back to the parent fragment. A shared loading flag blocks both buttons
 * while a build is running.
 */
package com.yo.tv.fragments;

import android.app.Service;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.RemoteControl;
import com.yo.tv.database.RemoteControlCommand;
import com.yo.tv.database.Room;
import com.yo.tv.database.remote.Brand;
import com.yo.tv.database.remote.Model;
import com.yo.tv.interfaces.RemoteSetupInterface;
import com.yo.tv.recyclers.TestRemoteRecycler;
import com.yo.tv.requests.remoteRequests.RemoteModelsRequestRunnable;
import com.yo.tv.runnable.SetupInfraredRemote;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.view.RemoteItemDecoration;

import java.util.ArrayList;

public class PickModelFragment extends Fragment implements RemoteSetupInterface {

    public final static String TAG = PickModelFragment.class.getSimpleName();

    private BaseChildFragment addDeviceFragment;
    private TextView deviceName;
    private TextView deviceNumber;
    private RecyclerView commands;
    private Button noButton;
    private Button yesButton;
    private TestRemoteRecycler testRemoteRecycler;
    /**
     * The same instance is given to the adapter when it is created and is only ever cleared and
     * refilled, never replaced, so notifyDataSetChanged refers to the list the adapter holds.
     */
    ArrayList<RemoteControlCommand> commandList;
    private GridLayoutManager gridLayoutManager;
    private ProgressBar spinner;
    private View rootLayout;
    /**
     * Position in deviceModels of the model being tested; the modulo in the No handler keeps it in
     * 0 to size-1, and the count label shows it one-based.
     */
    private int modelIndex = 0;
    private Brand brand;
    private int deviceType;
    private Room room;
    /**
     * Null until a model request succeeds; the No handler uses null to choose between requesting
     * the list again and moving to the next model.
     */
    private ArrayList<Model> deviceModels;

    /**
     * Set true before a remote build starts and cleared by either setup callback; both button
     * handlers ignore clicks while it is true.
     */
    private boolean loading = false;
    /**
     * The remote from the most recent successful build; Yes does nothing while it is null.
     */
    public RemoteControl remoteControl;

    private SetupInfraredRemote.SetupInfraredRemoteCallBack setupInfraredRemoteCallBack = new SetupInfraredRemote.SetupInfraredRemoteCallBack() {
        @Override
        public void setupInfraredRemoteCallback(final RemoteControl tempRemoteControl) {
            // Runs on whichever thread delivered the callback, before any view work is handed to
            // the UI thread.
            Singleton.getInstance().getInfraredController().getCode(deviceModels.get(modelIndex).getSetId());
            remoteControl = tempRemoteControl;
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                @Override
                public void run() {
                    commandList.clear();
                    commandList.addAll(tempRemoteControl.getPickModelCommands());
                    Util.removeSpinner(spinner);
                    deviceName.setText(deviceModels.get(modelIndex).getModel());
                    // Example: with 12 models and modelIndex 2, the slash string is formatted with
                    // 3 and 12.
                    deviceNumber.setText(Singleton.getInstance().getContext().getResources().getString(R.string.slash, modelIndex + 1, deviceModels.size()));
                    testRemoteRecycler.notifyDataSetChanged();
                    // Clearing the flag last keeps both buttons blocked until the grid shows the
                    // commands of the remote just stored in remoteControl.
                    loading = false;
                }
            });
        }

        @Override
        public void setupInfraredRemoteError() {
            // Only the flag is reset, so the spinner stays up and the grid stays empty; pressing
            // No again moves on to the next model.
            loading = false;
        }
    };

    private RemoteModelsRequestRunnable.RemoteModelCallBack modelRequestCallBack = new RemoteModelsRequestRunnable.RemoteModelCallBack() {
        @Override
        public void remoteModelRequestCallback(ArrayList<Model> models) {
            // Replaces any earlier list. On the first load modelIndex is still 0, and the remote
            // is built by calling run directly on this callback's thread rather than through the
            // worker pool.
            deviceModels = models;
            loading = true;
            new SetupInfraredRemote(room, brand, deviceModels.get(modelIndex), setupInfraredRemoteCallBack).run();
        }

        @Override
        public void remoteModelRequestError() {
            // Skips the retry once the fragment is detached. Otherwise the retry is posted to the
            // UI thread because setupSelectModel reads the activity's focused view, and each
            // failure schedules another request.
            if (isAdded()) {
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        setupSelectModel();
                    }
                });
            }
        }
    };

    /**
     * Brand, device type and room go in the arguments bundle and are read back in
     * onActivityCreated, while the parent fragment is set directly on the instance.
     */
    public static PickModelFragment newInstance(Room room, BaseChildFragment baseChildFragment, Brand brand, int deviceType) {
       PickModelFragment fragment = new PickModelFragment();
        Bundle args = new Bundle();
        args.putParcelable("brand", brand);
        args.putInt("deviceType", deviceType);
        args.putParcelable("room", room);
        fragment.setArguments(args);
        fragment.setAddDeviceFragment(baseChildFragment);
        return fragment;
    }

    @Override
    public void setAddDeviceFragment(BaseChildFragment baseChildFragment) {
        addDeviceFragment = baseChildFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.base_fragment_remote_add_device_test, null);
        deviceName = (TextView) rootLayout.findViewById(R.id.deviceName);
        commands = (RecyclerView) rootLayout.findViewById(R.id.commands);
        deviceNumber = (TextView) rootLayout.findViewById(R.id.deviceNumber);
        noButton = (Button) rootLayout.findViewById(R.id.noButton);
        yesButton = (Button) rootLayout.findViewById(R.id.yesButton);
        spinner = (ProgressBar) rootLayout.findViewById(R.id.spinner);
        // Lays the test commands out five per row.
        gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        commands.setLayoutManager(gridLayoutManager);
        commands.addItemDecoration(new RemoteItemDecoration());
        return rootLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All setup, including the first model request, happens only while the fragment is
        // attached.
        if (isAdded()) {
            if (getArguments() != null) {
                deviceType = getArguments().getInt("deviceType");
                brand = (Brand) getArguments().getParcelable("brand");
                room = (Room) getArguments().getParcelable("room");
            }
            Util.showSpinner(spinner, Singleton.getInstance().getContext());
            commandList = new ArrayList<>();
            testRemoteRecycler = new TestRemoteRecycler(commandList);
            commands.setAdapter(testRemoteRecycler);
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!loading) {
                        if (deviceModels != null) {
                            // Example: with 4 models and modelIndex 3, the increment gives 4 and
                            // the modulo wraps it to 0, so No cycles through the models endlessly.
                            modelIndex++;
                            modelIndex = modelIndex % deviceModels.size();
                            loading = true;
                            Util.showSpinner(spinner, Singleton.getInstance().getContext());
                            // Emptying the grid before scheduling keeps the previous model's
                            // commands off screen while the next one builds.
                            commandList.clear();
                            testRemoteRecycler.notifyDataSetChanged();
                            // Unlike the first load, this build runs on a pool worker, and its
                            // callback refills the grid.
                            ThreadPoolManager.getInstance().ScheduleWorker(new SetupInfraredRemote(room, brand, deviceModels.get(modelIndex), setupInfraredRemoteCallBack));
                        } else {
                            setupSelectModel();
                        }
                    }
                }
            });
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!loading && remoteControl != null) {
                        // The remote is saved before it is added to the room and the room is
                        // saved. The room-update notification goes out before the view returns to
                        // AddDeviceBeginFragment.
                        remoteControl.save();
                        room.getRemotes().add(remoteControl);
                        room.save();
                        Singleton.getInstance().NotifySuccess(Singleton.NOTIFICATION_UPDATE_ROOM, room);
                        changeFragment(AddDeviceBeginFragment.newInstance(room, addDeviceFragment));
                    }
                }
            });
            setupSelectModel();
        }
    }

    private void setupSelectModel() {
        // Hides the soft keyboard if any view has focus, then schedules the model request for the
        // device type and brand id. The result arrives in modelRequestCallBack.
        InputMethodManager imm = (InputMethodManager) Singleton.getInstance().getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        RemoteModelsRequestRunnable remoteModelsRequestRunnable = new RemoteModelsRequestRunnable(modelRequestCallBack, deviceType, brand.getBrandId());
        ThreadPoolManager.getInstance().ScheduleWorker(remoteModelsRequestRunnable);
    }

    private void changeFragment(Fragment fragment) {
        // Delegates to the parent fragment, which must still be set, so this is only reached
        // before removeReferences runs.
        addDeviceFragment.changeFragment(fragment);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    /**
     * Drops the parent and both callbacks and detaches the button listeners and the adapter, so
     * the views do not hold this fragment through them after destruction.
     */
    public void removeReferences() {
        addDeviceFragment = null;
        setupInfraredRemoteCallBack = null;
        modelRequestCallBack = null;
        if (noButton != null) {
            noButton.setOnClickListener(null);
        }
        if (yesButton != null) {
            yesButton.setOnClickListener(null);
        }
        if (commands != null) {
            commands.setAdapter(null);
        }
    }

}
