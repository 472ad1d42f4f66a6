/*
 * Shows one remote control as a scrolling five-column grid of command buttons, with a gesture pad,
 * a number keypad, an arrow pad, and edit and expand shortcuts laid over it. onCreateView finds
 * the views and wires the keypad and arrow listeners. onActivityCreated then takes the remote from
 * saved state or the arguments, restores edit mode and pad visibility, registers for device-found
 * notifications, and builds the grid adapter, drag helper and gesture listener. In portrait,
 * scrolling the grid shifts the overlay controls by the summed scroll offset. A command that
 * returns app JSON opens a child app list in a frame, which the back callback closes; onDestroy
 * unregisters and drops listener references.
 */
package com.yo.tv.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.yo.tv.IPRemote.discoverymanagers.DiscoveryManager;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.RemoteEditActivity;
import com.yo.tv.activity.RemoteGestureActivity;
import com.yo.tv.database.RemoteControl;
import com.yo.tv.database.RokuApp;
import com.yo.tv.interfaces.YONotificationInterface;
import com.yo.tv.listeners.FingerGestureListener;
import com.yo.tv.listeners.RemoteGestureListener;
import com.yo.tv.recyclers.RemoteControlsRecycler;
import com.yo.tv.utils.RemoteControlUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.view.RemoteItemDecoration;
import com.yo.tv.view.TintableImageView;
import com.yo.tv.view.homescreenRecyclerHelper.RemoteCommandsItemTouchHelperCallback;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Fragement that controls the remotes. Gestures, keyboard, arrows, and rows of custom commands
 */

public class RemoteControlFragment extends Fragment implements YONotificationInterface {
    RecyclerView buttons;
    View rootLayout;
    RemoteControl remoteControl;
    TintableImageView expand, edit, keyPad, arrowPad;
    /**
     * When false, onActivityCreated copies the commands into the recycler list and attaches the
     * adapter and drag helper; when true it hides the keypad toggle instead.
     */
    boolean isMyRemote = false;
    RelativeLayout gestures;
    ArrayList<RemoteControl> remoteControls;
    RelativeLayout keyPadHolder, arrowPadHolder;
    TextView commandTextView, channelTextView;

    GridLayoutManager gridLayoutManager;
    FingerGestureListener fingerListener;
    RemoteControlsRecycler remoteControlsRecycler;
    private FrameLayout extraRemoteFragment;
    private RemoteGestureListener remoteGestureListener;
    ImageView gestureHelp;
    /**
     * Keeps totalTranslation as the running sum of vertical scroll deltas so the overlay views can
     * follow the grid content.
     */
    private RecyclerView.OnScrollListener buttonsScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // dy is signed, so scrolling down adds and scrolling up subtracts; for example, two
            // scrolls of 40 then one of -30 leave 50.
            totalTranslation += dy;

            // In landscape the offset still accumulates, but the overlays are not moved.
            if (RemoteControlFragment.this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
                updateViews(totalTranslation, true);
        }
    };
    private Button number1, number2, number3, number4, number5, number6, number7, number8, number9, number0, enterButton;
    private TintableImageView leftArrow, rightArrow, upArrow, downArrow, enter;
    private RelativeLayout remoteDisable;
    /**
     * Runs on the UI thread each time a device is found. It acts only for add-to-all remotes,
     * showing the blocking overlay while the remote's device is inactive and hiding it once the
     * device is active again.
     */
    private Runnable checkIfDisabled = new Runnable() {
        @Override
        public void run() {
            if (remoteControl.isAddToAll()) {
                if (!Singleton.getInstance().getmUniversalRemote().isDeviceActive(remoteControl.getDeviceName())) {
                    // Visibility is only set when it differs, since this runs on every
                    // NOTIFICATION_DEVICE_FOUND.
                    if (remoteDisable.getVisibility() == View.GONE) {
                        remoteDisable.setVisibility(View.VISIBLE);
                        remoteDisable.setOnClickListener(remoteDisableClickListener);
                    }
                } else {
                    if (remoteDisable.getVisibility() == View.VISIBLE)
                        remoteDisable.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Tapping the overlay restarts discovery while the device is still inactive; if the device has
     * become active meanwhile, the overlay is simply hidden.
     */
    private View.OnClickListener remoteDisableClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!Singleton.getInstance().getmUniversalRemote().isDeviceActive(remoteControl.getDeviceName())) {
                DiscoveryManager.getInstance().Start(null);
            } else {
                remoteDisable.setVisibility(View.GONE);
            }
        }
    };
    private ItemTouchHelper itemTouchHelper;
    /**
     * Summed scroll offset in pixels, saved across recreation; resetScroll and the post at the end
     * of onActivityCreated set it back to zero.
     */
    int totalTranslation = 0;

    /**
     * Creates instance of fragment with a remote control
     *
     * @param remoteControl control to send data to fragment
     * @return instance of remotecontrolfragment
     */
    public static RemoteControlFragment newInstance(RemoteControl remoteControl) {
        // The remote must be non-null because its device name is read here. It is stored under
        // "remoteControl", which onActivityCreated reads when the saved state has none.
        RemoteControlFragment frag = new RemoteControlFragment();
        Bundle args = new Bundle();
        args.putParcelable("remoteControl", remoteControl);
        args.putString("title", remoteControl.getDeviceName());
        frag.setArguments(args);
        return frag;
    }

    /**
     * Inflates layout and inits objects
     *
     * @param inflater           layout inflater
     * @param container          parent viewgroup
     * @param savedInstanceState save state bundle
     * @return View created from inflater with layout and container
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootLayout = inflater.inflate(R.layout.base_fragment_remote_controls, container, false);

        gestures = (RelativeLayout) rootLayout.findViewById(R.id.gestures);
        buttons = (RecyclerView) rootLayout.findViewById(R.id.buttons);
        edit = (TintableImageView) rootLayout.findViewById(R.id.edit);
        expand = (TintableImageView) rootLayout.findViewById(R.id.expand);
        commandTextView = (TextView) rootLayout.findViewById(R.id.commandTextView);
        channelTextView = (TextView) rootLayout.findViewById(R.id.channelTextView);
        gestureHelp = (ImageView) rootLayout.findViewById(R.id.gestureHelp);

        gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 spans the full five columns, as does the item just after the active
                // commands while buttons are being changed; every other item takes one column.
                // With 3 active commands in change mode, positions 0 and 4 are full rows and 1 to
                // 3 share a row. This reads remoteControlsRecycler and remoteControl, which are
                // only set in onActivityCreated.
                return ((remoteControlsRecycler.isChangeButtons()
                        && remoteControl.getActiveCommands().size() + 1 == position) || position == 0) ? 5 : 1;
            }
        });
        if (savedInstanceState != null) {
            // Restores the grid's layout state from the saved bundle when there is one.
            gridLayoutManager.onRestoreInstanceState(savedInstanceState.getParcelable("gridInstanceState"));
        }
        buttons.setLayoutManager(gridLayoutManager);
        buttons.addItemDecoration(new RemoteItemDecoration());
        buttons.addOnScrollListener(buttonsScrollListener);

        keyPad = (TintableImageView) rootLayout.findViewById(R.id.keypad);
        keyPadHolder = (RelativeLayout) rootLayout.findViewById(R.id.keypadHolder);

        // All ten digit buttons and the enter button share numberClickListener, which tells them
        // apart by view id.
        number1 = (Button) rootLayout.findViewById(R.id.number1);
        number1.setOnClickListener(numberClickListener);
        number2 = (Button) rootLayout.findViewById(R.id.number2);
        number2.setOnClickListener(numberClickListener);
        number3 = (Button) rootLayout.findViewById(R.id.number3);
        number3.setOnClickListener(numberClickListener);
        number4 = (Button) rootLayout.findViewById(R.id.number4);
        number4.setOnClickListener(numberClickListener);
        number5 = (Button) rootLayout.findViewById(R.id.number5);
        number5.setOnClickListener(numberClickListener);
        number6 = (Button) rootLayout.findViewById(R.id.number6);
        number6.setOnClickListener(numberClickListener);
        number7 = (Button) rootLayout.findViewById(R.id.number7);
        number7.setOnClickListener(numberClickListener);
        number8 = (Button) rootLayout.findViewById(R.id.number8);
        number8.setOnClickListener(numberClickListener);
        number9 = (Button) rootLayout.findViewById(R.id.number9);
        number9.setOnClickListener(numberClickListener);
        number0 = (Button) rootLayout.findViewById(R.id.number0);
        number0.setOnClickListener(numberClickListener);

        enterButton = (Button) rootLayout.findViewById(R.id.enterButton);
        enterButton.setOnClickListener(numberClickListener);

        arrowPad = (TintableImageView) rootLayout.findViewById(R.id.arrowpad);
        arrowPadHolder = (RelativeLayout) rootLayout.findViewById(R.id.arrowpadHolder);

        // The four arrows and the centre enter key share arrowClickListener, which also dispatches
        // by view id.
        leftArrow = (TintableImageView) rootLayout.findViewById(R.id.arrow_left);
        leftArrow.setOnClickListener(arrowClickListener);

        rightArrow = (TintableImageView) rootLayout.findViewById(R.id.arrow_right);
        rightArrow.setOnClickListener(arrowClickListener);

        downArrow = (TintableImageView) rootLayout.findViewById(R.id.arrow_down);
        downArrow.setOnClickListener(arrowClickListener);

        upArrow = (TintableImageView) rootLayout.findViewById(R.id.arrow_up);
        upArrow.setOnClickListener(arrowClickListener);

        enter = (TintableImageView) rootLayout.findViewById(R.id.enter);
        enter.setOnClickListener(arrowClickListener);

        // Host frame for child fragments shown by changeFragment and hidden again by
        // removeFragment.
        extraRemoteFragment = (FrameLayout) rootLayout.findViewById(R.id.extraRemoteFragment);
        remoteDisable = (RelativeLayout) rootLayout.findViewById(R.id.remoteDisable);

        return rootLayout;
    }

    /**
     * Updates correct end of gestures, expand, edit, keypad, keypadholder, arrowpad, arrowpadholder, and
     * gestureHelp based off of scroll position
     *
     * @param scrollY  amount recyclerview has scrolled
     * @param animated unused
     */
    protected void updateViews(int scrollY, boolean animated) {
        // Moves each overlay up by the scroll offset so it travels with the grid content; for
        // example, scrollY 120 gives a translationY of -120. The animated flag is not read.
        ViewHelper.setTranslationY(gestures, -scrollY);
        ViewHelper.setTranslationY(expand, -scrollY);
        ViewHelper.setTranslationY(edit, -scrollY);
        ViewHelper.setTranslationY(keyPadHolder, -scrollY);
        ViewHelper.setTranslationY(keyPad, -scrollY);
        ViewHelper.setTranslationY(arrowPadHolder, -scrollY);
        ViewHelper.setTranslationY(arrowPad, -scrollY);
        ViewHelper.setTranslationY(gestureHelp, -scrollY);
    }

    /**
     * Saves values related to translation, edit mode, and which pad is active
     *
     * @param outState bundle state of fragment
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each value is guarded because state can be saved before onActivityCreated has built the
        // recycler or restored the remote. The keys written here are read back in
        // onActivityCreated.
        super.onSaveInstanceState(outState);
        outState.putInt("totalTranslation", totalTranslation);
        if (remoteControlsRecycler != null) {
            outState.putBoolean("changeButtons", remoteControlsRecycler.isChangeButtons());
            outState.putBoolean("isMacroEdit", remoteControlsRecycler.isMacroEdit());
        }
        if (remoteControl != null) {
            outState.putParcelable("remoteControl", remoteControl);
        }
        if (keyPadHolder != null) {
            outState.putBoolean("keyPadVisibility", keyPadHolder.getVisibility() == View.VISIBLE);
        }
        if (arrowPadHolder != null) {
            outState.putBoolean("arrowPadVisibility", arrowPadHolder.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Restores state if necessary and reregisters events
     *
     * @param savedInstanceState save state bundle
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both edit flags default to false when there is no saved state.
        boolean isMacroEdit = false, changeButtons = false;
        if (savedInstanceState != null) {
            totalTranslation = savedInstanceState.getInt("totalTranslation");
            isMacroEdit = savedInstanceState.getBoolean("isMacroEdit");
            changeButtons = savedInstanceState.getBoolean("changeButtons");
            remoteControl = savedInstanceState.getParcelable("remoteControl");
            // Pad visibility is restored by calling the same handler a tap on the pad icon uses.
            if (savedInstanceState.getBoolean("keyPadVisibility")) {
                RemoteControlUtil.handleKeyPadClick(keyPadHolder, arrowPadHolder, keyPad, arrowPad);
            }
            if (savedInstanceState.getBoolean("arrowPadVisibility")) {
                RemoteControlUtil.handleArrowPadClick(keyPadHolder, arrowPadHolder, keyPad, arrowPad);
            }
        }

        // The saved remote takes precedence over the argument, so edits made through
        // onActivityResult survive recreation.
        if (remoteControl == null)
            remoteControl = getArguments().getParcelable("remoteControl");

        if (remoteControl != null) {
            // NOTIFICATION_DEVICE_FOUND triggers checkIfDisabled; the matching unregister is in onDestroy.
            Singleton.getInstance().RegisterNotification(Singleton.NOTIFICATION_DEVICE_FOUND, this);

            // Only remotes with isMyRemote false load the full command list into the recycler
            // list.
            if (!isMyRemote)
                remoteControl.setRecyclerCommandList(remoteControl.getCommands());

            if (remoteControl.isAddToAll()) {
                // If the universal remote has not been created, the overlay is hidden rather than
                // shown.
                if (Singleton.getInstance().getmUniversalRemote() != null && !Singleton.getInstance().getmUniversalRemote().isDeviceActive(remoteControl.getDeviceName())) {
                    remoteDisable.setVisibility(View.VISIBLE);
                    remoteDisable.setOnClickListener(remoteDisableClickListener);
                } else {
                    remoteDisable.setVisibility(View.GONE);
                }
            }

            // The recycler receives the edit flags restored above, so change mode and macro edit
            // mode carry over after recreation, and commandCallback opens the app list.
            remoteControlsRecycler = new RemoteControlsRecycler(this, remoteControl, isMyRemote, remoteControls, changeButtons, isMacroEdit, commandCallback);
            // This padding is replaced a few lines later by the orientation check.
            remoteControlsRecycler.setPadding((int) Singleton.getInstance().getContext().getResources().getDimension(R.dimen.gesture_height));
            if (!isMyRemote) {
                buttons.setAdapter(remoteControlsRecycler);
                // The drag helper's callback wraps the same adapter, so moves and swipes act on
                // the recycler's data.
                ItemTouchHelper.Callback callback = new RemoteCommandsItemTouchHelperCallback(remoteControlsRecycler);
                itemTouchHelper = new ItemTouchHelper(callback);
                itemTouchHelper.attachToRecyclerView(buttons);
            }
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Started from the fragment with request code 0, so the edited remote comes
                    // back through this fragment's onActivityResult.
                    Intent activity = new Intent(RemoteControlFragment.this.getActivity(), RemoteEditActivity.class);
                    activity.putExtra("remoteControl", remoteControl);
                    RemoteControlFragment.this.startActivityForResult(activity, 0);
                }
            });
            expand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Started from the activity with no result; edits made there do not come back
                    // here.
                    Intent activity = new Intent(RemoteControlFragment.this.getActivity(), RemoteGestureActivity.class);
                    activity.putExtra("remoteControl", remoteControl);
                    RemoteControlFragment.this.getActivity().startActivity(activity);
                }
            });

            if (isMyRemote) {
                keyPad.setVisibility(View.GONE);
            }

            keyPad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening or closing the keypad empties the DirecTv digit buffer, and for a
                    // DirecTv device, matched case-insensitively, the now empty string is shown in
                    // channelTextView.
                    remoteControl.clearDirectTvString();
                    if (remoteControl.getDeviceName().equalsIgnoreCase("DirecTv")) {
                        channelTextView.setText(remoteControl.getDirectTvString());
                    }
                    RemoteControlUtil.handleKeyPadClick(keyPadHolder, arrowPadHolder, keyPad, arrowPad);
                }
            });
            arrowPad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RemoteControlUtil.handleArrowPadClick(keyPadHolder, arrowPadHolder, keyPad, arrowPad);
                }
            });

            // Touches on the gesture area go to FingerGestureListener, which forwards the gestures
            // it recognises to RemoteGestureListener along with this remote and commandTextView.
            fingerListener = new FingerGestureListener();
            remoteGestureListener = new RemoteGestureListener(getActivity(), remoteControl, commandTextView);
            fingerListener.setOnFingerGestureListener(remoteGestureListener);
            gestures.setOnTouchListener(fingerListener);
        }

        // The portrait padding equals the gesture area height; landscape uses 1, matching the
        // scroll listener that only moves overlays in portrait.
        if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            remoteControlsRecycler.setPadding((int) Singleton.getInstance().getContext().getResources().getDimension(R.dimen.gesture_height));
        } else {
            remoteControlsRecycler.setPadding(1);
        }

        // The help image stays visible until it is tapped; the tap clears the flag in Singleton,
        // so later calls here hide it.
        if (Singleton.getInstance().isDisplayGestureHelp()) {
            gestureHelp.setVisibility(View.VISIBLE);
            gestureHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gestureHelp.setVisibility(View.GONE);
                    Singleton.getInstance().setDisplayGestureHelp(false);

                }
            });
        } else {
            gestureHelp.setVisibility(View.GONE);
        }

        // Posted so it runs after the first layout pass; it scrolls to the top and discards any
        // restored totalTranslation.
        buttons.post(new Runnable() {
            @Override
            public void run() {
                buttons.scrollToPosition(0);
                totalTranslation = 0;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears any partly typed DirecTv channel digits when the fragment leaves the foreground.
        remoteControl.clearDirectTvString();
    }

    /**
     * Scrolls so buttons access is maximized
     */
    public void resetScroll() {
        // Also calls updateViews directly so the overlays snap back to their resting place along
        // with the grid.
        buttons.scrollToPosition(0);
        totalTranslation = 0;
        updateViews(0, true);
    }

    /**
     * Updates ui and remote control based on info returned from activity
     *
     * @param requestCode result request code
     * @param resultCode  result of what happened in activity
     * @param data        intent with data from starting activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without the extra, including those with no data, leave the current remote
        // untouched. The new remote is pushed to the recycler and the gesture listener, and
        // NOTIFICATION_UPDATE_REMOTE passes it to other observers.
        if (data != null && data.hasExtra("remoteControl")) {
            this.remoteControl = data.getParcelableExtra("remoteControl");
            remoteControlsRecycler.setRemoteControl(remoteControl);
            remoteGestureListener.setRemoteControl(remoteControl);
            Singleton.getInstance().NotifySuccess(Singleton.NOTIFICATION_UPDATE_REMOTE, remoteControl);
            // Redraws the grid with the commands of the returned remote.
            remoteControlsRecycler.notifyDataSetChanged();
        }
    }

    /**
     * Changes fragment and added to backstack
     *
     * @param fragment fragment to set
     */
    public void changeFragment(Fragment fragment) {
        // The frame is shown before the transaction. addToBackStack lets removeFragment pop it,
        // and the four animations cover enter, exit, pop enter and pop exit.
        extraRemoteFragment.setVisibility(View.VISIBLE);
        getChildFragmentManager().beginTransaction().addToBackStack(null).setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom, android.R.anim.fade_out, android.R.anim.fade_in, R.anim.abc_shrink_fade_out_from_bottom).replace(R.id.extraRemoteFragment, fragment).commit();

    }

    /**
     * Turns off extra remote fragment and pops from stack
     */
    public void removeFragment() {
        // popBackStackImmediate pops the latest child transaction right away, so the frame and its
        // back stack stay in step.
        extraRemoteFragment.setVisibility(View.GONE);
        getChildFragmentManager().popBackStackImmediate();
    }

    /**
     * Interface used as observer/observable
     *
     * @param notification Id of notification
     * @param payload      data sent back from observable
     */
    @Override
    public void onSuccess(int notification, final Object payload) {
        // The isAdded check keeps views from being touched once the fragment is detached. Only
        // NOTIFICATION_DEVICE_FOUND is handled, and its check is scheduled on the UI thread
        // because it changes view visibility.
        if (isAdded()) {

            switch (notification) {
                case Singleton.NOTIFICATION_DEVICE_FOUND:
                    ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(checkIfDisabled);
                    break;
            }
        }
    }

    @Override
    public void onError(int notification, Object payload) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onActivityCreated.
        Singleton.getInstance().UnregisterNotifier(Singleton.NOTIFICATION_DEVICE_FOUND, this);
        removeReferences();
    }

    /**
     * Removes reference to listeners and sets to null
     */
    public void removeReferences() {
        // Detaches every listener from its view and clears the fields, so no view or helper keeps
        // a path back to this fragment. It assumes the views from onCreateView exist, since most
        // are used without null checks.
        checkIfDisabled = null;
        commandCallback = null;
        remoteGestureListener = null;

        // The span lookup reads fragment fields, so it is removed along with the adapter.
        gridLayoutManager.setSpanSizeLookup(null);
        buttons.removeOnScrollListener(buttonsScrollListener);
        buttonsScrollListener = null;
        buttons.setAdapter(null);

        number1.setOnClickListener(null);
        number2.setOnClickListener(null);
        number3.setOnClickListener(null);
        number4.setOnClickListener(null);
        number5.setOnClickListener(null);
        number6.setOnClickListener(null);
        number7.setOnClickListener(null);
        number8.setOnClickListener(null);
        number9.setOnClickListener(null);
        number0.setOnClickListener(null);
        enterButton.setOnClickListener(null);
        numberClickListener = null;
        leftArrow.setOnClickListener(null);
        rightArrow.setOnClickListener(null);
        downArrow.setOnClickListener(null);
        upArrow.setOnClickListener(null);
        enter.setOnClickListener(null);
        arrowClickListener = null;
        remoteDisable.setOnClickListener(null);
        remoteDisableClickListener = null;

        edit.setOnClickListener(null);
        expand.setOnClickListener(null);

        keyPad.setOnClickListener(null);
        arrowPad.setOnClickListener(null);

        if (fingerListener != null) {
            fingerListener.setOnFingerGestureListener(null);
            fingerListener = null;
        }
        gestures.setOnTouchListener(null);
        remoteGestureListener = null;

        gestureHelp.setOnClickListener(null);
        removeRokuListFragment = null;
        // attachToRecyclerView(null) removes the helper's touch handling from the grid.
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
            itemTouchHelper = null;
        }

    }

    /**
     * Passed to each app list so its back button closes it through removeFragment.
     */
    private RokuListFragment.RemoveRokuListFragment removeRokuListFragment = new RokuListFragment.RemoveRokuListFragment() {
        @Override
        public void removeRokuListFragment() {
            removeFragment();
        }
    };

    /**
     * Listener used to get change fragment to apps fragment
     */
    private RemoteControlsRecycler.CommandCallback commandCallback = new RemoteControlsRecycler.CommandCallback() {
        // Parses the app list out of the JSON a command returns and shows it in the child frame,
        // tagged with this remote's device name.
        @Override
        public void commandCallback(JSONObject jsonObject) {
            ArrayList<RokuApp> rokuApps = RokuApp.parseRokuApps(jsonObject);
            changeFragment(RokuListFragment.newInstance(rokuApps, remoteControl.getDeviceName(), removeRokuListFragment));
        }
    };

    /**
     * Listener used for number buttons
     */
    private View.OnClickListener numberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // RemoteControlUtil picks the digit or enter from the view id and sends it to the
            // remote; for a DirecTv device the digits typed so far are shown in channelTextView.
            RemoteControlUtil.numberClick(v.getId(), remoteControl);
            if (remoteControl.getDeviceName().equalsIgnoreCase("DirecTv")) {
                channelTextView.setText(remoteControl.getDirectTvString());
            }
        }
    };

    /**
     * Listener used for arrow pad buttons
     */
    private View.OnClickListener arrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // RemoteControlUtil picks the arrow or enter command from the view id.
            RemoteControlUtil.arrowClick(v.getId(), remoteControl);
        }
    };


}
