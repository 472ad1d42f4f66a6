/*
 * A channel-by-program grid adapter with one row per channel, where each row is a horizontal
 * RecyclerView backed by a ProgramAdapterFour. Those per-channel adapters are built on a
 * background AsyncTask into a SparseArray keyed by channel position, which every access here
 * locks. Bound rows are registered with a ListScrollSyncer so all channels scroll together. A
 * single QuickAction popup is shared by all program cells; when it is shown, ShowPopin looks up
 * the schedule and lineup in the background, records a user event, then fills the popup and may
 * start a live stream. Dismissing the popup cancels that lookup and stops the stream, and
 * removeReferences tears everything down when the adapter is detached.
 */
package com.yo.tv.gridyolo.adapterfour;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.EngagePanelActivity;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.gridyolo.adapter.ListScrollSyncer;
import com.yo.tv.gridyolo.model.ITVGridSet;
import com.yo.tv.gridyolo.model.Scheduler;
import com.yo.tv.requests.StoreUserEvent;
import com.yo.tv.runnable.TextureVideoViewRunnable;
import com.yo.tv.utils.FlowIconTextHelper;
import com.yo.tv.utils.ScheduleViewUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.UnixTimeStamp;
import com.yo.tv.utils.Util;
import com.yo.tv.utils.ViewUtils;
import com.yo.tv.view.PreCachingLayoutManager;
import com.yo.tv.view.TextureVideoView;
import com.yo.tv.viewHolders.GridPopupViewHolder;

import garin.artemiy.quickaction.library.QuickAction;

import java.util.ArrayList;

public class ScheduleAdapterFour extends RecyclerView.Adapter<ScheduleAdapterFour.ViewHolder> {
    private static final String TAG = ScheduleAdapterFour.class.getSimpleName();
    /**
     * Each bound row's RecyclerView is added here so their horizontal offsets stay aligned.
     * removeReferences sets it to null, which is why updateScheduleAdapter checks it.
     */
    public ListScrollSyncer _listScrollSyncer = new ListScrollSyncer();
    private int channelCount;
    private Activity context;
    /**
     * Keyed by channel position. It is written on an AsyncTask worker thread and read on the main
     * thread, so each access synchronizes on the array itself.
     */
    private SparseArray<ProgramAdapterFour> programAdapters = new SparseArray<>();
    private QuickAction customQuickAction;
    /**
     * Player currently used by the popup, kept so that stopStream can release it. At most one of
     * this and jwStreamView is set per popup, chosen by Util.useJWPlayer.
     */
    private TextureVideoView streamView = null;
    private JWPlayerView jwStreamView = null;
    /**
     * Most recent lookup task. It is replaced every time the popup is shown, and stopStream
     * cancels it.
     */
    private ShowPopin showPopin;
    private OnDismissListener stopStreamListener = new OnDismissListener() {
        @Override
        public void onDismiss() {
            stopStream();
        }
    };
    /**
     * Inflated once in bindOnClickListeners and shared by the popup and every ProgramAdapterFour.
     * It must exist before the adapters are built.
     */
    RelativeLayout customLayout;
    /**
     * Attached to the popup view in ShowPopin.onPostExecute, which stores the GridPopupViewHolder
     * and the Schedule as keyed tags first. The plain tag is passed on as "lineup" only when it is
     * non-null.
     */
    private View.OnClickListener engageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GridPopupViewHolder viewHolder = (GridPopupViewHolder) v.getTag(R.string.viewHolder);
            Intent intent = new Intent(v.getContext(), EngagePanelActivity.class);
            if(v.getTag() != null)
                intent.putExtra("lineup", (LineupItem) v.getTag());
            intent.putExtra("schedule",(Parcelable)v.getTag(R.string.schedule));
            // The popup's schedule image is the shared element, so the transition animates it into
            // EngagePanelActivity under the engage_image_transition name.
            ActivityOptionsCompat activityOptions =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(context,
                            viewHolder.scheduleImage,
                            Singleton.getInstance().getContext().getString(R.string.engage_image_transition));
            Util.startActivity(context, intent, activityOptions.toBundle());
        }
    };
    /**
     * bindOnClickListeners must run before loadAdaptersIn, because each ProgramAdapterFour is
     * constructed with customLayout and customQuickAction. The context is cast to
     * AppCompatActivity and must have a support action bar.
     */
    public ScheduleAdapterFour(Activity context, int channelCount) {
        this.context = context;
        this.channelCount = channelCount;
        bindOnClickListeners();
        loadAdaptersIn();
    }
    /**
     * One adapter is built per outer list entry. If itvGridSets has fewer entries than
     * channelCount, the later positions stay empty and those rows bind a null adapter.
     */
    public ScheduleAdapterFour(Activity context, int channelCount, ArrayList<ArrayList<ITVGridSet>> itvGridSets) {
        this.context = context;
        this.channelCount = channelCount;
        bindOnClickListeners();
        loadPreCreatedAdaptersIn(itvGridSets);
    }
    /**
     * Runs on the UI thread, so each hour's positions are found after the earlier hour's cells are
     * in. Only channels below both channelCount and newItems.size() are
     * updated. Channels whose adapter is missing or not yet ready are skipped, so their new items
     * are dropped.
     */
    public void addSchedules(final ArrayList<ArrayList<ITVGridSet>> newItems, final long startTime, final long endTime) {
        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
            @Override
            public void run() {
                for (int channelPosition = 0; channelPosition < channelCount; channelPosition++) {
                    if (channelPosition < newItems.size()) {
                        ProgramAdapterFour programAdapterFour;
                        synchronized (programAdapters) {
                            programAdapterFour = programAdapters.get(channelPosition);
                        }
                        if (programAdapterFour != null && programAdapterFour.isReady())
                            programAdapterFour.addItems(newItems.get(channelPosition), startTime, endTime);
                    }
                }
                // Queued as a separate UI task, so scroll positions are refreshed only after every
                // channel has taken its new items.
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(updateScheduleAdapter);
            }
        });
    }
    /**
     * The live array is returned, not a copy. The other methods here lock it before each access.
     */
    public SparseArray<ProgramAdapterFour> getProgramAdapters() {
        return programAdapters;
    }
    /**
     * Returns null for a position whose adapter has not been created yet.
     */
    public ProgramAdapterFour getValueAt(int position) {
        synchronized (programAdapters) {
            return programAdapters.get(position);
        }
    }
    /**
     * Adapters are created in the background. Until that finishes, onBindViewHolder may get null
     * for a position while getItemCount already reports channelCount. Every access to
     * programAdapters holds its lock, because the main thread reads it meanwhile.
     */
    private void loadAdaptersIn() {
        // The lock is taken per insert rather than around the whole loop, so the main thread can
        // bind rows between insertions.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                for (int channelPosition = 0; channelPosition < channelCount; channelPosition++) {
                    synchronized (programAdapters) {
                        programAdapters.put(channelPosition, new ProgramAdapterFour(customLayout, customQuickAction));
                    }
                }
                return null;
            }
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();
    }
    private void loadPreCreatedAdaptersIn(final ArrayList<ArrayList<ITVGridSet>> itvGridSets) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The count comes from itvGridSets, not channelCount.
                for (int channelPosition = 0; channelPosition < itvGridSets.size(); channelPosition++) {
                    synchronized (programAdapters) {
                        programAdapters.put(channelPosition, new ProgramAdapterFour(customLayout, customQuickAction, itvGridSets.get(channelPosition)));
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();
    }
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Dismissed while customQuickAction is still set, since removeReferences sets that field
        // to null right after.
        customQuickAction.dismiss();
        removeReferences();
    }
    /**
     * Drops the listeners, the Activity and the popup. Each ProgramAdapterFour clears its own
     * references before the array is emptied. The loop uses valueAt and relies on no null values,
     * which holds because only new adapters are ever put.
     */
    public void removeReferences() {
        if(_listScrollSyncer != null) {
            _listScrollSyncer.removeReferences();
            _listScrollSyncer = null;
        }

        stopStreamListener = null;
        engageClickListener = null;
        context = null;
        customQuickAction = null;
        updateScheduleAdapter = null;
        synchronized (programAdapters) {
            for(int i = 0; i < programAdapters.size(); i++) {
                programAdapters.valueAt(i).removeReferences();
            }
            programAdapters.clear();
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gridviewfour_programs, parent, false);
        // The ViewHolder constructor gives each row its horizontal layout manager and the shared
        // view pool.
        return new ViewHolder(v);
    }
    private Runnable updateScheduleAdapter = new Runnable() {
        @Override
        public void run() {
            if (_listScrollSyncer != null)
                _listScrollSyncer.refreshScrollPositionForActiveRecyclerViews();
        }
    };
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // This may be null while the background loader is still running, in which case the row
        // binds no adapter and shows nothing until it is bound again.
        ProgramAdapterFour programAdapter;
        synchronized (programAdapters) {
            programAdapter = programAdapters.get(position);
        }
        // Passing false does not force-recycle the row's existing child views when the per-channel
        // adapter changes.
        holder.programsRecyclerView.swapAdapter(programAdapter, false);
        _listScrollSyncer.addList(holder.programsRecyclerView, false);

    }
    @Override
    public int getItemCount() {
        // Fixed at construction, whether or not the adapters have been created yet.
        return channelCount;
    }

    private void bindOnClickListeners() {
        // Inflated with no parent, because the QuickAction hosts it rather than the grid.
        customLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.grid_popup_item_show, null, false);
        final boolean isTablet = Singleton.getInstance().getContext().getResources().getBoolean(R.bool.isTablet);
        customQuickAction = new QuickAction(context, R.style.PopupAnimation, R.drawable.icon_arrow_up, R.drawable.popup_background, customLayout,new QuickAction.OverrideShow() {
            @Override
            public void overrideShow(View popupView, int position, View anchor) {
                // The popup stays hidden until ShowPopin has filled it, so the previous program's
                // contents are never shown. The position given by QuickAction is later used as the
                // schedule id.
                popupView.setVisibility(View.GONE);
                showPopin = new ShowPopin(popupView, position, anchor);
                showPopin.execute();
            }
        },
                false, !isTablet);
        // Keeps the popup below the action bar, date slider, time header and status bar. The three
        // dimensions are summed as floats and truncated once. For example, an action bar of 168
        // plus dimensions summing to 300.7 gives 168 + 300 = 468.
        customQuickAction.setTopBarrier(((AppCompatActivity) context).getSupportActionBar().getHeight()
                + (int) (
                context.getResources().getDimension(R.dimen.gridviewfour_dateslider_total)
                        + context.getResources().getDimension(R.dimen.gridviewfour_time_header_table_height)
                        + context.getResources().getDimension(R.dimen.status_bar_height)));
        // Keeps the popup to the right of the channel header column.
        customQuickAction.setLeftBarrier((int) context.getResources().getDimension(R.dimen.gridviewfour_header_table_width));
        customQuickAction.setOnDismissListener(stopStreamListener);
    }
    /**
     * Resets the reused popup view before each fill, and onPostExecute then makes visible only
     * what applies to the new schedule. The stream views are null until their ViewStub has been
     * inflated.
     */
    public void hideOptionalElements(GridPopupViewHolder viewHolder) {
        if (viewHolder.jwstream != null)
            viewHolder.jwstream.setVisibility(View.GONE);
        if (viewHolder.stream != null)
            viewHolder.stream.setVisibility(View.GONE);
        viewHolder.timeUntilShowing.setVisibility(View.GONE);
        viewHolder.rating.setVisibility(View.GONE);
        viewHolder.ratingHeader.setVisibility(View.GONE);
        viewHolder.alertIcon.setVisibility(View.GONE);
        viewHolder.line.setVisibility(View.GONE);
        viewHolder.scheduleImage.setVisibility(View.GONE);
    }
    /**
     * Runs when the popup is dismissed. Each player is released or stopped on a worker thread. Its
     * field is cleared here, so a player that the next popup starts is left alone.
     */
    public void stopStream() {
        // A pending schedule lookup of this popup is given up.
        if (showPopin != null) {
            showPopin.cancel(true);
        }
        if (streamView != null) {
            final TextureVideoView releasedView = streamView;
            streamView = null;
            ThreadPoolManager.getInstance().ScheduleWorker(new Runnable() {
                @Override
                public void run() {
                    releasedView.release();
                }
            });
        }
        if(jwStreamView != null) {
            final JWPlayerView stoppedView = jwStreamView;
            jwStreamView = null;
            ThreadPoolManager.getInstance().ScheduleWorker(new Runnable() {
                @Override
                public void run() {
                    stoppedView.stop();
                }
            });
        }
    }
    /**
     * Plays only on Wi-Fi, while the schedule is airing (start <= now < end, so it stops at the
     * exact end time), and when a playable lineup exists. The stub is inflated once and the view
     * is kept in the holder. The load runs on a worker thread, while visibility and the spinner
     * change on the calling thread.
     */
    protected void showStream(final Schedule sch, final LineupItem lineup, final GridPopupViewHolder viewHolder, final ProgressBar streamSpinner) {
        if (Util.onWifi() && sch.get_startUnixTimeLong() <= System.currentTimeMillis() && sch.get_endUnixTimeLong() > System.currentTimeMillis()
                && lineup != null && lineup.isPlayableStream()) {
            if(viewHolder.jwstream == null) {
                viewHolder.jwstream = (JWPlayerView) viewHolder.streamViewStub.inflate();
            }
            jwStreamView = viewHolder.jwstream;
            ThreadPoolManager.getInstance().ScheduleWorker(new Runnable() {
                @Override
                public void run() {
                    viewHolder.jwstream.load(new PlaylistItem(lineup.get_StreamURL()));
                }
            });
            viewHolder.jwstream.setVisibility(View.VISIBLE);
            Util.showSpinner(streamSpinner, context);
        } else {
            Util.removeSpinner(streamSpinner);
            // Cleared so that stopStream does not stop a player this popup never started.
            jwStreamView = null;
        }
    }

    /**
     * Same rule and flow as showStream. The TextureVideoViewRunnable is run directly on the worker
     * thread rather than being posted again.
     */
    protected void showStreamTextureVideoView(final Schedule sch, final LineupItem lineup, final GridPopupViewHolder viewHolder, final ProgressBar streamSpinner) {
        if (Util.onWifi() && sch.get_startUnixTimeLong() <= System.currentTimeMillis() && sch.get_endUnixTimeLong() > System.currentTimeMillis()
                && lineup != null && lineup.isPlayableStream()) {
            if(viewHolder.stream == null) {
                viewHolder.stream = (TextureVideoView) viewHolder.streamViewStub.inflate();
            }
            streamView = viewHolder.stream;
            ThreadPoolManager.getInstance().ScheduleWorker(new Runnable() {
                @Override
                public void run() {
                    TextureVideoViewRunnable textureVideoViewRunnable = new TextureVideoViewRunnable(viewHolder.stream, lineup.get_StreamURL());
                    textureVideoViewRunnable.run();
                }
            });
            viewHolder.stream.setVisibility(View.VISIBLE);
            Util.showSpinner(streamSpinner, context);
        } else {
            Util.removeSpinner(streamSpinner);
            // Cleared for the same reason as jwStreamView in showStream.
            streamView = null;
        }
    }

    /**
     * Holds one channel row. Every row uses the same Scheduler pool, so program cells scrolled out
     * of one channel can be reused by another.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView programsRecyclerView;

        public ViewHolder(View v) {
            super(v);
            programsRecyclerView = (RecyclerView) v.findViewById(R.id.programs_recycler_view);
            PreCachingLayoutManager llmLayoutManager = new PreCachingLayoutManager(v.getContext(), LinearLayoutManager.HORIZONTAL, Scheduler.getInstance().HOUR_IN_PIXELS, false);
            programsRecyclerView.setRecycledViewPool(Scheduler.getInstance().pool);
            programsRecyclerView.setLayoutManager(llmLayoutManager);

        }
    }
    /**
     * The lookup and the event logging happen in doInBackground. onPostExecute runs on the main
     * thread and fills the popup. The popup position is used as the schedule id.
     */
    public class ShowPopin extends AsyncTask<Void, Void, Schedule> {
        LineupItem lineup;
        View convertView;
        int position;
        View anchor;
        public ShowPopin(View convertView, int position, View anchor) {
            this.convertView = convertView;
            this.position = position;
            this.anchor = anchor;
        }
        @Override
        protected Schedule doInBackground(Void... voids) {
            Schedule sc = null;
            // Polls every 200 ms until a schedule with an id equal to the popup position exists, or
            // until the popup is dismissed, which cancels this task.
            while (sc == null) {
                sc = Schedule.getScheduleByScheduleId(String.valueOf(position));
                if(sc == null) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                        // Reached when cancel(true) interrupts the sleep. A cancelled AsyncTask
                        // calls onCancelled instead of onPostExecute, so this null is never
                        // rendered.
                        return null;
                    }
                }
            }
            // May be null if no lineup matches the source id. The show methods then hide the
            // spinner and skip the stream.
            lineup = LineupItem.getLineupItemBySourceId(String.valueOf(sc.getSourceId()));

            // Queued on the worker pool without waiting for a result, so logging does not delay
            // the popup.
            StoreUserEvent eventRequest = new StoreUserEvent(String.valueOf(10));
            eventRequest.setProgramID(sc.program.getProgramIdString());
            eventRequest.setScheduleID(sc.getScheduleIdString());
            ThreadPoolManager.getInstance().ScheduleWorker(eventRequest);

            return sc;
        }

        @Override
        protected void onPostExecute(Schedule sch) {
            super.onPostExecute(sch);
            convertView.setVisibility(View.VISIBLE);
            // The popup view is reused, so its GridPopupViewHolder is created only the first time
            // and then read back from the tag.
            GridPopupViewHolder viewHolder = (GridPopupViewHolder) convertView.getTag(R.string.viewHolder);
            if (viewHolder == null)
                viewHolder = new GridPopupViewHolder(convertView);
            // Optional elements are hidden before the stream and fields are shown, so nothing is
            // left visible from the previous program.
            hideOptionalElements(viewHolder);
            if (Util.useJWPlayer())
                showStream(sch, lineup, viewHolder, viewHolder.streamSpinner);
            else
                showStreamTextureVideoView(sch, lineup, viewHolder, viewHolder.streamSpinner);
            ScheduleViewUtil.showScheduleImage(sch, viewHolder.scheduleImage);
            String titleText = sch.getTitleText();
            viewHolder.progTitle.setText(ViewUtils.fromHtml(titleText));
            if (sch.program.isMovie()) {
                viewHolder.filmIcon.setVisibility(View.VISIBLE);
            }
            if (sch.showAlertIcon()) {
                viewHolder.alertIcon.setVisibility(View.VISIBLE);
            }
            ScheduleViewUtil.showGenreLine(sch, viewHolder.line);
            viewHolder.progSeason.setText(ViewUtils.fromHtml(sch.program.getHeaderText()));
            viewHolder.showTime.setText(UnixTimeStamp.convertUnixTimeToLocaleTime(sch.get_startUnixTimeLong()));
            viewHolder.progDesc.setText(sch.getProgramDescription());
            ScheduleViewUtil.showRating(sch, viewHolder.rating, viewHolder.ratingHeader);
            viewHolder.progFlags.setText(sch.program.getFlagText(sch));
            ScheduleViewUtil.showTimeUntilShowing(sch, viewHolder.timeUntilShowing);
            FlowIconTextHelper.tryFlowText(titleText, viewHolder.iconHolder, viewHolder.progTitle, ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(), 0);
            // These tags are what engageClickListener reads when the popup is tapped.
            convertView.setTag(R.string.schedule, sch);
            convertView.setTag(R.string.viewHolder, viewHolder);
            convertView.setOnClickListener(engageClickListener);
            // Positioned last, after all the content is set, so the placement reflects the filled
            // popup's size.
            customQuickAction.updateLocation(anchor);
        }
    }
}
