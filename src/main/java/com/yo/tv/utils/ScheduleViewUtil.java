/*
 * Fills the views of a schedule or lineup row. Each show method sets content and makes a view
 * visible only when the data has something to show; none of them ever hides a view, so a view's
 * earlier visibility stays unless the caller resets it. A date header is shown when an item's
 * start time begins a day or differs in day from the previous item. setupSwipe binds a swipe
 * listener whose dismiss queues a seen-list or watch-list add on the ThreadPoolManager worker
 * pool, and removeSwipe detaches that listener.
 */
package com.yo.tv.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.interfaces.RefreshRecyclerView;
import com.yo.tv.threads.accountUpdateThreads.SeenItListAddRequestThread;
import com.yo.tv.threads.accountUpdateThreads.WatchListAddRequestThread;
import com.yo.tv.view.StripedLine;
import com.yo.tv.view.SwipeDismissTouchListener;

import java.util.ArrayList;

public class ScheduleViewUtil {
    /**
     * When getDateStringForScheduleItem returns null or empty text, the TextView is left as it
     * was.
     */
    public static void showDateHeaderForScheduleItem(ArrayList<Schedule> scheduleList, TextView dateString, int position){
        String date = getDateStringForScheduleItem(scheduleList, position);
        if(!Util.isEmpty(date)){
            dateString.setText(date);
            dateString.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns a date string when the item starts exactly at the first minute of its day, or when
     * its day start differs from the previous item's. Position 0 qualifies only in the first case.
     * For example, items starting 23:30 and 00:15 the next day give the second a header. Otherwise
     * this returns null. Position must be a valid index, and position minus one is read only when
     * it is not 0.
     */
    public static String getDateStringForScheduleItem(ArrayList<Schedule> scheduleList, int position){
        if(UnixTimeStamp.getFirstMinuteOfDay(scheduleList.get(position).get_startUnixTimeLong()) == scheduleList.get(position).get_startUnixTimeLong() || (position!= 0 && UnixTimeStamp.getFirstMinuteOfDay(scheduleList.get(position).get_startUnixTimeLong()) != UnixTimeStamp.getFirstMinuteOfDay(scheduleList.get(position - 1).get_startUnixTimeLong()))){
            return UnixTimeStamp.dateStringFromUnixTime(scheduleList.get(position).get_startUnixTimeLong());
        }else{
            return null;
        }
    }

    /**
     * Universal Image Loader loads the URL asynchronously, and the URL is stored in the view tag
     * under R.string.image_url; a null URL leaves the view untouched.
     */
    public static void showScheduleImage(Schedule sch, ImageView scheduleImage){
        String imageFile = sch.getScheduleImage();
        if(imageFile!= null){
            ImageLoader.getInstance().displayImage(imageFile, scheduleImage);

            scheduleImage.setVisibility(View.VISIBLE);
            scheduleImage.setTag(R.string.image_url, imageFile);
        }
    }

    /**
     * Works like showScheduleImage, and also pads all four sides by homescreen_image_padding,
     * truncated to whole pixels, and centres the image with FIT_CENTER.
     */
    public static void showLineUpImage(LineupItem lineup, ImageView scheduleImage){
        String imageFile = lineup.get_ImageURL();
        if(imageFile!= null){
            ImageLoader.getInstance().displayImage(imageFile, scheduleImage);
            int padding = (int) Singleton.getInstance().getContext().getResources().getDimension(R.dimen.homescreen_image_padding);
            scheduleImage.setPadding(padding, padding, padding, padding);
            scheduleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            scheduleImage.setVisibility(View.VISIBLE);
            scheduleImage.setTag(R.string.image_url, imageFile);
        }
    }

    /**
     * A colour of 0 from showGenreLine means no line, so the line is left as it was.
     */
    public static void showGenreLine(Schedule sch, StripedLine line){
        int color = sch.showGenreLine();
        if(color != 0){
            line.setVisibility(View.VISIBLE);
            line.setColor(color);
        }
    }

    /**
     * A rating is shown only above zero; for example, 7.5 appears as "7.5" next to the localized
     * "Rating: " label. ratingHeader may be null, in which case only the value is set.
     */
    public static void showRating(Schedule sch, TextView rating, TextView ratingHeader){
        double scheduleRating = sch.getRating();
        if(scheduleRating > 0){
            rating.setVisibility(View.VISIBLE);
            if(ratingHeader != null){
                ratingHeader.setVisibility(View.VISIBLE);
                ratingHeader.setText(Singleton.getInstance().getContext().getResources().getString(R.string.Rating) + ": ");
            }
            rating.setText(String.valueOf(scheduleRating));
        }
    }

    /**
     * Uses the given lineup item, or looks one up by the schedule's source id when null. It
     * returns whichever one it used, so the caller can pass it back next time; the result is null
     * when the lookup finds nothing. The channel image is loaded only for a non-empty URL.
     */
    public static LineupItem showChannelDetails(Schedule sch, LineupItem lineupItem,  TextView channelNum, ImageView channelImage){
        LineupItem sourceChannel = lineupItem;
        if(sourceChannel == null){
            sourceChannel = LineupItem.getLineupItemBySourceId(String.valueOf(sch.getSourceId()));
        }
        if(sourceChannel!= null){
            channelNum.setText(sourceChannel.get_ChannelNumberString());
            channelNum.setVisibility(View.VISIBLE);
            if (!sourceChannel.get_ImageURL().isEmpty()) {
                channelImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(sourceChannel.get_ImageURL(), channelImage);
            }
        }
        return sourceChannel;
    }

    /**
     * The view is shown only when the schedule returns non-empty text.
     */
    public static void showTimeUntilShowing(Schedule sch, TextView timeUntilShowing){
        String timeUntilShowingString = sch.getTimeUntilShowing();

        if(!Util.isEmpty(timeUntilShowingString)){
            timeUntilShowing.setVisibility(View.VISIBLE);
            timeUntilShowing.setText(timeUntilShowingString);
        }
    }

    /**
     * The right panel shows the seen state and the left panel the watch-list state, each with an
     * add or remove label; both checks use the schedule's getT3 and getT1 values.
     */
    public static void setupSwipe(final Schedule sch, View swipeableView, ViewGroup leftView, ViewGroup rightView, ImageView leftViewImage, ImageView rightViewImage, TextView leftViewText, TextView rightViewText, final RefreshRecyclerView refreshRecyclerView){
        // Drawable resources are referenced by their raw resource ids
        if(Singleton.getInstance().isSeen(sch.getT3(), sch.getT1())){
            ImageLoader.getInstance().displayImage("drawable://2130838728", rightViewImage);
            rightViewText.setText(R.string.Remove_Seen);
        }else{
            ImageLoader.getInstance().displayImage("drawable://2130838725", rightViewImage);
            rightViewText.setText(R.string.Seen);
        }

        if(Singleton.getInstance().isWatched(sch.getT3(), sch.getT1())){
            ImageLoader.getInstance().displayImage("drawable://2130838825", leftViewImage);
            leftViewText.setText(R.string.Remove_Watch_List);
        }else{
            ImageLoader.getInstance().displayImage("drawable://2130838820", leftViewImage);
            leftViewText.setText(R.string.Watch_List);
        }

        // Every swipe is allowed to dismiss. A dismiss with swipeLeftForSeen set queues the
        // seen-list request, and any other dismiss queues the watch-list request, both on the
        // cached worker pool.
        SwipeDismissTouchListener.DismissCallbacks callbacks = new SwipeDismissTouchListener.DismissCallbacks() {

            @Override
            public boolean canDismiss(Object token) {
                return true;
            }

            @Override
            public void onDismiss(View view, Object token, boolean swipeLeftForSeen) {
                // The token is the sch passed to the SwipeDismissTouchListener constructor below,
                // so this cast holds.
                Schedule sch = (Schedule) token;
                if(swipeLeftForSeen)
                    ThreadPoolManager.getInstance().ScheduleWorker(new SeenItListAddRequestThread(view, refreshRecyclerView, sch, false, sch.program.isMovie(), true));
                else
                    ThreadPoolManager.getInstance().ScheduleWorker(new WatchListAddRequestThread(view, refreshRecyclerView, sch, false, sch.program.isMovie(), true));
            }
        };

        swipeableView.setOnTouchListener(new SwipeDismissTouchListener(swipeableView, sch, callbacks, leftView, rightView));
        // The panels start off-screen: the left one moves left by its own width, and the right one
        // moves past the swipeable view's right edge. Before layout, getWidth returns 0, so both
        // then stay at their unshifted position.
        leftView.setTranslationX(-leftView.getWidth());
        leftView.setVisibility(View.VISIBLE);
        rightView.setTranslationX(swipeableView.getWidth());
        rightView.setVisibility(View.VISIBLE);
    }

    /**
     * Only the touch listener is cleared; the side panels keep the translation and visibility that
     * setupSwipe gave them.
     */
    public static void removeSwipe( View swipeableView ){
        swipeableView.setOnTouchListener(null);
    }
}
