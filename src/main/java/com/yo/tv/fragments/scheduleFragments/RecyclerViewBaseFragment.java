/*
 * Hosts a time-ordered schedule list in a RecyclerView and keeps it in step with a date slider
 * above it. Subclasses pass their adapter and two listener subclasses to setupUI, which sets the
 * slider range, attaches the adapter, jumps to the current-time row and adds the scroll listener.
 * Scrolling the list moves the slider to the shown row's hour and slides the header (hider) up or
 * out of view. Moving the slider calls the subclass's updateGrid. The isUpdateGrid and
 * isScrollingLV flags, shared by these paths, keep one path from driving the other while a scroll
 * is under way.
 */
package com.yo.tv.fragments.scheduleFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.android.widgets.DateSlider.SliderContainer;
import com.yo.tv.R;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.fragments.MainFragment;
import com.yo.tv.gridyolo.model.Scheduler;
import com.yo.tv.recyclers.scheduleRecyclers.BaseRecycler;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.UnixTimeStamp;
import com.yo.tv.view.CustomRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;

public class RecyclerViewBaseFragment extends MainFragment {

    public static final String TAG = RecyclerViewBaseFragment.class.getSimpleName();

    protected CustomRecyclerView recyclerViewList;
    protected BaseRecycler baseRecycler;
    protected LinearLayoutManager linearLayoutManager;
    protected ArrayList<Schedule> scheduleList;
    protected TextView dateStamp;
    protected View rootLayout;
    protected TextView _hourOfDayTextView;
    protected SliderContainer _dateSlider;

    /**
     * While true, onScrolled and updateDateSlider return early. scrollToIndex sets it during
     * programmatic scrolls so they don't move the slider or the header.
     */
    protected boolean isUpdateGrid = false;
    protected long startTime;
    protected LinearLayout hider;
    protected RelativeLayout timeslider;
    /**
     * When true, onTimeChange does not call updateGrid. onScrolled sets it and scrollToIndex
     * clears it after its scroll has been posted.
     */
    protected boolean isScrollingLV;

    /**
     * 7 × 24 hours. setupTimeSlider uses it to let the slider reach one week back and two weeks
     * forward.
     */
    protected static final int SEVEN_DAYS_TO_HOURS = 168;
    protected static final int MINIMUM_LOOK_AHEAD_TIME = 6;
    protected static final int MINIMUM_LOOK_BEHIND_TIME = -6;
    protected static final int OFFSET_TIME_HOURS = 6;


    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        // Saved only when an adapter is attached and has a schedule, so the key is absent on a
        // first launch.
        if (baseRecycler != null && baseRecycler.getSchedule() != null)
            bundle.putParcelableArrayList("scheduleList", baseRecycler.getSchedule());

    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        rootLayout = inflater.inflate(R.layout.base_fragment_fullday, container, false);
        timeslider = (RelativeLayout) rootLayout.findViewById(R.id.timeslider);
        hider = (LinearLayout) rootLayout.findViewById(R.id.hider);
        _hourOfDayTextView = (TextView) rootLayout.findViewById(R.id.gridviewfour_time_tv);
        _dateSlider = (SliderContainer) rootLayout.findViewById(R.id.dateSliderContainer);
        recyclerViewList = (CustomRecyclerView) rootLayout.findViewById(R.id.fullDayList);
        linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerViewList.setLayoutManager(linearLayoutManager);
        dateStamp = (TextView) rootLayout.findViewById(R.id.datestamp);
        return rootLayout;
    }

    public void onResume()
    {
        // Rebinds every visible row from the adapter's current data when the fragment returns to
        // the foreground.
        if (baseRecycler != null)
            baseRecycler.notifyDataSetChanged();
        super.onResume();
    }

    protected void setupUI(final BaseRecycler recyclerView, final DateSliderTimeChangeListener dateSliderTimeChangeListener, final BaseTimeSliderOnScrollListener timeSliderOnScrollListener)
    {
            // All of this touches views, so it is queued to run through ThreadPoolManager's
            // UI-thread worker.
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // The slider's range and listener are set before the adapter is attached, so
                    // that rows reported by the first scroll can be shown on a slider that is
                    // already configured.
                    setupTimeSlider(dateSliderTimeChangeListener);

                    baseRecycler = recyclerView;
                    recyclerViewList.setAdapter(baseRecycler);

                    // Scrolls to one row before the current-time row, so that row stays in view
                    // above it.
                    recyclerViewList.scrollToPosition(baseRecycler.positionOfCurrentTime() -1);
                    recyclerViewList.addOnScrollListener(timeSliderOnScrollListener);
                }
            });
    }

    private void setupTimeSlider(DateSliderTimeChangeListener dateSliderTimeChangeListener)
    {
        // Example with startTime T: the slider runs from T − 168 h to T + 336 h and opens at T.
        // With setMinuteInterval(60) it steps in whole hours.
        startTime = Scheduler.getInstance().getStartTime();
        Calendar minTime = Calendar.getInstance();
        minTime.setTimeInMillis(startTime - (SEVEN_DAYS_TO_HOURS * DateUtils.HOUR_IN_MILLIS));
        Calendar maxTime = Calendar.getInstance();
        maxTime.setTimeInMillis(startTime + (2 * SEVEN_DAYS_TO_HOURS * DateUtils.HOUR_IN_MILLIS));
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(startTime);

        _hourOfDayTextView.setText(UnixTimeStamp.convertUnixTimeToHourOfDay(startTime));
        _dateSlider.setOnTimeChangeListener(dateSliderTimeChangeListener);
        _dateSlider.setMinuteInterval(60);
        _dateSlider.setTime(currentTime);
        if (minTime != null) _dateSlider.setMinTime(minTime);
        if (maxTime != null) _dateSlider.setMaxTime(maxTime);
    }

    abstract protected class DateSliderTimeChangeListener implements SliderContainer.OnTimeChangeListener{
        @Override
        public void onTimeChange(Calendar time, boolean isFinishedScrolling) {
            if (_hourOfDayTextView != null)
                _hourOfDayTextView.setText(UnixTimeStamp.convertUnixTimeToHourOfDay(time.getTimeInMillis()));

            // The date label is rewritten only when the formatted date actually changes, which is
            // less often than the hour label.
            String dateString = UnixTimeStamp.dateStringFromUnixTime(time.getTimeInMillis());
            if (dateStamp != null &&
                    !dateStamp.getText().equals(dateString))
                dateStamp.setText(dateString);

            // The grid is reloaded only once the slider has stopped and the list isn't the one
            // moving it. This keeps list-driven slider updates from reloading the grid.
            if (isFinishedScrolling && !isScrollingLV) {
                startTime = time.getTimeInMillis();
                updateGrid();
            }
        }

        public abstract void updateGrid();
    }

    protected abstract class BaseTimeSliderOnScrollListener extends RecyclerView.OnScrollListener
    {
        protected boolean start = true;
        private boolean locked = false;
        private int selection = 0;
        private int passedSelection = 0;
        private float totalTranslation = 0;
        private float previousY = 0;

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {

            isScrollingLV = true;
            // The slider follows the row just below the top one, or the top row itself when that
            // row is the last item. An empty list gives -1 and is skipped.
            int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

            // Prefers the row after the first visible one, and falls back to the first visible row
            // when it is the last item. An empty list has no visible row (-1).
            if (baseRecycler.getItemCount() > firstVisibleItem + 1)
                updateDateSlider(baseRecycler.getItem(firstVisibleItem+1));
            else if (firstVisibleItem >= 0)
                updateDateSlider(baseRecycler.getItem(firstVisibleItem));

            int visibleItemCount = linearLayoutManager.getChildCount();
            if (hider == null || isUpdateGrid)
                return;

            // selection tracks which visible child drives the header. Scrolling toward the top
            // (first item index falls) moves it down one child, capped at the last visible child,
            // and locks the header if it is fully shown. Scrolling down moves it up until -1.
            if (passedSelection != firstVisibleItem)
            {
                if (passedSelection > firstVisibleItem)
                {
                    if (selection < visibleItemCount)
                        selection++;
                    if (selection >= visibleItemCount)
                        selection = visibleItemCount - 1;
                    if (totalTranslation >= 0)
                        locked = true;
                }
                else if (selection > -1)
                {
                    selection--;
                    locked = false;
                }
                passedSelection = firstVisibleItem;
            }

            if  (selection != -1 && view.getChildAt(selection) != null && !locked)
            {
                // Float.MAX_VALUE marks a fresh start, so the first tracked frame adds no jump.
                if (previousY == Float.MAX_VALUE)
                    previousY = view.getChildAt(selection).getY();

                // The header moves by the tracked row's Y change, clamped between 0 (fully shown)
                // and minus the time slider's height. For example, height 100, total -30, row Y
                // 200 → 180 gives -50.
                totalTranslation += (view.getChildAt(selection).getY() - previousY);
                previousY = view.getChildAt(selection).getY();
                if (totalTranslation >= 0)
                    totalTranslation = 0;
                else if (totalTranslation <= -timeslider.getHeight())
                    totalTranslation = -timeslider.getHeight();
                hider.setTranslationY(totalTranslation);
            }
            else if (selection == -1)
            {
                // With no tracked row, the header is pushed up by the raw scroll distance dy until
                // it reaches minus the time slider's height.
                if (totalTranslation > -timeslider.getHeight())
                    totalTranslation -= dy;
                hider.setTranslationY(totalTranslation);
            }
            else
                previousY = Float.MAX_VALUE;

            // To unlock the hider when the view is scrolled back to 0
            if (locked && recyclerViewList.computeVerticalScrollOffset() == 0) {
                locked = false;
                previousY = 0;
                selection = 0;
                totalTranslation = 0;
            }

        }


        /**
         * Snaps the slider to the hour of the given row's start time. It does nothing for a null
         * row or during a programmatic scroll.
         */
        public void updateDateSlider(Schedule sch) {

            if (sch == null || isUpdateGrid)
                return;

            startTime = Scheduler.roundTimeToHour(sch.get_startUnixTimeLong());
            Calendar currentTime = Calendar.getInstance();
            currentTime.setTimeInMillis(startTime);
            _dateSlider.setTime(currentTime);
        }
    }

    /**
     * Jumps the list to index, leaving room for the header. Both flags stay set until a runnable
     * posted after the jump clears them, so scroll callbacks caused by the jump don't feed back
     * into the slider.
     */
    protected void scrollToIndex(final int index) {
        isScrollingLV = true;
        isUpdateGrid = true;
        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The offset is the header height minus its translation. For example, height 120
                // and translation -40 give 160 px from the top.
                linearLayoutManager.scrollToPositionWithOffset(index, (int) (hider.getHeight() - hider.getTranslationY()));
                recyclerViewList.post(new Runnable() {
                    @Override
                    public void run() {
                        isUpdateGrid = false;
                        isScrollingLV = false;
                    }
                });
            }
        });

    }

    public void refreshMainActivity() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }
    /**
     * Reads views created in onCreateView, so it needs onCreateView to have run. It detaches the
     * adapter and every listener that setupUI added.
     */
    public void removeReferences() {
        recyclerViewList.setAdapter(null);
        recyclerViewList.clearOnScrollListeners();
        _dateSlider.setOnTimeChangeListener(null);
    }
}
