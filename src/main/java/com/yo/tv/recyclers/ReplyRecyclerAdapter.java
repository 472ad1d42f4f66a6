/*
 * Lists the replies to one chat message, fed by a Firebase query and built on
 * BaseMessageRecyclerAdapter. View type 1 uses the reply layout with a ChatMessageViewHolder;
 * every other type falls back to the base adapter. Starting a reply is delegated to the parent
 * MessageRecyclerAdapter, which receives this list's RecyclerView.
 */
package com.yo.tv.recyclers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.firebase.database.Query;
import com.yo.tv.R;
import com.yo.tv.database.ChatMessage;
import com.yo.tv.viewHolders.ChatMessageViewHolder;
import com.yo.tv.viewHolders.MessageViewHolder;

public class ReplyRecyclerAdapter extends BaseMessageRecyclerAdapter<MessageViewHolder> {
    MessageRecyclerAdapter parentAdapter;
    ChatMessage chatMessage;

    /**
     * Keyed by the id of the message being replied to, not by any reply.
     */
    @Override
    public String getKey() {
        return chatMessage.getId();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MessageViewHolder holder;
        if (viewType == 1) {
            // Create a new instance of ViewHolder, in this case our custom class
            ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_reply_holder_self, parent, false);
            holder = new ChatMessageViewHolder(view);
        } else holder = super.onCreateViewHolder(parent, viewType);
        return holder;
    }

    /**
     * sourceId is kept in prgId for the base adapter.
     */
    public ReplyRecyclerAdapter(int modelLayout, Query ref, MessageRecyclerAdapter parentAdapter, ChatMessage chatMessage, String sourceId, PopupWindow reactionPopup, boolean hasUser) {
        super(ChatMessage.class, modelLayout, MessageViewHolder.class, ref, parentAdapter, reactionPopup, hasUser);
        this.parentAdapter = parentAdapter;
        this.chatMessage = chatMessage;
        prgId = sourceId;
    }

    /**
     * Hands the parent adapter this list's RecyclerView together with the keyboard and reply
     * flags.
     */
    @Override
    public void setupEnterReply(View view, boolean showKeyboard, boolean setShowReply) {
        parentAdapter.setupEnterReply(getRecyclerView(), showKeyboard, setShowReply);
    }
}
