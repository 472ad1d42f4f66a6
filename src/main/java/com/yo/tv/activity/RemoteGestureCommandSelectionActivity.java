/*
 * Shows a remote control's commands, together with a gesture string, in a five-column grid grouped
 * by device name. onCreate restores the remote and gesture string, sorts the command keys by
 * device name, and computes header positions over that sorted order. It then wraps the command
 * adapter in a sectioned adapter whose headers fill a whole row. onSaveInstanceState keeps the
 * same two values for recreation, and onDestroy detaches the adapter and the span lookup.
 */
package com.yo.tv.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.yo.tv.R;
import com.yo.tv.database.RemoteControl;
import com.yo.tv.database.RemoteControlCommand;
import com.yo.tv.recyclers.RemoteControlsGestureSelectionRecycler;
import com.yo.tv.recyclers.SimpleSectionedRecyclerViewAdapter;
import com.yo.tv.view.RemoteItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RemoteGestureCommandSelectionActivity extends BaseAppActivity {

    public static final String TAG = RemoteGestureCommandSelectionActivity.class.getSimpleName();
    private RecyclerView commands;
    private RemoteControlsGestureSelectionRecycler remoteControlsGestureSelectionRecycler;
    private GridLayoutManager gridLayoutManager;
    private SimpleSectionedRecyclerViewAdapter mSectionedAdapter;
    private RemoteControl remoteControl;
    private String gestureString;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_fragment_remote_command_selection);
        // Setup is skipped while the activity is already finishing, which leaves commands null;
        // removeReferences checks for that.
        if (!isFinishing()) {
            getSupportActionBar().hide();
            Bundle bundle = getIntent().getExtras();
            // A saved state takes precedence over the intent extras, and remoteControl and
            // gestureString are kept in it.
            if (savedInstanceState != null) {
                remoteControl = savedInstanceState.getParcelable("remoteControl");
                gestureString = savedInstanceState.getString("gestureString");
            } else if (bundle != null) {
                remoteControl = bundle.getParcelable("remoteControl");
                gestureString = bundle.getString("gestureString");
            }
            commands = (RecyclerView) findViewById(R.id.buttons);
            gridLayoutManager = new GridLayoutManager(this, 5);
            //make the recyclerview grid layout of size 5
            commands.setLayoutManager(gridLayoutManager);
            commands.addItemDecoration(new RemoteItemDecoration());
            remoteControlsGestureSelectionRecycler = new RemoteControlsGestureSelectionRecycler(this, remoteControl, gestureString);

            // Sorting must come before the header positions are computed, because each header's
            // position is an index into this sorted order. The comparison is case-sensitive and
            // uses each key's device name from getRecyclerCommandList.
            Collections.sort(remoteControlsGestureSelectionRecycler.getCommands(), new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return remoteControl.getRecyclerCommandList().get(lhs).getDeviceName().compareTo(
                            remoteControl.getRecyclerCommandList().get(rhs).getDeviceName());
                }
            });

            List<SimpleSectionedRecyclerViewAdapter.Section> sections = new ArrayList<>();

            //insert section headers to divide different remotes
            String currentDeviceString = null;
            String prevDeviceString;
            int position = 0;
            // A header goes at an index whose device name differs, ignoring case, from the
            // previous one. The first item always differs because its previous name is null. Names
            // equal to RemoteControl.myRemoteName never get a header. Example: sorted names A, A,
            // B give headers (0, A) and (2, B).
            for (String commandKey : remoteControlsGestureSelectionRecycler.getCommands()) {
                prevDeviceString = currentDeviceString;
                currentDeviceString = remoteControl.getRecyclerCommandList().get(commandKey).getDeviceName();
                if (!currentDeviceString.equals(RemoteControl.myRemoteName) &&
                        !currentDeviceString.equalsIgnoreCase(prevDeviceString)) {
                    sections.add(new SimpleSectionedRecyclerViewAdapter.Section(position, currentDeviceString));
                }
                position++;
            }
            //add sections aligning the index and device name in with the adapter
            SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];

            mSectionedAdapter = new
                    SimpleSectionedRecyclerViewAdapter(this, R.layout.simple_section, R.id.section_text, remoteControlsGestureSelectionRecycler);
            mSectionedAdapter.setSections(sections.toArray(dummy));


            // Header rows take all five columns so each device group starts on a new row, while
            // command cells take one. The positions passed in are sectioned-adapter positions,
            // which count the headers.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return mSectionedAdapter.isSectionHeaderPosition(position) ? 5 : 1;
                }
            });

            commands.setAdapter(mSectionedAdapter);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys that onCreate reads first, so a recreated activity shows the
        // same remote and gesture.
        outState.putParcelable("remoteControl", remoteControl);
        outState.putString("gestureString", gestureString);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    /**
     * Detaching the adapter and the anonymous span lookup stops the RecyclerView and layout
     * manager from holding objects that refer back to this activity.
     */
    public void removeReferences() {
        if (commands == null)
            return;
        commands.setAdapter(null);
        gridLayoutManager.setSpanSizeLookup(null);
    }


}
