/*
 * Shows one channel's schedule and loads more of it from the network as the user scrolls or picks
 * a time. The lineup comes from the fragment arguments. On creation the list is taken from saved
 * state or from the local database, or it starts empty with a first forward request. Requests run
 * on the thread pool and report to one of four callbacks. These append or prepend results, widen
 * the time window after empty replies, and clear the shared loading flag, which keeps scroll
 * events from starting overlapping requests.
 */
package com.yo.tv.fragments.scheduleFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.FullDayActivity;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.recyclers.scheduleRecyclers.FullDayRecycler;
import com.yo.tv.requests.FullDayRequest;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.UnixTimeStamp;
import com.yo.tv.utils.Util;

import java.util.ArrayList;

public class FullDayFragment extends RecyclerViewBaseFragment {
    public final static String TAG = FullDayFragment.class.getSimpleName();
    /**
     * Size in hours of each paging window, used both forward and backward.
     */
    private final static int OFFSET_TIME_HOURS = 6;
    private final static int MINIMUM_LOOK_AHEAD_TIME = OFFSET_TIME_HOURS;
    private final static int MINIMUM_LOOK_BEHIND_TIME = -OFFSET_TIME_HOURS;
    /**
     * Seven days of 24 hours. Retries after empty replies stop once the look-ahead or look-behind
     * passes this bound.
     */
    private final static int SEVEN_DAYS_TO_HOURS = 168;

    private LineupItem lineup;
    /**
     * True while a request is pending. It starts true because the first request can be in flight
     * before any scroll event arrives.
     */
    private boolean loading = true;
    /**
     * Extra hours added to the forward window after each empty reply, reset to 0 once schedules
     * arrive.
     */
    private int lookAheadTime = 0;
    /**
     * Backward counterpart of lookAheadTime, kept at zero or below.
     */
    private int lookBehindTime = 0;
    private FullDayActivity parentActivity;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter's current list is saved so setupSchedulesForAdapter can restore it without
        // another request.
        if(baseRecycler != null && baseRecycler.getSchedule() != null){
            outState.putParcelableArrayList("scheduleList", baseRecycler.getSchedule());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            lineup = getArguments().getParcelable("lineup");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        parentActivity = (FullDayActivity) getActivity();
        if(lineup != null){
            parentActivity.initializeActionBar("", lineup);
            setupSchedulesForAdapter(savedInstanceState);
        }else{
            // Without a lineup there is no source id to request. The failure is logged with the
            // stored country and headend values and the activity is closed.
            Crashlytics.logException(new Exception("Source Id was null: " + SharedPreferencesUtil.loadPreferenceString("country", Singleton.getInstance().getContext()) + " headend: " + SharedPreferencesUtil.loadPreferenceString("headends", Singleton.getInstance().getContext())));

            // isAdded guards against getActivity returning null after the fragment is detached.
            if(isAdded()){
                Toast.makeText(getActivity(), "Channel could not be opened", Toast.LENGTH_LONG).show();
                getActivity().finish();
            }
        }
    }

    private void setupSchedulesForAdapter(Bundle savedInstanceState){
        ArrayList<Schedule> scheduleList;
        if(savedInstanceState != null){
            scheduleList = savedInstanceState.getParcelableArrayList("scheduleList");
            loading = false;
        }else{
            // A request is made only when checkIfTimeRangeExists reports false for the current
            // time and the network is available. Otherwise the schedules stored for this source
            // are shown and loading ends.
            if(!SharedPreferencesUtil.checkIfTimeRangeExists(System.currentTimeMillis()) && Util.isNetworkAvailable()){
                scheduleList = new ArrayList<>();
                // The window runs from now to now plus lookAheadTime plus 6 hours, which is six
                // hours on the first call. loading stays true until a callback answers.
                performSourceIdRequest(UnixTimeStamp.convertUnixTimeToGSFormat(System.currentTimeMillis(), 0),
                        UnixTimeStamp.convertUnixTimeToGSFormat(System.currentTimeMillis(), lookAheadTime + MINIMUM_LOOK_AHEAD_TIME), fullDayCallBack);
            }else{
                scheduleList = (ArrayList<Schedule>) Schedule.getScheduleBySource(String.valueOf(lineup.get_SourceId()));
                loading = false;
            }
        }

        // The adapter is created even with an empty list so that callbacks have something to add
        // into.
        setupUI(new FullDayRecycler(getActivity(), R.layout.schedule_item_layout, scheduleList, lineup),
                new FullDayDateSliderTimeChangeListener(), new FullDayTimeSliderOnScrollListener());
    }

    private void performSourceIdRequest(String startTime, String endTime, FullDayRequest.FullDayCallBack fullDayCallBack){
        FullDayRequest request = new FullDayRequest(lineup.get_SourceIdString(), fullDayCallBack);
        request.setRegionId(SharedPreferencesUtil.loadPreferenceString("region", Singleton.getInstance().getContext()));
        request.setStartTime(startTime);
        request.setEndTime(endTime);
        ThreadPoolManager.getInstance().ScheduleWorker(request);
    }

    @Override
    public void onResume() {
        if(baseRecycler != null){
            baseRecycler.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Forward paging callback. An empty reply widens the window by six hours and retries, up to
     * the seven-day bound. If rows are already shown, it retries from the last loaded end time; if
     * not, it reruns setup from now. For example, after two empty replies with nothing shown,
     * lookAheadTime is 12 and the window runs from now to now plus 18 hours.
     */
    private FullDayRequest.FullDayCallBack fullDayCallBack =  new FullDayRequest.FullDayCallBack(){
        @Override
        public void fullDayCallBack(ArrayList<Schedule> schedules) {
            if(isAdded()){
                if(Util.isEmpty(schedules) && lookAheadTime <= SEVEN_DAYS_TO_HOURS){
                    if(baseRecycler.getItemCount() > 0 && recyclerViewList.getChildCount() > 0){
                        lookAheadTime += MINIMUM_LOOK_AHEAD_TIME;
                        performSourceIdRequest(baseRecycler.getLastEndUnixTime(), baseRecycler.getLastEndUnixTimeWithOffset(OFFSET_TIME_HOURS, lookAheadTime), fullDayCallBack);
                    }else{
                        lookAheadTime += MINIMUM_LOOK_AHEAD_TIME;
                        setupSchedulesForAdapter(null);
                    }
                }else{
                    // Reset so the next scroll-triggered request starts again with the base
                    // six-hour window.
                    lookAheadTime = 0;
                    baseRecycler.addAll(schedules);
                    loading = false;
                }
            }
        }

        @Override
        public void fullDayError() {
            // Clearing the flag lets a later scroll event try the request again.
            loading = false;
        }
    };

    /**
     * Backward counterpart of fullDayCallBack. Each empty reply moves lookBehindTime by -6 and
     * retries, ending at the first loaded start time, until it reaches -168. Results are
     * prepended.
     */
    private FullDayRequest.FullDayCallBack fullDayBackwardsCallBack =  new FullDayRequest.FullDayCallBack(){
        @Override
        public void fullDayCallBack(ArrayList<Schedule> schedules) {
            if(isAdded()){
                if(Util.isEmpty(schedules) && lookBehindTime > -SEVEN_DAYS_TO_HOURS){
                    lookBehindTime += MINIMUM_LOOK_BEHIND_TIME;
                    performSourceIdRequest(baseRecycler.getFirstStartUnixTimeWithOffset(MINIMUM_LOOK_BEHIND_TIME, lookBehindTime),
                            baseRecycler.getFirstStartUnixTime() , fullDayBackwardsCallBack);
                }else{
                    lookBehindTime = 0;
                    baseRecycler.addAllReverseOrder(schedules);
                    loading = false;
                }
            }
        }

        @Override
        public void fullDayError() {
            loading = false;
        }
    };

    /**
     * Used for date-slider jumps backward: results are prepended and the list then scrolls to the
     * chosen time.
     */
    private FullDayRequest.FullDayCallBack fullDayBackwardsTimeSliderCallBack =  new FullDayRequest.FullDayCallBack(){
        @Override
        public void fullDayCallBack(ArrayList<Schedule> schedules) {
            addSchedulesToAdapter(schedules, false);
        }

        @Override
        public void fullDayError() {
            loading = false;
        }
    };

    /**
     * Used for date-slider jumps forward: results are appended and the list then scrolls to the
     * chosen time.
     */
    private FullDayRequest.FullDayCallBack fullDayTimeSliderCallBack =  new FullDayRequest.FullDayCallBack(){
        @Override
        public void fullDayCallBack(ArrayList<Schedule> schedules) {
            addSchedulesToAdapter(schedules, true);
        }

        @Override
        public void fullDayError() {
            loading = false;
        }
    };

    /**
     * Empty or late replies add nothing but still clear loading so paging can resume. After
     * adding, the target index is recomputed from startTime, and a negative result leaves the view
     * where it is.
     */
    private void addSchedulesToAdapter(ArrayList<Schedule> schedules, boolean forward){
        if(!Util.isEmpty(schedules) && isAdded()){
            if(forward){
                baseRecycler.addAll(schedules);
            }else{
                baseRecycler.addAllReverseOrder(schedules);
            }

            int index = baseRecycler.getShowXDaysCurrent(linearLayoutManager.findFirstVisibleItemPosition(), startTime);
            if(index >= 0){
                scrollToIndex(index);
            }
        }
        loading = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    @Override
    public void removeReferences() {
        super.removeReferences();
        this.parentActivity = null;
        // The anonymous callbacks each hold a reference to this fragment. Dropping these fields
        // lets them be released once no pending request still refers to them.
        this.fullDayCallBack = null;
        this.fullDayBackwardsCallBack = null;
        this.fullDayBackwardsTimeSliderCallBack = null;
        this.fullDayTimeSliderCallBack = null;
    }

    /*-----------------Inner Classes--------------------*/

    private class FullDayTimeSliderOnScrollListener extends BaseTimeSliderOnScrollListener{
        /**
         * How close to the end, in items, the last visible row must be before the next forward
         * page is requested.
         */
        private int visibleThreshold = 1;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            if(firstVisibleItem != 0){
                start = false;
            }
            performRequestForMoreSchedules(totalItemCount, visibleItemCount, firstVisibleItem);
            isScrollingLV = false;
        }

        public void performRequestForMoreSchedules(int totalItemCount, int visibleItemCount, int firstVisibleItem){
            // A forward page is requested when the view is near the end. For example, with 20
            // items, 8 visible and the first visible at 11, 20 - 8 = 12 <= 11 + 1, so the request
            // fires. A backward page is requested at position 0 instead. Setting loading first
            // blocks repeat requests until a callback clears it.
            if(recyclerViewList.getChildCount() > 0 && baseRecycler.getItemCount() > 0 && !loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)){
                loading = true;
                performSourceIdRequest(baseRecycler.getLastEndUnixTime(), baseRecycler.getLastEndUnixTimeWithOffset(OFFSET_TIME_HOURS, lookAheadTime), fullDayCallBack);
            }else if(recyclerViewList.getChildCount() > 0 && baseRecycler.getItemCount() > 0 && !loading && firstVisibleItem == 0){
                loading = true;
                performSourceIdRequest(baseRecycler.getFirstStartUnixTimeWithOffset(MINIMUM_LOOK_BEHIND_TIME, lookBehindTime),
                        baseRecycler.getFirstStartUnixTime(), fullDayBackwardsCallBack);
            }
        }
    }

    private class FullDayDateSliderTimeChangeListener extends DateSliderTimeChangeListener{
        @Override
        public void updateGrid() {
            if(!Util.isEmpty(baseRecycler)){
                int index = linearLayoutManager.findFirstVisibleItemPosition();
                // On -1 the request runs from startTime to the first loaded start, and results are
                // prepended. Any other negative runs from the last loaded end to 24 hours past
                // startTime, and results are appended. A non-negative index scrolls directly.
                index = baseRecycler.getShowXDaysCurrent(index, startTime);
                if(index < 0){
                    loading = true;
                    if(index == -1){
                        performSourceIdRequest(UnixTimeStamp.convertUnixTimeToGSFormat(startTime, 0),
                                baseRecycler.getFirstStartUnixTime(), fullDayBackwardsTimeSliderCallBack);
                    }else{
                        performSourceIdRequest(baseRecycler.getLastEndUnixTime(),
                                UnixTimeStamp.convertUnixTimeToGSFormat(startTime, 24), fullDayTimeSliderCallBack);
                    }
                }else{
                    scrollToIndex(index);
                }
            }
        }
    }
}
