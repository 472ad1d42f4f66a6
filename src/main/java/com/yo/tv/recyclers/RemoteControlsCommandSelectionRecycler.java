/*
 * Shows each command of a remote as a tile and, when a tile is tapped, appends that command to a
 * macro's list and asks the macro list adapter to redraw. Positions index the commands list of
 * keys. Each key is looked up in the remote's command map to get its icon or title, and is stored
 * as a view tag so the shared click listener can find it again.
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
import com.yo.tv.database.RemoteControl;
import com.yo.tv.database.RemoteControlCommand;

import java.util.ArrayList;

public class RemoteControlsCommandSelectionRecycler extends RecyclerView.Adapter<RemoteControlsCommandSelectionRecycler.RemoteControlViewHolder>{

    public static class RemoteControlViewHolder extends RecyclerView.ViewHolder{
        public TextView controlTitle;
        public ImageView controlImage;

        public RemoteControlViewHolder(View itemView) {
            super(itemView);
            controlTitle = (TextView) itemView.findViewById(R.id.controlTitle);
            controlImage = (ImageView) itemView.findViewById(R.id.controlImage);
            itemView.setTag(R.string.viewHolder, this);
        }
    }

    private RemoteControlsMacroSelectionRecycler macroSelectionRecycler;
       private RemoteControl remoteControl;
    private ArrayList<String> commands;
    private RemoteControlCommand macro;

    /**
     * commands must hold at least as many keys as getRecyclerCommandList has entries, because
     * getItemCount uses the map's size while binding reads commands by position. Each key must
     * also exist in that map.
     */
    public RemoteControlsCommandSelectionRecycler(RemoteControl remoteControl,ArrayList<String> commands, RemoteControlCommand macro, RemoteControlsMacroSelectionRecycler macroSelectionRecycler) {
        this.remoteControl = remoteControl;
        this.commands = commands;
        this.macroSelectionRecycler = macroSelectionRecycler;
        this.macro = macro;
    }

    @Override
    public RemoteControlViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_fragment_remote_controls_item, parent, false);
        return new RemoteControlViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RemoteControlViewHolder holder, int position) {
        // Both views are hidden and the listener cleared first, because a recycled holder may
        // still carry the previous command's state.
        holder.itemView.setOnClickListener(null);
        holder.controlImage.setVisibility(View.GONE);
        holder.controlTitle.setVisibility(View.GONE);
        String command =  getCommand(position);
        int icon = remoteControl.getRecyclerCommandList().get(command).getIcon();
        if(icon != 0){
            holder.controlImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("drawable://" + icon, holder.controlImage);
        } else {
            holder.controlTitle.setVisibility(View.VISIBLE);
            holder.controlTitle.setText(remoteControl.getRecyclerCommandList().get(command).getTitle());

        }
        holder.itemView.setTag(R.string.command, command);
        holder.itemView.setOnClickListener(itemClickListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        macroSelectionRecycler = null;
        // After detaching, rebinding attaches a null listener, so taps do nothing.
        itemClickListener = null;
    }

    @Override
    public void onViewRecycled(RemoteControlViewHolder holder) {
        super.onViewRecycled(holder);
        holder.itemView.setOnClickListener(null);
    }

    private String getCommand(int position){
        return commands.get(position);
    }
    @Override
    public int getItemCount() {
        return remoteControl.getRecyclerCommandList().size();
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String command = (String)v.getTag(R.string.command);
            // Nothing checks for duplicates, so tapping the same tile again appends the same
            // command object again.
            macro.getMacroList().add(remoteControl.getRecyclerCommandList().get(command));
            macroSelectionRecycler.notifyDataSetChanged();
        }
    };


}
