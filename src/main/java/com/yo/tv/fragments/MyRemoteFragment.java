/*
 * Builds the My Remote screen: one remote's own commands followed by sections of commands taken
 * from the other remotes in the list. newInstance packs both into the arguments. onCreateView
 * reads the remote; onActivityCreated reads the list, fills the remote's recycler command map and
 * extra command list, and after the superclass call installs a sectioned adapter, a span lookup
 * and drag handling on the buttons grid. removeReferences, run from onDestroy, clears the span
 * lookup and adapter after the superclass's own cleanup.
 */
package com.yo.tv.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yo.tv.R;
import com.yo.tv.database.RemoteControl;
import com.yo.tv.database.RemoteControlCommand;
import com.yo.tv.recyclers.RemoteControlSectionedRecyclerViewAdapter;
import com.yo.tv.view.homescreenRecyclerHelper.RemoteCommandsItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyRemoteFragment extends RemoteControlFragment {
    RemoteControl myRemote;
    RemoteControlSectionedRecyclerViewAdapter mSectionedAdapter;
    View rootLayout;

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    @Override
    public void removeReferences() {
        super.removeReferences();
        // Drops the span lookup and adapter, which hold references to this fragment's sections.
        gridLayoutManager.setSpanSizeLookup(null);
        buttons.setAdapter(null);
    }

    public static MyRemoteFragment newInstance(RemoteControl myRemote, ArrayList<RemoteControl> remoteControls) {
        MyRemoteFragment fragment = new MyRemoteFragment();
        Bundle args = new Bundle();
        args.putString("title", "My Remote");
        args.putParcelable("remoteControl", myRemote);
        args.putParcelableArrayList("remoteControls", remoteControls);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read before super.onCreateView so the field is already set when that runs.
        myRemote = (RemoteControl) getArguments().getParcelable("remoteControl");
        rootLayout = super.onCreateView(inflater, container, savedInstanceState);
        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Set before super.onActivityCreated, so both values are in place when that call runs.
        isMyRemote = true;
        remoteControls = getArguments().getParcelableArrayList("remoteControls");
        int size = 0;

        List<RemoteControlSectionedRecyclerViewAdapter.Section> sections =
                new ArrayList<RemoteControlSectionedRecyclerViewAdapter.Section>();

        // The map is a copy, so keys added below do not go into getCommands(). Macros are layered
        // on top, keyed by their command.
        myRemote.setRecyclerCommandList(new HashMap<>(myRemote.getCommands()));
        for (RemoteControlCommand remoteCommand : myRemote.getMacroList()) {
            myRemote.getRecyclerCommandList().put(remoteCommand.getCommand(), remoteCommand);
        }
        // Cleared so a second run does not append the same ids again.
        myRemote.getExtraCommands().clear();
        int offset = 1;
        // Counts the rows before the first section: the active commands plus one. With 4 active
        // commands size is 5, so the first section starts at 6; if that remote adds 3 commands,
        // size becomes 8 and the next section starts at 9.
        size += myRemote.getActiveCommands().size() + offset;

        // Commands of the other remotes not yet on this remote are appended as extra commands, one section per remote
        for (RemoteControl remote : remoteControls) {
            if (remote.getDeviceName().equals(RemoteControl.myRemoteName)) continue;
            sections.add(new RemoteControlSectionedRecyclerViewAdapter.Section(size + offset, remote.getDeviceName()));
            for (String command : remote.getCommands().keySet()) {
                // Ids are prefixed with the device name, so the same command on two remotes stays
                // separate. An id already in the map is skipped and not counted.
                String commandId = remote.getDeviceName() + ";" + command;
                if (!myRemote.getRecyclerCommandList().containsKey(commandId)) {
                    myRemote.getExtraCommands().add(commandId);
                    myRemote.getRecyclerCommandList().put(commandId, remote.getCommands().get(command));
                    size++;
                }
            }
        }

        super.onActivityCreated(savedInstanceState);
        //Additional initialization for sections
        RemoteControlSectionedRecyclerViewAdapter.Section[] dummy = new RemoteControlSectionedRecyclerViewAdapter.Section[sections.size()];
        mSectionedAdapter = new
                RemoteControlSectionedRecyclerViewAdapter(getActivity(), R.layout.remote_section, R.id.section_text,
                remoteControlsRecycler);
        mSectionedAdapter.setSections(sections.toArray(dummy));

        this.remoteControlsRecycler.setSections(mSectionedAdapter.getSections());

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Five spans go to position 0, every section header and, in change-buttons mode,
                // the position just past the active commands; every other position takes one span.
                // With 4 active commands that last case is position 5.
                return (remoteControlsRecycler.isChangeButtons() && remoteControl.getActiveCommands().size() + 1 == position) ||
                        position == 0 || mSectionedAdapter.isSectionHeaderPosition(position) ? 5 : 1;
            }
        });
        buttons.setAdapter(mSectionedAdapter);

        // Drag and swipe on the grid go through a callback that works on the sectioned adapter.
        ItemTouchHelper.Callback callback =
                new RemoteCommandsItemTouchHelperCallback(mSectionedAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(buttons);
    }
}
