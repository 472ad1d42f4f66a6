/*
 * Extends the shared schedule adapter for lists where rows can come from different channels.
 * Binding adds each row's channel details. It also sets the tags that BaseRecycler's
 * itemClickListener reads: the lineup as the plain tag and the schedule under its key.
 * getShowXDaysCurrent maps a slider time to a list position, or to the LOOK_AHEAD or LOOK_BEHIND
 * codes. positionOfCurrentTime and getLastDay find positions by the clock or by a change of day.
 * The offset getters and the time-string getters all return null in this class.
 */
package com.yo.tv.recyclers.scheduleRecyclers;

import android.app.Activity;

import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.utils.ScheduleViewUtil;
import com.yo.tv.utils.UnixTimeStamp;
import com.yo.tv.viewHolders.AdapterViewHolder;

import java.util.ArrayList;

public class AlertFavoriteRelatedAlsoBaseRecyclerView extends BaseRecycler {
    public AlertFavoriteRelatedAlsoBaseRecyclerView(Activity context, int textViewResourceId, ArrayList<Schedule> scheduleList, LineupItem lineup) {
        super(context, textViewResourceId, scheduleList, lineup);
        this.scheduleList = scheduleList;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder viewHolder, int i) {
        super.onBindViewHolder(viewHolder, i);
        Schedule sch = scheduleList.get(i);

        // Each row shows its own channel, looked up from its source id; lineupItem holds the one
        // of the last row bound.
        lineupItem = ScheduleViewUtil.showChannelDetails(sch, null, viewHolder.channelNum, viewHolder.channelImage);

        // BaseRecycler's item click listener reads this plain tag as the lineup extra when it
        // opens the panel.
        viewHolder.itemView.setTag(lineupItem);
        viewHolder.itemView.setTag(com.yo.tv.R.string.schedule, sch);
        viewHolder.itemView.setTag(com.yo.tv.R.string.arrayadapter_target, i);
        viewHolder.layoutHolder.setTag(com.yo.tv.R.string.viewHolder, viewHolder);
        viewHolder.itemView.setOnClickListener(itemClickListener);

    }

    @Override
    public void onViewRecycled(AdapterViewHolder holder) {
        super.onViewRecycled(holder);
        // The parent clears nothing on recycle, so this keeps a pooled holder from opening the
        // panel for an earlier row.
        holder.itemView.setOnClickListener(null);
    }


    @Override
    public int getShowXDaysCurrent(int i, long showXDays) {
        // With an empty list there is nothing to search, so the sign of i alone decides. A
        // positive i gives LOOK_AHEAD, and zero or a negative i gives LOOK_BEHIND.
        if (scheduleList.size() <= 0) {
            if (i > 0) {
                return LOOK_AHEAD;
            } else {
                return LOOK_BEHIND;
            }
        }

        // From here on the parameter i is reused as the loop index, so its incoming value matters
        // only in the empty-list case above.
        long targetTimeStamp = showXDays;
        // The target is the slider time itself. A positive one scans from the end for the last
        // start at or before it. Otherwise the scan runs from the start for the first start at or
        // after it.
        if (showXDays > 0) {
            for (i = scheduleList.size() - 1; i >= 0; i--) {
                long currentTimeStamp = scheduleList.get(i).get_startUnixTimeLong();
                if (currentTimeStamp <= targetTimeStamp) {
                    return i;
                }
            }
        } else {
            for (i = 0; i < scheduleList.size(); i++) {
                long currentTimeStamp = scheduleList.get(i).get_startUnixTimeLong();
                if (currentTimeStamp >= targetTimeStamp) {
                    return i;
                }
            }
        }
        // Reached only when no start matched. Example: starts at 100 and 200, the last show ending
        // at 300, target 50. The backward scan finds no start at or before 50, and 50 is not past
        // 300, so the result is LOOK_BEHIND (-1). A target of 400 would not reach this line,
        // because the backward scan returns index 1 first.
        if (targetTimeStamp > scheduleList.get(scheduleList.size() - 1).get_endUnixTimeLong()) {
            return LOOK_AHEAD;
        }
        return LOOK_BEHIND;
    }

    public String getFirstStartUnixTimeWithOffset(int i, int resultLimit) {
        return null;
    }

    public String getLastEndUnixTimeWithOffset(int i, int resultLimit) {
        return null;
    }

    @Override
    public String getLastEndUnixTime() {
        return null;
    }

    @Override
    public String getFirstStartUnixTime() {
        return null;
    }

    @Override
    public int getLastDay() {
        // Walks back from the end and returns the first index whose start day differs from the day
        // of the item before it. That is the position where the list's last day begins. Example:
        // starts on day A, A, B, B give 2. The result is 0 when every item shares one day or the
        // list has fewer than two items.
        for (int i = scheduleList.size() - 1; i > 0; i--) {
            long targetDayTimeStamp = UnixTimeStamp.getFirstMinuteOfDay(scheduleList.get(i).get_startUnixTimeLong());
            long targetDay = UnixTimeStamp.getFirstMinuteOfDay(scheduleList.get(i - 1).get_startUnixTimeLong());
            if (targetDayTimeStamp != targetDay) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getFirstDay() {
        for (int i = 0; i < scheduleList.size(); i++) {
            long targetDayTimeStamp = UnixTimeStamp.getFirstMinuteOfDay(scheduleList.get(i).get_startUnixTimeLong());
            long targetDay = UnixTimeStamp.getFirstMinuteOfDay(scheduleList.get(i).get_startUnixTimeLong());
            if (targetDayTimeStamp != targetDay) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int positionOfCurrentTime() {
        long currentTime = System.currentTimeMillis();
        // Returns the first item, in list order, that has not ended by now. The result is 0 when
        // every item has already ended or the list is empty.
        for (int i = 0; i < scheduleList.size(); i++) {
            if (scheduleList.get(i).get_endUnixTimeLong() > currentTime) {
                return i;
            }
        }
        return 0;
    }
}
