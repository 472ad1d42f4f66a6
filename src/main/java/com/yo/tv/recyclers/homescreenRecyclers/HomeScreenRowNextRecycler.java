/*
 * Adapter for a home-screen row that shows, for each channel in a lineup, the next schedule that
 * has not yet started, and wires the card's front and back views to account, remote and detail
 * actions. Each bind, timer tick or external update picks that schedule from the channel's stored
 * list. If the channel has run out of future schedules, it queues a ScheduleUpdateRunnable on a
 * small private pool. That runnable's callback returns to the UI thread and rebinds the same
 * position in this row and, if linked, in the Now row, so both rows share position indexes.
 * Back-view buttons hand account requests to the shared ThreadPoolManager, passing
 * refreshRecyclerView so the card is rewired when they finish; removeReferences drops every
 * listener, the pool and the callback.
 */
package com.yo.tv.recyclers.homescreenRecyclers;

import android.app.Activity;
import android.content.Context;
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
import com.yo.tv.services.ScheduleUpdateRunnable;
import com.yo.tv.threads.accountUpdateThreads.SeenItListAddRequestThread;
import com.yo.tv.threads.accountUpdateThreads.UserRatingRequestThread;
import com.yo.tv.threads.accountUpdateThreads.WatchListAddRequestThread;
import com.yo.tv.utils.HomeScreenUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Item data comes only from the lineupItems list given to a constructor; each position maps to one
 * LineupItem and its list of schedules.
 */
public class HomeScreenRowNextRecycler extends HomeScreenRowRecycler
{
    private static final String TAG_DEBUG = "=-=-=-=-=";

    private static final String TAG = HomeScreenRowNextRecycler.class.getSimpleName();

    /**
     * Long press opens the same details screen as showClickListener, using the card as its view.
     */
    private View.OnLongClickListener panelLongClickListener;
    private View.OnClickListener changeChannelClick;
    private View.OnClickListener pickRemote;
    private AlertSOLROnClickListener alertClickListener;
    private View.OnClickListener watchChannelClickListener;
    private View.OnClickListener seenBackClickListener;
    private View.OnClickListener loveClickListener;
    private View.OnClickListener hateClickListener;
    private View.OnClickListener watchListBackClickListener;
    private RefreshRecyclerView refreshRecyclerView;
    /**
     * Optional sibling row, null until setHomeScreenRowNowRecycler is called; schedule updates
     * rebind the same position index in it.
     */
    private HomeScreenRowNowRecycler homeScreenRowNowRecycler;
    /**
     * Private bounded pool that runs only ScheduleUpdateRunnable tasks, so the rejection handler's
     * cast holds.
     */
    private ThreadPoolExecutor scheduleUpdateThreadPool;
    private View.OnClickListener showClickListener;
    /**
     * Callback given to each ScheduleUpdateRunnable; it rebinds the updated position once new
     * schedules are in.
     */
    private ScheduleUpdateRunnable.iScheduleUpdate schedUpdate;
    private HomeScreenRecycler.HomeScreenTakeOver takeOver;

    /**
     * Builds every listener, the update pool and the update callback, then stores the activity
     * used for shared-element transitions, the lineup, the flip view and the takeover host.
     */
    public HomeScreenRowNextRecycler(Activity context, HomeScreenConfig _c, ArrayList<LineupItem> lineupItems, FlipView flipView
            , HomeScreenRecycler.HomeScreenTakeOver takeOver)
    {
        super(context, _c);

        // Passed to the request threads; after a request, refreshRecyclerViewItem reads the
        // schedule and holder tags back off the child view and rewires its listeners through
        // HomeScreenUtil, while removal does nothing for this row.
        refreshRecyclerView = new RefreshRecyclerView()
        {

            @Override
            public void refreshRecyclerViewItem(View childView)
                {
                    Schedule sch = (Schedule) childView.getTag(R.string.schedule);
                    SearchViewHolder searchViewHolder = (SearchViewHolder) childView.getTag(R.string.viewHolder);
                    HomeScreenUtil.refreshClickListener(sch, searchViewHolder);
                }

            @Override
            public void removeRecyclerViewItem(View childView)
                {

                }
        };

        changeChannelClick = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                LineupItem lineup = (LineupItem) view.getTag(R.string.lineup);
                // The lineup tag on the button supplies the channel number string that the default
                // remote is told to tune to.
                Singleton.getInstance().getDefaultRemote().changeChannel(lineup.get_ChannelNumberString());
            }
        };

        pickRemote = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Asks the takeover host to show the default-remote picker over the home screen.
                HomeScreenRowNextRecycler.this.takeOver.takeOver(null, null, 1, ChangeDefaultRemoteMenu.newInstance());
            }
        };

        alertClickListener = new AlertSOLROnClickListener();

        watchChannelClickListener = new WatchChannelOnClickListener();

        seenBackClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Schedule sch = (Schedule) view.getTag(R.string.schedule);
                // The request runs on the shared worker pool with refreshRecyclerView, so the
                // card's listeners are refreshed from its tags once it completes.
                ThreadPoolManager.getInstance().ScheduleWorker(new SeenItListAddRequestThread(view, refreshRecyclerView, sch, false, sch.program.isMovie(), true));
            }
        };

        watchListBackClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Schedule sch = (Schedule) view.getTag(R.string.schedule);
                ThreadPoolManager.getInstance().ScheduleWorker(new WatchListAddRequestThread(view, refreshRecyclerView, sch, false, sch.program.isMovie(), true));
            }
        };

        loveClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Schedule sch = (Schedule) view.getTag(R.string.schedule);
                // Toggle: sends 1 when the schedule is not loved, and 0 when it already is, so
                // tapping love twice sends 1 and then 0.
                int ratingToSend = 1;
                if (sch.isLoved())
                {
                    ratingToSend = 0;
                }
                ThreadPoolManager.getInstance().ScheduleWorker(new UserRatingRequestThread(view, refreshRecyclerView, sch, ratingToSend, false, sch.program.isMovie(), true));
            }
        };

        hateClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Schedule sch = (Schedule) view.getTag(R.string.schedule);
                // Same toggle for hate: 2 when not hated, 0 when already hated.
                int ratingToSend = 2;
                if (sch.isHated())
                {
                    ratingToSend = 0;
                }
                ThreadPoolManager.getInstance().ScheduleWorker(new UserRatingRequestThread(view, refreshRecyclerView, sch, ratingToSend, false, sch.program.isMovie(), true));
            }
        };

        showClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                SearchViewHolder viewHolder = (SearchViewHolder) v.getTag(R.string.viewHolder);
                Intent intent = new Intent(v.getContext(), EngagePanelActivity.class);
                // The untagged view tag must hold the Integer position of this card in
                // lineupItems; any other tag makes the cast or the lookup fail.
                intent.putExtra("lineup", HomeScreenRowNextRecycler.this.lineupItems.get((int)v.getTag()));
                intent.putExtra("schedule", (Parcelable) (v.getTag(R.string.schedule)));
                // The card's main image is shared with the details screen under the engage
                // transition name, so the image animates into the new activity.
                ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        HomeScreenRowNextRecycler.this.activity,
                        viewHolder.searchMainImage,
                        Singleton.getInstance().getContext().getString(R.string.engage_image_transition));
                Util.startActivity(HomeScreenRowNextRecycler.this.activity, intent, transitionActivityOptions.toBundle());
            }
        };

        panelLongClickListener = new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                showClickListener.onClick(view);
                // Returning true consumes the long press once the details screen is opened.
                return true;
            }
        };

        // Core size 0, at most 3 threads that die after one idle minute, and a fair queue of 6.
        // Once 3 tasks are running and 6 are waiting, the next one is rejected.
        scheduleUpdateThreadPool = new ThreadPoolExecutor(0, 3, 1, TimeUnit.MINUTES, new ArrayBlockingQueue<Runnable>(6, true)
                , new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor)
            {
                ((ScheduleUpdateRunnable) runnable).getChannel().setBeingUpdated(false);
            }
        });

        // Runs on a pool thread, so the rebind is posted to the UI thread before any view is
        // touched.
        this.schedUpdate = new ScheduleUpdateRunnable.iScheduleUpdate()
        {
            @Override
            public void update(final int position, final SearchViewHolder viewHolder)
            {

                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Rebinds this row first, then the linked Now row at the same index when
                        // one is set.
                        updateLineupItem(position);
                        if(HomeScreenRowNextRecycler.this.homeScreenRowNowRecycler != null)
                        {
                            HomeScreenRowNextRecycler.this.homeScreenRowNowRecycler.updateLineupItem(position);
                        }

                    }
                });
            }
        };

        this.activity = context;
        this.lineupItems = lineupItems;
        this.flipView = flipView;
        this.takeOver = takeOver;
    }

    /**
     * Same listeners, pool and callback as the Activity constructor; this one stores only the
     * lineup, the takeover host and the flip view.
     */
    public HomeScreenRowNextRecycler(Context context, HomeScreenConfig _c, ArrayList<Schedule> nowItems
            , ArrayList<LineupItem> lineupItems, FlipView flipView, HomeScreenRecycler.HomeScreenTakeOver takeOver)
    {
        super(context, _c);

        refreshRecyclerView = new RefreshRecyclerView()
        {

            @Override
            public void refreshRecyclerViewItem(View childView)
            {
                Schedule sch = (Schedule) childView.getTag(R.string.schedule);
                SearchViewHolder searchViewHolder = (SearchViewHolder) childView.getTag(R.string.viewHolder);
                HomeScreenUtil.refreshClickListener(sch, searchViewHolder);
            }

            @Override
            public void removeRecyclerViewItem(View childView)
            {

            }
        };

        changeChannelClick = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                LineupItem lineup = (LineupItem) view.getTag(R.string.lineup);
                Singleton.getInstance().getDefaultRemote().changeChannel(lineup.get_ChannelNumberString());
            }
        };

        pickRemote = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                HomeScreenRowNextRecycler.this.takeOver.takeOver(null, null, 1, ChangeDefaultRemoteMenu.newInstance());
            }
        };

        alertClickListener = new AlertSOLROnClickListener();

        watchChannelClickListener = new WatchChannelOnClickListener();

        seenBackClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Schedule sch = (Schedule) view.getTag(R.string.schedule);
                ThreadPoolManager.getInstance().ScheduleWorker(new SeenItListAddRequestThread(view, refreshRecyclerView, sch, false, sch.program.isMovie(), true));
            }
        };

        watchListBackClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Schedule sch = (Schedule) view.getTag(R.string.schedule);
                ThreadPoolManager.getInstance().ScheduleWorker(new WatchListAddRequestThread(view, refreshRecyclerView, sch, false, sch.program.isMovie(), true));
            }
        };

        loveClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Schedule sch = (Schedule) view.getTag(R.string.schedule);
                int ratingToSend = 1;
                if (sch.isLoved())
                {
                    ratingToSend = 0;
                }
                ThreadPoolManager.getInstance().ScheduleWorker(new UserRatingRequestThread(view, refreshRecyclerView, sch, ratingToSend, false, sch.program.isMovie(), true));
            }
        };

        hateClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Schedule sch = (Schedule) view.getTag(R.string.schedule);
                int ratingToSend = 2;
                if (sch.isHated())
                {
                    ratingToSend = 0;
                }
                ThreadPoolManager.getInstance().ScheduleWorker(new UserRatingRequestThread(view, refreshRecyclerView, sch, ratingToSend, false, sch.program.isMovie(), true));
            }
        };

        showClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                SearchViewHolder viewHolder = (SearchViewHolder) v.getTag(R.string.viewHolder);
                Intent intent = new Intent(v.getContext(), EngagePanelActivity.class);
                intent.putExtra("lineup", HomeScreenRowNextRecycler.this.lineupItems.get((int)v.getTag()));
                intent.putExtra("schedule", (Parcelable) (v.getTag(R.string.schedule)));
                ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        HomeScreenRowNextRecycler.this.activity,
                        viewHolder.searchMainImage,
                        Singleton.getInstance().getContext().getString(R.string.engage_image_transition));
                Util.startActivity(HomeScreenRowNextRecycler.this.activity, intent, transitionActivityOptions.toBundle());
            }
        };

        panelLongClickListener = new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                showClickListener.onClick(view);
                return true;
            }
        };

        // Identical pool settings to the other constructor: 3 running plus 6 queued, and rejection
        // clears the channel's beingUpdated flag.
        scheduleUpdateThreadPool = new ThreadPoolExecutor(0, 3, 1, TimeUnit.MINUTES, new ArrayBlockingQueue<Runnable>(6, true)
            , new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor)
            {
                ((ScheduleUpdateRunnable) runnable).getChannel().setBeingUpdated(false);
            }
        });

        this.schedUpdate = new ScheduleUpdateRunnable.iScheduleUpdate()
        {
            @Override
            public void update(final int position, final SearchViewHolder viewHolder)
            {

                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        updateLineupItem(position);
                        if(HomeScreenRowNextRecycler.this.homeScreenRowNowRecycler != null)
                        {
                            HomeScreenRowNextRecycler.this.homeScreenRowNowRecycler.updateLineupItem(position);
                        }

                    }
                });
            }
        };

        this.lineupItems = lineupItems;
        this.takeOver = takeOver;
        this.flipView = flipView;
    }

    /**
     * Rebinds one position only if the row view exists and the layout manager currently holds a
     * view for it. Off-screen positions return null here and get fresh data later from
     * onBindViewHolder.
     */
    public void updateLineupItem(final int position)
    {
        if (outerConvertView != null)
        {

            View currentView = outerConvertView.recyclerView.getLayoutManager().findViewByPosition(position);

            if (currentView != null)
            {
                SearchViewHolder searchViewHolder = (SearchViewHolder) currentView.getTag(R.string.viewHolder);
                if (searchViewHolder != null)
                {

                    // May queue a schedule update as a side effect, and returns null when no
                    // future schedule is usable.
                    Schedule schedule = populateFirstReusableSchedule(position, searchViewHolder);
                    HomeScreenUtil.setupHomeScreenNowNext(searchViewHolder, lineupItems.get(position), position, schedule
                            , panelClickListener, panelLongClickListener, true);
                }
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return lineupItems.size();
    }

    /**
     * After the base bind, picks the channel's next schedule and sets up the card with the shared
     * panel listeners.
     */
    @Override
    public void onBindViewHolder(SearchViewHolder searchViewHolder, final int position)
    {
        super.onBindViewHolder(searchViewHolder, position);
        Schedule schedule = populateFirstReusableSchedule(position, searchViewHolder);
        HomeScreenUtil.setupHomeScreenNowNext(searchViewHolder, lineupItems.get(position), position, schedule
                , panelClickListener, panelLongClickListener, true);
    }

    @Override
    public void makeRequest()
    {

    }

    @Override
    public ArrayList<LineupItem> getItems()
    {
        return lineupItems;
    }

    /**
     * Returns the first schedule that starts after now, and queues a schedule update
     * for the channel when it has no upcoming schedule left.
     */
    private Schedule populateFirstReusableSchedule(final int position, final SearchViewHolder viewHolder)
        {
        // Finds the first schedule whose start is after now. With starts at 10:00, 10:30 and 11:00
        // and now at 10:40, index becomes 2. If every schedule has started, or the list is empty,
        // index stays 0.
        long now = System.currentTimeMillis();
        int index = 0;

        for(int i = 0; i < lineupItems.get(position).getSchedules().size(); i++)
        {
            if(lineupItems.get(position).getSchedules().get(i).get_startUnixTimeLong() > now)
            {
                index = i;
                break;
            }
        }

        // Only channels that allow updates are considered for a refresh request.
        if (lineupItems.get(position).canUpdate())
        {
            long secondSchedule = 0l;
            // With two or more schedules, this reads the start of the schedule at index, not
            // always the second one. It is below now only when no future schedule was found and
            // index fell back to 0.
            if(lineupItems.get(position).getSchedules().size() > 1)
            {
                secondSchedule = lineupItems.get(position).getSchedules().get(index).get_startUnixTimeLong();
            }
            // A refresh is queued when the channel has at most one schedule, or has no future one,
            // and no update for it is already pending.
            if
            (
                (lineupItems.get(position).getSchedules().size() <= 1
                        || secondSchedule < now) && !lineupItems.get(position).isBeingUpdated()
            )
            {
                // The flag is set before execute so that repeated binds or timer ticks do not
                // queue duplicate requests for the same channel; either the rejection handler or
                // the runnable's channel sees it again.
                lineupItems.get(position).setBeingUpdated(true);
                scheduleUpdateThreadPool.execute(new ScheduleUpdateRunnable(lineupItems.get(position)
                        , this.schedUpdate, now, position, viewHolder));
            }
        }

        // The chosen schedule is returned only when there are at least two schedules and it has
        // not started. A channel with a single schedule, or with all schedules past, yields null.
        if (lineupItems.get(position).getSchedules().size() > 1 && lineupItems.get(position).getSchedules().get(index).get_startUnixTimeLong() >= now)
        {
            return lineupItems.get(position).getSchedules().get(index);
        }
        else
            {
            return null;
        }
    }

    @Override
    public void onViewRecycled(SearchViewHolder holder)
    {
        // Clears click handlers, the logo background and back-view references so a recycled holder
        // carries nothing from its previous channel.
        super.onViewRecycled(holder);

        holder.frontView.setOnClickListener(null);
        holder.frontView.setOnLongClickListener(null);

        Util.setBackground(holder.channelLogo, null);

        HomeScreenUtil.removeBackReferences(holder);
    }

    @Override
    public void removeReferences()
    {
        // Call only when the row is finished. After this, a bind that needs a schedule update
        // would reach the nulled pool, and pending update callbacks were already captured by their
        // runnables.
        super.removeReferences();
        takeOver = null;
        panelLongClickListener = null;
        changeChannelClick = null;
        pickRemote = null;
        alertClickListener = null;
        watchChannelClickListener = null;
        seenBackClickListener = null;
        loveClickListener = null;
        hateClickListener = null;
        watchListBackClickListener = null;
        refreshRecyclerView = null;
        homeScreenRowNowRecycler = null;
        showClickListener = null;
        schedUpdate = null;
        scheduleUpdateThreadPool = null;
    }

    @Override
    public void timerUpdateMethod()
    {
        // Timer ticks may arrive off the UI thread, so the rebind is posted there and skipped
        // while the row is detached.
        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(isAttached)
                {
                    updateItems();
                }
            }
        });
    }

    /**
     * Rebinds only the positions the layout manager reports as visible. Each one re-picks its next
     * schedule, so cards move on as programmes start without rebinding the whole list.
     */
    public void updateItems()
    {
        if(outerConvertView != null && outerConvertView.recyclerView != null)
        {
            // The row's RecyclerView must use a LinearLayoutManager, or this cast fails.
            LinearLayoutManager layoutManager = (LinearLayoutManager) outerConvertView.recyclerView.getLayoutManager();
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();
            for (int i = firstVisible; i <= lastVisible; i++)
            {
                View currentView = layoutManager.findViewByPosition(i);

                if (currentView != null)
                {
                    SearchViewHolder searchViewHolder = (SearchViewHolder) currentView.getTag(R.string.viewHolder);

                    if (searchViewHolder != null)
                    {
                        // The same selection as onBindViewHolder, so a stale channel visible on
                        // screen can also trigger an update here.
                        Schedule schedule = populateFirstReusableSchedule(i, searchViewHolder);
                        HomeScreenUtil.setupHomeScreenNowNext(searchViewHolder, this.lineupItems.get(i), i, schedule
                                , panelClickListener, panelLongClickListener, true);
                    }
                }
            }
        }
    }

    @Override
    public void refreshItems()
    {
        // A full rebind: every bound position re-picks its schedule and may queue an update.
        notifyDataSetChanged();
    }

    @Override
    public void setupBackView(SearchViewHolder searchViewHolder)
    {
        // The back view receives every action listener built in the constructor, plus the
        // outside-click listener.
        HomeScreenUtil.setupBackView(searchViewHolder, this.lineupItems, this.config, showClickListener, seenBackClickListener, watchListBackClickListener
                , watchChannelClickListener, loveClickListener, hateClickListener
                , alertClickListener, panelLongClickListener, changeChannelClick, pickRemote, outsideClickListener);
    }

    /**
     * Links the Now row so that schedule updates for a position refresh both rows at that index.
     */
    public void setHomeScreenRowNowRecycler(HomeScreenRowNowRecycler homeScreenRowNowRecycler)
    {
        this.homeScreenRowNowRecycler = homeScreenRowNowRecycler;
    }
}
