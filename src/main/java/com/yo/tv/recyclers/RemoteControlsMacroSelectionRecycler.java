/*
 * Displays the commands already in a macro, in list order, and removes a command when its tile is
 * tapped. It reads and edits macro.getMacroList() directly. RemoteControlsCommandSelectionRecycler
 * appends to that same list and then asks this adapter to redraw.
 */
package com.yo.tv.recyclers;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.database.RemoteControlCommand;

public class RemoteControlsMacroSelectionRecycler extends RecyclerView.Adapter<RemoteControlsMacroSelectionRecycler.RemoteControlViewHolder>{

    public static class RemoteControlViewHolder extends RecyclerView.ViewHolder {
        public TextView controlTitle;
        public ImageView controlImage;

        public RemoteControlViewHolder(View itemView) {
            super(itemView);
            controlTitle = (TextView) itemView.findViewById(R.id.controlTitle);
            controlImage = (ImageView) itemView.findViewById(R.id.controlImage);
            itemView.setTag(R.string.viewHolder, this);
        }
    }

    private RemoteControlCommand macro;

    public RemoteControlsMacroSelectionRecycler(RemoteControlCommand macro) {
        this.macro = macro;
    }

    @Override
    public RemoteControlViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_fragment_remote_macro_item, parent, false);
        return new RemoteControlViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RemoteControlViewHolder holder, int position) {
        holder.itemView.setOnClickListener(null);
        holder.controlImage.setVisibility(View.GONE);
        holder.controlTitle.setVisibility(View.GONE);
        // Each row maps straight to an index in the macro list; no positions are shifted.
        RemoteControlCommand command =  getCommand(position);
        int icon = command.getIcon();
        if (icon != 0) {
            holder.controlImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("drawable://" + icon, holder.controlImage);
        } else {
            holder.controlTitle.setVisibility(View.VISIBLE);
            holder.controlTitle.setText(command.getTitle());
        }
        // The command object itself is stored as the tag, so the click listener can remove it
        // without knowing its position.
        holder.itemView.setTag(R.string.command, command);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // After detaching, rebound tiles get a null listener and ignore taps.
        itemClickListener = null;
    }

    @Override
    public void onViewRecycled(RemoteControlViewHolder holder) {
        super.onViewRecycled(holder);
        holder.itemView.setOnClickListener(null);
    }

    private RemoteControlCommand getCommand(int position){
        return macro.getMacroList().get(position);
    }

    @Override
    public int getItemCount() {
        return macro.getMacroList().size();
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RemoteControlCommand command = (RemoteControlCommand)v.getTag(R.string.command);
            // List.remove(Object) deletes the first element equal to the tapped command. When the
            // same command was added twice, the earlier occurrence is removed whichever of its
            // tiles was tapped.
            macro.getMacroList().remove(command);
            // The whole list is refreshed because the index of the removed element is not known
            // here.
            RemoteControlsMacroSelectionRecycler.this.notifyDataSetChanged();
        }
    };
}
