/*
 * Drives the button grid for one remote control in three modes: normal mode, where tapping or
 * holding a button sends its command; change mode, where tapping moves commands between the active
 * list and the extras; and macro edit, where tapping a macro opens RemoteMacroActivity. Adapter
 * positions run as one top header, the active commands and a tile that toggles change mode. After
 * that come either the extra commands or, when isMyRemote, the macros plus an optional MacroEdit
 * tile. getPositionAddingSections turns command indexes into adapter positions, and each add or
 * removal pairs a notify call with changeSections so the shared section markers shift with the
 * rows. Drag reordering through onItemMove stays inside the active commands or inside the macros.
 */
package com.yo.tv.recyclers;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.IPRemote.interfaces.ResultNotificationInterface;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.RemoteMacroActivity;
import com.yo.tv.database.RemoteControl;
import com.yo.tv.database.RemoteControlCommand;
import com.yo.tv.fragments.RemoteControlFragment;
import com.yo.tv.listeners.RepeatListener;
import com.yo.tv.view.homescreenRecyclerHelper.ItemTouchHelperAdapter;
import com.yo.tv.view.homescreenRecyclerHelper.ItemTouchHelperViewHolder;
import com.yo.tv.viewHolders.HeaderViewHolder;

import java.util.ArrayList;

import org.json.JSONObject;

public class RemoteControlsRecycler extends BaseHeaderRecyclerAdapter<RemoteControlsRecycler.RemoteControlViewHolder>
        implements ItemTouchHelperAdapter {
    /**
     * Sentinel returned by getCommand for the slot right after the active commands; binding turns
     * that slot into the change-mode toggle tile.
     */
    private static final String changeString = "CHANGEPLACEHOLDER";

    private RemoteControlFragment fragment;
    private RemoteControl remoteControl;
    private boolean isMyRemote;
    /**
     * Section markers keyed by sectionedPosition, supplied through setSections and re-keyed in
     * place by changeSections, so the caller holding the same array sees every shift; null means
     * no section adjustment at all.
     */
    private SparseArray<RemoteControlSectionedRecyclerViewAdapter.Section> sections;
    private CommandCallback commandCallback;
    /**
     * Passed only when sending the Roku info command; a successful result is forwarded as JSON to
     * commandCallback.
     */
    private ResultNotificationInterface commandResultNotification = new ResultNotificationInterface() {
        @Override
        public void onError(JSONObject jsonObject) {

        }

        @Override
        public void onSuccess(JSONObject jsonObject) {
            commandCallback.commandCallback(jsonObject);
        }
    };

    /**
     * The starting mode comes from changeButtons and isMacroEdit; entering change mode later
     * through changeButtons() turns macro edit off.
     */
    public RemoteControlsRecycler(RemoteControlFragment fragment, RemoteControl remoteControl, boolean isMyRemote,
                                  ArrayList<RemoteControl> remoteControls, boolean changeButtons, boolean isMacroEdit,
                                  CommandCallback commandCallback) {
        this.fragment = fragment;
        this.remoteControl = remoteControl;
        this.isMyRemote = isMyRemote;
        this.changeButtons = changeButtons;
        this.MacroEdit = isMacroEdit;
        this.commandCallback = commandCallback;
    }

    /**
     * Swaps the data source without notifying, so the caller has to refresh the list itself.
     */
    public void setRemoteControl(RemoteControl remoteControl) {
        this.remoteControl = remoteControl;
    }

    private boolean changeButtons = false;
    /**
     * Runs when an extra command is tapped in change mode: moves it into the active list, then
     * reports the insert and the removal of its old tile.
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String command = (String) v.getTag(R.string.command);
            // The tile carries its command string; if the string is no longer among the extras
            // (-1) the tap does nothing.
            int position = remoteControl.getExtraCommands().indexOf(command);
            if (position != -1) {
                int originalSize = remoteControl.getActiveCommands().size();
                // addActiveCommand returns an index in the active list, which the next step
                // converts to an adapter position.
                int indexToAdd = remoteControl.addActiveCommand(remoteControl.getExtraCommands().get(position));
                if (isMyRemote) remoteControl.getCommands().put(command, remoteControl.getRecyclerCommandList().get(command));
                indexToAdd = getPositionAddingSections(indexToAdd);
                remoteControl.getExtraCommands().remove(position);
                // A new row is inserted, and later sections shifted by one, only when the command
                // lands right after the previously last active one. Example: 6 active, no
                // sections, returned index 6 gives position 7, and 7 - 1 == 6. Otherwise the slot
                // already existed and is only changed.
                if (indexToAdd - 1 == originalSize && indexToAdd != -1) {
                    notifyItemInserted(indexToAdd);
                    changeSections(indexToAdd, 1);
                }
                notifyItemChanged(indexToAdd);
                // The old extra tile sat at active count + extra index + 1, the +1 stepping over
                // the toggle tile; the active count here already includes the added command.
                notifyItemRemoved(getPositionAddingSections(remoteControl.getActiveCommands().size() + position + 1));
                // fillActiveCommands gives a signed count: a negative value is reported as that
                // many rows removed at the end of the active commands, a positive one as rows
                // inserted there, and the sections shift by the same amount.
                int numChanged = remoteControl.fillActiveCommands();
                if (numChanged < 0) {
                    notifyItemRangeRemoved(getPositionAddingSections(remoteControl.getActiveCommands().size()), -numChanged);
                    changeSections(getPositionAddingSections(remoteControl.getActiveCommands().size()), numChanged);
                } else if (numChanged > 0) {
                    notifyItemRangeInserted(getPositionAddingSections(remoteControl.getActiveCommands().size() - numChanged), numChanged);
                    changeSections(getPositionAddingSections(remoteControl.getActiveCommands().size() - numChanged), numChanged);
                }
            }
        }
    };
    private boolean MacroEdit = false;
    /**
     * Toggles change mode, then restyles the toggle tile through the holder stored in the clicked
     * view's viewHolder tag.
     */
    private View.OnClickListener changeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RemoteControlViewHolder viewHolder = (RemoteControlViewHolder) v.getTag(R.string.viewHolder);
            changeButtons();
            setChangeButton(viewHolder);
        }
    };
    /**
     * Plain clicks act only in change mode, where a tap takes the command out of the active list;
     * outside change mode the repeating touch listener sends commands instead.
     */
    private View.OnClickListener commandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (changeButtons)
                commandClick(v);
        }
    };
    /**
     * Attached through the RepeatListener on active tiles, and acts only outside change mode.
     */
    private View.OnClickListener repeatCommandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!changeButtons) commandClick(v);
        }
    };

    /**
     * Handles a tapped command by mode: in change mode it moves an active command to the extras,
     * in macro edit it opens the macro editor, otherwise it sends the command to the device.
     */
    private void commandClick(View v) {
        String command = (String) v.getTag(R.string.command);
        if (changeButtons) {
            int position = remoteControl.getActiveCommands().indexOf(command);
            if (position != -1) {
                int recyclerPosition = getPositionAddingSections(position);
                // The row's removal is shifted out of the sections and notified first; a slot is
                // then added back at the reinsert position.
                changeSections(recyclerPosition, -1);
                notifyItemRemoved(recyclerPosition);
                // Default reinsert target is the last adapter position, the end of the extras.
                int reinsertIndex = getItemCount() - 1;
                if (sections != null) {
                    // Commands shaped like "device;..." go back just before the following section,
                    // at its firstPosition. With no following section, or no title match, the
                    // default stays; the loop does not stop at a match, so the last matching title
                    // decides.
                    String[] splitCommand = command.split(";");
                    if (splitCommand.length > 1) {
                        String device = splitCommand[0];
                        for (int i = 0; i < sections.size(); i++) {
                            RemoteControlSectionedRecyclerViewAdapter.Section section = sections.valueAt(i);
                            if (section.getTitle().equals(device)) {
                                if (i + 1 < sections.size()) {
                                    reinsertIndex = sections.valueAt(i + 1).firstPosition;
                                }
                            }
                        }
                    }
                }
                changeSections(reinsertIndex, 1);
                // A reinsert at the very end is animated as a single insert; anywhere else the
                // whole list is refreshed.
                if (reinsertIndex == getItemCount() - 1) {
                    notifyItemChanged(reinsertIndex);
                    notifyItemInserted(reinsertIndex);
                } else notifyDataSetChanged();
                // Extras index is the reinsert position minus the toggle tile and the active
                // count, taken while the command is still in the active list. Example: 5 active,
                // reinsert at 8 gives extras index 2.
                remoteControl.getExtraCommands().add(reinsertIndex - 1 - remoteControl.getActiveCommands().size(),
                        remoteControl.getActiveCommands().get(position));
                remoteControl.getActiveCommands().remove(position);
                // For the user's own remote the command map is kept in step with the active list.
                if (isMyRemote) remoteControl.getCommands().remove(command);
                // Same signed refill as in addClickListener, with the sections shifted before the
                // rows are reported.
                int numChanged = remoteControl.fillActiveCommands();
                changeSections(remoteControl.getActiveCommands().size(), numChanged);
                if (numChanged < 0) {
                    notifyItemRangeRemoved(getIndex(remoteControl.getActiveCommands().size()), -numChanged);
                } else if (numChanged > 0) {
                    notifyItemRangeInserted(getIndex(remoteControl.getActiveCommands().size() - numChanged), numChanged);
                }
            }
        } else if (MacroEdit) {
            // The MacroEdit tile opens the editor without a macroName; any other macro tile passes
            // its command as macroName. Starting through the fragment with request code 0 sends
            // the result back to the fragment.
            if (command.equals("MacroEdit")) {
                Intent intent = new Intent(fragment.getActivity(), RemoteMacroActivity.class);
                intent.putExtra("remoteControl", remoteControl);
                fragment.startActivityForResult(intent, 0);
            } else {
                RemoteControlCommand command1 = remoteControl.getRecyclerCommandList().get(command);
                Intent intent = new Intent(fragment.getActivity(), RemoteMacroActivity.class);
                intent.putExtra("remoteControl", remoteControl);
                intent.putExtra("macroName", command);
                fragment.startActivityForResult(intent, 0);
            }
        } else {
            // Normal mode; a command missing from the recycler command list is ignored.
            remoteControl.clearDirectTvString();
            RemoteControlCommand controlCommand = remoteControl.getRecyclerCommandList().get(command);
            if (controlCommand == null) return;
            // Only the Roku info command asks for its result, which then reaches commandCallback;
            // every other command is sent with a null notification.
            if (command.toLowerCase().equals("info") && remoteControl.getDeviceName().equalsIgnoreCase("Roku"))
                controlCommand.executeCommand(commandResultNotification);
            else controlCommand.executeCommand(null);
        }
    }

    /**
     * Stores the caller's array itself; changeSections later edits it in place.
     */
    public void setSections(SparseArray<RemoteControlSectionedRecyclerViewAdapter.Section> sections) {
        this.sections = sections;
    }

    public boolean isChangeButtons() {
        return changeButtons;
    }

    public boolean isMyRemote() {
        return isMyRemote;
    }

    public boolean isMacroEdit() {
        return MacroEdit;
    }

    /**
     * Header rows use the blank header layout, with a padding of 1 turned into 0 and any other
     * value passed on; all other rows use the button layout.
     */
    @Override
    public RemoteControlViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RemoteControlViewHolder holder;
        if (viewType == VIEW_TYPE_HEADER) {
            if (padding == 1) {
                View v1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_blank_header, parent, false);
                holder = new RemoteControlViewHolder(v1, 0);
            } else {
                View v1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_blank_header, parent, false);
                holder = new RemoteControlViewHolder(v1, padding);
            }
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.base_fragment_remote_controls_item, parent, false);
            holder = new RemoteControlViewHolder(view, 0);
        }
        return holder;
    }

    /**
     * Maps a command index to its command string. Example with 10 active and 3 macros: 0-9 are
     * active commands and 10 is the toggle tile. In change mode 11 onward are extras; on the
     * user's own remote 12-14 are macros and a higher index returns MacroEdit.
     */
    private String getCommand(int position) {
        if (position == remoteControl.getActiveCommands().size()) return changeString;
        else if (changeButtons && position > remoteControl.getActiveCommands().size()) {
            return remoteControl.getExtraCommands().get(position - remoteControl.getActiveCommands().size() - 1);
        } else if (isMyRemote && position > remoteControl.getActiveCommands().size()) {
            if (position - remoteControl.getActiveCommands().size() - 2 >= remoteControl.getMacroList().size()) {
                return "MacroEdit";
            } else
                return remoteControl.getMacroList().get(position - remoteControl.getActiveCommands().size() - 2).getCommand();
        } else return remoteControl.getActiveCommands().get(position);
    }

    /**
     * Outside change mode every tile counts as active; in change mode only indexes below the
     * active count do, so extras and the toggle tile are dimmed.
     */
    private boolean isActive(int position) {
        return !changeButtons || position < remoteControl.getActiveCommands().size();
    }

    private float getAlpha(int position) {
        return !isActive(position) ? 0.5f : 1;
    }

    /**
     * Outside change mode the toggle tile shows its image, dimmed, on the button background; in
     * change mode it hides the image and shows changeHolder at full opacity on a transparent
     * background.
     */
    private void setChangeButton(RemoteControlViewHolder viewHolder) {
        remoteControl.clearDirectTvString();
        if (!changeButtons) {
            ImageLoader.getInstance().displayImage("drawable://2130838675", viewHolder.controlImage);
            viewHolder.controlImage.setVisibility(View.VISIBLE);
            viewHolder.itemView.setAlpha(0.5f);
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.remote_button_background_color));
        } else {
            viewHolder.controlImage.setVisibility(View.GONE);
            viewHolder.changeHolder.setVisibility(View.VISIBLE);
            viewHolder.itemView.setAlpha(1f);
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.transparent));
        }
    }

    private void setMacroEditButton(ImageView changeButton) {
        ImageLoader.getInstance().displayImage("drawable://2130838675", changeButton);
    }

    /**
     * Holders are reused, so the click listener and all child visibilities are reset before this
     * slot's command decides what is shown.
     */
    @Override
    public void onBindViewHolder(RemoteControlViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            int offsetPosition = getPosition(position);
            holder.itemView.setOnClickListener(null);
            holder.changeHolder.setVisibility(View.GONE);
            holder.controlImage.setVisibility(View.GONE);
            holder.controlTitle.setVisibility(View.GONE);
            String command = getCommand(offsetPosition);
            // Placeholder and toggle tiles get no label here. A command with an icon shows that
            // drawable; icon 0 means none, so the title shows. A command absent from the command
            // list, such as MacroEdit, shows its raw string.
            if (!command.equalsIgnoreCase("BLANKPLACEHOLDER") && !command.equalsIgnoreCase(changeString)) {
                RemoteControlCommand controlCommand = remoteControl.getRecyclerCommandList().get(command);
                if (controlCommand!=null) {
                    int icon = controlCommand.getIcon();
                    if (icon != 0) {
                        holder.controlImage.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage("drawable://" + icon, holder.controlImage);
                    } else {
                        holder.controlTitle.setVisibility(View.VISIBLE);
                        holder.controlTitle.setText(remoteControl.getRecyclerCommandList().get(command).getTitle());
                    }
                }else{
                    holder.controlTitle.setVisibility(View.VISIBLE);
                    holder.controlTitle.setText(command);
                }
            }
            holder.itemView.setTag(R.string.command, command);
            holder.itemView.setAlpha(getAlpha(offsetPosition));
            // Cleared here; of the command tiles below, only active ones are tagged moveable
            // again.
            holder.itemView.setTag(R.string.moveable, false);
            if (command.equalsIgnoreCase(changeString)) {
                holder.controlImage.setVisibility(View.VISIBLE);
                setChangeButton(holder);
                holder.itemView.setOnClickListener(changeClickListener);
                // The done view gets the holder tag too, so changeClickListener can find the
                // holder whichever of the two views is tapped.
                holder.done.setTag(R.string.viewHolder, holder);
                holder.done.setOnClickListener(changeClickListener);
            } else if (!command.equalsIgnoreCase("BLANKPLACEHOLDER")) {
                if (isActive(offsetPosition)) {
                    holder.itemView.setOnClickListener(commandClickListener);
                    // Active tiles carry both a click and a repeating touch listener; change mode
                    // decides which one acts.
                    holder.itemView.setOnTouchListener(new RepeatListener(400, 0, repeatCommandClickListener));
                    holder.itemView.setTag(R.string.moveable, true);
                } else {
                    if (command.equalsIgnoreCase("BLANKPLACEHOLDER"))
                        holder.itemView.setTag(R.string.moveable, true);
                    // Inactive tiles are the extras shown in change mode; tapping one adds it
                    // back.
                    holder.itemView.setOnClickListener(addClickListener);
                }
                // The MacroEdit tile swaps its raw-string label for an image.
                if (command.equalsIgnoreCase("MacroEdit")) {
                    holder.controlImage.setVisibility(View.VISIBLE);
                    holder.controlTitle.setVisibility(View.GONE);
                    setMacroEditButton(holder.controlImage);
                }
            } else holder.itemView.setAlpha(0);
        }
    }

    // Maps a command index to its adapter position, skipping section headers and the top header.
    public int getPositionAddingSections(int position) {
        // Each section whose firstPosition is at or before the running index pushes it one
        // further, in ascending key order, then +1 steps over the top header. Example: sections at
        // 0 and 4, index 5 becomes 6 then 7, and 8 is returned.
        if (sections != null) {
            for (int i = 0; i < sections.size(); i++) {
                if (sections.valueAt(i).firstPosition <= position) position++;
            }
        }
        return position + 1;
    }

    /**
     * Entering macro edit first leaves change mode, which refreshes by itself, keeping the two
     * modes apart.
     */
    public void changeMacroEdit() {
        MacroEdit = !MacroEdit;
        if (!MacroEdit) notifyDataSetChanged();
        else {
            if (changeButtons) changeButtons();
            notifyDataSetChanged();
        }
    }

    /**
     * Leaving change mode resets the fragment's scroll, refreshes and reports the edited remote
     * through Singleton.NotifySuccess; entering it turns macro edit off.
     */
    public void changeButtons() {
        changeButtons = !changeButtons;
        if (!changeButtons) {
            fragment.resetScroll();
            notifyDataSetChanged();
            Singleton.getInstance().NotifySuccess(26, remoteControl);
        } else {
            MacroEdit = false;
            notifyDataSetChanged();
        }
    }

    /**
     * Active commands + toggle tile + base count, plus the extras in change mode, or on the user's
     * own remote the macros and, in macro edit, one MacroEdit tile. Example: 10 active, 4 extras,
     * change mode gives 15 + base.
     */
    @Override
    public int getItemCount() {
        return changeButtons ? remoteControl.getActiveCommands().size() + remoteControl.getExtraCommands().size() + 1 + super.getItemCount() :
                (isMyRemote ? (MacroEdit ? (remoteControl.getActiveCommands().size() + 2 + super.getItemCount() + remoteControl.getMacroList().size()) :
                        (remoteControl.getActiveCommands().size() + 1 + super.getItemCount() + remoteControl.getMacroList().size())) :
                        (remoteControl.getActiveCommands().size() + 1 + super.getItemCount()));
    }

    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * A drag is allowed only within one region; a move between regions returns false and changes
     * nothing.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        boolean done = true;
        // Subtracting 1 removes the top header from both positions.
        int modifiedToPosition = toPosition - 1;
        int modifiedFromPosition = fromPosition - 1;
        if (modifiedToPosition < remoteControl.getActiveCommands().size() && modifiedFromPosition < remoteControl.getActiveCommands().size()) {
            String command = remoteControl.getActiveCommands().remove(modifiedFromPosition);
            remoteControl.getActiveCommands().add(modifiedToPosition, command);
            notifyItemMoved(fromPosition, toPosition);
        } else if (isMyRemote && modifiedToPosition > remoteControl.getActiveCommands().size() && modifiedFromPosition > remoteControl.getActiveCommands().size()) {
            // Macro index steps over the header, the toggle tile and one more slot, matching
            // getMacroSectionStart. Example: 10 active, adapter position 13 gives macro 0.
            int macroToPosition = toPosition - remoteControl.getActiveCommands().size() - 3;
            int macroFromPosition = fromPosition - remoteControl.getActiveCommands().size() - 3;
            if (macroToPosition < remoteControl.getMacroList().size() && macroFromPosition < remoteControl.getMacroList().size()) {
                remoteControl.getMacroList().add(macroToPosition, remoteControl.getMacroList().remove(macroFromPosition));
                notifyItemMoved(fromPosition, toPosition);
            } else done = false;
        } else done = false;
        return done;
    }

    /**
     * Command index of the first macro: after the active commands, the toggle tile and one further
     * slot.
     */
    public int getMacroSectionStart() {
        return remoteControl.getActiveCommands().size() + 2;
    }

    public int getMacroOffset() {
        return remoteControl.getMacroList().size();
    }

    /**
     * Shifts every section whose firstPosition is at or after index by increaseAmount and re-keys
     * it under its new sectionedPosition. Shrinking walks keys upward and growing walks downward,
     * so a moved key lands in space already passed and does not overwrite a section still waiting
     * to move.
     */
    public void changeSections(int index, int increaseAmount) {
        if (sections != null) {
            int key;
            if (increaseAmount < 0)
                for (int i = 0; i < sections.size(); i++) {
                    RemoteControlSectionedRecyclerViewAdapter.Section section = sections.valueAt(i);
                    key = sections.keyAt(i);
                    if (section.firstPosition >= index) {
                        sections.remove(key);
                        section.firstPosition += increaseAmount;
                        section.sectionedPosition += increaseAmount;
                        sections.put(section.sectionedPosition, section);
                    }
                }
            else {
                for (int i = sections.size() - 1; i >= 0; i--) {
                    RemoteControlSectionedRecyclerViewAdapter.Section section = sections.valueAt(i);
                    key = sections.keyAt(i);
                    if (section.firstPosition >= index) {
                        sections.remove(key);
                        section.firstPosition += increaseAmount;
                        section.sectionedPosition += increaseAmount;
                        sections.put(section.sectionedPosition, section);
                    }
                }
            }
        }
    }

    /**
     * Unhooks listeners from a recycled holder, including the repeating touch listener that
     * binding never resets; done can be null, so it is checked.
     */
    @Override
    public void onViewRecycled(RemoteControlViewHolder holder) {
        super.onViewRecycled(holder);
        holder.itemView.setOnClickListener(null);
        holder.itemView.setOnTouchListener(null);
        if (holder.done != null) holder.done.setOnClickListener(null);
    }

    /**
     * Once the list lets go of the adapter, its held references are dropped.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        removeReferences();
    }

    /**
     * After this the fragment, callbacks and listeners are null, so the adapter must not be bound
     * or clicked again.
     */
    public void removeReferences() {
        fragment = null;
        commandResultNotification = null;
        commandCallback = null;
        changeClickListener = null;
        addClickListener = null;
        commandClickListener = null;
        repeatCommandClickListener = null;
    }

    /**
     * Receives the JSON of a successful command result; only the Roku info command requests one.
     */
    public interface CommandCallback {
        void commandCallback(JSONObject response);
    }

    /**
     * One button tile; it stores itself in the item view's viewHolder tag so listeners can reach
     * it, and it changes background while being dragged.
     */
    public static class RemoteControlViewHolder extends HeaderViewHolder implements ItemTouchHelperViewHolder {
        public TextView controlTitle;
        public ImageView controlImage;
        public RelativeLayout changeHolder;
        public TextView done;

        public RemoteControlViewHolder(View itemView, int padding) {
            super(itemView, padding);
            controlTitle = (TextView) itemView.findViewById(R.id.controlTitle);
            controlImage = (ImageView) itemView.findViewById(R.id.controlImage);
            changeHolder = (RelativeLayout) itemView.findViewById(R.id.changeHolder);
            done = (TextView) itemView.findViewById(R.id.done);
            itemView.setTag(R.string.viewHolder, this);
        }

        @Override
        public void onItemSelected() {
            // Drag highlight; onItemClear puts the normal button background back.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(ContextCompat.getColor(Singleton.getInstance().getContext(), R.color.remote_button_background_color));
        }
    }
}
