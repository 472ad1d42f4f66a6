/*
 * Holds the views of one chat item: an image or video player with a loading spinner, an inner
 * RecyclerView of messages, reaction icons with a total, a hidden action holder, profile pictures
 * and a message composer. The constructor looks each view up once and attaches a layout manager to
 * the message list. The composer's watcher turns a trailing Enter into a tap on send. It extends
 * RecyclerView.ViewHolder directly and does not share MessageViewHolder's fields.
 */
package com.yo.tv.viewHolders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;
import com.yo.tv.R;

public class ChatViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout reactions;
    public ImageView like;
    public ImageView love;
    public ImageView laugh;
    public ImageView wow;
    public ImageView sad;
    public ImageView angry;
    public TextView totalReactions;

    public ImageView icon;

    public ImageView selfIcon;
    public TextView selfInitials;

    /**
     * Created per holder from the item's context, so each item's inner message list has its own
     * manager.
     */
    public LinearLayoutManager messageLayoutManager;
    public RecyclerView messageHolder;

    public ProgressBar spinner;

    public ImageView hiddenMood;
    public ImageView hiddenReply;
    public ImageView hiddenShare;

    public View hiddenHolder;

    public ImageView image;

    public VideoPlayerView mPlayer;

    public LinearLayout enterMessage;
    public EditText messageField;
    public ImageView send;

    public TextView welcomeMessage;
    public TextView showOverMessage;

    public RelativeLayout rootLayout;


    public ChatViewHolder(View convertView) {
        super(convertView);

        // The item's root view must itself be a RelativeLayout, or this cast throws.
        rootLayout = (RelativeLayout) convertView;

        image = (ImageView) convertView.findViewById(R.id.image);
        messageHolder = (RecyclerView) convertView.findViewById(R.id.messageHolder);
        messageLayoutManager = new LinearLayoutManager(convertView.getContext());
        // messageHolder is used without a null check, so every layout given to this holder must
        // include it. The list lays out nothing until this manager is set.
        messageHolder.setLayoutManager(messageLayoutManager);
        mPlayer = (VideoPlayerView) convertView.findViewById(R.id.player);
        spinner = (ProgressBar) convertView.findViewById(R.id.spinner);

        hiddenShare = (ImageView) convertView.findViewById(R.id.hiddenShare);
        hiddenReply = (ImageView) convertView.findViewById(R.id.hiddenReply);
        hiddenMood = (ImageView) convertView.findViewById(R.id.hiddenMood);
        hiddenHolder = convertView.findViewById(R.id.hiddenHolder);

        reactions = (LinearLayout) convertView.findViewById(R.id.reactions);
        like = (ImageView) convertView.findViewById(R.id.like);
        love = (ImageView) convertView.findViewById(R.id.love);
        laugh = (ImageView) convertView.findViewById(R.id.laugh);
        wow = (ImageView) convertView.findViewById(R.id.wow);
        sad = (ImageView) convertView.findViewById(R.id.sad);
        angry = (ImageView) convertView.findViewById(R.id.angry);
        totalReactions = (TextView) convertView.findViewById(R.id.totalReactions);

        icon = (ImageView) convertView.findViewById(R.id.profilePicture);
        selfIcon = (ImageView) convertView.findViewById(R.id.selfProfilePicture);
        selfInitials = (TextView) convertView.findViewById(R.id.selfInitials);

        enterMessage = (LinearLayout) convertView.findViewById(R.id.enter_message);

        messageField = (EditText) convertView.findViewById(R.id.message_field);
        // The watcher reads the send field when the text changes, not when it is registered.
        // Assigning send later in this constructor therefore still works for edits made after
        // construction.
        if(messageField!=null)
            messageField.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {

                    // Given yo followed by a newline, the newline is stripped back to yo and the
                    // send click handler runs. The delete re-enters this method, which then finds
                    // no trailing newline and returns.
                    if (s.length() > 0 && s.charAt(s.length() - 1) == '\n') {
                        s.delete(s.length() - 1, s.length()); //need to delete the newline character

                        if (send != null)
                            send.callOnClick();
                    }
                }

                public void beforeTextChanged(CharSequence s,
                                              int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s,
                                          int start, int before, int count) {
                }
            });

        send = (ImageView) convertView.findViewById(R.id.send);
        welcomeMessage = (TextView) convertView.findViewById(R.id.welcomeMessage);
        showOverMessage = (TextView) convertView.findViewById(R.id.showOverMessage);

    }


}
