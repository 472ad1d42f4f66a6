/*
 * Shows a list of remote-control commands, drawing each row either as an icon or as the command
 * text, and runs the command when its row is tapped. Binding stores the command object on the row
 * view as a tag. One shared click listener reads that tag back and calls executeCommand. The
 * listener is removed when a row is recycled and attached again on every bind.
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

import java.util.ArrayList;

public class TestRemoteRecycler extends RecyclerView.Adapter<TestRemoteRecycler.RemoteControlViewHolder> {

    private ArrayList<RemoteControlCommand> commands;

    public TestRemoteRecycler(ArrayList<RemoteControlCommand> commands) {
        this.commands = commands;
    }

    @Override
    public RemoteControlViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.base_fragment_remote_controls_item, parent, false);

        return new RemoteControlViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RemoteControlViewHolder holder, int position) {
        holder.itemView.setOnClickListener(null);

        // Both views are hidden first because a recycled row may still show whichever one its
        // previous command used.
        holder.controlImage.setVisibility(View.GONE);
        holder.controlTitle.setVisibility(View.GONE);

        int icon = commands.get(position).getIcon();
        // A zero icon means the command has no drawable, so its text is shown instead.
        if (icon != 0) {
            // show image, hide text
            holder.controlImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("drawable://" + icon, holder.controlImage);
        } else {
            // show text, hide image
            holder.controlTitle.setVisibility(View.VISIBLE);
            holder.controlTitle.setText(commands.get(position).getCommand());
        }

        // Tag keys are string resource IDs because View.setTag(int, Object) needs an application
        // resource ID as its key.
        holder.itemView.setTag(R.string.command, commands.get(position));
        holder.itemView.setOnClickListener(itemViewClickListener);
    }

    @Override
    public void onViewRecycled(RemoteControlViewHolder holder) {
        super.onViewRecycled(holder);

        holder.itemView.setOnClickListener(null);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // Later binds then attach null, so rows bound after detaching no longer respond to taps.
        itemViewClickListener = null;
    }

    @Override
    public int getItemCount() {
        return commands.size();
    }

    private View.OnClickListener itemViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RemoteControlCommand command = (RemoteControlCommand) view.getTag(R.string.command);
            command.executeCommand(null);
        }
    };

    public static class RemoteControlViewHolder extends RecyclerView.ViewHolder {
        public TextView controlTitle;
        public ImageView controlImage;

        public RemoteControlViewHolder(View itemView) {
            super(itemView);
            controlTitle = (TextView) itemView.findViewById(R.id.controlTitle);
            controlImage = (ImageView) itemView.findViewById(R.id.controlImage);
            // Lets code that holds only the row view find its holder under this key.
            itemView.setTag(R.string.viewHolder, this);
        }
    }
}
