/*
 * On click, reports a user event and opens the calendar's new-event screen prefilled with a show's
 * start, end and title. The data comes from the view's tags, and a Schedule is preferred over a
 * SOLRSearch result. The event request is queued before the activity starts, so it is sent even
 * when launching fails. A failed launch is logged and a toast asks the user to install a calendar
 * app.
 */
package com.yo.tv.listeners;

import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.yo.tv.R;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.requests.StoreUserEvent;
import com.yo.tv.utils.ThreadPoolManager;

public class CalendarOnClickListener implements View.OnClickListener
{
  @Override
  public void onClick(View view)
  {
    Schedule sch = (Schedule)view.getTag(R.string.schedule);
    SOLRSearch solr = (SOLRSearch)view.getTag(R.string.solr);
    String adId = (String)view.getTag(R.string.ad_id);

    StoreUserEvent request = new StoreUserEvent(String.valueOf(3));
    populateRequest(request, sch, solr);
    request.setAdID(adId);
    ThreadPoolManager.getInstance().ScheduleWorker(request);

    try
    {
      // Any exception here, including the one startActivity throws when no app handles the insert
      // intent, ends in the toast below.
      final Intent calIntent = new Intent(Intent.ACTION_INSERT);
      calIntent.setType("vnd.android.cursor.item/event");
      populateCalendarExtras(calIntent, sch, solr);
      calIntent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
      view.getContext().startActivity(calIntent);
    }
    catch (Exception e)
    {
      Crashlytics.logException(e);
      e.printStackTrace();
      final Toast toast = Toast.makeText(view.getContext(), "Please install a calendar application", Toast.LENGTH_LONG);
      toast.show();
    }
  }

  /**
   * If both tags are null, the request is sent without program or schedule ids.
   */
  private void populateRequest(StoreUserEvent request, Schedule sch, SOLRSearch solr)
  {
    if(sch != null)
    {
      request.setProgramID(sch.program.getProgramIdString());
      request.setScheduleID(sch.getScheduleIdString());
    }
    else if(solr != null)
    {
      request.setProgramID(solr.get_ProgramIdString());
      request.setScheduleID(solr.get_ScheduleIdString());
    }
  }

  /**
   * Uses solr without a null check, so when both tags are missing the exception is thrown inside
   * onClick's try and leads to the same toast.
   */
  private void populateCalendarExtras(Intent calIntent, Schedule sch, SOLRSearch solr)
  {
    if(sch != null)
    {
      calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, sch.get_startUnixTimeLong());
      calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, sch.get_endUnixTimeLong());
      calIntent.putExtra(CalendarContract.Events.TITLE, sch.program.getLongTitle());
    }
    else
    {
      calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, solr.get_startUnixTimeLong());
      calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, solr.get_endUnixTimeLong());
      calIntent.putExtra(CalendarContract.Events.TITLE, solr.get_LongTitle());
    }
  }
}
