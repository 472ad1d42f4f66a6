/*
 * Handles a back button on a search result. It slides the source panel in from the right, shows it
 * and hides the action panel. It then fills the panel with watch options: the tagged VOD provider
 * alone when one is named and found, otherwise the full source list wired to this listener's VOD
 * and channel click listeners.
 */
package com.yo.tv.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.yo.tv.R;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.utils.SolrViewUtil;
import com.yo.tv.viewHolders.SearchViewHolder;

public class BackWatchClickListener implements View.OnClickListener
{
  /**
   * Created once per listener and reused for every click.
   */
  WatchVodOnClickListener watchVodClickListener = new WatchVodOnClickListener();
  private View.OnClickListener watchChannelClickListener = new WatchChannelOnClickListener();

  @Override
  public void onClick(View v)
  {
    SOLRSearch solrResult = (SOLRSearch) v.getTag(R.string.solr);
    SearchViewHolder viewHolder = (SearchViewHolder)v.getTag(R.string.viewHolder);
    // The removePaid tag must hold a Boolean, since null fails on unboxing.
    boolean removePaid = (Boolean) v.getTag(R.string.removePaid);
    String vodProviderName = (String) v.getTag(R.string.vodProviderId);

    Animation slideDown = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_in_right);
    viewHolder.sourceHolder.clearAnimation();
    viewHolder.sourceHolder.startAnimation(slideDown);

    viewHolder.sourceHolder.setVisibility(View.VISIBLE);
    viewHolder.actionHolder.setVisibility(View.GONE);

    boolean vodFound = false;
    if(vodProviderName != null)
      vodFound = SolrViewUtil.setupSingleVodDisplay(solrResult, viewHolder, vodProviderName);

    // Also used when a provider is named but setupSingleVodDisplay returns false.
    if(!vodFound)
      SolrViewUtil.setupMultipleVodDisplay(solrResult, LayoutInflater.from(v.getContext()), viewHolder.sourceHolder, null, watchVodClickListener, watchChannelClickListener, removePaid);
  }
}
