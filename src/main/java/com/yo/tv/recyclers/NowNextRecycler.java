/*
 * Adapts a list of LineupItem channels into RecyclerView rows. Each row shows the channel logo or
 * name, up to three schedule entries, watch and remote buttons and, when the channel has a caption
 * URL and a program on air, live caption text or images. Header and footer rows come from the base
 * adapter, and getPosition and getIndex are used to map between adapter positions and indexes in
 * channels. Binding a row records it under its caption URL in mActiveViewHolders and starts that
 * caption in the shared caption manager; results come back through onSuccess, which dispatches by
 * notification id to a handler that finds the row by URL and updates it on the UI thread. The
 * click listeners get their data from view tags set during binding, and onDetachedFromRecyclerView
 * undoes the constructor's registrations.
 */
package com.yo.tv.recyclers;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.FullDayActivity;
import com.yo.tv.closecaption.CloseCaptionManager;
import com.yo.tv.closecaption.FileData;
import com.yo.tv.closecaption.NotificationHandlerInterface;
import com.yo.tv.closecaption.SingleCaptionDescriptor;
import com.yo.tv.database.AlertSeriesAll;
import com.yo.tv.database.AlertSeriesChannel;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.database.model.engage.AlertFavorite;
import com.yo.tv.fragments.homescreenFragments.NowAndNextFragment;
import com.yo.tv.fragments.settingsFragments.ChangeDefaultRemoteMenu;
import com.yo.tv.interfaces.YONotificationInterface;
import com.yo.tv.listeners.WatchChannelOnClickListener;
import com.yo.tv.utils.FlagUtil;
import com.yo.tv.utils.Pair;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.UnixTimeStamp;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.HeaderViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.springframework.util.StringUtils;

public class NowNextRecycler extends BaseHeaderRecyclerAdapter<NowNextRecycler.ViewHolder> implements YONotificationInterface {
    /**
     * Log tag used when the select-buttons listener hits an invalid position.
     */
    private static final String TAG = NowNextRecycler.class.getName();
    private static final String TAG_DEBUG = "=+=+=+=+=";
    private static final String TAG_DEBUG2 = "A=+=+=+=+=";
    private static final String TAG_DEBUG3 = "B=+=+=+=+=";
    private static final String TAG_DEBUG4 = "C=+=+=+=+=";
    /**
     * Inflater taken from the activity in the constructor; onCreateViewHolder inflates with one
     * built from the parent's context instead.
     */
    private LayoutInflater inflater = null;
    /**
     * One shared instance is attached to every row's watch button, which carries its per-row data
     * in tags set during binding.
     */
    private View.OnClickListener watchChannelClickListener = new WatchChannelOnClickListener();

    /**
     * Backing list of channel rows. updateLineupItems refills this same list object in place, so
     * watch buttons that were handed it as a tag see later replacements.
     */
    private ArrayList<LineupItem> channels = new ArrayList<>();
    private long startTime;

    /**
     * Maps notification ids to the handler onSuccess runs; filled in the constructor and emptied
     * on detach.
     */
    private Hashtable<Integer, NotificationHandlerInterface> mNotificationDispatcher = new Hashtable<Integer, NotificationHandlerInterface>();
    /**
     * Caption URL to the ViewHolder most recently bound with it; a later bind with the same URL
     * overwrites the entry, so caption updates go to that newest row.
     */
    private HashMap<String, ViewHolder> mActiveViewHolders = new HashMap<String, ViewHolder>();


    /**
     * Channel index, not adapter position, of the row whose select buttons are open; set to -1
     * when a row is closed so only one row is open at a time.
     */
    private int currentSelect;
    /**
     * Fragment whose root is replaced by the remote picker; cleared on detach.
     */
    private NowAndNextFragment takeOver;

    public int getCurrentSelect() {
        return currentSelect;
    }

    public void setCurrentSelect(int currentSelect) {
        this.currentSelect = currentSelect;
    }

    /**
     * Sends the tapped row's channel number to the default remote. The row's LineupItem is stored
     * on the button under R.string.lineup, and binding attaches this listener only when a default
     * remote exists.
     */
    private View.OnClickListener changeChannelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LineupItem lineup = (LineupItem) v.getTag(R.string.lineup);
            Singleton.getInstance().getDefaultRemote().changeChannel(lineup.get_ChannelNumberString());
        }
    };

    /**
     * Used when no default remote is set: swaps the fragment's root for the remote selection menu.
     */
    private View.OnClickListener pickRemote = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            takeOver.replaceRootFragment(ChangeDefaultRemoteMenu.newInstance());
        }
    };

    /**
     * Loads the list first; a null or empty list makes updateLineupItems return early, leaving
     * channels empty until a later update.
     */
    public NowNextRecycler(Activity activity, long startTime, ArrayList<LineupItem> lineupItems, NowAndNextFragment takeOver) {
        updateLineupItems(lineupItems, null);
        this.startTime = startTime;
        this.takeOver = takeOver;
        // Each adapter keeps an inflater from its own activity.
        inflater = (LayoutInflater) activity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);

        // 29 = image caption notification, 30 = text caption notification
        Singleton.getInstance().RegisterNotification(29, this);
        Singleton.getInstance().RegisterNotification(30, this);
        // Handlers keyed by the same ids registered just above, so onSuccess can look them up by
        // the incoming id.
        mNotificationDispatcher.put(29, new Handle_NOTIFICATION_IMAGECAPTION());
        mNotificationDispatcher.put(30, new Handle_NOTIFICATION_TEXTCAPTION());

    }

    @Override
    public void onError(int notification, Object payload) {
        // do nothing
    }

    /**
     * Null payloads and ids without a handler are ignored. The handler runs on the notifying
     * thread, so each handler posts its view changes to the UI thread itself.
     */
    @Override
    public void onSuccess(int notification, Object payload) {
        if (payload != null) {
            NotificationHandlerInterface handler = mNotificationDispatcher.get(notification);
            if (handler != null) {
                handler.execute(payload);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the parent's context rather than the inflater stored by the constructor.
        LayoutInflater inflaterNew = LayoutInflater.from(parent.getContext());
        ViewHolder vh;
        // View types 0 and 2 use the blank header layout, everything else is a channel row
        if (viewType != VIEW_TYPE_HEADER && viewType != VIEW_TYPE_FOOTER) {
            // Channel rows get zero padding; header and footer rows use the base adapter's padding
            // value.
            vh = new ViewHolder(inflaterNew.inflate(R.layout.base_fragment_nownext_item, parent, false), 0);


            // Loads the fixed alert, film and play icons once per holder; binding later only
            // toggles their visibility.
            ImageLoader.getInstance().displayImage("drawable://2130838072", vh.alerted1);
            ImageLoader.getInstance().displayImage("drawable://2130837801", vh.fi1);
            ImageLoader.getInstance().displayImage("drawable://2130838072", vh.alerted2);
            ImageLoader.getInstance().displayImage("drawable://2130837801", vh.fi2);
            ImageLoader.getInstance().displayImage("drawable://2130838072", vh.alerted3);
            ImageLoader.getInstance().displayImage("drawable://2130837801", vh.fi3);
            ImageLoader.getInstance().displayImage("drawable://2130838135", vh.playbutton);
        } else {
            vh = new ViewHolder(inflaterNew.inflate(R.layout.recycler_blank_header, parent, false), padding);
        }

        return vh;
    }

    /**
     * Opens the full-day listing for the whole row. The LineupItem comes from the row view's plain
     * tag and travels as the "lineup" extra, which putExtra accepts only for serializable or
     * parcelable values.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent fulldayActivity = new Intent(v.getContext(), FullDayActivity.class);
            LineupItem item = (LineupItem) v.getTag();
            fulldayActivity.putExtra("lineup", item);

            v.getContext().startActivity(fulldayActivity);
        }
    };

    @Override
    public void onViewRecycled(ViewHolder holder) {
        // A non-null directTv marks a channel row; header rows inflate a layout without these
        // views, so their fields are null.
        super.onViewRecycled(holder);
        if( holder.directTv != null) {
            holder.directTv.setOnClickListener(null);
            holder.watchChannel.setOnClickListener(null);
            holder.channelListing.setOnClickListener(null);
            holder.channelInfo.setOnClickListener(null);

            holder.itemView.setOnClickListener(null);
            if(holder.sourceHolder != null)
                holder.sourceHolder.setVisibility(View.GONE);
        }
        if(holder.watchChannel != null) {

            // Clears every stream tag so a reused button can't carry the previous channel's URLs.
            // For example, a row with only the second stream URL sets homerunstream but never
            // stream, so a stale stream tag would otherwise survive.
            holder.watchChannel.setTag(R.string.stream, null);
            holder.watchChannel.setTag(R.string.altstream, null);
            holder.watchChannel.setTag(R.string.schedule, null);
            holder.watchChannel.setTag(R.string.homerunstream, null);
        }
    }

    /**
     * Replace the contents of a view
     * Configure the widget using the right content (now/later).
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        super.onBindViewHolder(viewHolder, position);
        // Only view type 1, the channel row, is bound here; header and footer rows get only what
        // the base class binds.
        final int testPosition = getItemViewType(position);
        if (testPosition != 1) {
            return;
        }
        // The adapter position is mapped through getPosition before indexing channels; that mapped
        // index is also what channelInfo stores and what getLineupItem receives on click.
        LineupItem item = getLineupItem(getPosition(position));


        if (item == null) {
            return;
        }
        final String message = item.get_ChannelNumberString();
        viewHolder.cn.setText(message);

        // A logo replaces the text title; the full name is used only when there is no image URL.
        if (Util.isNonEmptyString(item.get_ImageURL())) {
            viewHolder.iv.setVisibility(View.VISIBLE);
            viewHolder.channelTitle.setVisibility(View.GONE);
            String imageFile = item.get_ImageURL();
            viewHolder.iv.setTag(R.string.image_url, imageFile);
            ImageLoader.getInstance().displayImage(imageFile, viewHolder.iv);
        } else {
            viewHolder.iv.setVisibility(View.GONE);

            if (Util.isNonEmptyString(item.get_FullName())) {
                viewHolder.channelTitle.setVisibility(View.VISIBLE);
                viewHolder.channelTitle.setText(item.get_FullName());
            }
        }

        // Show/hide the optional select buttons
        if (item.isPlayIsOpen()) {
            viewHolder.selectButtons.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectButtons.setVisibility(View.GONE);
        }

        // The play icon starts hidden and is shown at the end only if at least one action button
        // was made available.
        viewHolder.playbutton.setVisibility(View.GONE);
        boolean hasButton = false;
        // A primary stream URL shows the watch button and stores both stream URLs, plus the first
        // schedule when one exists, as tags for the shared watch listener.
        if (Util.isNonEmptyString(item.get_StreamURL())) {

            hasButton = true;

            viewHolder.watchChannel.setVisibility(View.VISIBLE);

            viewHolder.watchChannel.setTag(R.string.stream, item.get_StreamURL());
            viewHolder.watchChannel.setTag(R.string.altstream, item.get_SubtitleStreamURL());

            // Save the schedule entries to be used to display a single channel from single channel view
            if (item.getSchedules().size() > 0)
                viewHolder.watchChannel.setTag(R.string.schedule, item.getSchedules().get(0));
        } else
        {
            viewHolder.watchChannel.setVisibility(View.GONE);
        }
        // Attached even when the button is hidden, so it is ready if the second-URL branch below
        // makes the button visible.
        viewHolder.watchChannel.setOnClickListener(watchChannelClickListener);


        // A second stream URL also makes the watch button visible, even with no primary stream
        // URL. The holder, the whole channel list and the item are added as tags, and the label is
        // set to Watch.
        if (Util.isNonEmptyString(item.getHdHomeRunUrl()))
        {
            hasButton = true;
            viewHolder.watchChannel.setVisibility(View.VISIBLE);
            viewHolder.watchChannel.setTag(R.string.homerunstream, item.getHdHomeRunUrl());
            viewHolder.watchChannel.setTag(R.string.viewHolder, viewHolder);
            if (channels != null)
                viewHolder.watchChannel.setTag(R.string.lineupItems, channels);

            if (item != null)
                viewHolder.watchChannel.setTag(R.string.lineupObject, item);

            viewHolder.watchChannel.setText(R.string.Watch);
        }


        // The listing button carries the item as its plain tag for fulldayClickListener.
        viewHolder.channelListing.setTag(item);
        viewHolder.channelListing.setOnClickListener(fulldayClickListener);

        // channelInfo stores the channel index, which selectButtonsClickListener casts back to
        // int. Its click listener is attached only when hasButton ends up true, and onViewRecycled
        // clears it.
        viewHolder.channelInfo.setTag(getPosition(position));
        viewHolder.channelInfo.setClickable(true);
        // The remote button appears when the platform reports IR support or the MSO name matches
        // either of two names, ignoring case. With a default remote it changes channels; for those
        // two MSOs without one it stays hidden; otherwise it offers the remote picker.
        if (Singleton.getInstance().isHasIr() || Singleton.getInstance().getMsoName().equalsIgnoreCase("sky") || Singleton.getInstance().getMsoName().equalsIgnoreCase("DirecTv")) {

            if (Singleton.getInstance().getDefaultRemote() != null) {
                viewHolder.directTv.setOnClickListener(changeChannelClick);
                viewHolder.directTv.setTag(R.string.lineup, item);
                viewHolder.directTv.setText(Singleton.getInstance().getDefaultRemote().getDeviceName());
                viewHolder.directTv.setVisibility(View.VISIBLE);
                hasButton = true;
            } else if (Singleton.getInstance().getMsoName().equalsIgnoreCase("sky") || Singleton.getInstance().getMsoName().equalsIgnoreCase("DirecTv")) {
                viewHolder.directTv.setVisibility(View.GONE);
            } else {
                // set click listener up
                viewHolder.directTv.setOnClickListener(pickRemote);
                viewHolder.directTv.setText(R.string.Pick_Remote);
                viewHolder.directTv.setVisibility(View.VISIBLE);
                hasButton = true;
            }

        } else {
            viewHolder.directTv.setVisibility(View.GONE);
        }

        // Any available action gives the row the play icon and makes its info area toggle the
        // select buttons. For example, a row with only a stream URL sets hasButton, so tapping its
        // info area expands the buttons.
        if (hasButton) {
            viewHolder.playbutton.setVisibility(View.VISIBLE);
            viewHolder.channelInfo.setOnClickListener(selectButtonsClickListener);
        }


        // The whole row opens the full-day view using the item stored as the row's plain tag.
        viewHolder.itemView.setTag(item);
        viewHolder.itemView.setOnClickListener(itemClickListener);


        // If we are starting captions on another ViewHolder, stop it now
        if (!Util.isEmpty(viewHolder.getURL())) {
            // The recycled holder may still be captioning a different URL; on mismatch its caption
            // text and image are cleared and that URL is stopped before the new one starts.
            if (!viewHolder.getURL().equals(item.get_ccPath())) {
                viewHolder.setCaptionText("");
                viewHolder.setCaptionImage(null);
                stopCaptions(0, viewHolder.getURL());
            }
        }

        // Show caption control if we have a valid caption URL and a program on air
        boolean showCaptions = false;
        // The literal string "null" counts as a missing caption path. Captions also need at least
        // one schedule whose start and end bracket the current time.
        if (item.getSchedules().size() > 0 && !Util.isEmpty(item.get_ccPath()) && !item.get_ccPath().equals("null")) {
            for (Schedule sch : item.getSchedules()) {
                if (isOnAir(sch)) {
                    showCaptions = true;
                    break;
                }
            }
        }
        if (showCaptions) {
            viewHolder.captionHolder.setVisibility(View.VISIBLE);
            viewHolder.ccURL = item.get_ccPath();
        } else {
            // Hide captions
            viewHolder.ccURL = null;
            viewHolder.captionHolder.setVisibility(View.GONE);
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, letting the row shrink to its content
            // once the caption area is gone.
            viewHolder.itemView.getLayoutParams().height = -2;
        }

        if (showCaptions) {
            // Registers the holder under its caption URL before startCaptions, so caption
            // notifications for that URL can find this row.
            updateCaptionData(item, viewHolder, position);
            if (!Util.isEmpty(viewHolder.getURL()))
                startCaptions(0, viewHolder.getURL());
        }

        // Runs last, passing showCaptions, so the on-air description in the first slot is
        // considered only for rows that show captions.
        updateChannelData(item, viewHolder, showCaptions);

    }

    // Suspend all currently active Caption Downloads
    // True = suspend, False = resume
    public void suspendCaptions(boolean suspend) {
        // Applies to the caption manager as a whole, not just this adapter's rows.
        Singleton.getInstance().getCaptionManager().suspendCaptionDisplay(suspend);
    }

    // Stop the caption download for the given caption URL
    public void stopCaptions(int scheduleID, String cc_url) {
        // Delegates to the shared caption manager, where a caption is identified by its URL.
        CloseCaptionManager ccm = Singleton.getInstance().getCaptionManager();
        ccm.stopCaption(cc_url);
    }


    // Start the caption download for the given caption URL
    public void startCaptions(int scheduleID, String cc_url) {
        CloseCaptionManager ccm = Singleton.getInstance().getCaptionManager();
        ccm.startCaption(cc_url);
    }


    /**
     * Toggles one row's select buttons, keeping at most one row open. Opening row 5 while row 3 is
     * open closes item 3, refreshes its row, sets currentSelect to 5, opens item 5 and refreshes
     * row 5. Tapping an open row closes it and resets currentSelect to -1. Binding reads
     * isPlayIsOpen to show or hide the buttons.
     */
    private View.OnClickListener selectButtonsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            LineupItem lineupItem = getLineupItem(position);
            if (lineupItem != null) {
                if (!lineupItem.isPlayIsOpen()) {
                    // Close the previous anyway if needed
                    if (currentSelect != -1) {
                        getLineupItem(currentSelect).setPlayIsOpen(false);
                        notifyItemChanged(getIndex(currentSelect));
                    }
                    currentSelect = position;
                    try {
                        lineupItem.setPlayIsOpen(true);
                    } catch (NullPointerException some) {
                        Log.i(TAG, String.format("NowNextAdapter invalid position = %d", position));
                    }
                } else {
                    lineupItem.setPlayIsOpen(false);
                    currentSelect = -1;
                }
                notifyItemChanged(getIndex(position));
            }
        }
    };

    /**
     * Takes an index into channels, not an adapter position; an out-of-range index throws
     * IndexOutOfBoundsException.
     */
    public LineupItem getLineupItem(int position) {
        return channels.get(position);
    }

    /**
     * Null or empty input leaves the current rows untouched, so this can't clear the list.
     * Otherwise the list is refilled at once on the calling thread, while notifyDataSetChanged and
     * the optional view refresh are posted to the UI thread.
     */
    public void updateLineupItems(ArrayList<LineupItem> items, final ObservableRecyclerView view) {

        if (items == null || items.size() == 0) {
            return;
        }
        channels.clear();
        channels.addAll(items);

        ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
                // The view is optional; the constructor passes null.
                if (view != null) {
                    view.refreshDrawableState();
                    view.invalidate();
                }
            }
        });
    }

    /**
     * Same action as itemClickListener, attached to the listing button instead of the whole row.
     */
    private View.OnClickListener fulldayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent fulldayActivity = new Intent(v.getContext(), FullDayActivity.class);
            LineupItem item = (LineupItem) v.getTag();
            fulldayActivity.putExtra("lineup", item);

            v.getContext().startActivity(fulldayActivity);
        }
    };


    /**
     * Builds a caption descriptor whose mCallLetters joins the URL, call letters and channel
     * number with spaces, e.g. "u CALL 7" for URL "u", call letters "CALL" and channel "7". It
     * then records the holder under the URL and hands the descriptor to the caption manager.
     */
    private void updateCaptionData(LineupItem channel, ViewHolder viewHolder, int position) {

        String captionURL = channel.get_ccPath();
        if (captionURL != null && captionURL.equals("null") == false) {
            SingleCaptionDescriptor scd = new SingleCaptionDescriptor();
            scd.mCallLetters = String.format("%s %s %s", captionURL, channel.get_CallLetters(), channel.get_ChannelNumberString());
            scd.mURL = captionURL;
            viewHolder.setCaptionText("");

            // A later bind of the same URL to another holder replaces this entry.
            mActiveViewHolders.put(scd.mURL,  viewHolder);
            Singleton.getInstance().getCaptionManager().initSingleCaption(scd);
        }

    }


    /**
     * Fills the three schedule slots from the first three schedules in order and hides unused
     * slots by passing null. Only slot one may show a description: its flag is the caption flag
     * and, when schedules exist, it is also off on a phone in portrait.
     */
    private void updateChannelData(LineupItem channel, ViewHolder viewHolder, boolean startCaptionsImmediately) {

        if (channel.getSchedules().size() == 0) {
            //Hide all schedules
            createScheduleItem(null, viewHolder.p1, viewHolder.time1, viewHolder.fi1, viewHolder.alerted1, viewHolder.p1r, viewHolder.progDesc1, startCaptionsImmediately);
            createScheduleItem(null, viewHolder.p2, viewHolder.time2, viewHolder.fi2, viewHolder.alerted2, viewHolder.p2r, viewHolder.progDesc2, false);
            createScheduleItem(null, viewHolder.p3, viewHolder.time3, viewHolder.fi3, viewHolder.alerted3, viewHolder.p3r, viewHolder.progDesc3, false);

        } else {
            Schedule schedule_1 = channel.getSchedules().get(0);
            final boolean startCapturing = startCaptionsImmediately && !isPhonePortrait(); // Start it immediately if it is both autostart and we are not on a phone
            createScheduleItem(schedule_1, viewHolder.p1, viewHolder.time1, viewHolder.fi1, viewHolder.alerted1, viewHolder.p1r, viewHolder.progDesc1, startCapturing);

            if (channel.getSchedules().size() > 1) {
                Schedule schedule_2 = channel.getSchedules().get(1);
                createScheduleItem(schedule_2, viewHolder.p2, viewHolder.time2, viewHolder.fi2, viewHolder.alerted2, viewHolder.p2r, viewHolder.progDesc2, false);


                if (channel.getSchedules().size() > 2) {
                    Schedule schedule_3 = channel.getSchedules().get(2);
                    createScheduleItem(schedule_3, viewHolder.p3, viewHolder.time3, viewHolder.fi3, viewHolder.alerted3, viewHolder.p3r, viewHolder.progDesc3, false);
                } else {
                    //Hide schedule three
                    createScheduleItem(null, viewHolder.p3, viewHolder.time3, viewHolder.fi3, viewHolder.alerted3, viewHolder.p3r, viewHolder.progDesc3, false);
                }
            } else {
                //Hide schedule two and three
                createScheduleItem(null, viewHolder.p2, viewHolder.time2, viewHolder.fi2, viewHolder.alerted2, viewHolder.p2r, viewHolder.progDesc2, false);
                createScheduleItem(null, viewHolder.p3, viewHolder.time3, viewHolder.fi3, viewHolder.alerted3, viewHolder.p3r, viewHolder.progDesc3, false);
            }
        }

    }


    /**
     * Shows or hides one schedule slot; with a null schedule every view in the slot is hidden. The
     * alert icon shows if the schedule has a favorite alert, or if its program's series has an
     * all-channels or per-channel series alert; without a program only the schedule alert counts.
     */
    private void createScheduleItem(Schedule sch, TextView p, TextView time, ImageView fi, ImageView alerted, TextView pr, TextView progDesc, boolean displayProgDesc) {
        if (sch != null) {
            p.setVisibility(View.VISIBLE);
            time.setVisibility(View.VISIBLE);
            // The start time is formatted in the device's locale.
            String timeStamp = UnixTimeStamp.convertUnixTimeToLocaleTime(sch.get_startUnixTimeLong());
            time.setText(timeStamp);
            if (AlertFavorite.getAlert(String.valueOf(sch.getScheduleId())) == null &&
                    (sch.program == null ||
                    (AlertSeriesAll.getAlert(String.valueOf(sch.program.getSeriesId())) == null &&
                    AlertSeriesChannel.getAlert(String.valueOf(sch.program.getSeriesId())) == null))) {
                    alerted.setVisibility(View.GONE);
            } else {
                    alerted.setVisibility(View.VISIBLE);
            }

            // Show type 2 is a movie: show the film icon and the release year
            if (sch.program != null && sch.program.getFlags().length() > 0 && FlagUtil.getShowType(sch.program.getFlags()) != 0
                    && FlagUtil.getShowType(sch.program.getFlags()) == 2) {
                fi.setVisibility(View.VISIBLE);
                // Movies use a formatted title that combines the long title with the release year.
                p.setText(Singleton.getInstance().getContext().getResources().getString(R.string.movie_title_year, sch.program.getLongTitle(),
                        sch.program.getReleaseYear()));

            } else if (sch.program != null) {
                p.setText(sch.program.getLongTitle());
                fi.setVisibility(View.GONE);
            } else {
                fi.setVisibility(View.GONE);
            }
            // A positive series average takes precedence over the program average, and only
            // positive values are shown; with a series average of 0 and a program average of 8,
            // the slot shows the program value.
            if (sch.program != null && sch.program.getRating_Series_Average() > 0) {

                pr.setVisibility(View.VISIBLE);
                pr.setText(String.valueOf(sch.program.getRating_Series_Average()));

            } else if (sch.program != null && sch.program.getRating_Program_Average() > 0) {

                pr.setVisibility(View.VISIBLE);
                pr.setText(String.valueOf(sch.program.getRating_Program_Average()));

            } else {
                pr.setVisibility(View.GONE);
            }

            // A description needs the caller's flag, a program with a non-empty description and
            // the schedule being on air now.
            if (displayProgDesc && sch.program != null && !Util.isEmpty(sch.program.getProgramDescription()) && isOnAir(sch)) {
                progDesc.setVisibility(View.VISIBLE);
                progDesc.setText(sch.program.getProgramDescription());
            } else {
                progDesc.setVisibility(View.GONE);
            }

        } else {
            p.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
            fi.setVisibility(View.GONE);
            alerted.setVisibility(View.GONE);
            pr.setVisibility(View.GONE);
            progDesc.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Channel rows plus whatever header and footer rows the base adapter counts.
        return channels.size() + super.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        // The channel's CluId serves as the item id.
        return getLineupItem(position).get_CluId();
    }


    /**
     * Returns the backing list itself; changes made through it trigger no notify calls.
     */
    public ArrayList<LineupItem> getChannels() {
        return this.channels;
    }


    /**
     * Returns null when no row was registered for that URL.
     */
    ViewHolder findViewHolderFromCaptionURL(String ccURL) {
        ViewHolder vh = mActiveViewHolders.get(ccURL);
        if (vh == null) {
            vh = null;
        }
        return vh;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Undoes the constructor's registrations and drops the fragment and click listeners, so
        // the singleton and views no longer reach this adapter through them.
        super.onDetachedFromRecyclerView(recyclerView);
        Singleton.getInstance().UnregisterNotifier(29, this);
        Singleton.getInstance().UnregisterNotifier(30, this);

        mNotificationDispatcher.remove(Integer.valueOf(29));
        mNotificationDispatcher.remove(Integer.valueOf(30));
        takeOver = null;
        fulldayClickListener = null;
        changeChannelClick = null;
        pickRemote = null;
        selectButtonsClickListener = null;
        itemClickListener = null;


    }


    private boolean isOnAir(Schedule schedule) {
        // Inclusive at both ends; the schedule's start and end longs are compared with
        // System.currentTimeMillis().
        return schedule != null && schedule.get_startUnixTimeLong() <= System.currentTimeMillis() && schedule.get_endUnixTimeLong() >= System.currentTimeMillis();

    }


    public boolean isPhonePortrait() {
        // A phone is any device whose isTablet resource is false; orientation is read from the
        // singleton's context configuration at call time.
        boolean phonePortrait = !Singleton.getInstance().getContext().getResources().getBoolean(R.bool.isTablet) &&
                Singleton.getInstance().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        return phonePortrait;
    }


    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    // Create the object to handle IMAGECAPTION Messages
    private class Handle_NOTIFICATION_IMAGECAPTION implements NotificationHandlerInterface {

        @Override
        public void execute(Object data) {
            // The payload is cast to FileData, so any other type throws ClassCastException. The
            // image loads on the UI thread into the row found by the payload's URL; if no row is
            // found, nothing happens.
            final FileData fileData = (FileData) data;
            ViewHolder vh = findViewHolderFromCaptionURL(fileData.url);
            if (vh != null) {
                final ViewHolder vh1 = vh;
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.getInstance().displayImage(fileData.imageFile, vh1.captionImage);
                    }
                });
            }
        }
    }

    // Receive Text File callback
    private class  Handle_NOTIFICATION_TEXTCAPTION implements NotificationHandlerInterface {

        @Override
        public void execute(Object data) {
            // Same lookup as the image handler, but it lays out caption text in the found row.
            final FileData fileData = (FileData) data;
            ViewHolder vh = findViewHolderFromCaptionURL(fileData.url);
            if (vh != null) {
                final ViewHolder vh1 = vh;
                ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        String caption_text = fileData.textFile;
                        // The line count is the newline count plus one, halved and rounded up:
                        // text with 4 newlines has 5 lines, 5/2 + 5%2 = 3, so the view gets 3
                        // lines.
                        int len = StringUtils.countOccurrencesOf(caption_text, "\n") + 1;
                        len = (len / 2) + (len % 2);
                        // Newlines and carriage returns become spaces, so the text wraps freely
                        // within the computed line count.
                        caption_text = caption_text.replace('\n', ' ').replace('\r', ' ');
                        String m = String.format("%s", caption_text);
                        TextView tv = vh1.getCaptionTextView();
                        tv.setLines(len);
                        tv.setSingleLine(false);

                        // Empty caption text hides the view, though it still receives the text.
                        if (!Util.isEmpty(caption_text)) {
                            tv.setVisibility(View.VISIBLE);
                        } else {
                            tv.setVisibility(View.GONE);
                        }
                        tv.setText(m);

                    }
                });
            }
        }
    }


    /**
     * Holds one row's views. Header rows inflate a layout without these ids, so their fields stay
     * null, which onViewRecycled and the caption setters rely on. ccURL holds the caption URL
     * currently bound to the row.
     */
    public static class ViewHolder extends HeaderViewHolder {


        TextView channelTitle;
        TextView cn;
        public ImageView iv;
        LinearLayout selectButtons;
        Button channelListing;
        Button watchChannel;
        ImageView playbutton;
        Button directTv;
        RelativeLayout info1;
        TextView time1;
        TextView p1;
        TextView p1r;
        ImageView fi1;
        ImageView alerted1;
        TextView progDesc1;
        RelativeLayout info2;
        TextView time2;
        TextView p2;
        TextView p2r;
        ImageView fi2;
        ImageView alerted2;
        TextView progDesc2;
        RelativeLayout info3;
        TextView time3;
        TextView p3;
        TextView p3r;
        ImageView fi3;
        ImageView alerted3;
        TextView progDesc3;
        LinearLayout channelInfo;
        RelativeLayout captionHolder;
        ImageView captionImage;
        TextView captionText;
        String ccURL;   // Caption URL...The caption URL is used as the key

        public ViewHolder(View convertView, int padding) {
            super(convertView, padding);

            channelTitle = (TextView) convertView.findViewById(R.id.channelTitle);
            cn = (TextView) convertView.findViewById(R.id.channelNumber);
            iv = (ImageView) convertView.findViewById(R.id.sourceImg);
            selectButtons = (LinearLayout) convertView.findViewById(R.id.select_buttons);
            channelListing = (Button) convertView.findViewById(R.id.channelListing);
            watchChannel = (Button) convertView.findViewById(R.id.watchChannel);
            playbutton = (ImageView) convertView.findViewById(R.id.playbutton);
            directTv = (Button) convertView.findViewById(R.id.directTv);
            info1 = (RelativeLayout) convertView.findViewById(R.id.info1);
            // Every slot container has the same child ids, so lookups are scoped to the container;
            // when a container is absent, its slot fields stay null.
            if (info1 != null) {
                time1 = (TextView) info1.findViewById(R.id.time);
                p1 = (TextView) info1.findViewById(R.id.prog);
                p1r = (TextView) info1.findViewById(R.id.prograte);
                fi1 = (ImageView) info1.findViewById(R.id.filmicon);
                alerted1 = (ImageView) info1.findViewById(R.id.alerted);
                progDesc1 = (TextView) info1.findViewById(R.id.progDesc);
            }
            info2 = (RelativeLayout) convertView.findViewById(R.id.info2);
            if (info2 != null) {
                time2 = (TextView) info2.findViewById(R.id.time);
                p2 = (TextView) info2.findViewById(R.id.prog);
                p2r = (TextView) info2.findViewById(R.id.prograte);
                fi2 = (ImageView) info2.findViewById(R.id.filmicon);
                alerted2 = (ImageView) info2.findViewById(R.id.alerted);
                progDesc2 = (TextView) info2.findViewById(R.id.progDesc);
            }
            info3 = (RelativeLayout) convertView.findViewById(R.id.info3);
            if (info3 != null) {
                time3 = (TextView) info3.findViewById(R.id.time);
                p3 = (TextView) info3.findViewById(R.id.prog);
                p3r = (TextView) info3.findViewById(R.id.prograte);
                fi3 = (ImageView) info3.findViewById(R.id.filmicon);
                alerted3 = (ImageView) info3.findViewById(R.id.alerted);
                progDesc3 = (TextView) info3.findViewById(R.id.progDesc);
            }
            channelInfo = (LinearLayout) convertView.findViewById(R.id.channel_info);
            captionHolder = (RelativeLayout) convertView.findViewById(R.id.caption_holder);
            captionImage = (ImageView) convertView.findViewById(R.id.caption_image1);
            captionText = (TextView) convertView.findViewById(R.id.caption_text);
            sourceHolder = (LinearLayout) convertView.findViewById(R.id.sourceHolder);
            // Lets code that holds only the row view get back to this holder.
            convertView.setTag(R.string.viewHolder, this);
        }

        private Pair<String, Integer> reformatKeepNewLines(String line) {
            // String.split drops trailing empty strings, so "a\nb\n" counts 2 lines.
            int lines = line.split("\n").length;
            return new Pair<String, Integer>(line, lines);
        }

        public String getURL() {
            return ccURL;
        }

        public String getChannelNumber() {
            // Reads the number back from the view, so it reflects the last bind.
            return cn.getText().toString();
        }

        //
        // Methods to provide access to the views in the View Holder
        //

        public void setCaptionText(String text) {
            // Empty text hides the view without clearing it; holders without a caption view ignore
            // the call.
            if (captionText != null) {
                if (!Util.isEmpty(text)) {
                    captionText.setText(text);
                    captionText.setVisibility(View.VISIBLE);
                } else {
                    captionText.setVisibility(View.GONE);
                }
            }
        }

        public TextView getCaptionTextView() {
            return captionText;
        }

        public void setCaptionImage(Drawable image) {
            // Passing null clears the image, as binding does when a row switches caption URL.
            if (captionImage != null)
                captionImage.setImageDrawable(image);
        }
    }

}
