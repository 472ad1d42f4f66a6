/*
 * Lets the user enable or disable lineup items in a grid and reorder the enabled ones in a
 * drag-sortable list, with the two panes swapped inside one frame. onCreateView inflates both
 * panes but attaches only the grid. onActivityCreated loads the items, builds source-type and
 * language group buttons, and wires the HD, SD and group toggles. Each toggle flips the disabled
 * flag on matching items and saves them in one transaction. The sort and select buttons swap panes
 * and move items between the selectLineup and lineup lists, with isSelect recording which pane is
 * shown. onPause hands a copy of lineup to a worker that saves it and rebuilds the home screen
 * data.
 */
package com.yo.tv.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.adapter.onboardingAdapters.SelectAdapter;
import com.yo.tv.database.Channel;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.gridyolo.model.Scheduler;
import com.yo.tv.recyclers.LineupSortRecyclerAdapter;
import com.yo.tv.runnable.SourceListStringTask;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.view.homescreenRecyclerHelper.OnStartDragListener;
import com.yo.tv.view.homescreenRecyclerHelper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The sort adapter receives this fragment as its OnStartDragListener, so a drag started on a list
 * row comes back through onStartDrag to the shared ItemTouchHelper.
 */
public class SortSelectChannelsFragment extends MainFragment implements OnStartDragListener {

    public static final String TAG = SortSelectChannelsFragment.class.getSimpleName();

    private FrameLayout content;
    private Button sort;
    private RecyclerView sortChannels;
    private ViewGroup sortViewGroup;

    private LineupSortRecyclerAdapter sortAdapter;
    private SelectAdapter selectAdapter;

    /**
     * Items shown in the sort pane. It is filled with enabled items when the sort pane opens and
     * emptied when the grid returns. The same list object is held by the sort adapter and copied
     * by the pause worker.
     */
    private ArrayList<LineupItem> lineup;

    private LinearLayout header;

    private Button select;
    private ViewGroup selectViewGroup;
    private GridView selectChannels;

    private Button hd;
    private Button sd;

    private LinearLayout sources;
    private LinearLayout languages;

    /**
     * Group buckets built once in onActivityCreated. Each Channel holds a name, a type (1 for
     * source type, 2 for language) and the positions in selectLineup of the items that carry that
     * name.
     */
    private ArrayList<Channel> channels;

    /**
     * Alphabetical list backing the grid. The same object is given to SelectAdapter, so it is
     * cleared and refilled in place rather than replaced.
     */
    private ArrayList<LineupItem> selectLineup;

    private View rootLayout;

    private TextView hint;

    private LayoutInflater inflater;

    /**
     * True while the grid pane is shown. Both pane buttons check it, so tapping the pane already
     * shown does nothing.
     */
    private Boolean isSelect =true;

    private  ItemTouchHelper itemTouchHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;

        rootLayout = inflater.inflate(R.layout.menu_fragment_sortselect_channels, container, false);
        content = (FrameLayout) rootLayout.findViewById(R.id.contentFrame);

        hint = (TextView) rootLayout.findViewById(R.id.hint_textview);
        sort = (Button) rootLayout.findViewById(R.id.sort);
        // A dimmed button marks the pane that is not shown, and the grid pane starts as the active
        // one.
        sort.setAlpha(0.30f);
        select = (Button) rootLayout.findViewById(R.id.select);

        // Both panes are inflated against content for layout params without attaching. Only the
        // grid is added now, and the sort pane is held until the sort button swaps it in.
        selectViewGroup = (ViewGroup) inflater.inflate(R.layout.menu_fragment_sortselect_channel_select_gridview, content, false);
        selectChannels = (GridView) selectViewGroup.findViewById(R.id.gridview);
        header = (LinearLayout) selectViewGroup.findViewById(R.id.buttons);
        hd = (Button) selectViewGroup.findViewById(R.id.hd);
        sd = (Button) selectViewGroup.findViewById(R.id.sd);
        sources = (LinearLayout) selectViewGroup.findViewById(R.id.source);
        languages = (LinearLayout) selectViewGroup.findViewById(R.id.language);
        content.addView(selectViewGroup);

        sortViewGroup = (ViewGroup) inflater.inflate(R.layout.menu_fragment_sortselect_channels_recycler, content, false);

        sortChannels = (RecyclerView) sortViewGroup.findViewById(R.id.listview);
        sortChannels.setLayoutManager(new LinearLayoutManager(getActivity()));

        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        selectLineup = new ArrayList<LineupItem>();
        channels = new ArrayList<Channel>();
        lineup = new ArrayList<LineupItem>();



        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSelect){
                    content.removeAllViews();
                    content.addView(sortViewGroup);
                    v.setAlpha(1.0f);
                    selectLineup.clear();

                    // lineup is empty here, either from creation or from the clear on the last
                    // return to the grid, so after this call it holds only the enabled items.
                    lineup.addAll(LineupItem.getAllLineupItemsEnabled());

                    select.setAlpha(0.30f);

                    if(sortAdapter == null){
                        sortAdapter = new LineupSortRecyclerAdapter(getActivity(),SortSelectChannelsFragment.this, lineup);

                        sortChannels = (RecyclerView) sortViewGroup.findViewById(R.id.listview);

                        sortChannels.setAdapter(sortAdapter);

                        final ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(sortAdapter);
                        itemTouchHelper = new ItemTouchHelper(callback);
                        itemTouchHelper.attachToRecyclerView(sortChannels);
                    }

                    // The adapter wraps this same lineup list, so notifying it is enough to show
                    // the newly added items.
                    sortAdapter.notifyDataSetChanged();
                    hint.setVisibility(View.VISIBLE);

                    isSelect = false;
                }
            }
        });

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isSelect){
                    content.removeAllViews();
                    content.addView(selectViewGroup);
                    v.setAlpha(1.0f);

                    // Every item in lineup is saved in one transaction before the list is cleared.
                    // Because endTransaction is in finally, a save that throws skips
                    // setTransactionSuccessful, and the whole batch is rolled back.
                    try{
                        ActiveAndroid.beginTransaction();
                        for(int i =0; i<lineup.size(); i++){
                            lineup.get(i).save();
                        }
                        ActiveAndroid.setTransactionSuccessful();
                    }finally {
                        ActiveAndroid.endTransaction();
                    }

                    lineup.clear();

                    // The grid reloads from the database in alphabetical order, so it shows
                    // whatever the sort pane saved.
                    selectLineup.addAll(LineupItem.getAllLineupItemsAlpha());

                    isSelect = true;

                    hint.setVisibility(View.GONE);

                    selectAdapter.notifyDataSetChanged();

                    sort.setAlpha(0.30f);
                }
            }
        });

        // Initial load of the grid. It must run before the grouping loop below, because the group
        // positions are indexes into this list.
        selectLineup.addAll(LineupItem.getAllLineupItemsAlpha());

        selectAdapter = new SelectAdapter(getActivity(), R.layout.menu_fragment_sortselect_channel_select_view_item, selectLineup);
        selectChannels.setAdapter(selectAdapter);

        selectChannels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A single tap flips one item's flag and saves it at once, outside any
                // transaction.
                LineupItem lineup = selectLineup.get(position);
                if(lineup.get_isDisabled()){
                    lineup.set_isDisabled(false);
                }else {
                    lineup.set_isDisabled(true);
                }
                lineup.save();
                selectAdapter.notifyDataSetChanged();
            }
        });

        // The label is built from the R.string.space format with the action and "HD". The Boolean
        // tag false means the next tap enables HD items.
        hd.setText(Singleton.getInstance().getContext().getResources().getString(R.string.space, getResources().getString(R.string.Enable), getResources().getString(R.string.HD)));
        hd.setTag(false);
        hd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag true means HD items were last enabled. This tap disables every item whose
                // IsHdtv string equals "true", restores the Enable label and resets the tag. Items
                // with a null IsHdtv are never touched. The else branch does the reverse.
                if((Boolean) v.getTag()){

                    try{
                        ActiveAndroid.beginTransaction();
                        ((TextView) v).setText(Singleton.getInstance().getContext().getResources().getString(R.string.space, getResources().getString(R.string.Enable), getResources().getString(R.string.HD)));

                        for(LineupItem lineup : selectLineup){
                            if(lineup.get_IsHdtv() != null && lineup.get_IsHdtv().equals("true")){
                                lineup.set_isDisabled(true);
                                lineup.save();
                            }
                        }
                        ActiveAndroid.setTransactionSuccessful();
                    }finally {
                        ActiveAndroid.endTransaction();
                    }

                    selectAdapter.notifyDataSetChanged();
                    v.setTag(false);
                }else{
                    ((TextView) v).setText(Singleton.getInstance().getContext().getResources().getString(R.string.space, getResources().getString(R.string.Disable), getResources().getString(R.string.HD)));
                    try{
                        ActiveAndroid.beginTransaction();
                        for(LineupItem lineup : selectLineup){
                            if(lineup.get_IsHdtv() != null && lineup.get_IsHdtv().equals("true")){
                                lineup.set_isDisabled(false);
                                lineup.save();
                            }
                        }
                        ActiveAndroid.setTransactionSuccessful();
                    }finally {
                        ActiveAndroid.endTransaction();
                    }

                    selectAdapter.notifyDataSetChanged();
                    v.setTag(true);
                }
            }
        });

        sd.setText(Singleton.getInstance().getContext().getResources().getString(R.string.space, getResources().getString(R.string.Enable), getResources().getString(R.string.SD)));
        sd.setTag(false);
        // SD mirrors HD but matches IsHdtv equal to "false". An item whose IsHdtv is null or any
        // other string is changed by neither button.
        sd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((Boolean) v.getTag()){
                    try{
                        ActiveAndroid.beginTransaction();
                        ((TextView)v).setText(Singleton.getInstance().getContext().getResources().getString(R.string.space, getResources().getString(R.string.Enable), getResources().getString(R.string.SD)));
                        for(LineupItem lineup : selectLineup){
                            if(lineup.get_IsHdtv() != null && lineup.get_IsHdtv().equals("false")){
                                lineup.set_isDisabled(true);
                                lineup.save();
                            }
                        }
                        ActiveAndroid.setTransactionSuccessful();
                    }finally {
                        ActiveAndroid.endTransaction();
                    }

                    selectAdapter.notifyDataSetChanged();
                    v.setTag(false);
                }else{
                    ((TextView) v).setText(Singleton.getInstance().getContext().getResources().getString(R.string.space, getResources().getString(R.string.Disable), getResources().getString(R.string.SD)));
                    try{
                        ActiveAndroid.beginTransaction();
                        for(LineupItem lineup : selectLineup){
                            if(lineup.get_IsHdtv() != null && lineup.get_IsHdtv().equals("false")){
                                lineup.set_isDisabled(false);
                                lineup.save();
                            }
                        }
                        ActiveAndroid.setTransactionSuccessful();
                    }finally {
                        ActiveAndroid.endTransaction();
                    }

                    selectAdapter.notifyDataSetChanged();
                    v.setTag(true);
                }
            }
        });

        // Example: item 0 has source "Cable" and language "English", and item 1 has source "Cable"
        // and a null language. Pass 0 creates ("Cable", type 1) and ("English", type 2), both
        // holding position 0. Pass 1 finds "Cable" and adds position 1, and the null language is
        // skipped. indexOf ignores type, so a language spelled like an existing source joins that
        // bucket.
        for(int i = 0; i < selectLineup.size(); i++){
            // groups lineup positions by source type and by language

            int index = indexOf(selectLineup.get(i).get_SourceType());
            if(index >= 0){
                channels.get(index).AddInteger(i);
            }else {
                if(selectLineup.get(i).get_SourceType() != null){
                    channels.add(new Channel(selectLineup.get(i).get_SourceType(), i, 1));
                }
            }

            index = indexOf(selectLineup.get(i).get_PrimaryLanguage());
            if(index >= 0){
                channels.get(index).AddInteger(i);
            }else{
                if(selectLineup.get(i).get_PrimaryLanguage() != null){
                    channels.add(new Channel(selectLineup.get(i).get_PrimaryLanguage(), i, 2));
                }
            }
        }

        // Only non-null names reach channels, so compareTo is safe. Sorting the mixed list still
        // gives alphabetical order inside each container, because each button is later routed by
        // type.
        Collections.sort(channels, new Comparator<Channel>() {
            @Override
            public int compare(Channel lhs, Channel rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });

        for(int i = 0; i< channels.size(); i++){
            // Each button carries its Channel under tag_key and its own Boolean state under
            // arrayadapter_target. The label shows only that button's last action, not the current
            // state of the items.
            Button headerButton = (Button) inflater.inflate(R.layout.menu_fragment_sortselect_channels_sortselectbutton, header, false);
            headerButton.setTag(R.string.arrayadapter_target, false);
            headerButton.setTag(R.string.tag_key, channels.get(i));

            headerButton.setText(Singleton.getInstance().getContext().getResources().getString(R.string.space, getResources().getString(R.string.Enable), channels.get(i).getName()));
            headerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Channel channel = (Channel) v.getTag(R.string.tag_key);
                    Button button = (Button) v;

                    // Tag true disables the bucket's items, and false enables them. Only items
                    // whose flag actually changes are saved. The stored positions stay valid only
                    // while selectLineup, reloaded on each return to the grid, keeps the same
                    // items in the same order.
                    if((Boolean) v.getTag(R.string.arrayadapter_target)){
                        try{
                            ActiveAndroid.beginTransaction();
                            for(int j =0; j<channel.getPositions().size(); j++){
                                LineupItem temp = selectLineup.get((int)channel.getPositions().get(j));
                                if(!temp.get_isDisabled()){
                                    temp.set_isDisabled(true);
                                    temp.save();
                                }
                            }
                            ActiveAndroid.setTransactionSuccessful();
                        }finally {
                            ActiveAndroid.endTransaction();
                        }

                        v.setTag(R.string.arrayadapter_target, false);
                        button.setText(Singleton.getInstance().getContext().getResources().getString(R.string.space, getResources().getString(R.string.Enable), channel.getName()));
                    }else{
                        try{

                            ActiveAndroid.beginTransaction();
                            for(int j =0; j<channel.getPositions().size(); j++){
                                LineupItem temp = selectLineup.get((int)channel.getPositions().get(j));
                                if(temp.get_isDisabled()){
                                    temp.set_isDisabled(false);
                                    temp.save();
                                }
                            }
                            ActiveAndroid.setTransactionSuccessful();
                        }finally {
                            ActiveAndroid.endTransaction();
                        }

                        v.setTag(R.string.arrayadapter_target, true);
                        button.setText(Singleton.getInstance().getContext().getResources().getString(R.string.space, getResources().getString(R.string.Disable), channel.getName()));
                    }
                    selectAdapter.notifyDataSetChanged();
                }
            });
            if(channels.get(i).getType() == 1){
                sources.addView(headerButton);
            }else{
                languages.addView(headerButton);
            }
        }

        // The sort adapter is created over the still-empty lineup, and the touch helper is
        // attached now, so drags work as soon as the sort pane is first shown.
        sortAdapter = new LineupSortRecyclerAdapter(getActivity(), this,lineup);

        sortChannels.setAdapter(sortAdapter);

        final ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(sortAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(sortChannels);

    }

    /**
     * Linear search for the first Channel whose non-null name equals name, returning -1 when none
     * matches. A null name always yields -1, because equals(null) is false.
     */
    public Integer indexOf(String name){
        int temp = -1;
        for(int i =0; i< channels.size(); i++){
            if( channels.get(i).getName() != null && channels.get(i).getName().equals(name)){
                temp = i;
                break;
            }
        }
        return temp;
    }


    /**
     * Nothing on this screen needs refreshing from the main activity.
     */
    @Override
    @SuppressWarnings("EmptyMethod")
    public void refreshMainActivity() {
    }

    @Override
    public void onPause(){
        // Saving and the home screen refresh run on a worker thread. They read a copy of lineup,
        // taken here, which holds items only when paused in sort mode.
        super.onPause();
        //background it and update the home screen
        ThreadPoolManager.getInstance().ScheduleWorker(new UpdateHomeScreenRunnable());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    /**
     * Detaches click listeners and adapters, checking each view for null first, and lets
     * SelectAdapter release its own references before dropping it.
     */
    public void removeReferences(){
        if(sort != null){
            sort.setOnClickListener(null);
        }

        if(sortChannels != null){
            sortChannels.setAdapter(null);
        }

        itemTouchHelper = null;

        if(select != null){
            select.setOnClickListener(null);
        }

        if(selectChannels != null){
            selectChannels.setAdapter(null);
            selectChannels.setOnItemClickListener(null);
        }

        if(hd != null){
            hd.setOnClickListener(null);
        }

        if(sd != null){
            sd.setOnClickListener(null);
        }

        if(selectAdapter != null){
            selectAdapter.removeReferences();
            selectAdapter = null;
        }
    }

    /**
     * Called by the sort adapter on a drag gesture. itemTouchHelper is set in onActivityCreated
     * and nulled in removeReferences, so drags work only between those two points.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Class Name: UpdateHomeScreenRunnable
     * Description: updates the homescreen channels
     */
    public class UpdateHomeScreenRunnable implements Runnable{
        /**
         * The ArrayList copy constructor makes a shallow copy. The worker gets its own list but
         * shares the same LineupItem objects.
         */
        private final ArrayList<LineupItem> items = new ArrayList<LineupItem>(lineup);

        @Override
        public void run() {
            //save all the changes to data pool
            try{
                // The snapshot is saved in one transaction first. Only after it commits is the
                // scheduler grid cleared, the two cached source list preferences removed and
                // SourceListStringTask run synchronously on this same worker thread.
                ActiveAndroid.beginTransaction();
                for(int i =0; i<items.size(); i++){
                    items.get(i).save();
                }
                ActiveAndroid.setTransactionSuccessful();
            }finally {
                ActiveAndroid.endTransaction();
            }

            //clear the grid
            Scheduler.getInstance().clearEverything();

            SharedPreferencesUtil.removePreference("sourcelist", Singleton.getInstance().getContext());
            SharedPreferencesUtil.removePreference("sourcelistLong", Singleton.getInstance().getContext());

            SourceListStringTask task = new SourceListStringTask();
            task.run();
        }
    }
}
