package com.yo.tv;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.listeners.AlertSOLROnClickListener;
import com.yo.tv.requests.FullDayRequest;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * The airings of the first enabled channel from the hour before now to six hours ahead, as the
 * one-channel listing fetches them from the local server (a finished setup is needed).
 */
public final class Airings
{
    private Airings()
    {
    }

    public static ArrayList<Schedule> firstChannel()
    {
        final ArrayList<Schedule> schedules = new ArrayList<>();
        LineupItem lineup = LineupItem.getAllLineupItemsEnabled().get(0);
        FullDayRequest request = new FullDayRequest(lineup.get_SourceIdString(), new FullDayRequest.FullDayCallBack()
        {
            @Override
            public void fullDayCallBack(ArrayList<Schedule> found)
            {
                schedules.addAll(found);
            }

            @Override
            public void fullDayError()
            {
            }
        });
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        request.setRegionId(SharedPreferencesUtil.loadPreferenceString("region", Singleton.getInstance().getContext()));
        request.setStartTime(format.format(new Date(System.currentTimeMillis() - 3600000L)));
        request.setEndTime(format.format(new Date(System.currentTimeMillis() + 6 * 3600000L)));
        request.run();
        return schedules;
    }

    /** The first airing that starts more than the given minutes from now. */
    public static Schedule upcoming(ArrayList<Schedule> schedules, int minutesAhead)
    {
        for(Schedule schedule : schedules)
        {
            if(schedule.get_startUnixTimeLong() > System.currentTimeMillis() + minutesAhead * 60000L)
            {
                return schedule;
            }
        }
        throw new AssertionError("no upcoming airing");
    }

    /** The airing on air now. */
    public static Schedule onAir(ArrayList<Schedule> schedules)
    {
        for(Schedule schedule : schedules)
        {
            if(schedule.get_startUnixTimeLong() <= System.currentTimeMillis() && schedule.get_endUnixTimeLong() > System.currentTimeMillis())
            {
                return schedule;
            }
        }
        throw new AssertionError("nothing on air");
    }

    /**
     * An airing's alert button as a listing card binds it (HomeScreenUtil.setupBackIcons): the
     * airing, its icon and label in the tags, the alert state, the alert listener.
     */
    public static ImageView alertButton(Context context, Schedule schedule)
    {
        ImageView button = new ImageView(context);
        TextView label = new TextView(context);
        button.setTag(R.string.schedule, schedule);
        button.setTag(R.string.icon, button);
        button.setTag(R.string.titleTextView, label);
        Util.setButtonWithText(button, button, label, R.drawable.alert, false, R.string.Add_Alert);
        button.setOnClickListener(new AlertSOLROnClickListener());
        return button;
    }
}
