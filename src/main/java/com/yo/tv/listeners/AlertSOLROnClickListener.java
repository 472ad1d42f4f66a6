/*
 * Toggles an alert for a broadcast from a button whose tags carry the data. A schedule tag is
 * converted to a SOLRSearch when no solr tag is present. If the show has not aired and the button
 * is not activated, the listener logs a user event, saves the alert, sets an alarm and switches
 * the button to its tapped Remove Alert state. Otherwise it deletes the alert, cancels the alarm
 * and resets the button. Finally it reflows the title if one is tagged and broadcasts an alert
 * update notification.
 */
package com.yo.tv.listeners;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.database.model.engage.AlertFavorite;
import com.yo.tv.requests.StoreUserEvent;
import com.yo.tv.utils.AlarmUtil;
import com.yo.tv.utils.FlowIconTextHelper;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;

public class AlertSOLROnClickListener implements View.OnClickListener
{
  @Override
  public void onClick(View view)
  {
    SOLRSearch solr = (SOLRSearch)view.getTag(R.string.solr);
    Schedule schedule = (Schedule)view.getTag(R.string.schedule);
    String titleText = (String)view.getTag(R.string.titleText);
    TextView titleTextView = (TextView)view.getTag(R.string.titleTextView);
    ViewGroup iconHolder = (ViewGroup)view.getTag(R.string.iconHolder);
    ImageView alertIcon = (ImageView)view.getTag(R.string.icon);

    // One of the two tags must be set, because a null solr throws below.
    if (solr == null && schedule != null)
      solr = SOLRSearch.convertToSOLRSearchFromSchedule(schedule);

    AlertFavorite alertitem = setupAlertFavorite(solr);

    // The activated tag must hold a Boolean, since null fails on unboxing. A show that has already
    // aired always takes the removal branch.
    if (solr.notYetAired() && !(Boolean) view.getTag(R.string.activated))
    {
      storeUserEvent(solr);
      alertitem.save();
      AlarmUtil.setAlarmWithoutSchedule(view.getContext(), solr);
      // An icon-only button, an ImageView with no title text, changes only its image; other
      // buttons also switch their label.
      if (titleText == null && view instanceof ImageView)
        Util.setButton((ImageView) view, alertIcon, R.drawable.alert_tapped, true, 0);
      else
        Util.setButtonWithText(view, alertIcon, titleTextView, R.drawable.alert_tapped, true, R.string.Remove_Alert);
    }
    else
    {
      AlertFavorite.deleteFavorite(alertitem);
      AlarmUtil.cancelAlarmWithoutSchedule(view.getContext(), solr);

      if (titleText == null && view instanceof ImageView)
        Util.setButton((ImageView) view, alertIcon, R.drawable.alert, false, 0);
      else
        Util.setButtonWithText(view, alertIcon, titleTextView, R.drawable.alert, false, R.string.Add_Alert);
    }

    if (titleText != null)
    {
      FlowIconTextHelper.tryFlowText(titleText, iconHolder, titleTextView, ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(), 0);
    }

    Singleton.getInstance().NotifySuccess(Singleton.NOTIFICATION_ALERT_UPDATE, "ALERT");
  }

  /**
   * Builds an unsaved alert record keyed by schedule id with type 0, which is the type
   * AlertFavoriteDeleteOnClickListener deletes alerts with. The same record is used to save or
   * delete.
   */
  private AlertFavorite setupAlertFavorite(SOLRSearch solr)
  {
    AlertFavorite alertitem = new AlertFavorite();
    alertitem.set_isSeries(false);
    alertitem.set_objID(solr.get_ScheduleIdString());
    alertitem.set_type(0);
    return alertitem;
  }

  private void storeUserEvent(SOLRSearch solr)
  {
    // The request is queued on the shared thread pool, so the click does not wait for it.
    StoreUserEvent request = new StoreUserEvent(String.valueOf(1));
    request.setProgramID(solr.get_ProgramIdString());
    request.setScheduleID(solr.get_ScheduleIdString());
    request.setAdID(solr.getAdId());
    ThreadPoolManager.getInstance().ScheduleWorker(request);
  }
}
