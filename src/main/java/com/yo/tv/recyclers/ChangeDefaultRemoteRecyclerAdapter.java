/*
 * Shows rooms as groups and each room's remotes as children in an expandable list, so the user can
 * choose the default remote. Tapping a child stores that remote as the default in the Singleton
 * and rebinds every row. Each row then checks itself when its device id matches the stored
 * default. Group and child ids come from object hash codes, and the holders keep their
 * expand-state flags for the expandable-list library.
 */
package com.yo.tv.recyclers;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.RemoteControl;
import com.yo.tv.database.Room;

import java.util.ArrayList;

public class ChangeDefaultRemoteRecyclerAdapter extends AbstractExpandableItemAdapter<ChangeDefaultRemoteRecyclerAdapter.ChangeDefaultRemoteGroupViewHolder
        , ChangeDefaultRemoteRecyclerAdapter.ChangeDefaultRemoteViewHolder> implements ExpandableItemAdapter<ChangeDefaultRemoteRecyclerAdapter.ChangeDefaultRemoteGroupViewHolder
        , ChangeDefaultRemoteRecyclerAdapter.ChangeDefaultRemoteViewHolder> {
    private ArrayList<Room> rooms;

    private View.OnClickListener remoteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The remote comes from the tag set in onBindChildViewHolder.
            RemoteControl remoteControl = (RemoteControl) v.getTag(R.string.remote);
            Singleton.getInstance().setDefaultRemote(remoteControl);
            // A full rebind is needed because the previous default row must be unchecked as well
            // as the new one checked.
            notifyDataSetChanged();
        }
    };

    public ChangeDefaultRemoteRecyclerAdapter(ArrayList<Room> rooms) {
        this.rooms = rooms;
        // Stable ids let the expandable-list library track rows by getGroupId/getChildId instead
        // of by position.
        setHasStableIds(true);
    }

    @Override
    public int getGroupCount() {
        return rooms.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return rooms.get(groupPosition).getRemotes().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids come from each Room's hashCode, so two rooms that hash alike would share an id.
        return rooms.get(groupPosition).hashCode();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return rooms.get(groupPosition).getRemotes().get(childPosition).hashCode();
    }

    @Override
    public ChangeDefaultRemoteGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new ChangeDefaultRemoteGroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.base_fragment_settings_change_default_remote_group_item, parent, false));
    }

    @Override
    public ChangeDefaultRemoteViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ChangeDefaultRemoteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.base_fragment_settings_change_default_remote_item, parent, false));
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(ChangeDefaultRemoteGroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Returning false stops taps from expanding or collapsing groups.
        return false;
    }

    @Override
    public void onBindGroupViewHolder(ChangeDefaultRemoteGroupViewHolder holder, int groupPosition, int viewType) {
        holder.remoteTitle.setText(rooms.get(groupPosition).getRoomName());
    }

    @Override
    public void onBindChildViewHolder(ChangeDefaultRemoteViewHolder holder, int groupPosition, int childPosition, int viewType) {
        RemoteControl remoteControl = rooms.get(groupPosition).getRemotes().get(childPosition);
        holder.itemView.setOnClickListener(remoteOnClickListener);
        holder.itemView.setTag(R.string.remote, remoteControl);
        holder.remoteTitle.setText(remoteControl.getDeviceName());
        // Compares by device id, not by object, so a default loaded as a separate RemoteControl
        // instance still matches; with no default set, every row is unchecked.
        if (Singleton.getInstance().getDefaultRemote() != null && Singleton.getInstance().getDefaultRemote().getDeviceId().equals(remoteControl.getDeviceId())) {
            holder.remoteTitle.setChecked(true);
        } else {
            holder.remoteTitle.setChecked(false);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // After detach, any later child bind attaches a null click listener.
        remoteOnClickListener = null;
    }

    public static class ChangeDefaultRemoteViewHolder extends RecyclerView.ViewHolder implements ExpandableItemViewHolder {
        public CheckedTextView remoteTitle;

        /**
         * Holds the expand-state flags the library reads and writes through the two accessors
         * below.
         */
        private int mExpandStateFlags;

        public ChangeDefaultRemoteViewHolder(View v) {
            super(v);
            remoteTitle = (CheckedTextView) v.findViewById(R.id.remoteTitle);
        }

        @Override
        public int getExpandStateFlags() {
            return mExpandStateFlags;
        }

        @Override
        public void setExpandStateFlags(int flags) {
            mExpandStateFlags = flags;
        }
    }

    public static class ChangeDefaultRemoteGroupViewHolder extends RecyclerView.ViewHolder implements ExpandableItemViewHolder {
        public TextView remoteTitle;

        /**
         * Same flag storage as the child holder, needed because group holders must also implement
         * ExpandableItemViewHolder.
         */
        private int mExpandStateFlags;

        public ChangeDefaultRemoteGroupViewHolder(View v) {
            super(v);
            remoteTitle = (TextView) v.findViewById(R.id.remoteTitle);
        }

        @Override
        public int getExpandStateFlags() {
            return mExpandStateFlags;
        }

        @Override
        public void setExpandStateFlags(int flags) {
            mExpandStateFlags = flags;
        }
    }


}
