/*
 * Supplies a home screen row of live streams and keeps each stream's schedule list filled. The
 * first constructor schedules LoadDataIn, which sends a StreamRequest. Its callback appends the
 * streams on the UI thread, groups their source ids by region and sends one batch schedule request
 * per region. Batch responses are merged into the streams by source id, and when the shared
 * requests counter falls to zero the row is refreshed on the UI thread. timerUpdateMethod later
 * tops up streams that hold few schedules with single-stream requests, sent only while no request
 * is outstanding. Bound views carry their view holder and schedule as tags, which the click
 * listeners read back.
 */
package com.yo.tv.recyclers.homescreenRecyclers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.EngagePanelActivity;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.database.model.Stream;
import com.yo.tv.interfaces.RefreshRecyclerView;
import com.yo.tv.listeners.AlertSOLROnClickListener;
import com.yo.tv.listeners.WatchChannelOnClickListener;
import com.yo.tv.requests.LiveStreamsScheduleRequest;
import com.yo.tv.requests.StreamRequest;
import com.yo.tv.threads.accountUpdateThreads.SeenItListAddRequestThread;
import com.yo.tv.threads.accountUpdateThreads.UserRatingRequestThread;
import com.yo.tv.threads.accountUpdateThreads.WatchListAddRequestThread;
import com.yo.tv.utils.HomeScreenUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.UnixTimeStamp;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseLiveStreamsRecycler extends HomeScreenRowRecycler {
    private final static String TAG = BaseLiveStreamsRecycler.class.getSimpleName();
    /**
     * Top-up threshold: a stream holding this many schedules or fewer (0 to 3) gets a single
     * request in TimedScheduleUpdate.
     */
    private static final int MINIMUM_NUM_SCHEDULES = 3;

    /**
     * Starts empty and loads its own data. The StreamRequest is issued from a pool worker, and
     * rows appear only once streamCallback adds them.
     */
    public BaseLiveStreamsRecycler(Context context, HomeScreenConfig config, FlipView flipView) {
        super(context, config);
        streams = new ArrayList<>();
        this.flipView = flipView;
        ThreadPoolManager.getInstance().ScheduleWorker(new LoadDataIn());

    }

    /**
     * Uses the given list as the backing list and starts no StreamRequest here, so no batch
     * schedule requests follow from this constructor.
     */
    public BaseLiveStreamsRecycler(Context context, HomeScreenConfig config, ArrayList<Stream> streams, FlipView flipView) {
        super(context, config);
        this.streams = streams;
        this.flipView = flipView;
    }

    ArrayList<Stream> streams;
    /**
     * Maps a region id to the primary source ids of the streams in that region. It is rebuilt from
     * the whole stream list on each stream response.
     */
    private HashMap<String, ArrayList<Integer>> sources;

    @Override
    public int getItemCount() {
        return streams.size();
    }

    @Override
    public void onBindViewHolder(final SearchViewHolder viewHolder, final int position) {
        super.onBindViewHolder(viewHolder, position);
        Stream stream = streams.get(position);
        // The view holder is stored as a tag so that showClickListener and refreshRecyclerView can
        // get it back from the clicked view.
        viewHolder.frontView.setTag(R.string.viewHolder, viewHolder);
        HomeScreenUtil.setupHomeRowScreen(viewHolder, stream, position, panelLongClickListener, panelClickListener);
    }

    /**
     * Add items to the end of the recycler list and notify the recycler that the items were added
     *
     * @param items
     */
    public void add(ArrayList<Stream> items) {
        // An empty list is a no-op. Example: with 4 streams and 3 new items,
        // notifyItemRangeInserted(4, 3) is called.
        if (items.size() > 0) {
            int startIndex = streams.size();
            for (Stream item : items)
                streams.add(item);
            notifyItemRangeInserted(startIndex, streams.size() - startIndex);
        }
    }

    /**
     * Count of schedule requests still outstanding, batch and single. It is raised per request and
     * lowered on each response or error. The timer top-up waits until it is zero or below.
     */
    int requests;

    /**
     * Synchronized because the UI-thread batch path and the pool-worker timer path both use the
     * count. A delta of 0 just reads it under the lock.
     */
    private synchronized int changeRequests(int delta) {
        requests += delta;
        return requests;
    }
    AlertSOLROnClickListener alertClickListener = new AlertSOLROnClickListener();

    private void performPartialRequest(String key, ArrayList<Integer> value) {
        // The counter is raised before the request is scheduled, so the response cannot lower it
        // first.
        changeRequests(1);
        // Sorts the map's list in place before Util shortens it into the source parameter.
        Collections.sort(value);
        // The schedule window starts at the current time.
        LiveStreamsScheduleRequest request = new LiveStreamsScheduleRequest(key, UnixTimeStamp.convertUnixTimeToGSFormat(System.currentTimeMillis(), 0),
                Util.getShortSourceList(value).toString(), liveStreamsCallback);
        ThreadPoolManager.getInstance().ScheduleWorker(request);
    }

    /**
     * @return The items, that will be reflected in the recycler
     */
    @Override
    public ArrayList<Stream> getItems() {
        return streams;
    }

    /**
     * Does nothing; loading is started by the first constructor and by the timer instead.
     */
    @Override
    public void makeRequest() {

    }

    View.OnClickListener showClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked view must carry the view holder, schedule and region tags. Without a
            // schedule tag, getLineupItem throws a NullPointerException.
            SearchViewHolder viewHolder = (SearchViewHolder) view.getTag(R.string.viewHolder);
            Intent intent = new Intent(view.getContext(), EngagePanelActivity.class);
            Schedule scheduleToSend = (Schedule) view.getTag(R.string.schedule);
            intent.putExtra("schedule", scheduleToSend);
            intent.putExtra("regionId", (String) view.getTag(R.string.region));
            intent.putExtra("lineup", scheduleToSend.getLineupItem());
            // The main image is the shared element of the scene transition, matched by the
            // transition name taken from resources.
            ActivityOptionsCompat opts = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                    viewHolder.searchMainImage,
                    Singleton.getInstance().getContext().getString(R.string.engage_image_transition));
            Util.startActivity(activity, intent, opts.toBundle());
        }
    };


    View.OnLongClickListener panelLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // A long click opens the same panel as a click.
            showClickListener.onClick(v);
            // Returning true reports the long click as consumed.
            return true;
        }
    };

    RefreshRecyclerView refreshRecyclerView = new RefreshRecyclerView() {
        // Removal is ignored, so rows stay in the list.
        @Override
        public void removeRecyclerViewItem(View view) {
        }

        @Override
        public void refreshRecyclerViewItem(View view) {
            // Reads the same tags that bound views carry and hands them to HomeScreenUtil to
            // refresh the view's listeners.
            Schedule programInfo = (Schedule) view.getTag(R.string.schedule);
            SearchViewHolder searchViewHolder = (SearchViewHolder) view.getTag(R.string.viewHolder);
            HomeScreenUtil.refreshClickListener(programInfo, searchViewHolder);
        }
    };
    View.OnClickListener loveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Schedule programInfo = (Schedule) view.getTag(R.string.schedule);
            // Rating 1 marks a love. If the program is already loved, 0 is sent instead, so a
            // second tap clears it.
            int rating = 1;
            if (programInfo.isLoved()) {
                rating = 0;
            }
            ThreadPoolManager.getInstance().ScheduleWorker(
                    new UserRatingRequestThread(view, refreshRecyclerView, programInfo, rating, false, programInfo.program.isMovie(), true));

        }
    };
    View.OnClickListener hateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Schedule programInfo = (Schedule) view.getTag(R.string.schedule);
            // Uses the same toggle with 2 for hate: an already hated program is sent 0.
            int rating = 2;
            if (programInfo.isHated()) {
                rating = 0;
            }
            ThreadPoolManager.getInstance().ScheduleWorker(
                    new UserRatingRequestThread(view,
                            refreshRecyclerView, programInfo, rating, false,
                            programInfo.program.isMovie(), true));
        }
    };
    View.OnClickListener seenBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Schedule programInfo = (Schedule) view.getTag(R.string.schedule);
            // Runs off the UI thread, passing refreshRecyclerView as the refresh callback.
            ThreadPoolManager.getInstance().ScheduleWorker(
                    new SeenItListAddRequestThread(view,
                            refreshRecyclerView, programInfo,
                            false,
                            programInfo.program.isMovie(), true)
            );
        }
    };
    View.OnClickListener watchListBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final Schedule programInfo = (Schedule) view.getTag(R.string.schedule);
            ThreadPoolManager.getInstance().ScheduleWorker(
                    new WatchListAddRequestThread(view,
                            refreshRecyclerView, programInfo,
                            false,
                            programInfo.program.isMovie(), true)
            );
        }
    };

    View.OnClickListener watchChannelClickListener = new WatchChannelOnClickListener();

    @Override
    public void onViewRecycled(SearchViewHolder holder) {
        super.onViewRecycled(holder);
        // Listeners are dropped so the recycled holder keeps no reference to this adapter's
        // listeners.
        holder.frontView.setOnClickListener(null);
        holder.frontView.setOnLongClickListener(null);
        HomeScreenUtil.removeBackReferences(holder);
    }

    @Override
    public void removeReferences() {
        // Nulls every listener and callback field after the parent's cleanup, dropping this
        // adapter's references to them.
        super.removeReferences();
        panelLongClickListener = null;
        alertClickListener = null;
        showClickListener = null;
        loveClickListener = null;
        hateClickListener = null;
        seenBackClickListener = null;
        watchListBackClickListener = null;
        refreshRecyclerView = null;
        liveStreamsCallback = null;
        liveStreamsSingleCallback = null;
        watchChannelClickListener = null;
        streamCallback = null;
    }


    private LiveStreamsScheduleRequest.LiveStreamsCallBack liveStreamsCallback = new LiveStreamsScheduleRequest.LiveStreamsCallBack() {
        @Override
        public void liveStreamsCallBack(ArrayList<Schedule> schedules) {
            // The merge runs on the calling thread, not on a pool worker. It lowers the counter
            // itself and triggers the refresh when the counter reaches zero.
            Runnable runnable = new UpdateSchedulesThread(schedules);
            runnable.run();
        }

        @Override
        public void liveStreamsError() {
            // A failed batch still counts as finished, so it does not hold the refresh back.
            // refreshItems runs on the UI thread once nothing is outstanding.
            if (changeRequests(-1) <= 0) {
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshItems();
                    }
                });
            }
        }

    };

    private LiveStreamsScheduleRequest.LiveStreamsCallBack liveStreamsSingleCallback = new LiveStreamsScheduleRequest.LiveStreamsCallBack() {
        @Override
        public void liveStreamsCallBack(ArrayList<Schedule> schedules) {
            // Merged on the calling thread; no refresh is posted from here.
            Runnable runnable = new UpdateIndividualStream(schedules);
            runnable.run();
            changeRequests(-1);
        }

        // A single-stream error only lowers the requests counter.
        @Override
        public void liveStreamsError() {
            changeRequests(-1);
        }
    };

    private class UpdateSchedulesThread implements Runnable {

        ArrayList<Schedule> schedules;

        public UpdateSchedulesThread(ArrayList<Schedule> schedules) {
            this.schedules = schedules;
        }

        /**
         * Schedules are matched to streams by source id. A run of consecutive schedules with the
         * same source id is appended to the matching stream, then the inner loop ends. A schedule
         * whose source id matches no stream is skipped.
         */
        @Override
        public void run() {
            // Example: streams with source ids 5 and 7, and schedules with source ids 5, 5, 7, 9.
            // The first pass takes both 5s into stream 0 (i goes from 0 to 2). The second takes
            // the 7 into stream 1 (i goes to 3). The 9 matches nothing, so i equals start and it
            // is stepped over, which ends the loop.
            for (int i = 0; i < schedules.size(); ) {
                int start = i;
                for (int j = 0; j < streams.size(); j++) {
                    if (streams.get(j).getPrimarySourceId().equals(schedules.get(i).getSourceId())) {
                        while (i < schedules.size() && streams.get(j).getPrimarySourceId().equals(schedules.get(i).getSourceId())) {
                            streams.get(j).getSchedules().add(schedules.get(i));
                            i++;
                        }
                        j = streams.size();
                    }
                }
                // Without this step an unmatched schedule would leave i unchanged and the outer
                // loop would never end.
                if (i == start) {
                    i++;
                }
            }
            // Each batch response lowers the counter once; only the last outstanding one posts
            // refreshItems to the UI thread.
            if (changeRequests(-1) <= 0) {
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshItems();
                    }
                });
            }
        }
    }

    private class UpdateIndividualStream implements Runnable {
        private ArrayList<Schedule> schedules;

        public UpdateIndividualStream(ArrayList<Schedule> schedules) {
            this.schedules = schedules;
        }

        @Override
        public void run() {
            // An empty response changes nothing. All schedules go to the first stream whose
            // primary source id equals the first schedule's, without checking the other schedules'
            // sources.
            if (schedules.size() > 0) {
                for (int i = 0; i < streams.size(); i++) {
                    if (streams.get(i).getPrimarySourceId().equals(schedules.get(0).getSourceId())) {
                        streams.get(i).getSchedules().addAll(schedules);
                        return;
                    }
                }
            }
        }
    }

    class LoadDataIn implements Runnable {

        @Override
        public void run() {
            // Runs on a pool worker only to schedule the StreamRequest on the pool.
            StreamRequest request = new StreamRequest(streamCallback);
            ThreadPoolManager.getInstance().ScheduleWorker(request);
        }
    }

    private StreamRequest.StreamCallBack streamCallback = new StreamRequest.StreamCallBack() {
        @Override
        public void streamCallback(final ArrayList<Stream> responseStreams) {
            // The rest runs on the UI thread because add notifies the adapter.
            if(streams != null) {
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        add(responseStreams);
                        // The visibility change is posted again and rechecks outerConvertView and
                        // its layoutHolder, since either can change before it runs.
                        if(outerConvertView != null) {
                            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(outerConvertView != null && outerConvertView.layoutHolder != null) {
                                        outerConvertView.layoutHolder.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                        // Example: streams in regions A, A, B with source ids 10, 11, 20 give {A:
                        // [10, 11], B: [20]}. Two batch requests are sent and the counter rises by
                        // 2. The map covers all streams, including ones added earlier.
                        sources = new HashMap<String, ArrayList<Integer>>();
                        for (int i = 0; i < streams.size(); i++) {
                            if (sources.containsKey(streams.get(i).getPrimaryRegionId())) {
                                sources.get(streams.get(i).getPrimaryRegionId()).add(streams.get(i).getPrimarySourceId());
                            } else {
                                ArrayList<Integer> input = new ArrayList<>();
                                input.add(streams.get(i).getPrimarySourceId());
                                sources.put(streams.get(i).getPrimaryRegionId(), input);
                            }
                        }

                        for (Map.Entry<String, ArrayList<Integer>> entry : sources.entrySet()) {
                            performPartialRequest(entry.getKey(), entry.getValue());
                        }
                    }
                });
            }
        }

        // A stream load error adds no rows and sends no schedule requests.
        @Override
        public void streamError() {

        }
    };


    /**
     * Asks for one source's schedules from endTime on.
     */
    private void performSingleRequest(String key, String value, Long endTime) {
        LiveStreamsScheduleRequest request = new LiveStreamsScheduleRequest(key, UnixTimeStamp.convertUnixTimeToGSFormat(endTime, 0),
                value, liveStreamsSingleCallback);
        changeRequests(1);
        ThreadPoolManager.getInstance().ScheduleWorker(request);
    }

    public class TimedScheduleUpdate implements Runnable {
        @Override
        public void run() {
            // Top-ups are sent only when streams exist and no request is outstanding, so a batch
            // load still in progress holds them back.
            if (streams.size() > 0 && changeRequests(0) <= 0) {
                for (Stream stream : streams) {
                    if (stream.getSchedules().size() <= MINIMUM_NUM_SCHEDULES) {
                        // An empty stream asks from now; otherwise it asks from the last
                        // schedule's end time. Example: a stream with 2 schedules, the last ending
                        // at time T, requests schedules from T on. A stream with 4 schedules is
                        // left alone.
                        if (stream.getSchedules().size() <= 0) {
                            performSingleRequest(stream.getPrimaryRegionId(),
                                    stream.getPrimarySourceId().toString(),
                                    System.currentTimeMillis());
                        } else {
                            performSingleRequest(stream.getPrimaryRegionId(),
                                    stream.getPrimarySourceId().toString(),
                                    stream.getSchedules().get(stream.getSchedules().size() - 1).get_endUnixTimeLong());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void timerUpdateMethod() {
        // Only attached rows poll, and the top-up runs on a pool worker.
        if (isAttached) {
            Runnable runnable = new TimedScheduleUpdate();
            ThreadPoolManager.getInstance().ScheduleWorker(runnable);
        }
    }
}
