/*
 * Shows a TV program grid as a fragment: an hour bar, a channel list and a schedule list side by
 * side, plus a date slider that picks the hour in view. Once the view exists, lineups are loaded
 * off the UI thread if the Scheduler has none. The hours of the window are then computed, and the
 * schedule, lineup and hourly adapters and the slider are bound in that order. Hours the hour bar
 * asks for go through a bounded deque to a pooled worker, which fills the schedule adapter one
 * hour at a time, newest request first, and records each finished hour in a shared set. Slider
 * changes write the chosen time into Singleton and scroll the hour bar and grid to match, and a
 * lineup update notification clears everything and rebuilds.
 */
package com.yo.tv.gridyolo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.googlecode.android.widgets.DateSlider.SliderContainer;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.fragments.SettingsFragment;
import com.yo.tv.fragments.homescreenFragments.HomeScreenBaseFragment;
import com.yo.tv.gridyolo.adapter.ChannelListScrollSyncer;
import com.yo.tv.gridyolo.adapterfour.HourlyAdapterFour;
import com.yo.tv.gridyolo.adapterfour.LineupItemAdapterFour;
import com.yo.tv.gridyolo.adapterfour.ScheduleAdapterFour;
import com.yo.tv.gridyolo.consts.ThreadLevel;
import com.yo.tv.gridyolo.model.ITVGridHourSet;
import com.yo.tv.gridyolo.model.ITVGridSet;
import com.yo.tv.gridyolo.model.IUpdate;
import com.yo.tv.gridyolo.model.Scheduler;
import com.yo.tv.gridyolo.tasks.WebResponseAsyncTask;
import com.yo.tv.interfaces.YONotificationInterface;
import com.yo.tv.utils.FragmentUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.UnixTimeStamp;
import com.yo.tv.view.PreCachingLayoutManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Registered with Singleton for lineup update notifications between onViewCreated and onDestroy,
 * and answers them in onSuccess.
 */
public class GridLayoutManagerActivityFour extends HomeScreenBaseFragment implements YONotificationInterface {

    public static final String TAG = GridLayoutManagerActivityFour.class.getSimpleName();

    private View rootLayout;

    private SliderContainer _dateSlider;

    private TextView _dayOfWeekTextView, _hourOfDayTextView;

    private RecyclerView _hourlyRecyclerView;

    private RecyclerView _lineupRecyclerView;

    private RecyclerView _scheduleRecyclerView;

    private HourlyAdapterFour _hourlyAdapter;

    private LineupItemAdapterFour _lineupAdapter;

    private ScheduleAdapterFour _scheduleAdapter;

    private PreCachingLayoutManager _hourlyLayoutManager;

    private LinearLayoutManager _lineupLayoutManager;

    private LinearLayoutManager _scheduleLayoutManager;

    public static GridLayoutManagerActivityFour newInstance() {
        return new GridLayoutManagerActivityFour();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops Singleton from calling onSuccess on a destroyed fragment.
        Singleton.getInstance().UnregisterNotifier(Singleton.NOTIFICATION_UPDATE_LINEUPS, this);
        removeReferences();
    }

    /**
     * Assumes onCreateView and the binding have run, because the arrows, slider and lists are
     * dereferenced without null checks.
     */
    public void removeReferences() {

        _leftTime.setOnClickListener(null);
        _rightTime.setOnClickListener(null);

        hourlyUpdate = null;

        _dateSlider.setOnTimeChangeListener(null);

        onTimeChangeListener = null;

        takeOver = null;

        if (_scheduleRecyclerView != null) {
            _scheduleRecyclerView.setAdapter(null);
        }

        if (gridFuture != null) {
            // cancel(true) interrupts the worker while it sleeps or waits on the deque, and the
            // InterruptedException ends its loop through the catch in run.
            gridFuture.cancel(true);
            gridFuture = null;
        }

        if (ftt != null) {

            ftt = null;
        }

        mTimeSlideController = null;

        _lineupRecyclerView.setAdapter(null);
        _hourlyRecyclerView.setAdapter(null);

    }

    /**
     * Updates the arrow visibility and the hour label for the time the slider is on
     */
    private class timeSliderController {

        /**
         * Picks which arrow shows and what the hour label says by comparing the slider time with
         * the device clock.
         */
        public void execute(Calendar sliderTimeCalendar) {

            long sliderTime = sliderTimeCalendar.getTimeInMillis();
            long now = System.currentTimeMillis();

            Calendar nowCalendar = Calendar.getInstance();

            // Matching day of month and hour counts as the current hour whatever the minutes, so a
            // 14:00 slot shows "Now" while the clock reads 14:37.
            if (sliderTimeCalendar.get(Calendar.DAY_OF_MONTH) == nowCalendar.get(Calendar.DAY_OF_MONTH) && sliderTimeCalendar.get(Calendar.HOUR_OF_DAY) == nowCalendar.get(Calendar.HOUR_OF_DAY)) {
                _leftTime.setVisibility(View.GONE);
                _rightTime.setVisibility(View.GONE);

                _hourOfDayTextView.setText(getString(R.string.Now));

            } else if (now - (sliderTime) < 0) {
                // The slider is ahead of the clock, so only the left arrow shows, and it leads
                // back to now.
                _leftTime.setVisibility(View.VISIBLE);
                _rightTime.setVisibility(View.GONE);

                _hourOfDayTextView.setText(UnixTimeStamp.convertUnixTimeToHourOfDay(sliderTimeCalendar.getTimeInMillis()));

            } else if (now - (sliderTime) > 0) {
                // The slider is behind the clock, so only the right arrow shows.
                _rightTime.setVisibility(View.VISIBLE);
                _leftTime.setVisibility(View.GONE);

                _hourOfDayTextView.setText(UnixTimeStamp.convertUnixTimeToHourOfDay(sliderTimeCalendar.getTimeInMillis()));

            } else {
                // Reached only when the slider time equals the clock to the millisecond.
                _leftTime.setVisibility(View.GONE);
                _rightTime.setVisibility(View.GONE);

                _hourOfDayTextView.setText(getString(R.string.Now));
            }

        }
    }

    /**
     * The arrows in the grid; clicking one moves the slider back to the current time
     */
    private class timeSliderClickListener implements View.OnClickListener {

        long mTimeSliderTime;
        int mDirection;

        /**
         * Create a clickListener for the timeslider arrows
         */
        public timeSliderClickListener(long timeSliderTime, int direction) {
            mTimeSliderTime = timeSliderTime;
            mDirection = direction;
        }

        @Override
        public void onClick(View v) {

            // Uses the device clock rather than Singleton's time, which onTimeChange overwrites
            // with whatever the slider last picked.
            Calendar now = Calendar.getInstance();
            now.setTime(new Date(System.currentTimeMillis()));

            _dateSlider.setTime(now);
        }
    }

    timeSliderController mTimeSlideController = new timeSliderController();
    private ChannelListScrollSyncer channelScrollerSync = new ChannelListScrollSyncer();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootLayout = inflater.inflate(R.layout.gridviewfour, container, false);

        _dayOfWeekTextView = (TextView) rootLayout.findViewById(R.id.gridviewfour_date);
        _hourOfDayTextView = (TextView) rootLayout.findViewById(R.id.gridviewfour_time_tv);
        _leftTime = (TextView) rootLayout.findViewById(R.id.gridviewfour_time_now_tv_left);
        _rightTime = (TextView) rootLayout.findViewById(R.id.gridviewfour_time_now_tv_right);
        // Clicking either arrow moves the slider to the current time, whatever direction value it
        // is built with.
        _leftTime.setOnClickListener(new timeSliderClickListener(Singleton.getInstance().getCurrentSystemTime(), 1));
        _rightTime.setOnClickListener(new timeSliderClickListener(Singleton.getInstance().getCurrentSystemTime(), -1));

        _dateSlider = (SliderContainer) rootLayout.findViewById(R.id.dateSliderContainer);

        _hourlyRecyclerView = (RecyclerView) rootLayout.findViewById(R.id.gridviewfour_hourtimeslider_recyclerview);

        _lineupRecyclerView = (RecyclerView) rootLayout.findViewById(R.id.gridviewfour_channels_recyclerview);

        _scheduleRecyclerView = (RecyclerView) rootLayout.findViewById(R.id.gridviewfour_schedules_recyclerview);

        return rootLayout;
    }

    private boolean _isLoadingFromTimeSlider = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // From here on, a lineup update notification reloads the grid through onSuccess.
        Singleton.getInstance().RegisterNotification(Singleton.NOTIFICATION_UPDATE_LINEUPS, this);

        if (savedInstanceState == null) {
            // A fresh start forgets loaded hours. On restore the set is kept, so hours already
            // held by a reused schedule adapter are not fetched again.
            synchronized (loadedStartTimes) { loadedStartTimes.clear(); }
        }

        /* we are always starting 6 days ago */

        Scheduler.getInstance().setStartTime(Scheduler.getStartOfCurrentDay() - 518400000L);

        // The start time set just above fixes both the hour list and the slider range built later,
        // 6 days before today plus the following 14 days.
        _dayOfWeekTextView = (TextView) view.findViewById(R.id.gridviewfour_date);
        _dayOfWeekTextView.setText(UnixTimeStamp.convertUnixTimeToDOWString(System.currentTimeMillis()));

        // Layout managers must be in place before populateLineups attaches any adapter.
        initScheduleRecyclerView();
        initLineupRecyclerView();
        initHourlyRecyclerView();

        populateLineups(savedInstanceState);

    }

    /**
     * Either binds at once or loads the enabled lineup items on a background task and comes back
     * here when it finishes.
     */
    private void populateLineups(final Bundle savedInstanceState) {

        if (!Scheduler.getInstance().isLineupSet()) {
            WebResponseAsyncTask<Void> at = new WebResponseAsyncTask<Void>() {

                @Override
                protected void onPostExecute(Void someObject) {
                    super.onPostExecute(someObject);

                    // A null activity means the fragment was detached while loading, so nothing is
                    // bound.
                    if (getActivity() != null) {
                        if (Scheduler.getInstance().isLineupSet()) {
                            dataIsReadyInit(null);
                        } else {
                            // Retries with another background task until the Scheduler reports a
                            // lineup, with no limit on attempts.
                            populateLineups(null);
                        }
                    }
                }

                @Override
                protected Void doInBackground(String... params) {
                    Scheduler.getInstance().setLineup(LineupItem.getAllLineupItemsEnabled());

                    return null;
                }
            };
            at.start();

        } else {

            dataIsReadyInit(savedInstanceState);
        }

    }

    /**
     * Order matters: the hours must be stored before the hourly adapter reads them, and the
     * schedule binding creates the adapter and worker that the hour bar relies on.
     */
    private void dataIsReadyInit(Bundle savedInstanceState) {

        // 14 days of hours from the start time
        List<Long> hours = Scheduler.getHours(Scheduler.getInstance().getStartTime(), Scheduler.getInstance().getStartTime() + 1209600000L);

        Scheduler.getInstance().setHours(hours);

        bindScheduleRecyclerView(savedInstanceState);

        bindDateRecyclerView();

    }

    /**
     * Gives the slider the same 14-day range as the hour list, starting at the Scheduler start
     * time, and places it at the time Singleton holds.
     */
    private void bindDateRecyclerView() {

        Calendar minTime = Calendar.getInstance();
        minTime.setTimeInMillis(Scheduler.getInstance().getStartTime());

        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(Singleton.getInstance().getCurrentSystemTime());

        Calendar maxTime = Calendar.getInstance();
        maxTime.setTimeInMillis(Scheduler.getInstance().getStartTime() + 1209600000L);

        // The listener is attached before setTime, so whatever the slider reports for its initial
        // time reaches onTimeChange.
        _dateSlider.setOnTimeChangeListener(onTimeChangeListener);
        // A 60-minute interval makes the slider move in whole hours, matching one hour cell per
        // position.
        _dateSlider.setMinuteInterval(60);

        if (currentTime != null) {
            _dateSlider.setTime(currentTime);
        }
        if (minTime != null) {
            _dateSlider.setMinTime(minTime);
        }
        if (maxTime != null) {
            _dateSlider.setMaxTime(maxTime);
        }

    }

    private void bindHourlyRecyclerView() {

        _hourlyAdapter = createHourlyAdapter();

        _hourlyRecyclerView.setAdapter(_hourlyAdapter);

        // Posting defers the scroll until the hour bar has been laid out with its new adapter.
        _hourlyRecyclerView.post(new Runnable() {
            @Override
            public void run() {

                // Example: if Singleton's time is 6 days and 10 hours after the start time,
                // dividing by the hour length gives position 154.
                int numberOfHoursPassed = (int) (Singleton.getInstance().getCurrentSystemTime() - Scheduler.getInstance().getStartTime()) / Scheduler.MILLI_PER_HOUR;

                if (_hourlyRecyclerView != null && _scheduleAdapter != null) {
                    _hourlyRecyclerView.scrollToPosition(numberOfHoursPassed);
                }
            }
        });

        // The syncer belongs to the schedule adapter, so this must come after
        // bindScheduleRecyclerView has created that adapter.
        _scheduleAdapter._listScrollSyncer.setHourBar(_hourlyRecyclerView);
        _scheduleAdapter._listScrollSyncer.addList(_hourlyRecyclerView);

    }

    private void bindLineupRecyclerView(Bundle savedInstanceState) {

        _lineupAdapter = createLineupAdapter(savedInstanceState);

        _lineupRecyclerView.setAdapter(_lineupAdapter);

    }

    private FutureTestThread ftt;

    private void bindScheduleRecyclerView(Bundle savedInstanceState) {

        // A new worker object per bind, but run works on the fragment's shared queue, set and
        // gridFuture, so whichever one is running drains requests from the other.
        ftt = new FutureTestThread();

        // The adapter is reused only when restoring state with an adapter still present; otherwise
        // a new adapter is sized by the number of lineup items.
        if (savedInstanceState == null || _scheduleAdapter == null) {

            _scheduleAdapter = new ScheduleAdapterFour(getActivity(), Scheduler.getInstance().getLineupItemsCount());
            // A new adapter holds no hours yet, so every hour is loaded into it again.
            synchronized (loadedStartTimes) { loadedStartTimes.clear(); }
        }

        _scheduleRecyclerView.setAdapter(_scheduleAdapter);

        // Lets the schedule scroll syncer know about the slider as well as the lists.
        _scheduleAdapter._listScrollSyncer.addDateSlider(_dateSlider);

        // Lineup and hourly binding come after the schedule adapter exists, since
        // bindHourlyRecyclerView registers with its syncer.
        bindLineupRecyclerView(savedInstanceState);

        bindHourlyRecyclerView();

    }

    /**
     * Here we create the adapter to be used with the hourly recyclerview
     */
    private HourlyAdapterFour createHourlyAdapter() {

        // One hour set per start time, so the hour bar has exactly as many cells as Scheduler has
        // hours.
        List<Long> hours = Scheduler.getInstance().getHours();

        ArrayList<ITVGridHourSet> gridHourSets = new ArrayList<>();

        for (long startTime : hours) {

            ITVGridHourSet gridHourSet = new ITVGridHourSet(startTime);

            gridHourSets.add(gridHourSet);

        }

        // hourlyUpdate is how the hour bar asks the worker to load an hour.
        return new HourlyAdapterFour(getActivity(), gridHourSets, hourlyUpdate);

    }

    private LineupItemAdapterFour createLineupAdapter(Bundle savedInstanceState) {

        // takeOver lets a lineup row replace the grid with another fragment.
        return new LineupItemAdapterFour(getActivity(), Scheduler.getInstance().getLineups(), takeOver);
    }

    IUpdate hourlyUpdate = new IUpdate() {


        //this function will be called when we change hours using the hourlyadapter and its recyclerview
        @Override
        public void update(long hourStartTime) {

            // ftt is created in bindScheduleRecyclerView before the hourly adapter exists, so it
            // is set by the time this is called.
            ftt.start(hourStartTime);

        }

        @Override
        public void update(int pixels) {

        }

        @Override
        public void update() {

        }
    };
    private TextView _leftTime;
    private TextView _rightTime;
    /**
     * Written by the worker thread and read or cleared on the UI thread, so every access
     * synchronizes on the set itself.
     */
    private HashSet<Long> loadedStartTimes = new HashSet<>();
    /**
     * Capacity comes from ThreadLevel, and start() decides what to drop when it is full.
     */
    private LinkedBlockingDeque<Long> startTimesToLoadQueue = new LinkedBlockingDeque<>(ThreadLevel.LINKED_BLOCKING_DEQUE_SIZE);
    /**
     * Non-null while a worker is scheduled, and start() uses it to avoid scheduling a second
     * worker.
     */
    private Future gridFuture = null;

    private boolean isStartTimeLoaded(Long startTime) {
        synchronized (loadedStartTimes) {
            return loadedStartTimes.contains(startTime);
        }
    }

    /**
     * Queues hour start times and runs the loop that turns them into schedule rows.
     */
    public class FutureTestThread implements Runnable {

        private boolean running = false;

        /**
         * Moves a requested hour to the front so the latest request loads first: with a queue of
         * [5, 3], requesting 3 gives [3, 5].
         */
        public synchronized void start(Long startTime) {

            //check if we've loaded our data yet
            if (!isStartTimeLoaded(startTime)) {

                //remove the start time if it is already queued
                if (startTimesToLoadQueue.contains(startTime)) {
                    startTimesToLoadQueue.remove(startTime);
                }

                //then place new start time in the FRONT
                if (!startTimesToLoadQueue.offerFirst(startTime)) {
                    // When the deque is full, the last entry, the longest-waiting request, is
                    // dropped to make room at the front.
                    startTimesToLoadQueue.removeLast();
                    startTimesToLoadQueue.push(startTime);
                }

                //check if thread needs re-run
                if (gridFuture == null || gridFuture.isCancelled() || gridFuture.isDone()) {
                    // Schedules a worker only if none is live, because one loop drains the whole
                    // queue.
                    gridFuture = ThreadPoolManager.getInstance().ScheduleWorker(this);
                }

            } else {
                // The hour is already shown, so no slider-driven load is pending.
                _isLoadingFromTimeSlider = false;
            }
        }

        @Override
        public void run() {

            running = true;

            try {

                /**
                 * Loads the grid 1 hour at a time
                 */
                while (true) {

                    //wait if we're scrolling or queue is empty
                    if (_scheduleAdapter != null && _scheduleAdapter._listScrollSyncer != null
                            && !_scheduleAdapter._listScrollSyncer.isScrolling()
                            && startTimesToLoadQueue.size() != 0) {

                        //take the next start time to process
                        Long startTimeToLoad = startTimesToLoadQueue.takeFirst();

                        //make sure we haven't loaded from the queue
                        if (!isStartTimeLoaded(startTimeToLoad)) {

                            //now let's see if the lineup has items yet, it should be
                            if (Scheduler.getInstance().isLineupSet()) {

                                // Each pass covers exactly one hour, from the dequeued start to
                                // one hour later.
                                long newEndTime = startTimeToLoad + Scheduler.MILLI_PER_HOUR;

                                ArrayList<ArrayList<ITVGridSet>> gridSetFuture = Scheduler.getInstance().getGridSetFour(startTimeToLoad, newEndTime);

                                // A null result leaves the hour unmarked, so a later request for
                                // it is queued and tried again.
                                if (gridSetFuture != null) {

                                    //add this hour and show hour
                                    _scheduleAdapter.addSchedules(gridSetFuture, startTimeToLoad, newEndTime);

                                    //freeze this time as loaded
                                    synchronized (loadedStartTimes) { loadedStartTimes.add(startTimeToLoad); }
                                }

                            }

                            // Reached whether or not the hour loaded, including when no lineup is
                            // set and the dequeued time is simply dropped.
                            if (!FragmentUtil.IsFragmentTooBusyForUpdate(GridLayoutManagerActivityFour.this) && _isLoadingFromTimeSlider) {


                                _isLoadingFromTimeSlider = false;
                            }
                        }

                        // Skips the sleep so queued hours load back to back, and the loop pauses
                        // only while scrolling or idle.
                        continue;
                    }

                    // Polls at a fixed interval. The loop never ends except through an exception,
                    // including the interrupt from removeReferences.
                    Thread.sleep(ThreadLevel.SLEEP_TIME_FOR_WEB_LOAD_THREAD_WHILE_SCROLLING);
                }

            } catch (Exception e) {
                // Clears the running flag. gridFuture then reports done, so the next start()
                // schedules a fresh worker.
                running = false;
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Lineup rows call this to show a fragment in place of the grid through replaceRootFragment.
     */
    private LineupItemAdapterFour.GridTakeOver takeOver = new LineupItemAdapterFour.GridTakeOver() {
        @Override
        public void takeOver(Fragment fragment) {
            replaceRootFragment(fragment);
        }
    };

    private SliderContainer.OnTimeChangeListener onTimeChangeListener = new SliderContainer.OnTimeChangeListener() {

        @Override
        public void onTimeChange(Calendar time, boolean isFinishedScrolling) {

            // Arrows and hour label update on every change, even while the slider is still moving.
            mTimeSlideController.execute(time);

            // Singleton's time becomes the slider time, which OnPageShown, resetFragment and
            // bindDateRecyclerView read back.
            Singleton.getInstance().setCurrentSystemTime(time.getTimeInMillis());

            // Jumps the grid only after the slider stops and while the grid is not being scrolled,
            // so the two do not fight over position.
            if ((_scheduleAdapter == null || !_scheduleAdapter._listScrollSyncer.isScrolling()) && isFinishedScrolling) {

                long calendarTimeInMillis = time.getTimeInMillis();

                long timeSinceStart = calendarTimeInMillis - Scheduler.getInstance().getStartTime();

                // The cast applies to the millisecond difference before dividing. A slider 30
                // hours past the start time gives index 30.
                int numberOfHoursPassed = (int) timeSinceStart / Scheduler.MILLI_PER_HOUR;

                if ((_hourlyRecyclerView != null && _scheduleAdapter != null)) {

                    _isLoadingFromTimeSlider = true;

                    // Keeps the hour bar from scrolling past the last full page. The extent acts
                    // as a count of visible cells here, so 336 hours with 4 visible caps the index
                    // at 331.
                    if (numberOfHoursPassed > _hourlyAdapter.getItemCount() - _hourlyRecyclerView.computeHorizontalScrollExtent() - 1) {
                        numberOfHoursPassed = _hourlyAdapter.getItemCount() - _hourlyRecyclerView.computeHorizontalScrollExtent() - 1;
                    }

                    ((LinearLayoutManager) _hourlyRecyclerView.getLayoutManager()).scrollToPositionWithOffset(numberOfHoursPassed, 0);

                    //we have to determine the x offset or view positions to match the hours
                    int offset = (numberOfHoursPassed) * Scheduler.getInstance().HOUR_IN_PIXELS;

                    // The grid's horizontal offset is the hour index times HOUR_IN_PIXELS, keeping
                    // schedule rows aligned with the hour bar.
                    _scheduleAdapter._listScrollSyncer.setCurrentXOffset(offset);

                    _scheduleAdapter._listScrollSyncer.refreshScrollPositionForActiveRecyclerViews();
                }
            }
        }
    };

    private void initHourlyRecyclerView() {

        _hourlyLayoutManager = createHourlyLayoutManager();

        _hourlyRecyclerView.setHasFixedSize(true);

        _hourlyRecyclerView.setLayoutManager(_hourlyLayoutManager);

    }

    private void initLineupRecyclerView() {

        _lineupLayoutManager = createLineupLayoutManager();

        _lineupRecyclerView.setHasFixedSize(true);

        _lineupRecyclerView.setLayoutManager(_lineupLayoutManager);

        // Lineup and schedule lists share channelScrollerSync.
        channelScrollerSync.addList(_lineupRecyclerView);

    }

    private void initScheduleRecyclerView() {

        _scheduleLayoutManager = createScheduleLayoutManager();

        // Not fixed, unlike the other two lists, since addSchedules keeps changing the schedule
        // content.
        _scheduleRecyclerView.setHasFixedSize(false);

        _scheduleRecyclerView.setLayoutManager(_scheduleLayoutManager);

        channelScrollerSync.addList(_scheduleRecyclerView);

    }

    private LinearLayoutManager createDateLayoutManager() {

        LinearLayoutManager llmLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        llmLayoutManager.setReverseLayout(false);
        llmLayoutManager.setSmoothScrollbarEnabled(true);

        return llmLayoutManager;

    }

    private PreCachingLayoutManager createHourlyLayoutManager() {

        // Smooth scrollbar is off, so LinearLayoutManager reports scroll extent in items, which
        // the clamp in onTimeChange relies on.
        PreCachingLayoutManager llmLayoutManager = new PreCachingLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, Scheduler.getInstance().HOUR_IN_PIXELS, false);
        llmLayoutManager.setReverseLayout(false);
        llmLayoutManager.setSmoothScrollbarEnabled(false);

        return llmLayoutManager;
    }

    private LinearLayoutManager createLineupLayoutManager() {

        LinearLayoutManager lm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        lm.setReverseLayout(false);
        lm.setSmoothScrollbarEnabled(true);

        return lm;
    }

    private LinearLayoutManager createScheduleLayoutManager() {

        LinearLayoutManager lm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        lm.setReverseLayout(false);
        lm.setSmoothScrollbarEnabled(true);

        return lm;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment moves the slider back to the last time Singleton holds.
        OnPageShown();
    }

    @Override
    public void OnPageShown() {
        if (_dateSlider != null) {
            Calendar currentTime = Calendar.getInstance();
            currentTime.setTimeInMillis(Singleton.getInstance().getCurrentSystemTime());

            _dateSlider.setTime(currentTime);
        }
    }

    @Override
    public String getTitle() {
        return "Grid";
    }

    @Override
    public boolean backPressedAction() {

        //the grid fragment doesn't handle the back button, but the child fragments might when they have been taken over by a sub-fragment

        boolean handled = false;

        if (getChildFragmentManager().getBackStackEntryCount() > 0) {

            // Only the first child fragment is checked, and a SettingsFragment that handles back
            // itself keeps its entry.
            if (getChildFragmentManager().getFragments().get(0).getClass().equals(SettingsFragment.class)) {
                if (!((SettingsFragment) getChildFragmentManager().getFragments().get(0)).backPressedAction()) {
                    getChildFragmentManager().popBackStackImmediate();
                }
            } else {
                getChildFragmentManager().popBackStackImmediate();
            }

            // When the last child is popped, the grid is shown again and the slider is restored.
            if (getChildFragmentManager().getBackStackEntryCount() == 0) {
                OnPageShown();
            }

            handled = true;
        }

        return handled;
    }

    @Override
    public void OnPageLeft() {

    }

    @Override
    public void resetFragment() {

        // Moves the slider to Singleton's stored time and puts both channel and schedule lists
        // back at their first row.
        Calendar minTime = Calendar.getInstance();
        minTime.setTimeInMillis(Singleton.getInstance().getCurrentSystemTime());

        if (_dateSlider != null) {
            _dateSlider.setTime(minTime);
        }
        if (_lineupRecyclerView != null) {
            _lineupRecyclerView.scrollToPosition(0);
        }
        if (_scheduleRecyclerView != null) {
            _scheduleRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public int getDrawable() {
        return R.drawable.homescreen_grid;
    }

    @Override
    public void onError(int notification, Object payload) {

    }

    @Override
    public void onTimeTick() {

    }

    @Override
    public void onSuccess(int notification, Object payload) {

        // isAdded guards against notifications arriving while detached. A cleared Scheduler and
        // loaded set make populateLineups fetch again and build a new schedule adapter.
        if (isAdded()) {
            Scheduler.getInstance().clearEverything();
            synchronized (loadedStartTimes) { loadedStartTimes.clear(); }
            populateLineups(null);
        }

    }

    public void replaceRootFragment(Fragment fragment) {

        // Added to the back stack, so backPressedAction can pop it and bring the grid back.
        getChildFragmentManager()
                .beginTransaction()
                .addToBackStack(null)
                .setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom, android.R.anim.fade_out, android.R.anim.fade_in, R.anim.abc_shrink_fade_out_from_bottom)
                .replace(R.id.grid_root, fragment)
                .commit();
    }
}
