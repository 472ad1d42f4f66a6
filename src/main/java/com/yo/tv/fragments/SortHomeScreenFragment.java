/*
 * Shows the home screen entries in a list the user can reorder by dragging and remove with an undo
 * option, then writes the result to the database. onActivityCreated loads and filters the configs
 * and gives them to the adapter along with the undo callback and an ItemTouchHelper. A removal is
 * held in toBeRemoved while a Snackbar offers Undo, and removeItemFromDB commits it later. onPause
 * saves the order through UpdateHomeScreenRunnable, whose broadcast comes back to onSuccess and
 * reloads the list on the UI thread. The shared state is guarded by locking on the fragment.
 */
package com.yo.tv.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.activeandroid.ActiveAndroid;
import com.yo.tv.IPRemote.discoverymanagers.DiscoveryManager;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.RSSFeed;
import com.yo.tv.interfaces.YONotificationInterface;
import com.yo.tv.recyclers.HomeScreenSortRecyclerAdapter;
import com.yo.tv.utils.HomeScreenUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.view.homescreenRecyclerHelper.OnStartDragListener;
import com.yo.tv.view.homescreenRecyclerHelper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;

public class SortHomeScreenFragment extends MainFragment implements OnStartDragListener,YONotificationInterface {

    public static final String TAG = SortHomeScreenFragment.class.getSimpleName();

    private View rootLayout;
    private RecyclerView sortHomeScreen;
    private HomeScreenSortRecyclerAdapter sortAdapter;
    private ArrayList<HomeScreenConfig> homeScreenConfigs;
    private ItemTouchHelper itemTouchHelper;
    private View undoSnackBarView;
    /**
     * Becomes false when Undo is pressed and true again each time a Snackbar attaches; the detach
     * listener, onDestroy and the save runnable only commit a pending removal while it is true.
     */
    private boolean deleteItem = true;
    /**
     * The config already taken out of the list but not yet deleted from the database; undo or
     * removeItemFromDB sets it back to null.
     */
    private HomeScreenConfig toBeRemoved;
    private boolean removing = false;

    /**
     * Puts the held config back at its saved position, or appends it when that position is now
     * past the end. Example: with 3 items left and a saved position of 5, it is appended at index
     * 3.
     */
    private View.OnClickListener undoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            // Cleared first so the Snackbar's detach callback will not delete the item that is
            // being restored.
            deleteItem = false;
            if (toBeRemoved == null) return;
            if (toBeRemoved.getPosition() >= homeScreenConfigs.size()){
                homeScreenConfigs.add(toBeRemoved);
                sortAdapter.notifyItemInserted(homeScreenConfigs.size() - 1);
            }else {
                homeScreenConfigs.add(toBeRemoved.getPosition(), toBeRemoved);
                sortAdapter.notifyItemInserted(toBeRemoved.getPosition());
            }
            toBeRemoved = null;
        }
    };

//    Adapter Callback
    private HomeScreenSortRecyclerAdapter.ShowUndoToast showUndoToast = new HomeScreenSortRecyclerAdapter.ShowUndoToast() {
        @Override
        public void showUndoToast(final HomeScreenConfig removedConfig) {


            // Commits any earlier removal that is still pending before toBeRemoved is overwritten,
            // so swiping twice in a row does not lose the first deletion.
            removeItemFromDB();

            toBeRemoved = removedConfig;
            Snackbar snack = Snackbar.make(undoSnackBarView, R.string.Home_Screen_Item_Removed ,Snackbar.LENGTH_LONG).setAction("Undo",undoClickListener);
            snack.getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    deleteItem = true;
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // The identity check makes a stale Snackbar do nothing once a later swipe, an
                    // undo or a commit has changed toBeRemoved.
                    if (deleteItem && toBeRemoved == removedConfig) {

                        removeItemFromDB();
                    }
                }
            });
            snack.show();

        }
    };

    /**
     * For a manual-prefixed feed id it only unselects the matching RSSFeed; otherwise it deletes
     * the feed. It then deletes the config and renumbers the entries after it, and it clears
     * toBeRemoved on every path.
     */
    private synchronized void removeItemFromDB(){


        if (toBeRemoved != null && !removing){
            removing = true;
            RSSFeed feedToBeRemoved = RSSFeed.getFeed(toBeRemoved.getUniqueId());

        /*
        *  if the unique id contains the manual prefix, only flag as not selected. else remove from db
        * */

            if (feedToBeRemoved != null) {
                if (feedToBeRemoved.getUniqueId().contains(Singleton.getInstance().getContext().getResources().getString(R.string.rssManualPrefix))) {
                    feedToBeRemoved.setSelected(false);
                    feedToBeRemoved.save();

                } else {
                    feedToBeRemoved.delete();

                }
            }
            // Configs of type 9 also have their query removed from DiscoveryManager.
            if (toBeRemoved.getType() == 9){
                DiscoveryManager.getInstance().removeIP(toBeRemoved.getQuery());
            }
            toBeRemoved.delete();
            // Closes the gap left by the removed config. Example: if position 2 was removed, the
            // items now at indices 2 and 3 get positions 2 and 3.
            for (int i = toBeRemoved.getPosition(); i< homeScreenConfigs.size(); i++) homeScreenConfigs.get(i).setPosition(i);
            removing = false;

        }
        toBeRemoved = null;

    }


    @Override
    public void refreshMainActivity() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onSuccess only receives home screen
        // updates while the fragment exists.
        Singleton.getInstance().RegisterNotification(Singleton.NOTIFICATION_UPDATE_HOMESCREEN,this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootLayout = inflater.inflate(R.layout.menu_fragment_sort_homescreen,container,false);
        sortHomeScreen = (RecyclerView) rootLayout.findViewById(R.id.listview);
        sortHomeScreen.setLayoutManager(new LinearLayoutManager(getActivity()));
        undoSnackBarView = rootLayout.findViewById(R.id.undoSnackBarView);
        return rootLayout;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // removeReferences nulls both callbacks. If they are null here, they are rebuilt with the
        // same behaviour as the field initializers before being handed to the adapter.
        if (undoClickListener == null){
            undoClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    deleteItem = false;
                    if (toBeRemoved == null) return;
                    if (toBeRemoved.getPosition() >= homeScreenConfigs.size()){
                        homeScreenConfigs.add(toBeRemoved);
                        sortAdapter.notifyItemInserted(homeScreenConfigs.size() - 1);
                    }else {
                        homeScreenConfigs.add(toBeRemoved.getPosition(), toBeRemoved);
                        sortAdapter.notifyItemInserted(toBeRemoved.getPosition());
                    }
                    toBeRemoved = null;
                }
            };
        }



        if (showUndoToast == null) {
            showUndoToast = new HomeScreenSortRecyclerAdapter.ShowUndoToast() {
                @Override
                public void showUndoToast(final HomeScreenConfig removedConfig) {
                    removeItemFromDB();
                    toBeRemoved = removedConfig;
                    Snackbar snack = Snackbar.make(undoSnackBarView, R.string.Home_Screen_Item_Removed ,Snackbar.LENGTH_LONG).setAction("Undo",undoClickListener);
                    snack.getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            deleteItem = true;
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            if (deleteItem && toBeRemoved == removedConfig) {

                                removeItemFromDB();
                            }
                        }
                    });
                    snack.show();

                }
            };
        }

        // The adapter gets this same list instance, so changes made to it in place by undo and
        // updateRunnable show up in the adapter.
        homeScreenConfigs = HomeScreenConfig.getAllHomeScreenConfig();
        HomeScreenUtil.filterHomeScreenConfigsForSort(homeScreenConfigs);
        sortAdapter = new HomeScreenSortRecyclerAdapter(getActivity(),this, homeScreenConfigs, showUndoToast);
        sortHomeScreen.setAdapter(sortAdapter);

        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(sortAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(sortHomeScreen);

        // Reads and filters outside the lock, then swaps the contents while holding the fragment
        // lock, so this never runs during the save loop in UpdateHomeScreenRunnable.
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                ArrayList<HomeScreenConfig> configs = HomeScreenConfig.getAllHomeScreenConfig();
                HomeScreenUtil.filterHomeScreenConfigsForSort(configs);
                synchronized (SortHomeScreenFragment.this) {
                    homeScreenConfigs.clear();
                    homeScreenConfigs.addAll(configs);
                }
                sortAdapter.notifyDataSetChanged();
            }
        };


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A removal that was never undone is committed before the references are dropped.
        if (deleteItem) {
            removeItemFromDB();
        }

        removeReferences();

        Singleton.getInstance().UnregisterNotifier(Singleton.NOTIFICATION_UPDATE_HOMESCREEN,this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter flags a change to the order; resetting the flag keeps the next pause from
        // saving again when nothing has changed.
        if (sortAdapter != null && sortAdapter.isAdapterUpdated()) {
            ThreadPoolManager.getInstance().ScheduleWorker(new UpdateHomeScreenRunnable());
            sortAdapter.setAdapterUpdated(false);
        }
    }

    public void removeReferences(){

        undoClickListener = null;
        showUndoToast =  null;
        sortHomeScreen.setAdapter(null);
        itemTouchHelper = null;
        updateRunnable = null;

    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // The adapter receives this fragment as its OnStartDragListener and calls this method to
        // begin a drag through the shared ItemTouchHelper.
        itemTouchHelper.startDrag(viewHolder);
    }


    Runnable updateRunnable;

    @Override
    public void onError(int notification, Object payload) {

    }

    @Override
    public void onSuccess(int notification, Object payload) {
        // The null checks skip notifications that arrive before onActivityCreated has built the
        // list and adapter.
        if (notification == Singleton.NOTIFICATION_UPDATE_HOMESCREEN && sortAdapter!=null && homeScreenConfigs != null){
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(updateRunnable);
        }
    }

    /**
     * Runs on a worker from onPause. Under the fragment lock it commits any pending removal and
     * saves every config inside one ActiveAndroid transaction. If an exception skips
     * setTransactionSuccessful, endTransaction in the finally block ends the transaction without
     * marking it successful.
     */
    public class UpdateHomeScreenRunnable implements Runnable{

        @Override
        public void run() {
            synchronized (SortHomeScreenFragment.this) {
            try {
                ActiveAndroid.beginTransaction();
                if (deleteItem) {

                    removeItemFromDB();

                }

                for (int i =0; i< homeScreenConfigs.size(); i++){
                    // Saving each config stores the positions set by dragging and by the
                    // renumbering in removeItemFromDB.
                    homeScreenConfigs.get(i).save();
                }
                ActiveAndroid.setTransactionSuccessful();

            }finally {
                ActiveAndroid.endTransaction();
            }
            }
            // NOTIFICATION_UPDATE_HOMESCREEN comes back to onSuccess here, which reloads the list on the UI
            // thread.
            Singleton.getInstance().setRefreshHomeScreen(true);
            // This fragment's onSuccess ignores the payload and always does a full reload.
            Singleton.getInstance().NotifySuccess(Singleton.NOTIFICATION_UPDATE_HOMESCREEN,"FULLUPDATE");


        }
    }
}
