/*
 * Base adapter that turns a list of Schedule items into rows and holds the list-editing logic
 * shared by the schedule screens. The layout resource passed to the constructor chooses both the
 * inflated layout and the holder type. Single adds change the list and notify on the calling
 * thread. Batch adds are posted to the UI thread, and any item that duplicates the current
 * boundary is trimmed. refreshRecyclerView lets a listener redraw or remove the row whose view
 * carries a given schedule. Subclasses supply the time and day lookups declared abstract here.
 */
package com.yo.tv.recyclers.scheduleRecyclers;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yo.tv.Singleton;
import com.yo.tv.activity.EngagePanelActivity;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.interfaces.RefreshRecyclerView;
import com.yo.tv.utils.ScheduleViewUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.UnixTimeStamp;
import com.yo.tv.utils.Util;
import com.yo.tv.utils.ViewUtils;
import com.yo.tv.viewHolders.AdapterViewHolder;
import com.yo.tv.viewHolders.AlertFavoriteViewHolder;
import com.yo.tv.viewHolders.AlsoOnViewHolder;

import java.util.ArrayList;

public abstract class BaseRecycler extends RecyclerView.Adapter<AdapterViewHolder> {

    protected Activity context;
    /**
     * Negative codes that getShowXDaysCurrent returns in place of a position. Being below zero,
     * they can never clash with a real index.
     */
    public static final int LOOK_AHEAD = -2;
    public static final int LOOK_BEHIND = -1;
    private int textViewResourceId;
    protected ArrayList<Schedule> scheduleList;
    protected LineupItem lineupItem;
    /**
     * Each method finds the row by the schedule tagged on the view, using indexOf and so
     * Schedule's equals. The view must carry a schedule that is still in the list.
     */
    RefreshRecyclerView refreshRecyclerView = new RefreshRecyclerView() {
        @Override
        public void refreshRecyclerViewItem(View view) {
            Schedule sch = (Schedule) view.getTag(com.yo.tv.R.string.schedule);
            int indexOfSechedule = scheduleList.indexOf(sch);
            notifyItemChanged(indexOfSechedule);
        }

        @Override
        public void removeRecyclerViewItem(View view) {
            Schedule sch = (Schedule) view.getTag(com.yo.tv.R.string.schedule);
            int indexOfSechedule = scheduleList.indexOf(sch);
            scheduleList.remove(indexOfSechedule);
            notifyItemRemoved(indexOfSechedule);
        }
    };

    /**
     * Opens EngagePanelActivity with the schedule and, when the view's plain tag is set, the
     * lineup. The clicked view must also carry its holder under the viewHolder key, because that
     * holder's scheduleImage is the shared element of the scene transition.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AdapterViewHolder viewHolder = (AdapterViewHolder) v.getTag(com.yo.tv.R.string.viewHolder);
            Intent intent = new Intent(v.getContext(), EngagePanelActivity.class);
            if (v.getTag() != null) {
                intent.putExtra("lineup", (LineupItem) v.getTag());
            }
            intent.putExtra("schedule", (Parcelable) v.getTag(com.yo.tv.R.string.schedule));
            ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(context, viewHolder.scheduleImage, Singleton.getInstance().getContext().getString(com.yo.tv.R.string.engage_image_transition));

            Util.startActivity(context, intent, transitionActivityOptions.toBundle());
        }

    };

    abstract public int getShowXDaysCurrent(final int position, final long days);

    abstract public String getFirstStartUnixTime();

    /**
     * Returns the list item directly, with no bounds handling beyond the list's own.
     */
    public Schedule getItem(int position) {
        return scheduleList.get(position);
    }

    abstract public String getLastEndUnixTime();

    abstract public String getFirstStartUnixTimeWithOffset(int offset, int resultLimit);

    abstract public String getLastEndUnixTimeWithOffset(int offset, int resultLimit);

    abstract public int getLastDay();

    abstract public int getFirstDay();

    abstract public int positionOfCurrentTime();

    public BaseRecycler(Activity context, int textViewResourceId, ArrayList<Schedule> scheduleList, LineupItem lineup) {
        this.lineupItem = lineup;
        this.scheduleList = scheduleList;
        this.context = context;
        this.textViewResourceId = textViewResourceId;
    }

    @Override
    public int getItemCount() {
        return scheduleList.size();
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final LayoutInflater li = LayoutInflater.from(viewGroup.getContext());
        View root = li.inflate(textViewResourceId, viewGroup, false);
        // Only schedule_item_layout gets AlsoOnViewHolder. Every other layout resource gets
        // AlertFavoriteViewHolder.
        return textViewResourceId == com.yo.tv.R.layout.schedule_item_layout ? new AlsoOnViewHolder(root) : new AlertFavoriteViewHolder(root);
    }


    @Override
    public void onBindViewHolder(AdapterViewHolder viewHolder, final int i) {
        // The steps below only ever switch elements on. Without this reset first, a recycled
        // holder would keep, for example, the film icon or dimmed image of an earlier row.
        hideOptionalElements(viewHolder);
        Schedule sch = scheduleList.get(i);
        ScheduleViewUtil.showDateHeaderForScheduleItem(scheduleList, viewHolder.dateString, i);
        ScheduleViewUtil.showScheduleImage(sch, viewHolder.scheduleImage);
        String titleText = sch.getTitleText();
        viewHolder.progTitle.setText(ViewUtils.fromHtml(titleText));
        if (sch.program.isMovie()) {
            viewHolder.filmIcon.setVisibility(View.VISIBLE);
        }
        ScheduleViewUtil.showGenreLine(sch,viewHolder.line);
        if (sch.showAlertIcon()) {
            viewHolder.alertIcon.setVisibility(View.VISIBLE);
        }
        if (sch.isAddedToWatchList()) {
            viewHolder.watchListIcon.setVisibility(View.VISIBLE);
        }
        if (sch.isSeen()) {

            // The 0.3 dimming and the seen text apply only when showScheduleImage has made the
            // image visible. The seen icon is shown either way.
            if (viewHolder.scheduleImage.getVisibility() == View.VISIBLE) {
                viewHolder.scheduleImage.setAlpha(0.3f);
                viewHolder.seenText.setVisibility(View.VISIBLE);
            }
            viewHolder.seenIcon.setVisibility(View.VISIBLE);
        }
        String headerText = sch.program.getHeaderText();
        // getHeaderText must not return null here. An empty string leaves the season line hidden.
        if (headerText.length() > 0) {
            viewHolder.progSeason.setText(ViewUtils.fromHtml(headerText));
            viewHolder.progSeason.setVisibility(View.VISIBLE);
        }
        viewHolder.showTime.setText(UnixTimeStamp.convertUnixTimeToLocaleTime(sch.get_startUnixTimeLong()).toLowerCase());
        viewHolder.progDesc.setText(sch.getProgramDescription());

        ScheduleViewUtil.showRating(sch, viewHolder.rating, viewHolder.ratingHeader);
        viewHolder.progFlags.setText(sch.program.getFlagText(sch));
        ScheduleViewUtil.showTimeUntilShowing(sch, viewHolder.timeUntilShowing);

    }

    /**
     * Replaces the list entry without notifying, so the row keeps its old content until the caller
     * triggers a change notification or a rebind.
     */
    public void updateSchedule(int i, Schedule schedule) {
        scheduleList.set(i, schedule);
    }

    public ArrayList<Schedule> getSchedule() {
        return scheduleList;
    }

    protected void hideOptionalElements(AdapterViewHolder viewHolder) {
        viewHolder.alertIcon.setVisibility(View.GONE);
        viewHolder.scheduleImage.setVisibility(View.GONE);
        viewHolder.line.setVisibility(View.GONE);
        viewHolder.rating.setVisibility(View.GONE);
        viewHolder.ratingHeader.setVisibility(View.GONE);
        viewHolder.channelNum.setVisibility(View.GONE);
        viewHolder.channelImage.setVisibility(View.GONE);
        viewHolder.timeUntilShowing.setVisibility(View.GONE);
        viewHolder.filmIcon.setVisibility(View.GONE);
        viewHolder.dateString.setVisibility(View.GONE);
        viewHolder.watchListIcon.setVisibility(View.GONE);
        viewHolder.scheduleImage.setAlpha(1f);
        viewHolder.seenText.setVisibility(View.GONE);
        viewHolder.seenIcon.setVisibility(View.GONE);
        viewHolder.progSeason.setVisibility(View.GONE);
    }

    /**
     * Inserts and notifies at once on the calling thread, unlike the batch methods below.
     */
    public void add(int i, Schedule schedule) {
        scheduleList.add(i, schedule);
        notifyItemInserted(i);
    }

    public void add(Schedule sch) {
        scheduleList.add(sch);
        notifyItemInserted(scheduleList.size() - 1);
    }

    public void addAll(final ArrayList<? extends Schedule> sch) {
        if (!Util.isEmpty(sch)) {
            // The list change and its notification run together on the UI thread, so the list view
            // never sees a size that the adapter has not yet reported.
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                @Override
                public void run() {
                    int prevSize = scheduleList.size();
                    // skip the first new item if it repeats the current last one
                    if (prevSize > 0 && scheduleList.get(prevSize - 1).getScheduleId() == sch.get(0).getScheduleId()) {
                        sch.remove(0);
                    }
                    scheduleList.addAll(sch);
                    // The count is taken after trimming. Example: the list ends with id 7 and the
                    // batch holds 7, 8, 9. Then 7 is removed from the caller's own list, 8 and 9
                    // are appended, and 2 insertions are reported starting at the old size.
                    notifyItemRangeInserted(prevSize, sch.size());

                }
            });
        }
    }


    public void addAllReverseOrder(final ArrayList<? extends Schedule> schedules) {
        if (!Util.isEmpty(schedules)) {
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // skip the last new item if it repeats the current first one
                    if (scheduleList.size() > 0 && scheduleList.get(0).getScheduleId() == schedules.get(schedules.size() - 1).getScheduleId()) {
                        schedules.remove(schedules.size() - 1);
                    }
                    // Inserting at the head while walking the batch backwards keeps the batch's
                    // own order. Example: batch 3, 4, 5 in front of a list starting with 6 ends up
                    // as 3, 4, 5, 6.
                    for (int i = schedules.size() - 1; i >= 0; i--) {
                        scheduleList.add(0, schedules.get(i));
                    }
                    // As in addAll, a trimmed duplicate has already been removed from the caller's
                    // list, so the reported count matches what was actually inserted.
                    notifyItemRangeInserted(0, schedules.size());
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Releases the activity and the listeners once no list uses this adapter. Rows bound after
        // this point get a null item click listener.
        super.onDetachedFromRecyclerView(recyclerView);
        context = null;
        refreshRecyclerView = null;
        itemClickListener = null;
    }


}
