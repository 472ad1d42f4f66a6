/*
 * Provides the channel column of the grid and the action popup opened from it. Each row shows the
 * channel number and either its logo or, without a usable logo URL, its full name. It also shows a
 * play icon when the channel can be watched or tuned. Tapping a playable row shows a QuickAction
 * popup whose OverrideShow callback fills a fresh ViewHolder over the popup view and wires the
 * listing, watch and remote buttons for that position. Tapping any other row opens the full-day
 * listing directly, and fragments such as the remote picker are handed to GridTakeOver.
 */
package com.yo.tv.gridyolo.adapterfour;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.utility.android.base.cache.Globals;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.FullDayActivity;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.fragments.settingsFragments.ChangeDefaultRemoteMenu;
import com.yo.tv.listeners.WatchChannelOnClickListener;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.HeaderViewHolder;

import garin.artemiy.quickaction.library.QuickAction;

import java.util.ArrayList;
import java.util.List;

public class LineupItemAdapterFour extends RecyclerView.Adapter<LineupItemAdapterFour.ViewHolder> {

    private static final String TAG = "LineupItemAdapterFour";

    private ArrayList<LineupItem> _items = new ArrayList<>();
    private WatchChannelOnClickListener watchChannelClickListener = new WatchChannelOnClickListener();
    private LayoutInflater inflater   = null;
    /**
     * Attached only when no default remote is set and the device has IR. Hands the remote picker
     * to the host and closes the popup.
     */
    private View.OnClickListener pickRemote = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            takeOver.takeOver(ChangeDefaultRemoteMenu.newInstance());
            quickAction.dismiss();
        }
    };
    private View.OnClickListener channelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is an Integer position, set on each row in onBindViewHolder and on the
            // popup's listing button, so both paths open the same channel.
            LineupItem item = _items.get((int) v.getTag());
            Intent intent = new Intent(v.getContext(), FullDayActivity.class);
            intent.putExtra("lineup", item);
            v.getContext().startActivity(intent);
        }
    };
    private View.OnClickListener changeChannelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The lineup comes from the tag set on the remote button when the popup was shown.
            // This listener is attached only when a default remote existed at that time.
            LineupItem lineup = (LineupItem) v.getTag(R.string.lineup);
            Singleton.getInstance().getDefaultRemote().changeChannel(lineup.get_ChannelNumberString());

        }
    };
    private View.OnClickListener logoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            quickAction.show(v);
        }
    };
    private GridTakeOver takeOver;
    private QuickAction quickAction;

    public interface GridTakeOver {
        void takeOver(Fragment fragment);
    }

    /**
     * Inflates the popup layout once and builds a single QuickAction reused for every row. The
     * context must be an AppCompatActivity with a support action bar, because the top barrier
     * reads the bar's height.
     */
    public LineupItemAdapterFour(Context context, List<LineupItem> lineupItems, GridTakeOver takeOver) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.takeOver = takeOver;

        Globals.getInstance().getContext().getResources().getDimension(R.dimen.gridviewfour_table_item_height);


        RelativeLayout customLayout = (RelativeLayout) inflater.inflate(R.layout.grid_watch_popup, null, false);

        quickAction = new QuickAction(context,R.style.PopupAnimation, R.drawable.empty, R.drawable.popup_background, customLayout, new QuickAction.OverrideShow() {
            @Override
            public void overrideShow(View v, int position, View anchor) {
                // The popup view is read through the same ViewHolder ids as a row. Calling
                // setupLineupLayout with isPopup true fills it without attaching row click
                // listeners.
                LineupItem lineup = _items.get(position);
                ViewHolder holder = new ViewHolder(v);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        quickAction.dismiss();
                    }
                });

                setupLineupLayout(holder,lineup,true);

                LinearLayout layoutHolder = v.findViewById(R.id.select_buttons);

                Button channelListing = layoutHolder.findViewById(R.id.channelListing);
                channelListing.setTag(position);
                channelListing.setOnClickListener(channelClick);

                Button watchChannel = layoutHolder.findViewById(R.id.watchChannel);
                watchChannel.setOnClickListener(watchChannelClickListener);
                watchChannel.setTag(R.string.viewHolder,holder);

                // Order matters here. A stream URL shows the button with stream and subtitle tags,
                // and without one the button is hidden. After that, an HDHomeRun URL can show it
                // again with its own tags and the Watch label.
                if (!Util.isEmpty(lineup.get_StreamURL())) {
                    watchChannel.setVisibility(View.VISIBLE);
                    watchChannel.setTag(R.string.stream, _items.get(position).get_StreamURL());
                    watchChannel.setTag(R.string.altstream, _items.get(position).get_SubtitleStreamURL());
                } else {
                    watchChannel.setVisibility(View.GONE);
                }

                if (Util.isNonEmptyString(lineup.getHdHomeRunUrl())) {
                    watchChannel.setVisibility(View.VISIBLE);
                    watchChannel.setTag(R.string.homerunstream, lineup.getHdHomeRunUrl());

                    if (_items != null) {
                        watchChannel.setTag(R.string.lineupItems, _items);
                    }

                    if (lineup != null) {
                        watchChannel.setTag(R.string.lineupObject, lineup);
                    }
                    watchChannel.setText(R.string.Watch);
                }

                List<Schedule> schedules = _items.get(position).getSchedules();
                Schedule sch = null;

                // Picks the first schedule, in list order, whose start is at or after now. sch
                // stays null when every entry has already started or the list is empty.
                for (int i = 0; i < schedules.size() && sch == null; i++) {
                    if (schedules.get(i).get_startUnixTimeLong() >= System.currentTimeMillis()) {
                        sch = schedules.get(i);
                    }
                }

                watchChannel.setTag(R.string.schedule, sch);

                Button directTv = layoutHolder.findViewById(R.id.directTv);

                // Remote button rules: without IR it is hidden unless the operator name matches
                // one of the two checked names. When a default remote is set, it is shown under
                // that remote's device name. Otherwise it appears as Pick Remote only when IR is
                // present and the name matches neither.
                if (!Singleton.getInstance().isHasIr() && !Singleton.getInstance().getMsoName().equalsIgnoreCase("sky") && !Singleton.getInstance().getMsoName().equalsIgnoreCase("DirecTv")) {
                    directTv.setVisibility(View.GONE);

                } else if (Singleton.getInstance().getDefaultRemote() != null) {
                    directTv.setVisibility(View.VISIBLE);
                    directTv.setTag(R.string.lineup,lineup);
                    directTv.setOnClickListener(changeChannelClick);
                    directTv.setText(Singleton.getInstance().getDefaultRemote().getDeviceName());

                } else {

                    if (Singleton.getInstance().getMsoName().equalsIgnoreCase("sky") || Singleton.getInstance().getMsoName().equalsIgnoreCase("DirecTv")) {
                        directTv.setVisibility(View.GONE);

                    } else {
                        directTv.setOnClickListener(pickRemote);
                        directTv.setText(R.string.Pick_Remote);
                        directTv.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, true);
        // Top barrier: action bar height + date slider + time header + status bar
        quickAction.setTopBarrier(((AppCompatActivity) context).getSupportActionBar().getHeight() + (int)(context.getResources().getDimension(R.dimen.gridviewfour_dateslider_total) + context.getResources().getDimension(R.dimen.gridviewfour_time_header_table_height) + context.getResources().getDimension(R.dimen.status_bar_height)));

        // The given items are copied into the adapter's own list after setup is done.
        _items.addAll(lineupItems);
    }

    public LineupItem getValueAt(int position) {
        return _items.get(position);
    }

    public ArrayList<LineupItem> getItems() {
        return _items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridviewfour_channeldetails, parent, false);
        ViewHolder viewHolder = new ViewHolder(root);


        // The play icon is loaded once per holder here, not on each bind.
        ImageLoader.getInstance().displayImage("drawable://2130838135", viewHolder.playbutton);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LineupItem lineupItem = getValueAt(position);
        // Stores the position for channelClick. It is rewritten on every bind, so recycled rows
        // always carry the right index.
        holder.itemView.setTag(position);
        setupLineupLayout(holder,lineupItem,false);
    }

    @Override
    public int getItemCount() {
        return _items.size();
    }
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Releases the host callback once the adapter is detached.
        takeOver = null;
    }

    private void setupLineupLayout(ViewHolder holder,LineupItem lineupItem, boolean isPopup) {

        holder.channelNumberTV.setText(lineupItem.get_ChannelNumberString());

        String imageFile = lineupItem.get_ImageURL();

        // The literal string "null" counts as a missing logo, just like null or empty.
        if ((imageFile == null) || (imageFile.isEmpty()) || (imageFile.equals("null"))) {
            holder.channelLogoIV.setVisibility(View.GONE);
            holder.channelTitle.setVisibility(View.VISIBLE);
            holder.channelTitle.setText(lineupItem.get_FullName());

        } else {

            holder.channelLogoIV.setVisibility(View.VISIBLE);
            holder.channelTitle.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(imageFile, holder.channelLogoIV);

        }

        // A row is playable when the device has IR, a default remote exists, or the channel has a
        // stream or HDHomeRun URL. The same test decides whether a row tap opens the popup or the
        // full-day listing.
        if (Singleton.getInstance().isHasIr() || Singleton.getInstance().getDefaultRemote() != null || Util.isNonEmptyString(lineupItem.get_StreamURL()) || Util.isNonEmptyString(lineupItem.getHdHomeRunUrl())) {

            holder.playbutton.setVisibility(View.VISIBLE);
            if (!isPopup){
                holder.itemView.setOnClickListener(logoClickListener);
            }

        } else {

            if (!isPopup){
                holder.itemView.setOnClickListener(channelClick);
            }

            holder.playbutton.setVisibility(View.GONE);
        }


    }


    /**
     * Used for both grid rows and the popup, so both layouts are looked up with the same view ids.
     */
    public static class ViewHolder extends HeaderViewHolder {

        public ImageView channelLogoIV;
        public TextView  channelNumberTV;
        public ImageView playbutton;
        public TextView  channelTitle;


        public ViewHolder(View v) {
            super(v, 0);
            sourceHolder = v.findViewById(R.id.sourceHolder);
            channelLogoIV = v.findViewById(R.id.gridviewfour_channel_icon_iv);
            channelNumberTV = v.findViewById(R.id.gridviewfour_channel_number_tv);
            channelTitle = v.findViewById(R.id.channelTitle);
            playbutton = v.findViewById(R.id.playbutton);
        }
    }
}
