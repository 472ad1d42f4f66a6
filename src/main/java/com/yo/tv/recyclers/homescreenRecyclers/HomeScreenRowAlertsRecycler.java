/*
 * Shows the user's alerted programmes as one horizontal home-screen row. LoadDataIn runs on a
 * worker thread: it turns each type-0 AlertFavorite into a Schedule, keeps only those whose
 * channel is in the lineup, then posts to the UI thread to replace the list and show or hide the
 * row. Binding hands each card to HomeScreenUtil along with the click listeners declared here.
 * Seen-it, watch-list and rating clicks start request threads that call refreshRecyclerView back
 * when they finish. removeReferences nulls the listeners, so the adapter must not be bound again
 * after it.
 */
package com.yo.tv.recyclers.homescreenRecyclers;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.EngagePanelActivity;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.database.model.engage.AlertFavorite;
import com.yo.tv.fragments.settingsFragments.ChangeDefaultRemoteMenu;
import com.yo.tv.interfaces.RefreshRecyclerView;
import com.yo.tv.listeners.AlertSOLROnClickListener;
import com.yo.tv.listeners.WatchChannelOnClickListener;
import com.yo.tv.threads.accountUpdateThreads.SeenItListAddRequestThread;
import com.yo.tv.threads.accountUpdateThreads.UserRatingRequestThread;
import com.yo.tv.threads.accountUpdateThreads.WatchListAddRequestThread;
import com.yo.tv.utils.HomeScreenUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.util.ArrayList;

public class HomeScreenRowAlertsRecycler extends HomeScreenRowRecycler {
    private static final String TAG = HomeScreenRowAlertsRecycler.class.getSimpleName();
    private static final int ROWS = 40;

    private ArrayList<Schedule> schedules;
    private HomeScreenRecycler.HomeScreenTakeOver takeOver;

    /**
     * Callback handed to the request threads; after an account update it reads the Schedule and
     * view holder from the view's tags and asks HomeScreenUtil to rebuild that card's click
     * listeners.
     */
    RefreshRecyclerView refreshRecyclerView = new RefreshRecyclerView() {
        @Override
        public void refreshRecyclerViewItem(View view) {
            Schedule sch = (Schedule) view.getTag(R.string.schedule);
            SearchViewHolder searchViewHolder = (SearchViewHolder) view.getTag(R.string.viewHolder);
            HomeScreenUtil.refreshClickListener(sch, searchViewHolder);
        }

        @Override
        public void removeRecyclerViewItem(View view) {

        }
    };

    /**
     * Reads the LineupItem stored in the view's tag and sends its channel number string to the
     * current default remote.
     */
    private View.OnClickListener changeChannelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LineupItem lineup = (LineupItem) v.getTag(R.string.lineup);
            Singleton.getInstance().getDefaultRemote().changeChannel(lineup.get_ChannelNumberString());
        }
    };

    /**
     * Opens ChangeDefaultRemoteMenu through the takeOver callback passed into the constructor; the
     * null arguments and the value 1 are passed unchanged.
     */
    private View.OnClickListener pickRemote = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            takeOver.takeOver(null, null, 1, ChangeDefaultRemoteMenu.newInstance());
        }
    };

    private AlertSOLROnClickListener alertClickListener = new AlertSOLROnClickListener();

    private View.OnClickListener watchChannelClickListener = new WatchChannelOnClickListener();

    /**
     * Back-view seen-it button: schedules a SeenItListAddRequestThread for the tagged Schedule,
     * passing whether the programme is a movie, and refreshRecyclerView for the update that
     * follows.
     */
    private View.OnClickListener seenBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Schedule sch = (Schedule) view.getTag(R.string.schedule);
            ThreadPoolManager.getInstance().ScheduleWorker(new SeenItListAddRequestThread(view, refreshRecyclerView, sch, false, sch.program.isMovie(), true));
        }
    };

    /**
     * Back-view watch-list button; it works like seenBackClickListener but schedules a
     * WatchListAddRequestThread.
     */
    private View.OnClickListener watchListBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Schedule sch = (Schedule) view.getTag(R.string.schedule);
            ThreadPoolManager.getInstance().ScheduleWorker(new WatchListAddRequestThread(view, refreshRecyclerView, sch, false, sch.program.isMovie(), true));
        }
    };

    /**
     * Toggles "love": sends rating 1, or 0 when the schedule is already loved, so a second press
     * clears the rating.
     */
    private View.OnClickListener loveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Schedule sch = (Schedule) view.getTag(R.string.schedule);
            int ratingToSend = 1;
            if (sch.isLoved()) {
                ratingToSend = 0;
            }
            ThreadPoolManager.getInstance().ScheduleWorker(new UserRatingRequestThread(view, refreshRecyclerView, sch, ratingToSend, false, sch.program.isMovie(), true));
        }
    };

    /**
     * Toggles "hate" like loveClickListener, sending 2, or 0 when the schedule is already hated.
     */
    private View.OnClickListener hateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Schedule sch = (Schedule) view.getTag(R.string.schedule);
            int ratingToSend = 2;
            if (sch.isHated()) {
                ratingToSend = 0;
            }
            ThreadPoolManager.getInstance().ScheduleWorker(new UserRatingRequestThread(view, refreshRecyclerView, sch, ratingToSend, false, sch.program.isMovie(), true));
        }
    };

    private View.OnLongClickListener panelLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Reads showClickListener at click time, not when this field is initialized, so it
            // doesn't matter that that field is declared below.
            showClickListener.onClick(v);
            // Returning true consumes the long click after the panel opens.
            return true;
        }
    };

    /**
     * Opens EngagePanelActivity for the tagged Schedule, passing a fixed query, the schedule's T3
     * id and the Schedule itself. The shared-element transition animates from the card's main
     * image under the engage_image_transition name.
     */
    private View.OnClickListener showClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SearchViewHolder viewHolder = (SearchViewHolder) v.getTag(R.string.viewHolder);
            Schedule solrResult = (Schedule) v.getTag(R.string.schedule);

            Intent intent = new Intent(v.getContext(), EngagePanelActivity.class);
            intent.putExtra("query", "\"*\"");
            intent.putExtra("id", solrResult.getT3());
            intent.putExtra("schedule", solrResult);
            intent.putExtra("series", false);
            ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, viewHolder.searchMainImage, Singleton.getInstance().getContext().getString(R.string.engage_image_transition));
            Util.startActivity(activity, intent, transitionActivityOptions.toBundle());
        }
    };

    /**
     * Constructor for a row with no data yet: starts with an empty list and schedules LoadDataIn
     * right away.
     */
    public HomeScreenRowAlertsRecycler(Activity activity, HomeScreenConfig config, ArrayList<LineupItem> lineupItems, FlipView flipView, HomeScreenRecycler.HomeScreenTakeOver takeOver) {
        super(activity, config);
        this.activity = activity;
        this.lineupItems = lineupItems;
        this.schedules = new ArrayList<>();
        this.flipView = flipView;
        this.takeOver = takeOver;
        startRequestThread();
    }

    /**
     * Constructor for an already loaded list: it uses the passed list directly as the backing list
     * and starts no load; call makeRequest to reload.
     */
    public HomeScreenRowAlertsRecycler(Activity activity, HomeScreenConfig config, ArrayList<Schedule> schedules, ArrayList<LineupItem> lineupItems, FlipView flipView, HomeScreenRecycler.HomeScreenTakeOver takeOver) {
        super(activity, config);
        this.activity = activity;
        this.lineupItems = lineupItems;
        this.schedules = schedules;
        this.flipView = flipView;
        this.takeOver = takeOver;
    }

    @Override
    public void timerUpdateMethod() {

    }

    @Override
    public int getItemCount() {
        return schedules.size();
    }

    @Override
    public void onBindViewHolder(SearchViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        Schedule schedule = this.schedules.get(position);
        HomeScreenUtil.setupHomeScreenNowNext(viewHolder, schedule.getLineupItem(), position, schedule, this.panelClickListener, panelLongClickListener, true);
    }

    /**
     * Appends items and notifies only the new range. Example: 3 rows plus 2 items gives
     * notifyItemRangeInserted(3, 2). An empty list does nothing; a null list throws.
     */
    public void add(ArrayList<Schedule> items) {
        if (items.size() > 0) {
            int startIndex = schedules.size();
            for (Schedule item : items) {
                schedules.add(item);
            }
            notifyItemRangeInserted(startIndex, schedules.size() - startIndex);
        }
    }

    @Override
    public void setupBackView(SearchViewHolder searchViewHolder) {
        // Passes every listener this row owns to the shared back-view setup, so removeReferences
        // must run only once the row is no longer shown.
        HomeScreenUtil.setupBackView(searchViewHolder,lineupItems,config,showClickListener,seenBackClickListener,watchListBackClickListener,watchChannelClickListener,loveClickListener,hateClickListener,alertClickListener,panelLongClickListener,changeChannelClick,pickRemote,outsideClickListener);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Hides the whole row when it attaches with nothing to show; LoadDataIn shows it again
        // once schedules arrive.
        if (Util.isEmpty(schedules) && outerConvertView != null) {
            outerConvertView.layoutHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void makeRequest() {
        // Every reload goes through the same LoadDataIn, which replaces the list rather than
        // appending to it.
        ThreadPoolManager.getInstance().ScheduleWorker(new LoadDataIn());
    }

    @Override
    public void onViewRecycled(SearchViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears the recycled holder's listeners so that a reused view can't fire clicks for the
        // schedule it showed before.
        holder.frontView.setOnClickListener(null);
        holder.frontView.setOnLongClickListener(null);
        HomeScreenUtil.removeBackReferences(holder);
    }

    private void startRequestThread() {
        ThreadPoolManager.getInstance().ScheduleWorker(new LoadDataIn());
    }

    @Override
    public ArrayList<Schedule> getItems() {
        return schedules;
    }

    @Override
    public void removeReferences() {
        // Drops the listeners and the takeOver callback after the base cleanup; any click that
        // reaches them after this would hit null fields.
        super.removeReferences();
        this.takeOver = null;
        this.panelLongClickListener = null;
        this.changeChannelClick = null;
        this.pickRemote = null;
        this.alertClickListener = null;
        this.watchChannelClickListener = null;
        this.seenBackClickListener = null;
        this.loveClickListener = null;
        this.hateClickListener = null;
        this.watchListBackClickListener = null;
        this.refreshRecyclerView = null;
        this.showClickListener = null;
    }

    private class LoadDataIn implements Runnable {
        @Override
        public void run() {
            final ArrayList<Schedule> loaded = new ArrayList<>();
            // Runs off the UI thread and builds a separate list, so the adapter's list is never
            // changed while it is being bound.
            ArrayList<AlertFavorite> alertFavorites = (ArrayList<AlertFavorite>) AlertFavorite.getAllAlerts();
            for (AlertFavorite alert : alertFavorites) {
                // Only alerts of type 0 are turned into schedules; other types are skipped, as are
                // ids with no matching Schedule.
                if(alert.get_type() == 0) {
                    Schedule schedule = Schedule.getScheduleByScheduleId(alert.get_objID());
                    if(schedule != null) {
                        // keep only schedules whose channel is in the current lineup
                        boolean inLineups = false;
                        // A schedule that already resolves to a lineup item is kept without
                        // further checks. Otherwise it is kept if any lineup has the same source
                        // id: source 5 against lineups 3 and 5 is kept, against 3 and 4 it is
                        // dropped.
                        if(schedule.getLineupItem() == null) {
                            for (LineupItem lineup : HomeScreenRowAlertsRecycler.this.lineupItems) {
                                if(lineup.get_SourceId() == schedule.getSourceId()) {
                                    inLineups = true;
                                    break;
                                }
                            }
                        } else {
                            inLineups = true;
                        }
                        if(inLineups) {
                            loaded.add(schedule);
                        }
                    }
                }
            }

            // Adapter notifications and visibility changes must run on the UI thread, so they are
            // posted there, together with the swap of the row's contents.
            if (loaded.size() > 0) {
                // Takes a copy of the new contents and calls notifyDataSetChanged, which rebinds
                // every card because old and new rows aren't matched. The null checks cover a row
                // whose outer view hasn't been set.
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        HomeScreenRowAlertsRecycler.this.schedules.clear();
                        HomeScreenRowAlertsRecycler.this.schedules.addAll(loaded);
                        HomeScreenRowAlertsRecycler.this.notifyDataSetChanged();
                        if (HomeScreenRowAlertsRecycler.this.outerConvertView != null && outerConvertView.layoutHolder != null) {
                            HomeScreenRowAlertsRecycler.this.outerConvertView.layoutHolder.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                // With no matching alerts, the list is emptied and the row is hidden rather than
                // shown as an empty strip.
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        HomeScreenRowAlertsRecycler.this.schedules.clear();
                        HomeScreenRowAlertsRecycler.this.notifyDataSetChanged();
                        if (HomeScreenRowAlertsRecycler.this.outerConvertView != null && outerConvertView.layoutHolder != null) {
                            HomeScreenRowAlertsRecycler.this.outerConvertView.layoutHolder.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }
}
