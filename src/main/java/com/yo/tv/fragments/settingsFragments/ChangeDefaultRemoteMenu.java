/*
 * Settings screen that lists every room from Room.getAllRooms as expandable groups, built with the
 * advanced RecyclerView library's expandable item manager. onCreateView inflates the list and
 * gives it a linear layout. onViewCreated then builds the adapter, wraps it, expands all groups,
 * adds dividers and attaches the manager. onDestroy detaches the adapter.
 */
package com.yo.tv.fragments.settingsFragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.Room;
import com.yo.tv.recyclers.ChangeDefaultRemoteRecyclerAdapter;

import java.util.ArrayList;

public class ChangeDefaultRemoteMenu extends Fragment {

    public static final String TAG = ChangeDefaultRemoteMenu.class.getSimpleName();
    /**
     * Bundle key for the expandable manager's state. onViewCreated reads it to restore which
     * groups were expanded.
     */
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";

    private View rootLayout;
    private RecyclerView remotes;
    private LinearLayoutManager linearLayoutManager;
    private ChangeDefaultRemoteRecyclerAdapter defaultRemoteAdapter;
    /**
     * The adapter actually set on the list. It is the manager's wrapper around
     * defaultRemoteAdapter, not the raw adapter.
     */
    private RecyclerView.Adapter roomAdapterWrapper;
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;

    public static ChangeDefaultRemoteMenu newInstance() {
        return new ChangeDefaultRemoteMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootLayout = inflater.inflate(R.layout.menu_fragment_change_default_remote, container, false);
        remotes = (RecyclerView) rootLayout.findViewById(R.id.remotes);
        linearLayoutManager = new LinearLayoutManager(Singleton.getInstance().getContext());
        remotes.setLayoutManager(linearLayoutManager);
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArrayList<Room> rooms = Room.getAllRooms();
        defaultRemoteAdapter = new ChangeDefaultRemoteRecyclerAdapter(rooms);

        // Recycler view
        final Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);
        //noinspection unchecked
        roomAdapterWrapper = mRecyclerViewExpandableItemManager.createWrappedAdapter(defaultRemoteAdapter);
        remotes.setAdapter(roomAdapterWrapper);
        // Every room group opens expanded, whatever state was restored just above.
        mRecyclerViewExpandableItemManager.expandAll();
        remotes.setHasFixedSize(false);
        remotes.addItemDecoration(new SimpleListDividerDecorator(ContextCompat.getDrawable(getContext(), R.drawable.list_divider_h), true));
        // Attaching comes last, after the wrapped adapter and the decoration are set on the list.
        mRecyclerViewExpandableItemManager.attachRecyclerView(remotes);

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        removeReferences();
    }

    public void removeReferences()
    {
        // Detaches the adapter on destroy. It uses the list created in onCreateView.
        remotes.setAdapter(null);
    }


}
