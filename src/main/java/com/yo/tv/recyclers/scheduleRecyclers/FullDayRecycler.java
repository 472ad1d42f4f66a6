/*
 * Binds the schedule rows of one lineup and answers time-based position queries over the same
 * ordered schedule list. Each bound row gets swipe actions only when its schedule allows them. The
 * row is also tagged with the lineup, schedule, position and holder, so the shared click listener
 * can recover them from the clicked view. The time queries scan scheduleList from the start and
 * return the first entry that covers a timestamp. The boundary getters format the first start or
 * the last end through UnixTimeStamp, and the day getters here always return 0.
 */
package com.yo.tv.recyclers.scheduleRecyclers;

import android.app.Activity;

import com.yo.tv.R;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.utils.ScheduleViewUtil;
import com.yo.tv.utils.UnixTimeStamp;
import com.yo.tv.viewHolders.AdapterViewHolder;

import java.util.ArrayList;

public class FullDayRecycler extends BaseRecycler{
	private static final String TAG = "EngagePanelAdapter";

    public FullDayRecycler(Activity context, int textViewResourceId,
			ArrayList<Schedule> scheduleList, LineupItem lineup) {
		super(context, textViewResourceId, scheduleList,  lineup);

	}
    
    @Override
    public void onBindViewHolder(AdapterViewHolder viewHolder, int position){
    	// The base class binds first, and this method then adds the swipe setup and the tags on
    	// top of that binding.
    	super.onBindViewHolder(viewHolder, position);
    	
    	Schedule sch = scheduleList.get(position);
    	
    	// The swipe is removed explicitly in the other branch because a reused holder may still
    	// carry swipe handlers from the schedule it showed before.
    	if(sch.canBeSwiped()){
			ScheduleViewUtil.setupSwipe(sch, viewHolder.layoutHolder, viewHolder.addToWatchList, viewHolder.addToSeenList,
					viewHolder.addToWatchListImage, viewHolder.addToSeenListImage, viewHolder.addToWatchListText,
					viewHolder.addToSeenListText, refreshRecyclerView);
		} else {
			ScheduleViewUtil.removeSwipe(viewHolder.layoutHolder);
		}
    	
		// The untagged slot holds the lineup, and the keyed tags let the single itemClickListener
		// work out which schedule, position and holder were clicked.
		viewHolder.layoutHolder.setTag(lineupItem);
		viewHolder.layoutHolder.setTag(R.string.schedule, sch);
		viewHolder.layoutHolder.setTag(R.string.arrayadapter_target, position);
		viewHolder.layoutHolder.setTag(R.string.viewHolder,viewHolder);
		viewHolder.layoutHolder.setOnClickListener(itemClickListener);
    }
    
    @Override
	public void onViewRecycled(AdapterViewHolder holder) {
		super.onViewRecycled(holder);
		// Clearing the listener and the swipe keeps a row waiting for reuse from acting on its old
		// schedule.
		holder.layoutHolder.setOnClickListener(null);
		ScheduleViewUtil.removeSwipe(holder.layoutHolder);
	}
    
    @Override
    public int positionOfCurrentTime(){
    	long currentTime = System.currentTimeMillis();
    	
    	if(scheduleList != null){
	    	for(int j = 0; j < scheduleList.size(); j++){
	    		// Both ends of the range are inclusive, so when one entry ends exactly as the next
	    		// begins, the earlier index is returned. If nothing matches, the result is 0,
	    		// which callers cannot tell apart from the first row.
	    		if(scheduleList.get(j).get_startUnixTimeLong() <= currentTime && scheduleList.get(j).get_endUnixTimeLong() >= currentTime){
		    		return j;
		    	}
	    	}
	    	return 0;
    	}
    	return 0;
    }
    
    @Override
	public int getShowXDaysCurrent(int direction, long timeStampToMatch) {

		// The result is the index of the entry covering the timestamp, or -1 when the timestamp
		// falls before the first entry or in a gap. It is -2 when the timestamp is past the last
		// end, or when the list is empty and direction is positive. A null list gives 0. For
		// example, with [100,200) and [200,300), a timestamp of 200 gives 1, 350 gives -2 and 50
		// gives -1.
		int onAir = -1;
		if (scheduleList == null) {
			return 0;
		} else if (scheduleList.size() > 0) {
			for (int k = 0; k < scheduleList.size(); k++) {
				if (scheduleList.get(k).get_startUnixTimeLong() <= timeStampToMatch && scheduleList.get(k).get_endUnixTimeLong() > timeStampToMatch) {
					onAir = k;
					break;
				}
			}
			
			if(onAir == -1){
				// The comparison is strict, so a timestamp exactly equal to the last end stays -1
				// rather than -2.
				if(timeStampToMatch > scheduleList.get(scheduleList.size() - 1).get_endUnixTimeLong()) {
					onAir = -2;
				}
			}
			
		} else if (direction > 0) {
			onAir = -2;
		}

		return onAir;

	}
    
    @Override
	public String getLastEndUnixTime(){
    	// The list must not be empty, because get on an empty ArrayList throws
    	// IndexOutOfBoundsException. The same holds for the other boundary getters.
    	return UnixTimeStamp.convertUnixTimeToGSFormat(scheduleList.get(scheduleList.size() -1).get_endUnixTimeLong(), 0);
    }
    
    @Override
	public String getLastEndUnixTimeWithOffset(int offSet, int lookAheadTime){
		// The offset and the look-ahead time are summed into the single shift argument of the
		// conversion.
		return UnixTimeStamp.convertUnixTimeToGSFormat(scheduleList.get(scheduleList.size() -1).get_endUnixTimeLong(), (offSet + lookAheadTime));
	}

    
    @Override
	public String getFirstStartUnixTimeWithOffset(int offset, int lookBehindTime){
		return UnixTimeStamp.convertUnixTimeToGSFormat(scheduleList.get(0).get_startUnixTimeLong(), (offset + lookBehindTime));
	}
    
    @Override
	public	String getFirstStartUnixTime(){
		 return UnixTimeStamp.convertUnixTimeToGSFormat(scheduleList.get(0).get_startUnixTimeLong(), 0);
	}
	

	@Override
	public
	int getFirstDay(){
		return 0;
	}
    
    @Override
    public int getLastDay(){
    	return 0;
    }
    
}
