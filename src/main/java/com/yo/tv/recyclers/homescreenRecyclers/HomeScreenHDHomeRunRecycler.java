/*
 * Fills one home-screen row with the channels of an HDHomeRun tuner reached at the address in
 * config.getQuery(), pairing each channel with its guide schedules. The first constructor starts
 * LoadDataIn on a worker thread. It either indexes the lineup passed in, or runs an MSO request
 * whose callback downloads the lineups for the configured ids and attaches their schedules. Both
 * paths end in setupHDLineups, which reads the device's discover, listings and lineup JSON, then
 * builds and sorts the row's items. Binding and refreshing call populateFirstReusableSchedule,
 * which drops ended schedules and may start HDHomeRunScheduleUpdateRunnable. That runnable's
 * callback re-renders the visible rows on the UI thread through refreshItems. The shared requests
 * flag is set before each update starts and cleared by setupHDLineups and refreshItems; new
 * updates start only while it is false.
 */
package com.yo.tv.recyclers.homescreenRecyclers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.IPRemote.hdhomerundevices.HDHomeRunDevice;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.EngagePanelActivity;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.interfaces.RefreshRecyclerView;
import com.yo.tv.listeners.AlertSOLROnClickListener;
import com.yo.tv.listeners.WatchChannelOnClickListener;
import com.yo.tv.model.MSO;
import com.yo.tv.parsers.YoTvLineupListConverter;
import com.yo.tv.requests.SourceListFromMsoIdRequest;
import com.yo.tv.requests.onboardingRequests.MSORequest;
import com.yo.tv.services.HDHomeRunScheduleUpdateRunnable;
import com.yo.tv.services.RequestChannelData;
import com.yo.tv.threads.accountUpdateThreads.SeenItListAddRequestThread;
import com.yo.tv.threads.accountUpdateThreads.UserRatingRequestThread;
import com.yo.tv.threads.accountUpdateThreads.WatchListAddRequestThread;
import com.yo.tv.utils.HomeScreenUtil;
import com.yo.tv.utils.OnBoardingUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.SearchViewHolder;
import com.yo.tv.wrapper.MSOWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class HomeScreenHDHomeRunRecycler extends HomeScreenRowRecycler {
    /**
     * Items the row shows. getItemCount, getItems, binding and the timed update all read this
     * list, and setupHDLineups replaces it whole once the device data is parsed.
     */
    ArrayList<LineupItem> hdHomeRunLineupItems = new ArrayList<>();
    ArrayList<Integer> lineupSourceIds = new ArrayList<>();
    /**
     * Guide lineup items keyed by channel number as a double. Device schedules use them for
     * matching titles, and when linked they receive the device stream URLs.
     */
    HashMap<Double, LineupItem> hashLineupItems = new HashMap<>();
    /**
     * Starts true, so no schedule update can begin before setupHDLineups has built the items.
     */
    boolean requests = true;

    AlertSOLROnClickListener alertClickListener = new AlertSOLROnClickListener();
    /**
     * The view must carry an integer position tag plus schedule and view-holder tags. The position
     * indexes lineupItems, not the device list, and the holder's main image is the shared element
     * of the transition.
     */
    View.OnClickListener showClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SearchViewHolder viewHolder = (SearchViewHolder) v.getTag(R.string.viewHolder);
            Intent i = new Intent(v.getContext(), EngagePanelActivity.class);
            i.putExtra("lineup", lineupItems.get((int) v.getTag()));
            i.putExtra("schedule", (Parcelable) v.getTag(R.string.schedule));
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation
                    (activity, viewHolder.searchMainImage, Singleton.getInstance().getContext().getString(R.string.engage_image_transition));
            Util.startActivity(activity, i, options.toBundle());
        }
    };

    View.OnLongClickListener panelLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            showClickListener.onClick(v);
            // Returning true reports the long click as consumed.
            return true;
        }
    };

    /**
     * Handed to the rating and list request threads. A refresh reapplies the click handling for
     * the tagged schedule, and removal does nothing.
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

    View.OnClickListener loveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Schedule sch = (Schedule) view.getTag(R.string.schedule);
            // Toggles the love rating: an already loved schedule sends 0 to clear it, otherwise 1
            // is sent.
            int ratingToSend = 1;
            if (sch.isLoved()) {
                ratingToSend = 0;
            }
            ThreadPoolManager.getInstance().ScheduleWorker(new UserRatingRequestThread(view, refreshRecyclerView, sch, ratingToSend,
                    false, sch.program.isMovie(), true));
        }
    };

    View.OnClickListener hateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Schedule sch = (Schedule) view.getTag(R.string.schedule);
            // Same toggle for hate: 2 when not yet hated, 0 when it already is.
            int ratingToSend = 2;
            if (sch.isHated()) {
                ratingToSend = 0;
            }
            ThreadPoolManager.getInstance().ScheduleWorker(new UserRatingRequestThread(view, refreshRecyclerView, sch, ratingToSend,
                    false, sch.program.isMovie(), true));
        }
    };

    View.OnClickListener seenBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Adds the tagged schedule to the seen-it list on a worker thread.
            Schedule sch = (Schedule) view.getTag(R.string.schedule);
            ThreadPoolManager.getInstance().ScheduleWorker(new SeenItListAddRequestThread(view, refreshRecyclerView, sch,
                    false, sch.program.isMovie(), true));
        }
    };

    View.OnClickListener watchListBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Adds the tagged schedule to the watch list on a worker thread.
            Schedule sch = (Schedule) view.getTag(R.string.schedule);
            ThreadPoolManager.getInstance().ScheduleWorker(new WatchListAddRequestThread(view, refreshRecyclerView, sch,
                    false, sch.program.isMovie(), true));
        }
    };

    View.OnClickListener watchChannelClickListener = new WatchChannelOnClickListener();
    /**
     * Long press starts watching the channel and reports the event as consumed.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            watchChannelClickListener.onClick(v);
            return true;
        }
    };

    private static final String TAG = HomeScreenHDHomeRunRecycler.class.getSimpleName();
    /**
     * A device item with this many schedules or fewer, here 2 or fewer, makes a timer tick start a
     * schedule update.
     */
    private static final int MINIMUM_NUM_SCHEDULES = 2;
    /**
     * Sent to getScheds as the string "4".
     */
    static final int SCHEDULES_TO_DOWNLOAD = 4;

    /**
     * Set by linkHDHomeRunLineups. While true, setupHDLineups copies each device stream URL onto
     * the guide item with the same channel number.
     */
    boolean linked = false;

    private MSORequest.MSOCallBack msoRequestCallBack = new MSORequest.MSOCallBack() {
        @Override
        public void msoRequestCallBack(MSOWrapper msos) {
            // Picks the first cleaned MSO whose numeric or string headend id contains the whole
            // additional-options string, comma list included.
            OnBoardingUtil.cleanMSOWrapper(msos);
            MSO msoToUse = null;
            for (MSO mso : msos.getMSOs()) {
                if (String.valueOf(mso.getHeadendId()).contains(config.getAdditionalOptions()) ||
                        mso.getHeadendIdString() != null && mso.getHeadendIdString().contains(config.getAdditionalOptions())) {
                    msoToUse = mso;
                    break;
                }
            }

            // A comma list such as "123,456" yields two ids; a value with no comma yields one id.
            String[] msoIds = new String[]{};
            if (config.getAdditionalOptions().contains(",")) {
                msoIds = config.getAdditionalOptions().split(",");
            } else {
                msoIds = new String[1];
                msoIds[0] = config.getAdditionalOptions();
            }

            try {
                // Replaces the list passed to the constructor, so the guide items come only from
                // these downloads.
                lineupItems = new ArrayList<>();
                for (String msoId : msoIds) {
                    String response = APIRequest.makeGetRequest(SourceListFromMsoIdRequest.getMSOUrl(SharedPreferencesUtil.loadPreferenceString("region", Singleton.getInstance().getContext()),
                            msoId, msoToUse.getChannelDevice()), null, null, null);
                    ArrayList<LineupItem> nextSet = YoTvLineupListConverter.convertUpdateShortResponse(response);
                    // The first id's set is taken whole. Later sets add only items that contains()
                    // does not find, so a channel shared by two ids appears once.
                    if (lineupItems.size() == 0) {
                        lineupItems.addAll(nextSet);
                    } else {
                        for (LineupItem item : nextSet) {
                            if (!lineupItems.contains(item)) {
                                lineupItems.add(item);
                            }
                        }
                    }
                }
                YoTvLineupListConverter.orderSourceList(lineupItems);
                // After ordering, every item is indexed by channel number into the field map and
                // by source id into this local map. A repeated key keeps the last item.
                HashMap<Integer, LineupItem> sourceLineupHash = new HashMap<>();
                for (LineupItem lineup : lineupItems) {
                    hashLineupItems.put(lineup.get_ChannelNumber(), lineup);
                    sourceLineupHash.put(lineup.get_SourceId(), lineup);
                }

                // getLineups adds schedules to the same objects held in lineupItems and
                // hashLineupItems, so both see them; the device row is built afterwards.
                getLineups(lineupItems, sourceLineupHash);
                setupHDLineups();
            } catch (Exception e) {
                // A failure here skips setupHDLineups, so requests stays true and no schedule
                // update starts from binding or the timer.
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

        @Override
        public void msoRequestError() {

        }
    };

    private HDHomeRunScheduleUpdateRunnable.iScheduleUpdate schedUpdate = new HDHomeRunScheduleUpdateRunnable.iScheduleUpdate() {
        @Override
        public void update() {
            // The update runnable calls this off the UI thread, so the view work in refreshItems
            // is posted to the UI thread.
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                @Override
                public void run() {
                    refreshItems();
                }
            });
        }
    };
    private HomeScreenRecycler.HomeScreenTakeOver takeOver;


    public HomeScreenHDHomeRunRecycler(Activity context, HomeScreenConfig config,
                                       ArrayList<LineupItem> lineupItems, FlipView flipView, HomeScreenRecycler.HomeScreenTakeOver takeOver) {
        // This constructor does its network loading through LoadDataIn on a worker thread, keeping
        // it off the calling thread.
        super(context, config);
        hdHomeRunLineupItems = new ArrayList<>();
        this.activity = context;
        this.flipView = flipView;
        this.takeOver = takeOver;
        this.lineupItems = lineupItems;
        ThreadPoolManager.getInstance().ScheduleWorker(new LoadDataIn());
    }

    /**
     * Chooses the data path. The match test is a substring check of the saved headends string
     * against the additional options.
     */
    class LoadDataIn implements Runnable {

        @Override
        public void run() {
            try {
                if (SharedPreferencesUtil.loadPreferenceString("headends", Singleton.getInstance().getContext()).contains(config.getAdditionalOptions())) {
                    // The headend is already known, so the lineup passed in serves as the guide
                    // index directly.
                    for (LineupItem lineup : lineupItems) {
                        hashLineupItems.put(lineup.get_ChannelNumber(), lineup);
                    }
                    setupHDLineups();
                } else {
                    // region, country and postal preferences go to the MSO request, and run()
                    // executes it on this worker thread. Its callback continues the setup.
                    MSORequest req = new MSORequest(SharedPreferencesUtil.loadPreferenceString("region", Singleton.getInstance().getContext()), SharedPreferencesUtil.loadPreferenceString("country", Singleton.getInstance().getContext()),
                            null, null, SharedPreferencesUtil.loadPreferenceString("postal", Singleton.getInstance().getContext()), msoRequestCallBack);
                    req.run();
                }
            } catch (Exception e) {
                // Errors are only printed, so requests stays true.
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes prebuilt device items and starts no loading. hashLineupItems stays empty and requests
     * stays true until refreshItems clears it.
     */
    public HomeScreenHDHomeRunRecycler(Activity context, HomeScreenConfig config, ArrayList<LineupItem> lineupItems, ArrayList<LineupItem> hdHomeRunLineupItems,
                                       FlipView flipView, HomeScreenRecycler.HomeScreenTakeOver takeOver) {
        super(context, config);
        this.hdHomeRunLineupItems = hdHomeRunLineupItems;
        this.activity = context;
        this.lineupItems = lineupItems;
        this.flipView = flipView;
        this.takeOver = takeOver;
    }

    @Override
    public int getItemCount() {
        return hdHomeRunLineupItems.size();
    }

    @Override
    public void onBindViewHolder(SearchViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        // Slot 0 holds the current schedule, which may be null when nothing is airing.
        Schedule schedule = populateFirstReusableSchedule(0, position, viewHolder);
        HomeScreenUtil.setupHdHomeRunSchedule(viewHolder, hdHomeRunLineupItems, position, schedule, panelClickListener, longClickListener, config, true);
    }

    public void add(ArrayList<LineupItem> items) {
        // An empty list changes nothing. For example, 5 existing items plus 3 new ones notify an
        // insert at 5 with a count of 3.
        if (items.size() > 0) {
            int startIndex = hdHomeRunLineupItems.size();
            for (LineupItem item : items) {
                hdHomeRunLineupItems.add(item);
            }
            notifyItemRangeInserted(startIndex, hdHomeRunLineupItems.size() - startIndex);
        }
    }

    public void getLineups(ArrayList<LineupItem> tempLineupItems, HashMap<Integer, LineupItem> sourceLineupHash) {
        // Gathers every item's source id in list order for RequestChannelData to turn into offset
        // strings.
        Integer[] offsetArray = new Integer[tempLineupItems.size()];
        for (int i = 0; i < tempLineupItems.size(); i++) {
            offsetArray[i] = tempLineupItems.get(i).get_SourceId();
        }

        ArrayList<String> channelOffsets = RequestChannelData.generateChannelOffsets(offsetArray);

        if (channelOffsets != null) {
            Context ctx = Singleton.getInstance().getContext();
            // Schedules are requested for the first offset string of the list only, starting from
            // the current time.
            String sourceID = channelOffsets.get(0);
            String scheduleCount = String.valueOf(SCHEDULES_TO_DOWNLOAD);
            ArrayList<Schedule> schedules = RequestChannelData.getScheds(ctx,
                    sourceID,
                    System.currentTimeMillis(),
                    scheduleCount);

            // Each schedule goes to the item whose source id it carries. Schedules with no
            // matching item are dropped.
            for (Schedule sch : schedules) {
                if (sourceLineupHash.containsKey(sch.getSourceId())) {
                    sourceLineupHash.get(sch.getSourceId()).getSchedules().add(sch);
                }
            }
        }
    }


    private void setupHDLineups() {
        // discover.json supplies DeviceAuth, which fills the listings URL. parseListings returns
        // schedules keyed by channel number and fills channelIcons as it goes. lineup.json then
        // lists the tuner's channels.
        if (config != null) {
            try {
                ObjectMapper mapper = new ObjectMapper();
                HashMap<Double, String> channelIcons = new HashMap<>();
                JsonNode discoverNode = mapper.readTree(APIRequest.makeGetRequest(config.getQuery() + "/discover.json", null, null, null));
                String hdLineups = APIRequest.makeGetRequest(Singleton.getInstance().getContext().getString(R.string.hd_homerun_listings, discoverNode.get("DeviceAuth").asText()));

                HashMap<Double, ArrayList<Schedule>> hdSchedules = HDHomeRunDevice.parseListings(mapper.readTree(hdLineups), channelIcons);
                JsonNode rootNode = mapper.readTree(APIRequest.makeGetRequest(config.getQuery() + "/lineup.json", null, null, null));

                ArrayList<LineupItem> hdHomeRunLineups = new ArrayList<>();
                ArrayList<Integer> tempLineupSourceIds = new ArrayList<>();
                for (JsonNode item : rootNode) {
                    // Entries without GuideNumber are skipped. asDouble parses a text value, so a
                    // GuideNumber of "5.1" becomes 5.1.
                    if (item.hasNonNull("GuideNumber")) {
                        LineupItem lineupItem = new LineupItem();
                        if (item.hasNonNull("GuideNumber")) {
                            lineupItem.set_ChannelNumber(item.get("GuideNumber").asDouble());
                        }

                        if (item.hasNonNull("URL")) {
                            lineupItem.setHdHomeRunUrl(item.get("URL").asText());
                        }

                        if (item.hasNonNull("Favorite")) {
                            lineupItem.setFavorite(item.get("Favorite").asInt());
                        }

                        if (item.hasNonNull("GuideName")) {
                            // GuideName serves as both the full name and the call letters.
                            lineupItem.set_FullName(item.get("GuideName").asText());
                            lineupItem.set_CallLetters(item.get("GuideName").asText());
                        }

                        // Schedules and icons attach only on an exact double match of the channel
                        // number.
                        if (hdSchedules.containsKey(lineupItem.get_ChannelNumber())) {
                            lineupItem.setSchedules(hdSchedules.get(lineupItem.get_ChannelNumber()));
                        }

                        if (channelIcons.containsKey(lineupItem.get_ChannelNumber())) {
                            lineupItem.set_ImageURL(channelIcons.get(lineupItem.get_ChannelNumber()));
                        }
                        if (linked) {
                            if (hashLineupItems.containsKey(lineupItem.get_ChannelNumber())) {
                                hashLineupItems.get(lineupItem.get_ChannelNumber()).setHdHomeRunUrl(lineupItem.getHdHomeRunUrl());
                            }
                        }

                        hdHomeRunLineups.add(lineupItem);
                    }
                }

                // Higher favorite values come first. Comparing a favorite of 1 with 0 gives 0 - 1
                // = -1, so the favorite sorts ahead.
                Collections.sort(hdHomeRunLineups, new Comparator<LineupItem>() {
                    @Override
                    public int compare(LineupItem lineup1, LineupItem lineup2) {
                        if (lineup1.getFavorite() - lineup2.getFavorite() != 0) { //one is a favorite and one is not
                            return lineup2.getFavorite() - lineup1.getFavorite();
                        } else {
                            // Among rows with equal favorite values, rows that both have schedules,
                            // or both have none, sort by channel number. Otherwise the row with
                            // more schedules comes first. Channel numbers compare as doubles, so
                            // 5.1 comes before 5.2.
                            if ((lineup1.getSchedules().size() != 0 && lineup2.getSchedules().size() != 0) || lineup1.getSchedules().size() == lineup2.getSchedules().size()) {
                                return Double.compare(lineup1.get_ChannelNumber(), lineup2.get_ChannelNumber());
                            } else if (lineup1.getSchedules().size() > lineup2.getSchedules().size()) {
                                return -1;
                            } else {
                                return 1;
                            }
                        }
                    }
                });

                // The finished list is swapped in whole, and only then is requests cleared so
                // updates may start. Adapter observers are not notified here.
                hdHomeRunLineupItems = hdHomeRunLineups;
                lineupSourceIds = tempLineupSourceIds;
                requests = false;

                if (hdHomeRunLineupItems.size() > 0 && outerConvertView != null) {
                    ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // outerConvertView is read again when the runnable runs on the UI
                            // thread, since that happens later than the check that posted it.
                            if (outerConvertView != null && outerConvertView.layoutHolder != null) {
                                outerConvertView.layoutHolder.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // Any failure leaves the items and the requests flag as they were.
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same substring test as LoadDataIn. A match sets linked and returns true; otherwise
     * it returns false and leaves linked as it is. It affects only setupHDLineups runs that start
     * after the call.
     */
    public boolean linkHDHomeRunLineups() {
        boolean result = true;
        if (SharedPreferencesUtil.loadPreferenceString("headends", Singleton.getInstance().getContext()).contains(config.getAdditionalOptions())) {
            linked = true;
        } else {
            result = false;
        }
        return result;
    }


    @Override
    public void makeRequest() {

    }

    @Override
    public ArrayList<LineupItem> getItems() {
        return hdHomeRunLineupItems;
    }

    @Override
    public void onViewRecycled(SearchViewHolder holder) {
        super.onViewRecycled(holder);

        // Clears the listeners and logo background a recycled holder carries, so it keeps no links
        // to the old row's data.
        holder.frontView.setOnClickListener(null);
        holder.frontView.setOnLongClickListener(null);
        Util.setBackground(holder.channelLogo, null);
        HomeScreenUtil.removeBackReferences(holder);
    }

    @Override
    public void removeReferences() {
        // Drops this row's listener fields after the base class clears its own.
        super.removeReferences();
        panelLongClickListener = null;
        alertClickListener = null;
        showClickListener = null;
        loveClickListener = null;
        hateClickListener = null;
        seenBackClickListener = null;
        watchListBackClickListener = null;
        refreshRecyclerView = null;

        watchChannelClickListener = null;
    }

    @Override
    public void timerUpdateMethod() {
        // Ticks run only while the row is attached; the work goes to a worker thread.
        if(isAttached) {
            ThreadPoolManager.getInstance().ScheduleWorker(new TimedScheduleUpdate());
        }
    }

    public class TimedScheduleUpdate implements Runnable {

        @Override
        public void run() {
            // Each tick starts at most one update. The first item with 2 or fewer schedules that
            // allows an update sets the flag and runs the update synchronously on this worker, for
            // the whole list. An item with 3 schedules does not qualify.
            if (hdHomeRunLineupItems.size() > 0 && requests == false) {
                for (LineupItem lineupItem : hdHomeRunLineupItems) {

                    if (lineupItem.getSchedules().size() <= MINIMUM_NUM_SCHEDULES && lineupItem.hdHomeRunCanUpdate()) {
                        requests = true;
                        new HDHomeRunScheduleUpdateRunnable(config.getQuery(), hdHomeRunLineupItems, schedUpdate).run();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns the first schedule of the row that has not ended yet, dropping the ones that have.
     *
     * @param scheduleIndex index of the schedule to look at
     * @param position      adapter position of the row
     * @return the schedule, or null if none is airing now
     */
    public Schedule populateFirstReusableSchedule(int scheduleIndex, int position, SearchViewHolder viewHolder) {
        Schedule schedule;
        Schedule lineupSched = null;
        // One timestamp serves every comparison below, so all checks see the same instant.
        long startTime = System.currentTimeMillis();

        // Looks up the guide item by the device item's channel number. It is null when no guide
        // item matches, for example after the second constructor.
        LineupItem item = hashLineupItems.get(hdHomeRunLineupItems.get(position).get_ChannelNumber());
        if (item != null && item.getSchedules() != null) {
            // Ended guide schedules at the index are removed, but scheduleIndex + 1 entries always
            // remain. With index 0 and three entries of which the first two have ended, both are
            // removed and one entry is left unchecked, so lineupSched stays null.
            while (item.getSchedules().size() > scheduleIndex + 1) {
                if (item.getSchedules().get(scheduleIndex).get_endUnixTimeLong() > startTime) {
                    lineupSched = item.getSchedules().get(scheduleIndex);
                    break;
                } else {
                    item.getSchedules().remove(scheduleIndex);
                }
            }
        }

        // The device list is trimmed the same way. The first unended entry is returned at once,
        // even if it starts after now. It first takes the guide schedule's details when the long
        // titles match ignoring case.
        while (hdHomeRunLineupItems.get(position).getSchedules().size() > scheduleIndex + 1) {
            if (hdHomeRunLineupItems.get(position).getSchedules().get(scheduleIndex).get_endUnixTimeLong() > startTime) {
                if (lineupSched != null && lineupSched.program.getLongTitle().equalsIgnoreCase(hdHomeRunLineupItems.get(position).getSchedules().get(scheduleIndex).program.getLongTitle())) {
                    hdHomeRunLineupItems.get(position).getSchedules().get(scheduleIndex).populate(lineupSched);
                }
                return hdHomeRunLineupItems.get(position).getSchedules().get(scheduleIndex);
            }
            hdHomeRunLineupItems.get(position).getSchedules().remove(scheduleIndex);
        }

        // The loop leaves at most scheduleIndex + 1 entries, so the size test holds. An update is
        // scheduled whenever no request is pending and the item allows it.
        if (!requests && hdHomeRunLineupItems.get(position).hdHomeRunCanUpdate() &&
                (hdHomeRunLineupItems.get(position).getSchedules().size() <= scheduleIndex + 1 ||
                        hdHomeRunLineupItems.get(position).getSchedules().get(scheduleIndex).get_startUnixTimeLong() > startTime)) {
            requests = true;
            ThreadPoolManager.getInstance().ScheduleWorker(new HDHomeRunScheduleUpdateRunnable(config.getQuery(), hdHomeRunLineupItems, schedUpdate));
        }

        // A schedule is returned only when the chosen entry is airing: it has started and not yet
        // ended. One that starts later, or a leftover entry that has ended, gives null.
        schedule = (hdHomeRunLineupItems.get(position).getSchedules().size() > scheduleIndex && hdHomeRunLineupItems.get(position).getSchedules().get(scheduleIndex).get_startUnixTimeLong() <= startTime
                && hdHomeRunLineupItems.get(position).getSchedules().get(scheduleIndex).get_endUnixTimeLong() > startTime) ?
                hdHomeRunLineupItems.get(position).getSchedules().get(scheduleIndex) : null;

        return schedule;
    }

    @Override
    public void setupBackView(SearchViewHolder searchViewHolder){
        HomeScreenUtil.setupHomeRunBackView(searchViewHolder, hdHomeRunLineupItems, config, watchChannelClickListener,
                showClickListener, panelLongClickListener, outsideClickListener);
    }

    @Override
    public void refreshItems(){
        if (outerConvertView != null && outerConvertView.recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) outerConvertView.recyclerView.getLayoutManager();
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();
            for (int position = firstVisible; position <= lastVisible; position++) {
                View currentView = layoutManager.findViewByPosition(position);
                if (currentView != null) {
                    SearchViewHolder viewHolder = (SearchViewHolder) currentView.getTag(R.string.viewHolder);
                    if (viewHolder != null) {
                        Schedule schedule = populateFirstReusableSchedule(0, position, viewHolder);
                        HomeScreenUtil.setupHomeScreenNowNext(viewHolder, hdHomeRunLineupItems.get(position), position, schedule, panelClickListener, panelLongClickListener, true);
                    }
                }
            }
        }
        requests = false;
    }


    /**
     * Appends a batch of schedules to the first device item whose source id equals that of the
     * batch's first schedule. An empty batch does nothing.
     */
    private class UpdateIndividualStream implements Runnable {

        private ArrayList<Schedule> schedules;

        public UpdateIndividualStream(ArrayList<Schedule> schedules) {
            this.schedules = schedules;
        }

        @Override
        public void run() {
            if (schedules.size() > 0) {
                for (int i = 0; i < hdHomeRunLineupItems.size(); i++) {
                    if (hdHomeRunLineupItems.get(i).get_SourceId() == schedules.get(0).getSourceId()) {
                        hdHomeRunLineupItems.get(i).getSchedules().addAll(schedules);
                        break;
                    }
                }
            }
        }
    }
}
