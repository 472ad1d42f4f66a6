/*
 * Creates, edits or deletes a macro of a remote control. The macro's steps are shown in a
 * horizontal list above a five-column grid of all the remote's commands, grouped by device name,
 * and the grid adapter is given both the macro and the list adapter. The macro is looked up by the
 * name passed in the intent; when none is found the screen works in add mode. Save and Delete
 * write the change into the remote's macro list and both command maps. endActivity then returns
 * the whole remote to the caller as the result.
 */
package com.yo.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.yo.tv.R;
import com.yo.tv.database.RemoteControl;
import com.yo.tv.database.RemoteControlCommand;
import com.yo.tv.recyclers.RemoteControlsCommandSelectionRecycler;
import com.yo.tv.recyclers.RemoteControlsMacroSelectionRecycler;
import com.yo.tv.recyclers.SimpleSectionedRecyclerViewAdapter;
import com.yo.tv.utils.Util;
import com.yo.tv.view.RemoteItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RemoteMacroActivity extends BaseAppActivity {

    public static final String TAG = RemoteMacroActivity.class.getSimpleName();
    private RecyclerView commandsRecyclerView;
    private SimpleSectionedRecyclerViewAdapter mSectionedAdapter;
    private RecyclerView macrosRecyclerView;

    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private Button cancel;
    private Button save;
    private RemoteControlsCommandSelectionRecycler commandSelectionRecycler;
    private RemoteControlsMacroSelectionRecycler macroSelectionRecycler;
    private EditText name;

    private RemoteControl remoteControl;
    private boolean addMacro = false;
    private RemoteControlCommand macro;
    private String macroName;
    private int macroIndex = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_fragment_remote_macro);
        if (!isFinishing()) {
            getSupportActionBar().hide();
            final Bundle bundle = getIntent().getExtras();
            if (savedInstanceState != null) {
                remoteControl = savedInstanceState.getParcelable("remoteControl");
                // macroName is always read from the intent, even on recreation, because only
                // remoteControl goes into the saved state.
                macroName = bundle != null ? bundle.getString("macroName") : null;
            } else if (bundle != null) {
                remoteControl = bundle.getParcelable("remoteControl");
                macroName = bundle.getString("macroName");
            }

            // macroIndex is the macro's place in getMacroList, found by comparing each entry's
            // command to the name, and stays -1 when nothing matches. The macro object itself
            // comes from getCommands, keyed by the same name.
            if (!Util.isEmpty(macroName)) {
                for(int i = 0; i < remoteControl.getMacroList().size(); i++) {
                    if (remoteControl.getMacroList().get(i).getCommand().equals(macroName)) {
                        macroIndex = i;
                        break;
                    }
                }
                macro = remoteControl.getCommands().get(macroName);
            }

            // With no name, or a name missing from getCommands, the screen switches to add mode
            // with a blank command tied to this remote's device id and device name.
            if (macro == null) {
                addMacro = true;
                macro = new RemoteControlCommand(remoteControl.getDeviceId(), "", remoteControl.getDeviceName(), 0, "", null, 0, 0, true);
            }

            linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            gridLayoutManager = new GridLayoutManager(this, 5);
            macrosRecyclerView = (RecyclerView) findViewById(R.id.macros);
            macrosRecyclerView.setLayoutManager(linearLayoutManager);
            macrosRecyclerView.addItemDecoration(new RemoteItemDecoration());
            // The same macro instance is handed to this adapter and, below, to the command grid
            // adapter, so both work on one object.
            macroSelectionRecycler = new RemoteControlsMacroSelectionRecycler(macro);
            macrosRecyclerView.setAdapter(macroSelectionRecycler);

            commandsRecyclerView = (RecyclerView) findViewById(R.id.commands);
            //view the recyclerview as a grid layout of size 5
            commandsRecyclerView.setLayoutManager(gridLayoutManager);
            commandsRecyclerView.addItemDecoration(new RemoteItemDecoration());


            // The keys are copied into a new list, so sorting reorders the copy and not the map's
            // key set.
            ArrayList<String> commands = new ArrayList<>(remoteControl.getRecyclerCommandList().keySet());
            //sort the commands by remote names to divide them per remote
            Collections.sort(commands, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return remoteControl.getRecyclerCommandList().get(lhs).getDeviceName().compareTo(
                            remoteControl.getRecyclerCommandList().get(rhs).getDeviceName());
                }
            });

            List<SimpleSectionedRecyclerViewAdapter.Section> sections = new ArrayList<>();

            //insert section headers to divide different remotes
            String previousRemoteName;
            // The first group always gets a header at position 0, and later headers are added
            // wherever the device name changes, compared case-sensitively. Example: sorted names
            // Amp, TV, TV give headers (0, Amp) and (1, TV). The loop's first step adds nothing
            // because that name equals the seeded one. An empty list gives no headers.
            if (commands.size() > 0) {
                previousRemoteName = remoteControl.getRecyclerCommandList().get(commands.get(0)).getDeviceName();
                sections.add(new SimpleSectionedRecyclerViewAdapter.Section(0, previousRemoteName));
            } else {
                previousRemoteName = "";
            }

            for (int i = 0; i < commands.size(); i++) {
                if (!previousRemoteName.equals(remoteControl.getRecyclerCommandList().get(commands.get(i)).getDeviceName())) {
                    previousRemoteName = remoteControl.getRecyclerCommandList().get(commands.get(i)).getDeviceName();
                    sections.add(new SimpleSectionedRecyclerViewAdapter.Section(i, previousRemoteName));
                }
            }

            // mSectionedAdapter is assigned only further down, but spans are asked for during
            // layout, and that happens only after the sectioned adapter is attached. Headers span
            // all five columns, while commands take one.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return mSectionedAdapter.isSectionHeaderPosition(position) ? 5 : 1;
                }
            });

            commandSelectionRecycler = new RemoteControlsCommandSelectionRecycler(remoteControl, commands, macro, macroSelectionRecycler);
            //section dividers by the remotes
            SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];
            mSectionedAdapter = new
                    SimpleSectionedRecyclerViewAdapter(this, R.layout.simple_section, R.id.section_text, commandSelectionRecycler);
            mSectionedAdapter.setSections(sections.toArray(dummy));
            commandsRecyclerView.setAdapter(mSectionedAdapter);
            name = (EditText) findViewById(R.id.name);
            // Only an existing macro's title is prefilled; in add mode the field starts empty.
            if (!addMacro) {
                name.setText(macro.getTitle());
            }
            save = (Button) findViewById(R.id.save);
            cancel = (Button) findViewById(R.id.cancel);

            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty name does nothing and keeps the screen open. The name becomes both
                    // title and command, and the command is the key used in getCommands and
                    // getRecyclerCommandList.
                    if (name.getText().length() > 0) {
                        String nameString = String.valueOf(name.getText());
                        macro.setTitle(nameString);
                        macro.setCommand(nameString);

                        if ( addMacro ) {
                            remoteControl.getMacroList().add(macro);
                            remoteControl.getCommands().put(macro.getCommand(), macro);
                            remoteControl.getRecyclerCommandList().put(macro.getCommand(), macro);
                        } else {
                            // Editing removes the entries under the old macroName and re-adds them
                            // under the new name, so a rename leaves no stale key. The macro is
                            // reinserted at macroIndex to keep its place in the list. Example:
                            // renaming Movie to Film at index 2 drops key Movie, adds key Film,
                            // and leaves the macro at index 2.
                            if (macroIndex != -1) {
                                remoteControl.getMacroList().remove(macroIndex);
                            }
                            remoteControl.getCommands().remove(macroName);
                            remoteControl.getRecyclerCommandList().remove(macroName);

                            remoteControl.getCommands().put(macro.getCommand(), macro);
                            remoteControl.getRecyclerCommandList().put(macro.getCommand(), macro);

                            if (macroIndex != -1) {
                                remoteControl.getMacroList().add(macroIndex, macro);
                            }
                        }
                        endActivity();
                    }
                }
            });

            // In edit mode the cancel button is relabelled and acts as delete.
            if (!addMacro) {
                cancel.setText(R.string.Delete);
            }

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete removes the macro from the list and from both maps, then returns the
                    // remote as the result. In add mode the screen just finishes without setting a
                    // result, so the caller gets RESULT_CANCELED and the remote is unchanged.
                    if (!addMacro) {
                        if (macroIndex != -1) {
                            remoteControl.getMacroList().remove(macroIndex);
                        }
                        remoteControl.getCommands().remove(macroName);
                        remoteControl.getRecyclerCommandList().remove(macroName);
                        endActivity();
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    public void endActivity() {
        // The launching intent is reused as the result, so the caller reads the updated remote
        // under the same remoteControl key it passed in.
        final Intent intent = getIntent();
        intent.putExtra("remoteControl", remoteControl);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Changes already written into remoteControl survive recreation through this parcel.
        outState.putParcelable("remoteControl", remoteControl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    /**
     * The null check covers an activity that was finishing when onCreate ran, because nothing was
     * set up then. Clearing the adapters, the span lookup and the click listeners releases the
     * anonymous objects that refer back to this activity.
     */
    public void removeReferences() {
        if (macrosRecyclerView == null)
            return;
        macrosRecyclerView.setAdapter(null);
        gridLayoutManager.setSpanSizeLookup(null);
        commandsRecyclerView.setAdapter(null);
        save.setOnClickListener(null);
        cancel.setOnClickListener(null);
    }
}
