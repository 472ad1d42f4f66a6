/*
 * Lets the user pick the command a gesture should send and returns the choice to the calling
 * activity. Tiles list the remote's commands in the order of the command map's key set, followed
 * by one empty tile at the end that stands for no command. Tapping any tile writes the result into
 * the activity's own intent, sets RESULT_OK and finishes the activity.
 */
package com.yo.tv.recyclers;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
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

public class RemoteControlsGestureSelectionRecycler extends RecyclerView.Adapter<RemoteControlsGestureSelectionRecycler.RemoteControlViewHolder> {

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

    private RemoteControl remoteControl;
    private ArrayList<String> commands;
    private Activity activity;
    private String gestureString;

    public RemoteControlsGestureSelectionRecycler(Activity activity, RemoteControl remoteControl, String gestureString) {
        this.remoteControl = remoteControl;
        // The keys are copied once here, so later changes to the map are not reflected, while
        // getItemCount reads the map's current size.
        this.commands = new ArrayList<>(remoteControl.getRecyclerCommandList().keySet());
        this.activity = activity;
        this.gestureString = gestureString;
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public ArrayList<String> getCommands(){
        return commands;
    }
    @Override
    public RemoteControlViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_fragment_remote_controls_item, parent, false);
        return new RemoteControlViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RemoteControlViewHolder holder, int position) {
        holder.itemView.setOnClickListener(null);
        holder.controlImage.setVisibility(View.GONE);
        holder.controlTitle.setVisibility(View.GONE);
        // The last position is the empty no-command tile. Both views stay hidden and its tag is
        // set to null, which the click listener reads as no command.
        if(position != getItemCount() - 1){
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
        } else {
            // Set to null explicitly because a recycled holder may still carry a command tag from
            // an earlier position.
            holder.itemView.setTag(R.string.command, null);
        }
        holder.itemView.setOnClickListener(pickCommandClickListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        pickCommandClickListener = null;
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
        // One more than the number of commands, to make room for the trailing empty tile.
        return remoteControl.getRecyclerCommandList().size() + 1;
    }

    private View.OnClickListener pickCommandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String command = (String)v.getTag(R.string.command);
            // The result is written onto the intent that started the activity, so any extras it
            // was launched with also go back to the caller.
            Intent intent = activity.getIntent();
            // With no command, the "command" extra is left out and the caller receives only
            // gestureString.
            if(command != null){
                // The command object must be Parcelable for this cast to succeed.
                intent.putExtra("command", (Parcelable) remoteControl.getRecyclerCommandList().get(command));
            }
            intent.putExtra("gestureString", gestureString);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    };

}
