/*
 * Shows video-on-demand providers grouped under headers. Each provider icon toggles a checked flag
 * that is saved, and each header has a button that checks or unchecks its whole group. Touches on
 * a header never expand or collapse it. Bind methods put the model objects and the holder on the
 * views as tags, and two shared click listeners read them back. The listeners change the flags,
 * save them through ActiveAndroid and call notifyDataSetChanged, so the borders and the header
 * label are redrawn from the new state.
 */
package com.yo.tv.recyclers;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.crashlytics.android.Crashlytics;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.database.VODProviderGroup;
import com.yo.tv.database.model.VODProvider;
import com.yo.tv.utils.SolrViewUtil;

import java.util.ArrayList;

public class VODRecyclerAdapter extends AbstractExpandableItemAdapter<VODRecyclerAdapter.VODGroupViewHolder, VODRecyclerAdapter.VODViewHolder> implements ExpandableItemAdapter<VODRecyclerAdapter.VODGroupViewHolder, VODRecyclerAdapter.VODViewHolder> {
    /**
     * Each group owns the provider list its children are drawn from, and child positions index
     * straight into that list.
     */
    private ArrayList<VODProviderGroup> mContentList;

    public VODRecyclerAdapter(ArrayList<VODProviderGroup> mContentList) {
        this.mContentList = mContentList;
        // The stable IDs come from getGroupId and getChildId below, which widen each object's
        // hashCode to a long.
        setHasStableIds(true);
    }

    @Override
    public int getGroupCount() {
        return mContentList.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return mContentList.get(groupPosition).getVodProviders().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return mContentList.get(groupPosition).hashCode();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return mContentList.get(groupPosition).getVodProviders().get(childPosition).hashCode();
    }

    @Override
    public VODGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.onboard_ondemand_group_item, parent, false);

        return new VODGroupViewHolder(itemView);
    }

    @Override
    public VODViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.onboard_ondemand_icon_item, parent, false);

        return new VODViewHolder(itemView);
    }

    @Override
    public void onBindGroupViewHolder(VODGroupViewHolder holder, int groupPosition, int viewType) {
        holder.name.setText(SolrViewUtil.getVODGroupTitle(mContentList.get(groupPosition).getVodGroupName()));
        holder.selectAll.setOnClickListener(selectAllVodsOnClickListener);
        // The group travels with the button so selectAllVodsOnClickListener knows which providers
        // to change.
        holder.selectAll.setTag(R.string.vodObject, mContentList.get(groupPosition));

        // evaluate if we need to activate or de-activate the button if all providers are selected
        boolean activated = false;
        // Comparing each provider with the one before it finds a mixed group: for the states [on,
        // off, on], the check at i = 1 differs and stops the loop with activated true.
        for (int i = 1; i < mContentList.get(groupPosition).getVodProviders().size(); i++) {
            if (mContentList.get(groupPosition).getVodProviders().get(i - 1).isChecked() != mContentList.get(groupPosition).getVodProviders().get(i).isChecked()) {
                activated = true;
                break;
            }
        }

        // If no neighbours differed, every provider shares the first one's state; an all-unchecked
        // group also counts as activated, so only a fully checked group ends up false.
        if (!activated && !mContentList.get(groupPosition).getVodProviders().get(0).isChecked()) {
            activated = true;
        }

        // Stored so the click handler applies this value: true checks every provider and goes with
        // the Select All label, while false unchecks them and goes with Deselect All.
        holder.selectAll.setTag(R.string.activated, activated);

        if (activated) {
            holder.selectAll.setText(R.string.Select_All);
        } else {
            holder.selectAll.setText(R.string.Deselect_All);
        }
    }

    @Override
    public void onBindChildViewHolder(VODViewHolder holder, int groupPosition, int childPosition, int viewType) {
        VODProvider vodProvider = mContentList.get(groupPosition).getVodProviders().get(childPosition);

        if (vodProvider.isChecked()) {
            holder.border.setVisibility(View.VISIBLE);
        } else {
            holder.border.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(vodProvider.getVodLogoUrl(), holder.icon);
        holder.icon.setOnClickListener(vodOnClickListener);
        holder.icon.setTag(R.string.vodObject, vodProvider);
        holder.icon.setTag(R.string.vodGroup, mContentList.get(groupPosition));
        // The provider, its group and this holder are all tagged so vodOnClickListener can toggle
        // the model, redraw the border and inspect the group without looking up positions.
        holder.icon.setTag(R.string.viewHolder, holder);
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(VODGroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Returning false refuses expand or collapse on a header touch.
        return false;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // Later binds attach null listeners, so icons and buttons bound after detaching ignore
        // taps.
        vodOnClickListener = null;
        selectAllVodsOnClickListener = null;
    }

    private View.OnClickListener vodOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            VODViewHolder holder = (VODViewHolder) view.getTag(R.string.viewHolder);
            VODProvider vodProvider = (VODProvider) view.getTag(R.string.vodObject);
            VODProviderGroup vodProviderGroup = (VODProviderGroup) view.getTag(R.string.vodGroup);
            vodProvider.setChecked(!vodProvider.isChecked());
            // The border is updated directly so the tapped icon reacts even when no rebind
            // follows.
            if (vodProvider.isChecked()) {
                holder.border.setVisibility(View.VISIBLE);
            } else {
                holder.border.setVisibility(View.GONE);
            }
            // The list is rebound when every provider in the group now shares one state, or when a
            // provider was unchecked, which refreshes the group button label.
            if (vodProviderGroup.getVodProviders().size() > 0) {
                boolean checked = vodProviderGroup.getVodProviders().get(0).isChecked();
                boolean equalProviders = true;
                for (VODProvider vod : vodProviderGroup.getVodProviders()) {
                    if (vod.isChecked() != checked) {
                        equalProviders = false;
                    }
                }
                // Take three providers [on, on, off]. Tapping the third checks it, all three now
                // match, and the rebind changes the label to Deselect All. Tapping the second
                // instead unchecks it, and the rebind keeps Select All. Checking one provider in a
                // group that stays mixed skips the rebind, because the label reads Select All both
                // before and after.
                if (equalProviders || !vodProvider.isChecked()) {
                    notifyDataSetChanged();
                }
            }

            // The changed provider is saved after the UI work, on its own and outside any
            // transaction.
            vodProvider.save();
        }
    };

    private View.OnClickListener selectAllVodsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VODProviderGroup vodProviderGroup = (VODProviderGroup) v.getTag(R.string.vodObject);
            // This is the value computed during the last bind of this group, so the action matches
            // the label the user saw.
            boolean checked = (boolean) v.getTag(R.string.activated);
            try {
                // All saves share one transaction. If any save throws, the exception is logged,
                // setTransactionSuccessful is skipped and endTransaction rolls back the stored
                // changes.
                ActiveAndroid.beginTransaction();
                for (VODProvider vod : vodProviderGroup.getVodProviders()) {
                    vod.setChecked(checked);
                    vod.save();
                }

                ActiveAndroid.setTransactionSuccessful();
            } catch (Exception e) {
                Crashlytics.logException(e);
            } finally {
                ActiveAndroid.endTransaction();
            }

            // Runs even after a failure, redrawing every border and header label from the
            // in-memory flags.
            notifyDataSetChanged();
        }
    };

    public static class VODViewHolder extends RecyclerView.ViewHolder implements ExpandableItemViewHolder {
        public ImageView icon;
        public View border;
        /**
         * Read and written only through the two ExpandableItemViewHolder methods below.
         */
        private int mExpandStateFlags;

        public VODViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            border = itemView.findViewById(R.id.border);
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

    public static class VODGroupViewHolder extends RecyclerView.ViewHolder implements ExpandableItemViewHolder {
        public TextView name;
        public Button selectAll;
        private int mExpandStateFlags;

        public VODGroupViewHolder(View itemView) {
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
}
