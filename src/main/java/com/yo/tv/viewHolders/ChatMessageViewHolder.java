/*
 * Extends the message row holder with a reply composer and a nested reply list. The super
 * constructor first looks up the shared message views, and then this constructor adds the input
 * field, the send button and the reply RecyclerView. Pressing Enter at the end of the field sends
 * instead of adding a line.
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
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.view.BothSideCoordinatorLayout;

public class ChatMessageViewHolder extends MessageViewHolder {

    public BothSideCoordinatorLayout coordinatorLayout;
    public LinearLayout enterMessage;
    public EditText messageField;
    public ImageView send;
    public RecyclerView replyHolder;
    private LinearLayoutManager replyLayoutManager;
    public TextView viewMoreReplies;
    public ImageView selfIcon;
    public TextView selfInitials;

    public ChatMessageViewHolder(View convertView) {
        super(convertView);

        enterMessage = (LinearLayout) convertView.findViewById(R.id.enter_message);

        messageField = (EditText) convertView.findViewById(R.id.message_field);
        send = (ImageView) convertView.findViewById(R.id.send);

        // The field is optional in the layout; if it is absent, no watcher is attached.
        if(messageField!=null) {

            messageField.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {

                    // Typing hi and then Enter gives hi plus a newline. The trailing newline is
                    // deleted, leaving hi, and the send click handler runs. The delete makes this
                    // watcher fire again, but the last character is then not a newline, so it
                    // stops.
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
        }

        replyHolder = (RecyclerView) convertView.findViewById(R.id.replyHolder);
        coordinatorLayout = (BothSideCoordinatorLayout) convertView.findViewById(R.id.messageLayout);
        // messageLayout is dereferenced without a null check, so every layout used with this
        // holder must contain it.
        coordinatorLayout.setEnterMessage(enterMessage);

        // A RecyclerView lays out nothing until it has a layout manager. The reply list gets a
        // vertical linear one only when the list exists.
        if(replyHolder!=null) {
            replyLayoutManager = new LinearLayoutManager(convertView.getContext());
            replyHolder.setLayoutManager(replyLayoutManager);
        }

        viewMoreReplies = (TextView) convertView.findViewById(R.id.viewMoreReplies);

        selfIcon = (ImageView) convertView.findViewById(R.id.selfProfilePicture);
        selfInitials = (TextView) convertView.findViewById(R.id.selfInitials);

    }
}
