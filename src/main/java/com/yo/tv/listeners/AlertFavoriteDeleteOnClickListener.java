/*
 * Handles a delete button in a list of alerts or favorites. The button's default tag holds a row
 * view to animate, and its schedule tag holds the Schedule to delete. A favorite is deleted as
 * type 1, keyed by series id or program id, and every matching entry leaves the list. An alert is
 * deleted as type 0, keyed by schedule id, and its alarm is also cancelled. The list passed to the
 * constructor is changed in place, then the adapter is refreshed.
 */
package com.yo.tv.listeners;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.database.model.engage.AlertFavorite;
import com.yo.tv.recyclers.scheduleRecyclers.BaseRecycler;
import com.yo.tv.utils.AlarmUtil;
import com.yo.tv.utils.MarginAnimation;

import java.util.ArrayList;

public class AlertFavoriteDeleteOnClickListener implements View.OnClickListener
{
  private BaseRecycler adapter;
  private ArrayList<Schedule> scheduleList;
  private boolean isFavorite;
  public AlertFavoriteDeleteOnClickListener(ViewGroup expandedView, BaseRecycler adapter, ArrayList<Schedule> scheduleList, boolean isFavorite)
  {
    this.adapter = adapter;
    this.scheduleList = scheduleList;

    this.isFavorite = isFavorite;
  }

  @Override
  public void onClick(View view)
  {
    View viewToHide;
    viewToHide = (View)view.getTag();
    if(viewToHide != null)
    {
      Interpolator mInterpolator;
      mInterpolator = new DecelerateInterpolator(1);
      viewToHide.clearAnimation();
      viewToHide.setDrawingCacheEnabled(true);
      // The start margin is minus 100 dp in pixels, for example -200 at density 2.0, and the end
      // margin is 0.
      MarginAnimation marginAnimation = new MarginAnimation(viewToHide, -(int)(100 * Singleton.getInstance().getContext().getResources().getDisplayMetrics().density), 0, mInterpolator);
      marginAnimation.setAnimationListener(new Animation.AnimationListener()
      {
        @Override
        public void onAnimationStart(Animation animation)
        {
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
        }
      });
      // A zero duration applies the margin change at once.
      marginAnimation.setDuration(0L);
      view.clearAnimation();
      view.startAnimation(marginAnimation);
    }

    // The schedule tag must be set, because sch is dereferenced below without a check.
    Schedule sch = (Schedule)view.getTag(R.string.schedule);

    if(isFavorite)
    {
      // A series id of 0 means no series, so the favorite is keyed by program id instead.
      if (sch.program.getSeriesId() != 0)
        AlertFavorite.deleteAlertFavorite(sch.program.getSeriesIdString(), 1);
      else
        AlertFavorite.deleteAlertFavorite(sch.program.getProgramIdString(), 1);

      // The index only advances when nothing is removed, so neighbouring matches are not skipped.
      // For example, with [A s5, B s5, C s7] and series s5, A and B are both removed at index 0,
      // leaving [C].
      for(int i = 0; i < scheduleList.size();)
      {
        if(sch.program.getSeriesId() != 0 ? scheduleList.get(i).program.getSeriesId() == sch.program.getSeriesId() : scheduleList.get(i).program.getProgramIdString().equals(sch.program.getProgramIdString()))
          scheduleList.remove(i);
        else
          i++;
      }
    }
    else
    {

      AlertFavorite.deleteAlertFavorite(sch.getScheduleIdString(), 0);
      AlarmUtil.cancelAlarmWithoutSchedule(view.getContext(), SOLRSearch.convertToSOLRSearchFromSchedule(sch));
      // Removes only the first element equal to sch, by identity unless Schedule overrides equals.
      scheduleList.remove(sch);

    }

    // With no adapter, only the list changes.
    if(adapter != null)
      adapter.notifyDataSetChanged();
  }
}
