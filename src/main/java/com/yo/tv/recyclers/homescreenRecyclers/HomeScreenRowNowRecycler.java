/*
 * Drives a home-screen row in which each position shows the schedule currently airing on one
 * lineup item's channel. Binding, timer ticks and schedule callbacks all go through
 * populateFirstReusableSchedule. It prunes expired schedules from the lineup item's own list and
 * queues a ScheduleUpdateRunnable when more data is needed. That runnable reports back through
 * schedUpdate, which re-renders the position on the UI thread in this row and in the linked
 * next-row recycler, if one was set. Back-view buttons queue account requests on the thread pool
 * and hand over refreshRecyclerView so the card's listeners are rebuilt when they finish.
 */
package com.yo.tv.recyclers.homescreenRecyclers;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.EngagePanelActivity;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.fragments.settingsFragments.ChangeDefaultRemoteMenu;
import com.yo.tv.interfaces.RefreshRecyclerView;
import com.yo.tv.listeners.AlertSOLROnClickListener;
import com.yo.tv.listeners.WatchChannelOnClickListener;
import com.yo.tv.services.RequestChannelData;
import com.yo.tv.services.ScheduleUpdateRunnable;
import com.yo.tv.threads.accountUpdateThreads.SeenItListAddRequestThread;
import com.yo.tv.threads.accountUpdateThreads.UserRatingRequestThread;
import com.yo.tv.threads.accountUpdateThreads.WatchListAddRequestThread;
import com.yo.tv.utils.HomeScreenUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.util.ArrayList;

public class HomeScreenRowNowRecycler extends HomeScreenRowRecycler {
    private static final String TAG = HomeScreenRowNowRecycler.class.getSimpleName();
    private static final String TAG_DEBUG = "=-=-=-=-=";
    /**
     * Used only by pickRemote, which checks it for null; cleared in removeReferences.
     */
    private HomeScreenRecycler.HomeScreenTakeOver takeOver;
    /**
     * Optional partner row, set through setHomeScreenRowNextRecycler; schedUpdate asks it to
     * redraw the same position whenever this row does.
     */
    private HomeScreenRowNextRecycler homeScreenRowNextRecycler;

    /**
     * Callback passed into the account request threads. Only the refresh half does anything: it
     * reads the schedule and view holder back from the view's tags and rebuilds the click
     * listeners for that card.
     */
    RefreshRecyclerView refreshRecyclerView = new RefreshRecyclerView() {
        @Override
        public void removeRecyclerViewItem(View view) {
        }

        @Override
        public void refreshRecyclerViewItem(View view) {
            Schedule sch = (Schedule) view.getTag(R.string.schedule);
            SearchViewHolder searchViewHolder = (SearchViewHolder) view.getTag(R.string.viewHolder);
            HomeScreenUtil.refreshClickListener(sch, searchViewHolder);
        }

    };

    /**
     * Created lazily, once, inside fetchAllSchedules under the now/next lock; later fetches start
     * the same instance again.
     */
    private RequestChannelData mGetAll = null;
    /**
     * Throttle timestamp for fetchAllSchedules; the constructor backdates it so the first fetch is
     * never skipped.
     */
    private long mLastFetchTime = 0;


    /**
     * Tunes the default remote to the channel number of the LineupItem stored in the view's lineup
     * tag.
     */
    private View.OnClickListener changeChannelClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LineupItem lineup = (LineupItem) view.getTag(R.string.lineup);
            Singleton.getInstance().getDefaultRemote().changeChannel(lineup.get_ChannelNumberString());
        }
    };

    private View.OnClickListener pickRemote = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (takeOver != null)
                takeOver.takeOver(null, null, 1, ChangeDefaultRemoteMenu.newInstance());
        }
    };
    private AlertSOLROnClickListener alertsClickListener = new AlertSOLROnClickListener();


    public View.OnClickListener watchChannelClickListener = new WatchChannelOnClickListener();


    /**
     * Queues a SeenItListAddRequestThread for the schedule tagged on the pressed view, passing the
     * refresh callback so the card updates afterwards.
     */
    private View.OnClickListener seenBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Schedule sch = (Schedule) view.getTag(R.string.schedule);
            ThreadPoolManager.getInstance().ScheduleWorker(new SeenItListAddRequestThread(view, refreshRecyclerView, sch, false, sch.program.isMovie(), true));

        }
    };
    /**
     * Toggles the love rating: sends 1 normally, or 0 if the schedule is already loved, so a
     * second press on a loved show sends 0.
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
     * Same toggle as love but with rating 2: pressing hate on an already hated show sends 0
     * instead.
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
    private View.OnClickListener watchListBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Schedule sch = (Schedule) view.getTag(R.string.schedule);

            ThreadPoolManager.getInstance().ScheduleWorker(new WatchListAddRequestThread(view, refreshRecyclerView, sch, false, sch.program.isMovie(), true));

        }
    };


    /**
     * Opens EngagePanelActivity for the pressed card, passing the lineup item and schedule, with a
     * shared-element transition on the holder's main image.
     */
    private View.OnClickListener showClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SearchViewHolder viewHolder = (SearchViewHolder) view.getTag(R.string.viewHolder);

            Intent i = new Intent(view.getContext(), EngagePanelActivity.class);
            // The view's untagged (keyless) tag must hold the Integer position; any other value
            // makes this cast throw.
            i.putExtra("lineup", lineupItems.get(((int) view.getTag())));
            i.putExtra("schedule", (Parcelable) view.getTag(R.string.schedule));

                ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                        viewHolder.searchMainImage,
                        Singleton.getInstance().getContext().getString(R.string.engage_image_transition));

                Util.startActivity(activity, i, transitionActivityOptions.toBundle());

        }
    };
    public View.OnLongClickListener panelLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so the view does not also deliver a
            // normal click afterwards.
            showClickListener.onClick(v);
            return true;
        }
    };

    /**
     * Stores the row's collaborators and starts a schedule fetch for all lineup items right away.
     */
    public HomeScreenRowNowRecycler(Activity context, HomeScreenConfig config, ArrayList<LineupItem> lineupItems, FlipView flipView, HomeScreenRecycler.HomeScreenTakeOver takeOver) {

        super(context, config);
        this.activity = context;
        this.lineupItems = lineupItems;
        // Backdating by 1500 ms makes the throttle check in fetchAllSchedules pass on this first
        // call.
        this.mLastFetchTime = System.currentTimeMillis() - 1500;
        this.takeOver = takeOver;
        this.flipView = flipView;

        fetchAllSchedules();
    }

    /**
     * Redraws a single position only when its view is currently laid out; if the position has no
     * view now, nothing is drawn, and the next bind draws it instead.
     */
    public void updateLineupItem(int pos) {
        if (outerConvertView != null) {
            View currentView = outerConvertView.recyclerView.getLayoutManager().findViewByPosition(pos);
            if (currentView != null) {
                SearchViewHolder viewHolder = (SearchViewHolder) currentView.getTag(R.string.viewHolder);
                if (viewHolder != null) {
                    Schedule schedule1 = populateFirstReusableSchedule(0, pos, viewHolder);
                    boolean onAir = false;
                    // populateFirstReusableSchedule can return a schedule that has not yet ended
                    // but has not started either, so this start-time check decides the on-air
                    // flag: a show starting in five minutes gives onAir false.
                    if (schedule1 != null && schedule1.get_startUnixTimeLong() <= System.currentTimeMillis())
                        onAir = true;
                    HomeScreenUtil.setupHomeScreenNowNext(viewHolder, lineupItems.get(pos), pos, schedule1, panelClickListener, panelLongClickListener, onAir);
                }
            }
        }
    }

    /**
     * Drops the click listeners, logo background and back-view references so a recycled holder
     * keeps nothing from its previous position.
     */
    @Override
    public void onViewRecycled(SearchViewHolder holder) {
        super.onViewRecycled(holder);

        holder.frontView.setOnClickListener(null);
        holder.frontView.setOnLongClickListener(null);
        Util.setBackground(holder.channelLogo, null);

        HomeScreenUtil.removeBackReferences(holder);

    }

    @Override
    public int getItemCount() {
        return lineupItems.size();
    }

    @Override
    public void onBindViewHolder(SearchViewHolder viewHolder, int position) {

        super.onBindViewHolder(viewHolder, position);
        // Offset 0 means the lineup item's first schedule is the candidate for "now".
        Schedule schedule1 = populateFirstReusableSchedule(0, position, viewHolder);
        boolean onAir = false;
        if (schedule1 != null && schedule1.get_startUnixTimeLong() <= System.currentTimeMillis())
            onAir = true;
        HomeScreenUtil.setupHomeScreenNowNext(viewHolder, lineupItems.get(position), position, schedule1, panelClickListener, panelLongClickListener, onAir);

    }

    @Override
    public void makeRequest() {

    }

    @Override
    public void removeReferences() {
        super.removeReferences();
        takeOver = null;
        panelLongClickListener = null;
        changeChannelClick = null;
        pickRemote = null;
        alertsClickListener = null;
        watchChannelClickListener = null;
        seenBackClickListener = null;
        loveClickListener = null;
        hateClickListener = null;
        watchListBackClickListener = null;
        refreshRecyclerView = null;
        homeScreenRowNextRecycler = null;
        showClickListener = null;
        schedUpdate = null;
    }

    @Override
    public ArrayList<LineupItem> getItems() {
        return lineupItems;
    }

    /**
     * Skips any call made less than 1500 ms after the previous one: a call 1000 ms later does
     * nothing, one 1600 ms later runs and resets the timestamp.
     */
    private void fetchAllSchedules() {
        if(System.currentTimeMillis() - mLastFetchTime >= 1500) {
            mLastFetchTime = System.currentTimeMillis();
            // Holds the shared now/next lock while creating and starting the request, so this
            // block never runs at the same time as other code locked on the same object.
            synchronized (Util.getInstance().GetNowNextLock()) {
                if (mGetAll == null)
                    mGetAll = new RequestChannelData(Util.convertToServerScheduleRequestPayload(lineupItems), System.currentTimeMillis(), 3);
                Util.safeThreadCreate(mGetAll, 0L);
            }
        }
    }

    // Returns the most recent schedule from a lineup item that has not yet expired
    public Schedule populateFirstReusableSchedule(int offsetBegin, int position, SearchViewHolder viewHolder) {
        // The same clock value is used for pruning, for the fetch decision and for the final
        // on-air check, so all three agree.
        Schedule currentInfo;
        long time = System.currentTimeMillis();

        // The loop stops while offsetBegin + 1 schedules remain, so the last one is never removed
        // even if expired. With offset 0 and [A ended, B ended, C], A and B are removed, then the
        // loop stops at C without checking it.
        while (lineupItems.get(position).getSchedules().size() > offsetBegin + 1) {
            // Get the first schedule (keep offset in mind)
            currentInfo = lineupItems.get(position).getSchedules().get(offsetBegin);
            // Only the end time is tested here, so a schedule that has not started yet can still
            // be returned.
            if (currentInfo.get_endUnixTimeLong() > time) {
                return currentInfo;
            }
            // Mutates the lineup item's shared schedule list; every caller of this method sees the
            // shortened list afterwards.
            lineupItems.get(position).getSchedules().remove(offsetBegin);
        }

        // If the next available schedule has not started yet, or if there are no active schedules in memory, fetch more!
        if (lineupItems.get(position).canUpdate() && (lineupItems.get(position).getSchedules().size() <= offsetBegin + 1 || lineupItems.get(position).getSchedules().get(offsetBegin).get_startUnixTimeLong() > time) && !lineupItems.get(position).isBeingUpdated()) {
            // Marking the item before queueing keeps repeated binds and timer ticks from queueing
            // a second runnable for the same item while one is flagged.
            lineupItems.get(position).setBeingUpdated(true);
            // Need to get more data
            ThreadPoolManager.getInstance().ScheduleWorker(new ScheduleUpdateRunnable(lineupItems.get(position), schedUpdate, time, position, viewHolder));
        }

        // Reached when the loop leaves at most offsetBegin + 1 schedules. It returns the remaining
        // schedule only if it is airing now, so an expired or future leftover yields null.
        if (lineupItems.get(position).getSchedules().size() > offsetBegin && lineupItems.get(position).getSchedules().get(offsetBegin).get_startUnixTimeLong() <= time
                && lineupItems.get(position).getSchedules().get(offsetBegin).get_endUnixTimeLong() > time)
            return lineupItems.get(position).getSchedules().get(offsetBegin);
        else
            return null;
    }


    /**
     * Called by ScheduleUpdateRunnable when new schedules arrive; the redraw is posted to the UI
     * thread because it touches views.
     */
    private ScheduleUpdateRunnable.iScheduleUpdate schedUpdate = new ScheduleUpdateRunnable.iScheduleUpdate() {

        @Override
        public void update(final int position, final SearchViewHolder viewHolder) {
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                @Override
                public void run() {
                    updateLineupItem(position);


                    if (homeScreenRowNextRecycler != null)
                        homeScreenRowNextRecycler.updateLineupItem(position);
                }
            });
        }
    };


    @Override
    public void timerUpdateMethod() {
        // Update active schedules
        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (HomeScreenRowNowRecycler.this.isAttached)
                    updateItems();
            }
        });
    }

    /**
     * Re-evaluates only the visible range of the layout manager, pruning and re-rendering each
     * visible card so cards change over as programs end.
     */
    public void updateItems() {
        if (outerConvertView != null && outerConvertView.recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) outerConvertView.recyclerView.getLayoutManager();
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            for (int currentPos = first; currentPos <= last; currentPos++) {
                View currentView = layoutManager.findViewByPosition(currentPos);
                if (currentView != null) {
                    SearchViewHolder viewHolder = (SearchViewHolder) currentView.getTag(R.string.viewHolder);
                    if (viewHolder != null) {
                        Schedule schedule1 = populateFirstReusableSchedule(0, currentPos, viewHolder);
                        boolean onAir = false;
                        if (schedule1 != null && schedule1.get_startUnixTimeLong() <= System.currentTimeMillis())
                            onAir = true;
                        HomeScreenUtil.setupHomeScreenNowNext(viewHolder, lineupItems.get(currentPos), currentPos, schedule1, panelClickListener, panelLongClickListener, onAir);
                    }
                }
            }
        }
    }


    @Override
    public void refreshItems() {
        notifyDataSetChanged();
    }

    @Override
    public void setupBackView(SearchViewHolder viewHolder) {
        HomeScreenUtil.setupBackView(viewHolder, lineupItems, config, showClickListener, seenBackClickListener, watchListBackClickListener, watchChannelClickListener, loveClickListener, hateClickListener, alertsClickListener, panelLongClickListener, changeChannelClick, pickRemote, outsideClickListener);
    }

    /**
     * Links the row that must redraw alongside this one whenever a schedule update arrives.
     */
    public void setHomeScreenRowNextRecycler(HomeScreenRowNextRecycler homeScreenRowNextRecycler) {
        this.homeScreenRowNextRecycler = homeScreenRowNextRecycler;
    }
}
