/*
 * Feeds one home-screen row with chat sources read from a Firebase query, pairing each with a
 * lineup item so its current programme can be shown. Firebase child callbacks place each source id
 * into a master order after its previous sibling, keep only sources of the stored region in
 * chatSources, and rebuild chatSourceIndex, the filtered order the adapter binds by position.
 * Binding, the timer refresh and schedule-update callbacks all go through
 * populateFirstReusableSchedule, which trims ended schedules and may queue a background update,
 * and then hand the result to HomeScreenUtil to draw the now/next panel. removeReferences detaches
 * the Firebase listener.
 */
package com.yo.tv.recyclers.homescreenRecyclers;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.ChatActivity;
import com.yo.tv.activity.EngagePanelActivity;
import com.yo.tv.database.ChatSource;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.interfaces.RefreshRecyclerView;
import com.yo.tv.services.RequestChannelData;
import com.yo.tv.services.ScheduleUpdateRunnable;
import com.yo.tv.utils.FireBaseUtil;
import com.yo.tv.utils.HomeScreenUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter positions index chatSourceIndex, not lineupItems; the constructor's lineup items only
 * supply lineup and schedule data looked up by source id.
 */
public class HomeScreenChatRecycler extends HomeScreenRowRecycler {

    private static final String TAG = HomeScreenChatRecycler.class.getSimpleName();

    private static final String TAG_DEBUG = "=-=-=-=-=";

    /**
     * Reads the schedule and view holder that were tagged on the view and re-applies the click
     * listener through HomeScreenUtil; removal is a no-op here.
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
     * Loaded from preferences in the constructor and compared with the region prefix of each
     * Firebase key.
     */
    private String regionId = null;
    private RequestChannelData mGetAll = null;
    /**
     * Time of the last schedule fetch; fetchAllSchedules skips a call made less than 1500 ms after
     * it.
     */
    private long mLastFetchTime = 0;
    private Query mQuery;
    private ChildEventListener mChildListener;
    /**
     * Ids actually shown, one per row, in master order; getItemCount returns its size.
     */
    private ArrayList<Integer> chatSourceIndex = new ArrayList<>();
    /**
     * Ids of every source seen, from any region, ordered by the Firebase previous-sibling keys, so
     * a region's rows keep query order even when sources arrive out of order.
     */
    private ArrayList<Integer> chatSourceMasterIndex = new ArrayList<>();
    /**
     * Only sources whose key region equals regionId, keyed by source id.
     */
    private HashMap<Integer, ChatSource> chatSources = new HashMap<>();
    /**
     * Built from the constructor's list; a later item with the same source id overwrites an
     * earlier one.
     */
    private HashMap<Integer, LineupItem> lineupHash = new HashMap<>();
    /**
     * Needs the viewHolder, chatSource and schedule tags on the clicked view; the holder's main
     * image is the shared element for the scene transition.
     */
    private View.OnClickListener showClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SearchViewHolder viewHolder = (SearchViewHolder) v.getTag(R.string.viewHolder);
            ChatSource chatSource = (ChatSource) v.getTag(R.string.chatSource);
            Intent intent = new Intent(v.getContext(), EngagePanelActivity.class);
            intent.putExtra("lineup", chatSource.getLineupItem());
            intent.putExtra("schedule", (Parcelable) v.getTag(R.string.schedule));

            // Create the transition activity options for the main image
            ActivityOptionsCompat transitionActivityOptions =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(activity, viewHolder.searchMainImage, Singleton.getInstance().getContext().getString(R.string.engage_image_transition));
            Util.startActivity(activity, intent, transitionActivityOptions.toBundle());
        }
    };
    /**
     * Ids go out as strings, and the whole chatSources map is passed along with them.
     */
    private View.OnClickListener panelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(view.getContext(), ChatActivity.class);
            ChatSource chatSource = (ChatSource) view.getTag(R.string.chatSource);
            intent.putExtra("programId", String.valueOf(chatSource.getProgramId()));
            intent.putExtra("sourceId", String.valueOf(chatSource.getSourceId()));
            intent.putExtra("chatSources", chatSources);
            Util.startActivity(activity, intent, null);
        }
    };
    public View.OnLongClickListener panelLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Long click takes the same path as the show click. Returning true reports the long
            // click as consumed.
            showClickListener.onClick(v);
            return true;
        }
    };

    /**
     * Called after a background schedule refresh. It reruns on the UI thread because it touches
     * the holder's views and the shared schedule lists. The position is read from the holder when
     * the update runs.
     */
    private ScheduleUpdateRunnable.iScheduleUpdate schedUpdate = new ScheduleUpdateRunnable.iScheduleUpdate() {

        @Override
        public void update(final int position, final SearchViewHolder viewHolder) {
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                @Override
                public void run() {
                    boolean onAir = false;
                    // The row may have moved since the update was queued, because adds and moves
                    // rebuild chatSourceIndex, so the captured position argument is not used.
                    int currentPosition = viewHolder.getAdapterPosition();
                    if (currentPosition == RecyclerView.NO_POSITION)
                        return;
                    Schedule schedule = populateFirstReusableSchedule(0, currentPosition, viewHolder);
                    if (schedule != null && schedule.get_startUnixTimeLong() <= System.currentTimeMillis())
                        onAir = true;
                    HomeScreenUtil.setupHomeScreenNowNext(viewHolder, chatSources.get(chatSourceIndex.get(currentPosition)).getLineupItem(), currentPosition, schedule, panelClickListener, panelLongClickListener, onAir);
                }
            });
        }
    };
    private HomeScreenRecycler.HomeScreenTakeOver takeOver;

    //schedules for the passed lineup items are requested from the server,
    //chat sources are collected from firebase
    public HomeScreenChatRecycler(Activity activity, HomeScreenConfig homeScreenConfig, ArrayList<LineupItem> lineupItem, HomeScreenRowRecycler.FlipView flipView, HomeScreenRecycler.HomeScreenTakeOver takeOver) {
        super(activity, homeScreenConfig);
        this.activity = activity;
        this.lineupItems = lineupItem;
        for (LineupItem lineup : lineupItem) lineupHash.put(lineup.get_SourceId(), lineup);
        // Backdated by the 1500 ms throttle window used in fetchAllSchedules. That check allows
        // equality, so the constructor's fetch runs at once.
        mLastFetchTime = System.currentTimeMillis() - 1500;
        this.takeOver = takeOver;
        this.flipView = flipView;
        // Loaded before the listener is attached because updateChildSource and moveChildSource
        // compare every key's region against it.
        regionId = SharedPreferencesUtil.loadPreferenceString("region",
                Singleton.getInstance().getContext());
        fetchAllSchedules();
        mQuery = FirebaseDatabase.getInstance().getReference(homeScreenConfig.getQuery()).orderByChild("/current" + FireBaseUtil.getType(9));
        // With an ordered query, the String passed to these callbacks is the key of the previous
        // sibling, or null for the first child, and it drives row placement.
        mChildListener = mQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                updateChildSource(dataSnapshot, s);
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after updateChildSource has rebuilt chatSourceIndex, so the item
                        // count the adapter sees matches the new list.
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // No notify is sent here, so a changed source shows its new data when its row is
                // next bound or refreshed by the timer.
                updateChildSource(dataSnapshot, s);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                moveChildSource(dataSnapshot, s);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Key "r1_42" gives region "r1" and source 42, while key "42" gives source 42 with no region;
     * such a source gets a master-order slot but never enters chatSources, since a null region
     * never equals the stored one.
     */
    public void updateChildSource(DataSnapshot dataSnapshot, String s) {
        ChatSource chatSource = dataSnapshot.getValue(ChatSource.class);
        if (chatSource != null) {
            String[] split = dataSnapshot.getKey().split("_");
            String regionId = null;
            if (split.length > 1) {
                regionId = split[0];
                chatSource.setSourceId(split[0], Integer.valueOf(split[1]));
            } else chatSource.setSourceId(Integer.valueOf(dataSnapshot.getKey()));
            if (lineupHash.containsKey(chatSource.getSourceId())) {
                LineupItem lineupItem = lineupHash.get(chatSource.getSourceId());
                chatSource.setLineupItem(lineupItem);
            } else LineupItem.setupChatSourceLineup(chatSource);
            // Zero means no predecessor; only the numeric part of the previous key is kept, parsed
            // the same way as the child's own key.
            Integer prevChildId = 0;
            if (s != null) {
                String[] split2 = s.split("_");
                if(split2.length>1){
                    prevChildId = Integer.valueOf(split2[1]);
                }else {
                    prevChildId = Integer.valueOf(s);
                }
            }
            // Each id enters the master order once. It goes in just after the predecessor's id,
            // or at the end when there is no predecessor or it is not found.
            if (!chatSourceMasterIndex.contains(chatSource.getSourceId())) {
                // With master [5, 7]: predecessor 5 gives index 1 and [5, X, 7]; predecessor 7
                // gives index 2, which equals the size, so X is appended.
                int indexToAdd = -1;
                if (prevChildId != 0)
                    for (int ii = 0; ii < chatSourceMasterIndex.size(); ii++)
                        if (chatSourceMasterIndex.get(ii).equals(prevChildId)) {
                            indexToAdd = ii + 1;
                            break;
                        }
                if (indexToAdd == -1 || indexToAdd >= chatSourceMasterIndex.size())
                    chatSourceMasterIndex.add(chatSource.getSourceId());
                else chatSourceMasterIndex.add(indexToAdd, chatSource.getSourceId());
            }
            // An already-known source is updated in place and the row list is left alone; only a
            // new source forces chatSourceIndex to be rebuilt.
            if (this.regionId.equals(regionId)) {
                if (chatSources.containsKey(chatSource.getSourceId()))
                    chatSources.get(chatSource.getSourceId()).updateSource(chatSource);
                else {
                    chatSources.put(chatSource.getSourceId(), chatSource);
                    // With master [5, 9, 7] and chatSources holding 5 and 7, the rebuilt row order
                    // is [5, 7].
                    ArrayList<Integer> tempSources = new ArrayList<>();
                    for (Integer source : chatSourceMasterIndex)
                        if (chatSources.containsKey(source))
                            tempSources.add(source);
                    chatSourceIndex.clear();
                    chatSourceIndex.addAll(tempSources);
                    // The row holder is kept hidden until it has a source, and this switches it to
                    // visible on the UI thread.
                    if (outerConvertView != null && outerConvertView.layoutHolder != null && outerConvertView.layoutHolder.getVisibility() == View.GONE) {
                        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // Show the row once it has a source
                                outerConvertView.layoutHolder.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Reorders a source after a Firebase move, doing all list and map work in one UI-thread task
     * that ends with a full notify.
     */
    public void moveChildSource(final DataSnapshot dataSnapshot, final String s) {
        if(dataSnapshot != null && dataSnapshot.getValue() != null) {
            final ChatSource chatSource = dataSnapshot.getValue(ChatSource.class);
            final String[] split = dataSnapshot.getKey().split("_");
            String regionId = null;
            if (split.length > 1) {
                regionId = split[0];
                chatSource.setSourceId(split[0], Integer.valueOf(split[1]));
            } else chatSource.setSourceId(Integer.valueOf(dataSnapshot.getKey()));
            if (lineupHash.containsKey(chatSource.getSourceId())) {
                LineupItem lineupItem = lineupHash.get(chatSource.getSourceId());
                chatSource.setLineupItem(lineupItem);
            } else LineupItem.setupChatSourceLineup(chatSource);
            // Moves for other regions are ignored entirely, so their master-order slots stay where
            // they were.
            if (this.regionId.equals(regionId)) {
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (chatSources.containsKey(chatSource.getSourceId()))
                            chatSources.get(chatSource.getSourceId()).updateSource(chatSource);
                        else chatSources.put(chatSource.getSourceId(), chatSource);
                        // oldIndex is an int, so this removes by position rather than by value.
                        int oldIndex = chatSourceMasterIndex.indexOf(chatSource.getSourceId());
                        chatSourceMasterIndex.remove(oldIndex);
                        Integer prevChildId = 0;
                        if (s != null) {
                            String[] split2 = s.split("_");
                            if(split2.length>1){
                                prevChildId = Integer.valueOf(split2[1]);
                            }else {
                                prevChildId = Integer.valueOf(s);
                            }
                        }
                        // With master [3, 5, 8], moving 8 after 3: removal leaves [3, 5],
                        // indexOf(3) is 0, toIndex is 1, giving [3, 8, 5]; a null or unknown
                        // predecessor yields index 0, putting the source first.
                        int toIndex = 0;
                        if (prevChildId != 0) {
                            int pvIndex = chatSourceMasterIndex.indexOf(prevChildId);
                            toIndex = pvIndex+1;
                        }
                        chatSourceMasterIndex.add(toIndex, chatSource.getSourceId());
                        chatSourceIndex.indexOf(chatSource.getSourceId());
                        ArrayList<Integer> tempSources = new ArrayList<>();
                        for (Integer source : chatSourceMasterIndex)
                            if (chatSources.containsKey(source))
                                tempSources.add(source);
                        chatSourceIndex.clear();
                        chatSourceIndex.addAll(tempSources);
                        chatSourceIndex.indexOf(chatSource.getSourceId());
                        // The rebuilt chatSourceIndex changes row order, so the whole row is
                        // rebound.
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Refreshes the now/next panel of one row only when its view is currently laid out; off-screen
     * positions are skipped.
     */
    public void updateLineupItem(int currentPosition) {
        boolean onAir = false;
        if (outerConvertView != null) {
            View currentView = outerConvertView.recyclerView.getLayoutManager().findViewByPosition(currentPosition);
            if (currentView != null) {
                SearchViewHolder viewHolder = (SearchViewHolder) currentView.getTag(R.string.viewHolder);
                if (viewHolder != null) {
                    final Schedule schedule = populateFirstReusableSchedule(0, currentPosition, viewHolder);
                    if (schedule != null && schedule.get_startUnixTimeLong() <= System.currentTimeMillis())
                        onAir = true;
                    HomeScreenUtil.setupHomeScreenNowNext(viewHolder, chatSources.get(chatSourceIndex.get(currentPosition)).getLineupItem(), currentPosition, schedule, panelClickListener, panelLongClickListener, onAir);
                }
            }
        }
    }

    /**
     * Clears listeners, logo background and back references so the recycled holder holds no link
     * to its previous source.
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
        return chatSourceIndex.size();
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, final int position) {
        boolean onAir = false;
        super.onBindViewHolder(holder, position);
        // The chat source tag is set before setup so the click listeners passed in can read it
        // from frontView.
        final Schedule schedule = populateFirstReusableSchedule(0, position, holder);
        if (schedule != null && schedule.get_startUnixTimeLong() <= System.currentTimeMillis())
            onAir = true;
        holder.frontView.setTag(R.string.chatSource, chatSources.get(chatSourceIndex.get(position)));
        HomeScreenUtil.setupHomeScreenNowNext(holder, chatSources.get(chatSourceIndex.get(position)).getLineupItem(), position, schedule, panelClickListener, panelLongClickListener, onAir);
    }

    @Override
    public void makeRequest() {
    }

    @Override
    public void removeReferences() {
        super.removeReferences();
        if (mQuery != null && mChildListener != null)
            mQuery.removeEventListener(mChildListener);
        takeOver = null;
        panelLongClickListener = null;
        refreshRecyclerView = null;
        showClickListener = null;
        schedUpdate = null;
    }

    @Override
    public void setupBackView(SearchViewHolder searchViewHolder) {
    }

    @Override
    public ArrayList<ChatSource> getItems() {
        // Built from HashMap values, so its order is not the row order in chatSourceIndex.
        return new ArrayList<>(chatSources.values());
    }

    /**
     * Starts the batch schedule request at most once per 1500 ms, and only under the shared
     * now/next lock.
     */
    private void fetchAllSchedules() {
        if (System.currentTimeMillis() - mLastFetchTime >= 1500) {
            mLastFetchTime = System.currentTimeMillis();
            synchronized (Util.getInstance().GetNowNextLock()) {
                // The request payload comes from lineupItems when the request is first built;
                // later calls rerun the same request object.
                if (mGetAll == null)
                    mGetAll = new RequestChannelData(Util.convertToServerScheduleRequestPayload(lineupItems),
                            System.currentTimeMillis(), 3);
                Util.safeThreadCreate(mGetAll, 0);
            }
        }
    }

    /**
     * Returns, for the row at position, the first schedule at or after index that has not ended,
     * or null. With [A ends 10:00, B 10:00–11:00, C 11:00–12:00] at 10:30, A is removed and B is
     * returned. The result may not have started yet, so callers compute onAir from its start time.
     */
    public Schedule populateFirstReusableSchedule(int index, final int position, SearchViewHolder viewHolder) {
        long currTime = System.currentTimeMillis();
        if(chatSources.get(chatSourceIndex.get(position)) != null) {
            // Drop schedules that have already ended
            while (chatSources.get(chatSourceIndex.get(position)).getLineupItem().getSchedules().size() > index + 1) {
                if (chatSources.get(chatSourceIndex.get(position)).getLineupItem().getSchedules().get(index).get_endUnixTimeLong() > currTime)
                    return chatSources.get(chatSourceIndex.get(position)).getLineupItem().getSchedules().get(index);
                chatSources.get(chatSourceIndex.get(position)).getLineupItem().getSchedules().remove(index);
            }
            // Reached when too few schedules remain or the loop ended without a hit; an update is
            // queued if the list is short or the candidate is in the future and none is already
            // running, and schedUpdate redraws the row when it finishes.
            if (chatSources.get(chatSourceIndex.get(position)).getLineupItem().canUpdate()) {
                if ((chatSources.get(chatSourceIndex.get(position)).getLineupItem().getSchedules().size() <= index + 1 ||
                        chatSources.get(chatSourceIndex.get(position)).getLineupItem().getSchedules().get(index).get_startUnixTimeLong() > currTime) && !chatSources.get(chatSourceIndex.get(position)).getLineupItem().isBeingUpdated()) {
                    chatSources.get(chatSourceIndex.get(position)).getLineupItem().setBeingUpdated(true);
                    ThreadPoolManager.getInstance().ScheduleWorker(new ScheduleUpdateRunnable(chatSources.get(chatSourceIndex.get(position)).getLineupItem(), schedUpdate, currTime, position, viewHolder));
                }
            }

            // Here only a schedule airing right now is returned; a single ended or future entry
            // yields null.
            if (chatSources.get(chatSourceIndex.get(position)).getLineupItem().getSchedules().size() > index && chatSources.get(chatSourceIndex.get(position)).getLineupItem().getSchedules().get(index).get_startUnixTimeLong() <= currTime
                    && chatSources.get(chatSourceIndex.get(position)).getLineupItem().getSchedules().get(index).get_endUnixTimeLong() > currTime)
                return chatSources.get(chatSourceIndex.get(position)).getLineupItem().getSchedules().get(index);
            return null;
        }
        return null;
    }

    @Override
    public void timerUpdateMethod() {
        // Timer ticks may arrive off the UI thread, so the refresh is posted there and skipped
        // when the row is detached.
        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (isAttached)
                    updateItems();
            }
        });
    }

    public void updateItems() {
        if (outerConvertView != null && outerConvertView.recyclerView != null) {
            LinearLayoutManager lm = (LinearLayoutManager) outerConvertView.recyclerView.getLayoutManager();
            int rvFvCompletelyPos = lm.findFirstVisibleItemPosition();
            int rvLvCompletelyPos = lm.findLastVisibleItemPosition();
            // Only rows the layout manager reports as visible are redrawn, and each goes through
            // populateFirstReusableSchedule, which can also trim or refresh its schedules.
            for (int y = rvFvCompletelyPos; y <= rvLvCompletelyPos; y++) {
                View currentView = lm.findViewByPosition(y);
                if (currentView != null) {
                    SearchViewHolder viewHolder = (SearchViewHolder) currentView.getTag(R.string.viewHolder);
                    if (viewHolder != null) {
                        final Schedule schedule = populateFirstReusableSchedule(0, y, viewHolder);
                        boolean onAir = schedule != null && schedule.get_startUnixTimeLong() <= System.currentTimeMillis();
                        HomeScreenUtil.setupHomeScreenNowNext(viewHolder, chatSources.get(chatSourceIndex.get(y)).getLineupItem() , y, schedule, panelClickListener, panelLongClickListener, onAir);
                    }
                }
            }
        }
    }

    @Override
    public void refreshItems() {
        // Full rebind of the row, in which every bind recomputes its schedule.
        notifyDataSetChanged();
    }
}
