/*
 * Builds parallel lists of gesture keys and labels, then has a RecyclerView adapter read each
 * row's assigned command from the remote being edited. Each pick goes to the selection screen with
 * the current remote and the gesture key; its answer changes the remote's gesture command map and
 * refreshes that row. The remote is saved in the instance state so edits survive the activity
 * being recreated. The two lists must be filled before the adapter is attached, because
 * getItemCount reads them.
 */
package com.yo.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.database.RemoteControl;
import com.yo.tv.database.RemoteControlCommand;
import com.yo.tv.listeners.RemoteGestureListener;

import java.util.ArrayList;

/**
 * Edits which command each finger gesture of a remote runs. Every gesture (tap, double tap and the
 * four swipes, with one to three fingers) is listed with its command; picking one opens
 * RemoteGestureCommandSelectionActivity, whose answer assigns the chosen command to the gesture or,
 * without a command, clears it. Save returns the edited remote to the caller under
 * "remoteControl"; cancel returns nothing.
 */
public class RemoteEditActivity extends BaseAppActivity {

    /**
     * Request code for the selection screen; onActivityResult ignores answers to any other
     * request.
     */
    private static final int PICK_GESTURE_COMMAND = 1;
    /**
     * Gives 3 × 6 = 18 rows, one per gesture and finger count.
     */
    private static final int MAX_FINGERS = 3;

    /**
     * Parallel to GESTURE_NAMES: the same index must name the same gesture, so both arrays need
     * the same length and order.
     */
    private static final String[] GESTURES = {RemoteGestureListener.singleTap, RemoteGestureListener.doubleTap,
            RemoteGestureListener.swipeUp, RemoteGestureListener.swipeDown, RemoteGestureListener.swipeLeft,
            RemoteGestureListener.swipeRight};
    private static final int[] GESTURE_NAMES = {R.string.Gesture_Single_Tap, R.string.Gesture_Double_Tap,
            R.string.Gesture_Swipe_Up, R.string.Gesture_Swipe_Down, R.string.Gesture_Swipe_Left,
            R.string.Gesture_Swipe_Right};

    private RemoteControl remoteControl;
    private RecyclerView gestures;
    private Button save;
    private Button cancel;
    /**
     * Indexed by adapter position, together with gestureLabels; indexOf on this list turns a
     * gesture key back into its row.
     */
    private final ArrayList<String> gestureKeys = new ArrayList<>();
    private final ArrayList<String> gestureLabels = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_edit);
        // When the activity is already finishing, setup is skipped and gestures stays null, so
        // onDestroy does not detach anything.
        if (!isFinishing()) {
            getSupportActionBar().hide();
            // Saved state wins over the intent, so edits made before a recreation are not replaced
            // by the original remote.
            if (savedInstanceState != null) {
                remoteControl = savedInstanceState.getParcelable("remoteControl");
            } else if (getIntent().getExtras() != null) {
                remoteControl = getIntent().getExtras().getParcelable("remoteControl");
            }
            // Without a remote there is nothing to list, and the adapter would fail on null, so
            // the screen closes.
            if (remoteControl == null) {
                finish();
                return;
            }

            // Keys are the gesture prefix plus the finger count, as RemoteGestureListener looks
            // them up: "SWIPEUP2" is a two-finger swipe up.
            for (int fingers = 1; fingers <= MAX_FINGERS; fingers++) {
                for (int i = 0; i < GESTURES.length; i++) {
                    gestureKeys.add(GESTURES[i] + fingers);
                    // With fingers = 2 and the swipe up name, the label joins that name and 2
                    // using the Gesture_With_Fingers format.
                    gestureLabels.add(getString(R.string.Gesture_With_Fingers, getString(GESTURE_NAMES[i]), fingers));
                }
            }

            TextView title = (TextView) findViewById(R.id.title);
            title.setText(remoteControl.getDeviceName());

            gestures = (RecyclerView) findViewById(R.id.gestures);
            gestures.setLayoutManager(new LinearLayoutManager(this));
            gestures.setAdapter(gestureAdapter);

            save = (Button) findViewById(R.id.save);
            cancel = (Button) findViewById(R.id.cancel);
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    endActivity();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Returns the edited remote in the launching intent.
     */
    public void endActivity() {
        final Intent intent = getIntent();
        // Reuses the launching intent, so its other extras go back to the caller together with the
        // edited remote.
        intent.putExtra("remoteControl", remoteControl);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing answer leaves the remote unchanged.
        if (requestCode != PICK_GESTURE_COMMAND || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String gestureString = data.getStringExtra("gestureString");
        if (gestureString == null) {
            return;
        }
        // An answer without a command clears the gesture instead of assigning one.
        RemoteControlCommand command = data.getParcelableExtra("command");
        if (command != null) {
            remoteControl.getGestureCommands().put(gestureString, command);
        } else {
            remoteControl.getGestureCommands().remove(gestureString);
        }
        // Rebinds only the row of the changed gesture.
        gestureAdapter.notifyItemChanged(gestureKeys.indexOf(gestureString));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, so a rotation keeps the unsaved edits.
        outState.putParcelable("remoteControl", remoteControl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // gestures is set only when setup ran, so save and cancel are then set too.
        if (gestures != null) {
            gestures.setAdapter(null);
            save.setOnClickListener(null);
            cancel.setOnClickListener(null);
        }
    }

    private final View.OnClickListener gestureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(RemoteEditActivity.this, RemoteGestureCommandSelectionActivity.class);
            intent.putExtra("remoteControl", remoteControl);
            // The key comes from the tag that onBindViewHolder puts on the row.
            intent.putExtra("gestureString", (String) v.getTag(R.string.command));
            startActivityForResult(intent, PICK_GESTURE_COMMAND);
        }
    };

    private final RecyclerView.Adapter<GestureViewHolder> gestureAdapter = new RecyclerView.Adapter<GestureViewHolder>() {
        @Override
        public GestureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GestureViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.remote_edit_gesture_item, parent, false));
        }

        @Override
        public void onBindViewHolder(GestureViewHolder holder, int position) {
            String key = gestureKeys.get(position);
            holder.name.setText(gestureLabels.get(position));
            int icon = remoteControl.getGestureCommandIcon(key);
            String commandTitle = remoteControl.getGestureCommandTitle(key);
            // A command with an icon shows the image; otherwise its title shows, or Not_Assigned
            // when the title is empty.
            if (icon != 0) {
                holder.controlImage.setVisibility(View.VISIBLE);
                holder.controlTitle.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("drawable://" + icon, holder.controlImage);
            } else {
                holder.controlImage.setVisibility(View.GONE);
                holder.controlTitle.setVisibility(View.VISIBLE);
                holder.controlTitle.setText(commandTitle.length() > 0 ? commandTitle : getString(R.string.Not_Assigned));
            }
            // Rows are recycled, so the tag and the shared listener are set again on each bind to
            // match the current position.
            holder.itemView.setTag(R.string.command, key);
            holder.itemView.setOnClickListener(gestureClickListener);
        }

        @Override
        public int getItemCount() {
            return gestureKeys.size();
        }
    };

    static class GestureViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView controlTitle;
        ImageView controlImage;

        GestureViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            controlTitle = (TextView) itemView.findViewById(R.id.controlTitle);
            controlImage = (ImageView) itemView.findViewById(R.id.controlImage);
        }
    }
}
