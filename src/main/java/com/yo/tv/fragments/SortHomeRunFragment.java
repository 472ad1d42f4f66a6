/*
 * Lists HD HomeRun home screen entries so the user can reorder them by drag, remove them with an
 * undo snackbar, scan for tuners or add one by address. Changes live in the in-memory
 * homeScreenConfigs list, which the adapter also holds. Changes are written to the database in one
 * transaction when the fragment pauses. A removal stays pending in toBeRemoved until its snackbar
 * leaves the screen or another removal replaces it, and only then is it deleted. The save
 * broadcasts NOTIFICATION_UPDATE_HOMESCREEN, which makes this fragment reload its list on the UI
 * thread. removeItemFromDB, the list swap in updateRunnable and the save share the fragment's
 * monitor.
 */
package com.yo.tv.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.activeandroid.ActiveAndroid;
import com.yo.tv.IPRemote.discoverymanagers.DiscoveryManager;
import com.yo.tv.IPRemote.hdhomerundevices.HDHomeRunDevice;
import com.yo.tv.IPRemote.interfaces.ResultNotificationInterface;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.RSSFeed;
import com.yo.tv.interfaces.YONotificationInterface;
import com.yo.tv.recyclers.HomeScreenSortRecyclerAdapter;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.view.homescreenRecyclerHelper.OnStartDragListener;
import com.yo.tv.view.homescreenRecyclerHelper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;

import org.json.JSONObject;

public class SortHomeRunFragment extends MainFragment implements OnStartDragListener, YONotificationInterface {
    private RecyclerView sortHomeScreen;
    private ItemTouchHelper itemTouchHelper;
    private HomeScreenSortRecyclerAdapter sortAdapter;
    public static final String TAG = SortHomeRunFragment.class.getSimpleName();
    /**
     * The one removal waiting for its snackbar to finish; null when nothing is pending or after
     * undo.
     */
    private HomeScreenConfig toBeRemoved;
    private Button scan;
    private View undoSnackBarView;
    private ProgressBar spinner;
    private Button manualAdd;
    private View rootLayout;
    private AlertDialog dialog;
    private boolean deleteItem = true;//will only be set false when the undo action is clicked, otherwise we will
    //remove it from db.
    private ArrayList<HomeScreenConfig> homeScreenConfigs;
    /**
     * Guards against running the removal twice for the same pending item.
     */
    private boolean removing = false;

    /**
     * Commits the pending removal. It deletes or deselects the matching RSS feed, removes the
     * discovery address for type 9 entries, deletes the config row and renumbers the entries after
     * it. toBeRemoved is cleared even when nothing was pending.
     */
    private synchronized void removeItemFromDB() {
        if (toBeRemoved != null && !removing) {
            removing = true;
            // The feed is looked up by the config's unique id, so a config with no feed skips
            // straight to the config delete.
            RSSFeed feedToBeRemoved = RSSFeed.getFeed(toBeRemoved.getUniqueId());

            if (feedToBeRemoved != null) {
                // Feeds whose id contains the manual prefix string are kept but unselected, so
                // they can be chosen again; all other feeds are deleted.
                if (feedToBeRemoved.getUniqueId().contains(Singleton.getInstance().getContext().getResources().getString(R.string.rssManualPrefix))) {
                    feedToBeRemoved.setSelected(false);
                    feedToBeRemoved.save();
                } else {
                    feedToBeRemoved.delete();
                }
            }

            if (toBeRemoved.getType() == 9) {
                DiscoveryManager.getInstance().removeIP(toBeRemoved.getQuery());
            }

            toBeRemoved.delete();

            // Renumbers from the removed slot to the end of the list. Example: removing position 2
            // leaves a list of 4, so indices 2 and 3 get positions 2 and 3. The new positions are
            // only saved by the next UpdateHomeScreenRunnable.
            for (int i = toBeRemoved.getPosition(); i < homeScreenConfigs.size(); i++) {

                homeScreenConfigs.get(i).setPosition(i);
            }
            removing = false;
        }
        toBeRemoved = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.menu_fragment_sort_homescreen, container, false);
        sortHomeScreen = (RecyclerView) rootLayout.findViewById(R.id.listview);
        sortHomeScreen.setLayoutManager(new LinearLayoutManager(getActivity()));
        undoSnackBarView = rootLayout.findViewById(R.id.undoSnackBarView);
        scan = (Button) rootLayout.findViewById(R.id.scan);
        // Both buttons are forced visible because this layout is shared with another sort screen.
        scan.setVisibility(View.VISIBLE);
        spinner = (ProgressBar) rootLayout.findViewById(R.id.spinner);
        manualAdd = (Button) rootLayout.findViewById(R.id.add_manual);
        manualAdd.setVisibility(View.VISIBLE);
        return rootLayout;
    }

    /**
     * Undo puts the pending config back at its old position and clears deleteItem so the detach
     * callback does not delete it.
     */
    private View.OnClickListener undoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            deleteItem = false;

            // A position past the current end is appended instead. Example: position 7 in a list
            // of 3 appends at index 3, and notifyItemInserted gets min(7, 3) = 3.
            if (toBeRemoved.getPosition() >= homeScreenConfigs.size()) {
                homeScreenConfigs.add(toBeRemoved);
            } else {
                homeScreenConfigs.add(toBeRemoved.getPosition(), toBeRemoved);
            }

            sortAdapter.notifyItemInserted(Math.min(toBeRemoved.getPosition(), homeScreenConfigs.size() - 1));

            toBeRemoved = null;


        }
    };

    /**
     * Called with each config that is removed from the list.
     */
    private HomeScreenSortRecyclerAdapter.ShowUndoToast showUndoToast = new HomeScreenSortRecyclerAdapter.ShowUndoToast() {
        @Override
        public void showUndoToast(final HomeScreenConfig removedConfig) {
            // Any earlier pending removal is committed first, so at most one config is ever
            // waiting for undo.
            removeItemFromDB();
            toBeRemoved = removedConfig;
            Snackbar snack = Snackbar.make(undoSnackBarView, R.string.Home_Screen_Item_Removed, Snackbar.LENGTH_LONG)
                    .setAction("Undo", undoClickListener);
            // Attaching re-arms deleteItem for each new snackbar after an earlier undo set it
            // false. Detaching, by timeout, dismissal or replacement, commits this snackbar's
            // removal if it is still pending and undo was not pressed.
            snack.getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    deleteItem = true;
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (deleteItem && toBeRemoved == removedConfig)
                        removeItemFromDB();

                }
            });

            snack.show();

        }
    };
    /**
     * The spinner is removed whether discovery succeeds or fails; the result data is not used
     * here.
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
    private View.OnClickListener scanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The spinner is shown before discovery starts and stays up until one of the callbacks
            // above runs.
            Util.showSpinner(spinner, Singleton.getInstance().getContext());
            DiscoveryManager.getInstance().Start(scanDeviceResultNotificationInterface);
        }
    };

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listeners are rebuilt if removeReferences has nulled them, since the adapter and the
        // snackbar need non-null ones.
        if (undoClickListener == null) {
            undoClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteItem = false;

                    if (toBeRemoved.getPosition() >= homeScreenConfigs.size()) {
                        homeScreenConfigs.add(toBeRemoved);
                    } else {
                        homeScreenConfigs.add(toBeRemoved.getPosition(), toBeRemoved);
                    }

                    sortAdapter.notifyItemInserted(Math.min(toBeRemoved.getPosition(), homeScreenConfigs.size() - 1));

                    toBeRemoved = null;
                }
            };

        }

        if (showUndoToast == null) {
            // This rebuilt version sets toBeRemoved directly, without first committing a removal
            // that is already pending.
            showUndoToast = new HomeScreenSortRecyclerAdapter.ShowUndoToast() {
                @Override
                public void showUndoToast(final HomeScreenConfig removedConfig) {
                    toBeRemoved = removedConfig;
                    Snackbar snack = Snackbar.make(undoSnackBarView, R.string.Home_Screen_Item_Removed, Snackbar.LENGTH_LONG)
                            .setAction("Undo", undoClickListener);
                    snack.getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            deleteItem = true;
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            if (deleteItem && toBeRemoved == removedConfig)
                                removeItemFromDB();
                        }
                    });

                    snack.show();

                }
            };
        }

        // The adapter gets this same list object, so later in-place changes to homeScreenConfigs
        // show up in it after a notify call.
        homeScreenConfigs = HomeScreenConfig.getAllHomeRunConfigs();
        sortAdapter = new HomeScreenSortRecyclerAdapter(getActivity(), this, homeScreenConfigs, showUndoToast);
        sortHomeScreen.setAdapter(sortAdapter);
        // Drag and swipe gestures go through the adapter's callback; onStartDrag lets the adapter
        // start a drag from a handle.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(sortAdapter);

        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(sortHomeScreen);
        scan.setOnClickListener(scanClickListener);
        manualAdd.setOnClickListener(addManually);
        // Reloads from the database and refills the existing list in place rather than swapping
        // the reference, since the adapter and the save runnable hold the same object.
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                ArrayList<HomeScreenConfig> configs = HomeScreenConfig.getAllHomeRunConfigs();
                synchronized (SortHomeRunFragment.this) {
                    homeScreenConfigs.clear();
                    homeScreenConfigs.addAll(configs);
                }
                sortAdapter.notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // NOTIFICATION_UPDATE_HOMESCREEN is also sent by UpdateHomeScreenRunnable, so this fragment's own saves
        // trigger a reload as well. Unregistered in onDestroy.
        Singleton.getInstance().RegisterNotification(Singleton.NOTIFICATION_UPDATE_HOMESCREEN, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A removal still pending when the fragment is destroyed is committed, unless undo was the
        // last action.
        if (deleteItem)
            removeItemFromDB();
        removeReferences();

        Singleton.getInstance().UnregisterNotifier(Singleton.NOTIFICATION_UPDATE_HOMESCREEN, this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * After this, onSuccess finds updateRunnable null, so scheduling a reload does nothing.
     */
    public void removeReferences() {
        undoClickListener = null;
        showUndoToast = null;
        sortHomeScreen.setAdapter(null);
        itemTouchHelper = null;
        updateRunnable = null;
    }

    @Override
    public void refreshMainActivity() {

    }

    /**
     * Since we will let the user make a bunch of changes, we will hit the database at the end, rather than constantly.
     */
    @Override
    public void onPause() {
        super.onPause();
        // The adapter flag is reset once the save is scheduled, so a second pause with no new
        // edits does not save again.
        if (sortAdapter != null && sortAdapter.isAdapterUpdated()) {
            ThreadPoolManager.getInstance().ScheduleWorker(new UpdateHomeScreenRunnable());
            sortAdapter.setAdapterUpdated(false);
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onError(int notification, Object payload) {

    }

    @Override
    public void onSuccess(int notification, Object payload) {

        // Only reloads once the adapter and list exist, since the notification can arrive before
        // onActivityCreated.
        if (notification == Singleton.NOTIFICATION_UPDATE_HOMESCREEN) {
            if (sortAdapter != null && homeScreenConfigs != null) {
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(updateRunnable);
            }
        }
    }

    Runnable updateRunnable;

    public class UpdateHomeScreenRunnable implements Runnable {
        @Override
        public void run() {

            // Holding the fragment's monitor keeps removeItemFromDB and the list swap in
            // updateRunnable from running during the save.
            synchronized (SortHomeRunFragment.this) {
            try {
                // endTransaction runs in finally, so if anything throws before
                // setTransactionSuccessful, none of the writes are kept.
                ActiveAndroid.beginTransaction();

                if (deleteItem)
                    removeItemFromDB();

                // Every entry is saved, not only moved ones, so positions changed by drag or
                // renumbering are all written.
                for (int i = 0; i < homeScreenConfigs.size(); i++) {
                    homeScreenConfigs.get(i).save();
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
            }
            // Tells other screens to refresh; this fragment receives NOTIFICATION_UPDATE_HOMESCREEN too and
            // reloads its list.
            Singleton.getInstance().setRefreshHomeScreen(true);
            Singleton.getInstance().NotifySuccess(Singleton.NOTIFICATION_UPDATE_HOMESCREEN, "FULLUPDATE");
        }
    }

    private View.OnClickListener checkDeviceOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Reads the typed address from the open dialog.
            EditText editText = (EditText) dialog.findViewById(R.id.pin_name);
            String commandPrefix = String.valueOf(editText.getText());
            if (!commandPrefix.contains("http://")) {
                commandPrefix = "http://" + commandPrefix;
            }

            final String fullCommandPrefix = commandPrefix;

            // The device check runs on a worker thread, and its result is handled back on the UI
            // thread, where the dialog can be touched.
            ThreadPoolManager.getInstance().ScheduleWorker(new Runnable() {
                @Override
                public void run() {
                    final HomeScreenConfig check = HDHomeRunDevice.createNewHomeScreenConfig(fullCommandPrefix);
                    ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (check != null) {
                                dialog.dismiss();
                                // A tuner already listed is saved with its new address without a
                                // NOTIFICATION_UPDATE_HOMESCREEN, so the list is reloaded here.
                                if (updateRunnable != null)
                                    updateRunnable.run();
                            } else {
                                ((EditText) dialog.findViewById(R.id.pin_name)).setError("Not Found");
                            }
                        }
                    });
                }
            });
        }
    };

    private DialogInterface.OnClickListener dismissOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    private View.OnClickListener addManually = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            buildAlertDialog();
        }
    };

    /**
     * The positive button gets its listener only after show, because getButton returns null before
     * then. Replacing the default handler keeps the dialog open until the device check succeeds.
     */
    private void buildAlertDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = View.inflate(getActivity(), R.layout.homescreen_add_homerun_device, null);
        builder.setView(dialogView);
        builder.setTitle(R.string.Add_HD_Home_Run_Device_By_IP);
        builder.setPositiveButton(R.string.Add, null);
        builder.setNegativeButton(R.string.Cancel, dismissOnClickListener);
        dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(checkDeviceOnClickListener);
    }


}
