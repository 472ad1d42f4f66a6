/*
 * Shows RSS feeds as icons grouped under headings in an expandable list. Tapping an icon toggles
 * that feed's selection, and each group heading has a Select All or Deselect All button. Selection
 * is stored on the RSSFeed objects themselves. A single toggle flips the flag, updates the border,
 * schedules a save runnable on the thread pool with the settings fragment, and calls save on the
 * feed. The group button only schedules a runnable for the whole group, using the select flag
 * worked out when the group was bound. Tapping cannot expand or collapse groups.
 */
package com.yo.tv.recyclers;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.database.RSSFeed;
import com.yo.tv.database.RSSFeedGroup;
import com.yo.tv.fragments.settingsFragments.RSSSelectMenu;
import com.yo.tv.runnable.homescreenRunnables.SaveListRSSHomeScreenConfigRunnable;
import com.yo.tv.runnable.homescreenRunnables.SaveMultipleListRSSHomeScreenConfigRunnable;
import com.yo.tv.utils.SolrViewUtil;
import com.yo.tv.utils.ThreadPoolManager;

import java.util.ArrayList;

public class RSSFeedRecyclerAdapter
        extends AbstractExpandableItemAdapter<RSSFeedRecyclerAdapter.RSSFeedGroupViewHolder, RSSFeedRecyclerAdapter.RSSFeedViewHolder>
        implements ExpandableItemAdapter<RSSFeedRecyclerAdapter.RSSFeedGroupViewHolder, RSSFeedRecyclerAdapter.RSSFeedViewHolder> {
    /**
     * Held by reference; counts, ids and binds all read this list live.
     */
    private ArrayList<RSSFeedGroup> mContentList;
    private RSSSelectMenu rssFrag;

    /**
     * The border is updated directly instead of rebinding the item, and the feed is saved right
     * after the runnable is queued.
     */
    private View.OnClickListener vodOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RSSFeedViewHolder viewHolder = (RSSFeedViewHolder) v.getTag(R.string.viewHolder);
            // The feed and holder come from the tags set in onBindChildViewHolder.
            RSSFeed rssFeed = (RSSFeed) v.getTag(R.string.rssObject);
            rssFeed.setSelected(!rssFeed.isSelected());
            if(rssFeed.isSelected()){
                viewHolder.border.setVisibility(View.VISIBLE);
            } else {
                viewHolder.border.setVisibility(View.GONE);
            }
            ThreadPoolManager.getInstance().ScheduleWorker(new SaveListRSSHomeScreenConfigRunnable(rssFeed, null, rssFrag));
            rssFeed.save();
        }
    };

    /**
     * This listener changes no views itself; it passes the group's whole feed list and the select
     * flag to the runnable.
     */
    private View.OnClickListener selectAllVodsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RSSFeedGroup rssFeedGroup = (RSSFeedGroup) v.getTag(R.string.vodObject);
            // true means select every feed in the group and false means deselect them, as worked
            // out in onBindGroupViewHolder.
            boolean selectAll = (Boolean) v.getTag(R.string.activated);
            ThreadPoolManager.getInstance().ScheduleWorker(new SaveMultipleListRSSHomeScreenConfigRunnable(rssFeedGroup.getRSSFeeds(), null, rssFrag, selectAll));
        }
    };

    public RSSFeedRecyclerAdapter(ArrayList<RSSFeedGroup> mContentList, RSSSelectMenu rssFrag) {
        this.mContentList = mContentList;
        this.rssFrag = rssFrag;
        // The stable ids come from getGroupId and getChildId below.
        setHasStableIds(true);
    }

    @Override
    public int getGroupCount() {
        return mContentList.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return mContentList.get(groupPosition).getRSSFeeds().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The id is the group's hashCode widened to long, so it depends on how RSSFeedGroup
        // defines hashCode.
        return mContentList.get(groupPosition).hashCode();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return mContentList.get(groupPosition).getRSSFeeds().get(childPosition).hashCode();
    }

    @Override
    public RSSFeedGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.onboard_ondemand_group_item, parent, false);
        return new RSSFeedGroupViewHolder(v);
    }

    @Override
    public RSSFeedViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.onboard_ondemand_icon_item, parent, false);
        return new RSSFeedViewHolder(v);
    }

    @Override
    public void onBindGroupViewHolder(RSSFeedGroupViewHolder holder, int groupPosition, int viewType) {
        holder.name.setText(SolrViewUtil.getVODGroupTitle(mContentList.get(groupPosition).getRssFeedGroupName()));
        holder.selectAll.setOnClickListener(selectAllVodsOnClickListener);
        holder.selectAll.setTag(R.string.vodObject, mContentList.get(groupPosition));
        // false means the button offers Deselect All; the checks below switch it to Select All.
        boolean selectAll = false;
        // Compares each feed with the one before it, and any difference means a mixed group. With
        // states [true, false, true] the loop stops at i=1 and offers Select All. With all three
        // true there is no mix and the first is selected, so the button stays on Deselect All.
        for(int i =1; i < mContentList.get(groupPosition).getRSSFeeds().size(); i++){
            if(mContentList.get(groupPosition).getRSSFeeds().get(i-1).isSelected() != mContentList.get(groupPosition).getRSSFeeds().get(i).isSelected()){
                selectAll = true;
                break;
            }
        }

        // No mix found, so all feeds share one state. If the first is unselected, all are, and
        // Select All is offered. A group with no feeds also offers Select All.
        if(!selectAll && (mContentList.get(groupPosition).getRSSFeeds().isEmpty() || !mContentList.get(groupPosition).getRSSFeeds().get(0).isSelected())){
            selectAll = true;
        }

        // Stored for selectAllVodsOnClickListener, which reads this flag when the button is
        // clicked.
        holder.selectAll.setTag(R.string.activated, selectAll);

        if(selectAll){
            holder.selectAll.setText(R.string.Select_All);
        } else {
            holder.selectAll.setText(R.string.Deselect_All);
        }
    }

    @Override
    public void onBindChildViewHolder(RSSFeedViewHolder holder, int groupPosition, int childPosition, int viewType) {
        RSSFeed rssFeed = mContentList.get(groupPosition).getRSSFeeds().get(childPosition);
        if(rssFeed.isSelected()){
            holder.border.setVisibility(View.VISIBLE);
        } else {
            holder.border.setVisibility(View.GONE);
        }

        // The source label is shown only for feeds that ask for it.
        if(rssFeed.displaySource()){
            holder.source.setText(rssFeed.getSource());
            holder.source.setVisibility(View.VISIBLE);
        } else {
            holder.source.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(rssFeed.getIcon(), holder.icon);
        // The listener finds the feed and the holder through the two tags set below.
        holder.icon.setOnClickListener(vodOnClickListener);
        holder.icon.setTag(R.string.rssObject, rssFeed);
        holder.icon.setTag(R.string.viewHolder, holder);
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RSSFeedGroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Returning false stops taps on the heading from expanding or collapsing the group.
        return false;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Stores the expand-state flags that the expandable list library sets and reads; the child
     * holder below does the same.
     */
    public static class RSSFeedGroupViewHolder extends RecyclerView.ViewHolder implements ExpandableItemViewHolder {
        private int mExpandStateFlags;
        public TextView name;
        public Button selectAll;

        public RSSFeedGroupViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            selectAll = (Button) itemView.findViewById(R.id.selectAll);
        }

        @Override
        public int getExpandStateFlags() {
            return mExpandStateFlags;
        }

        @Override
        public void setExpandStateFlags(int flag) {
            mExpandStateFlags = flag;
        }
    }

    public static class RSSFeedViewHolder extends RecyclerView.ViewHolder implements ExpandableItemViewHolder {
        private int mExpandStateFlags;
        public ImageView icon;
        public View border;
        public TextView source;

        public RSSFeedViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            border = itemView.findViewById(R.id.border);
            source = (TextView) itemView.findViewById(R.id.source);
        }

        @Override
        public int getExpandStateFlags() {
            return mExpandStateFlags;
        }

        @Override
        public void setExpandStateFlags(int flag) {
            mExpandStateFlags = flag;
        }
    }
}
