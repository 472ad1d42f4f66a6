/*
 * Binds chat messages from a Firebase query into rows, each with a nested RecyclerView of replies
 * and an inline reply bar. Per-message state is kept in maps keyed by message id: whether the full
 * reply list is expanded, plus cached adapters for the one-reply preview and for the full list, so
 * rebinding a row reuses the adapter instead of building a new one. Binding wires the send button
 * and the view-more toggle, then installs whichever reply adapter the toggle state selects. Focus,
 * scrolling and the screen-level message field are handed to the parent chat adapter, so this
 * adapter sits between the chat list and its reply adapters.
 */
package com.yo.tv.recyclers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.ChatMessage;
import com.yo.tv.database.ChatRow;
import com.yo.tv.interfaces.ScrollableParentAdapter;
import com.yo.tv.utils.ChatUtil;
import com.yo.tv.utils.FireBaseUtil;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.ChatMessageViewHolder;

import java.util.HashMap;

public class MessageRecyclerAdapter extends BaseMessageRecyclerAdapter<ChatMessageViewHolder> implements ScrollableParentAdapter {

    /**
     * Expanded state per message id; a missing key counts as collapsed, because every reader
     * checks containsKey before get.
     */
    HashMap<String, Boolean> showReplies = new HashMap<>();
    /**
     * Preview adapters that show only the newest reply, built on a message's first collapsed bind
     * and reused after that.
     */
    HashMap<String, ReplyRecyclerAdapter> replyAdapters = new HashMap<>();
    /**
     * Full-list adapters, built only once a message has been expanded.
     */
    HashMap<String, ReplyRecyclerAdapter> replyFullAdapters = new HashMap<>();
    ChatRow chatRow;

    /**
     * prgId and sourceId go into fields from the base class; prgId forms the reply path in
     * getReplyRef, and sourceId travels with each sent reply.
     */
    public MessageRecyclerAdapter(int modelLayout, Query ref, ChatRecyclerAdapter parentAdapter, ChatRow chatRow, String prgId, String sourceId, PopupWindow reactionPopup, boolean hasUser) {
        super(ChatMessage.class, modelLayout, ChatMessageViewHolder.class, ref, parentAdapter, reactionPopup, hasUser);
        this.chatRow = chatRow;
        this.prgId = prgId;
        this.sourceId = sourceId;
    }

    @Override
    public String getKey(){
        return chatRow.getKey();
    }

    @Override
    protected void populateViewHolder(ChatMessageViewHolder viewHolder, ChatMessage model, int position) {
        // The base binds the message first; the reply toggle must be set up before the reply list
        // because both read showReplies for this message.
        super.populateViewHolder(viewHolder, model, position);
        // One shared listener serves every row and finds its row through the holder stored in the
        // tag on the next line.
        viewHolder.send.setOnClickListener(sendMessageClickListener);
        viewHolder.send.setTag(R.string.viewHolder, viewHolder);
        setupViewMoreReplies(viewHolder, model);
        setupReplyRecycler(model, viewHolder);
    }

    @Override
    public ChatMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ChatMessageViewHolder holder;

        // view type 1 is a message written by the current user
        if (viewType == 1) {
            final ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_message_holder_self, parent, false);
            holder = new ChatMessageViewHolder(view);
        } else {
            // Messages by other users use the base class layout.
            holder = super.onCreateViewHolder(parent, viewType);
        }

        return holder;
    }

    @Override
    public DatabaseReference getReplyRef(String append) {
        // For example, prgId "p1" and message id "m9" give the path replies/p1/m9.
        return FirebaseDatabase.getInstance().getReference("replies/" + prgId + "/" + append);
    }

    View.OnClickListener viewMoreRepliesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The message is looked up by the holder's adapter position at click time, so the
            // click follows the row even if items have shifted since it was bound.
            ChatMessageViewHolder viewHolder = (ChatMessageViewHolder) view.getTag(R.string.viewHolder);
            ChatMessage model = getItem(viewHolder.getAdapterPosition());
            // The first click on a message with no entry expands it; each later click flips the
            // stored value.
            if (showReplies.containsKey(model.getId())) {
                showReplies.put(model.getId(), !showReplies.get(model.getId()));
            } else {
                showReplies.put(model.getId(), true);
            }
            toggleViewMoreReplies(viewHolder, model);
            // Rebinds the nested list right away so it swaps between the preview adapter and the
            // full adapter without waiting for a full row rebind.
            setupReplyRecycler(getItem(viewHolder.getAdapterPosition()), viewHolder);
        }
    };

    private void setupReplyRecycler(ChatMessage model, ChatMessageViewHolder viewHolder) {
        // Messages without replies hide the nested list, but the reply-bar setup at the end of the
        // method runs in both branches.
        if (model.getReplyCount() > 0) {
            ReplyRecyclerAdapter adapter;
            if (showReplies.containsKey(model.getId()) && showReplies.get(model.getId())) {
                if (!replyFullAdapters.containsKey(model.getId())) {
                    adapter = new ReplyRecyclerAdapter(R.layout.chat_reply_holder, getReplyRef(model.getId()), this, model, prgId, reactionPopup, hasUser);
                    replyFullAdapters.put(model.getId(), adapter);

                    // Registered once, when the full adapter is created. When replies arrive,
                    // focus moves to the first visible reply, or to the list itself if it has no
                    // children yet.
                    adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                        @Override
                        public void onItemRangeInserted(int positionStart, int itemCount) {
                            super.onItemRangeInserted(positionStart, itemCount);
                            // The adapter is fetched from the map, and model is the one captured
                            // when this observer was created.
                            RecyclerView recycler = replyFullAdapters.get(model.getId()).getRecyclerView();

                            if (recycler.getChildCount() > 0) {
                                int[] location = new int[2];
                                for (int i = 0; i < recycler.getChildCount(); i++) {
                                    recycler.getChildAt(i).getLocationOnScreen(location);
                                    // location[1] is the child's top on screen; children scrolled
                                    // above the top edge have y <= 0 and are skipped.
                                    if (location[1] > 0) {

                                        recycler.getChildAt(i).setFocusable(true);
                                        recycler.getChildAt(i).setFocusableInTouchMode(true);
                                        recycler.getChildAt(i).requestFocus();

                                        break;
                                    }
                                }
                            } else {
                                recycler.requestFocus();
                            }
                        }
                    });

                } else {
                    adapter = replyFullAdapters.get(model.getId());
                }
            } else {
                if (!replyAdapters.containsKey(model.getId())) {
                    // limitToLast(1) cuts the query down to the last reply in its ordering. This
                    // is the collapsed preview.
                    adapter = new ReplyRecyclerAdapter(R.layout.chat_reply_holder, getReplyRef(model.getId()).limitToLast(1), this, model, prgId, reactionPopup, hasUser);
                    replyAdapters.put(model.getId(), adapter);
                } else {
                    adapter = replyAdapters.get(model.getId());
                }

            }

            // Sharing the outer list's pool lets reply holders be reused across message rows.
            viewHolder.replyHolder.setRecycledViewPool(getRecyclerView().getRecycledViewPool());
            viewHolder.replyHolder.setTag(R.string.viewHolder, viewHolder);
            // Rows are recycled, so the nested list may still hold another message's adapter;
            // swapping with true removes and recycles those views.
            viewHolder.replyHolder.swapAdapter(adapter, true);
            viewHolder.replyHolder.setVisibility(View.VISIBLE);

        } else {
            viewHolder.replyHolder.setVisibility(View.GONE);
        }
        // Called on every bind so the inline reply bar matches the message's isShowReply flag.
        setupEnterReply(viewHolder.hiddenReply, true, false);

    }

    private void setupViewMoreReplies(ChatMessageViewHolder viewHolder, ChatMessage model) {
        // The toggle appears only with two or more replies, because the collapsed preview already
        // shows one.
        if (model.getReplyCount() > 1) {
            viewHolder.viewMoreReplies.setOnClickListener(viewMoreRepliesClickListener);
            viewHolder.viewMoreReplies.setTag(R.string.viewHolder, viewHolder);
            toggleViewMoreReplies(viewHolder, model);
        } else {
            viewHolder.viewMoreReplies.setVisibility(View.GONE);
        }
    }

    private void toggleViewMoreReplies(ChatMessageViewHolder viewHolder, ChatMessage model) {
        viewHolder.viewMoreReplies.setVisibility(View.VISIBLE);

        if (showReplies.containsKey(model.getId()) && showReplies.get(model.getId())) {
            viewHolder.viewMoreReplies.setText(R.string.Hide_Replies);

        } else {
            // The label counts the replies the preview does not show: 5 replies gives 4.
            viewHolder.viewMoreReplies.setText(Singleton.getInstance().getContext().getResources().getString(R.string.View_More_Replies, model.getReplyCount() - 1));
        }
    }

    View.OnClickListener sendMessageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ChatMessageViewHolder viewHolder = (ChatMessageViewHolder) v.getTag(R.string.viewHolder);
            // Nothing is sent unless the field holds text.
            if(!Util.isEmpty(viewHolder.messageField.getText()) && viewHolder.messageField.getText().length() > 0) {

                ChatMessage row = getItem(viewHolder.getAdapterPosition());
                // The reply is written under the message's own reply path and carries the message
                // id and the chat row key.
                FireBaseUtil.sendMessage(getReplyRef(row.getId()), row.getId(), viewHolder.messageField.getText().toString(), prgId, sourceId, chatRow.getKey(), false);
                viewHolder.messageField.setText("");
                InputMethodManager imm = (InputMethodManager) Singleton.getInstance().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(viewHolder.enterMessage.getWindowToken(), 0);
                viewHolder.enterMessage.setVisibility(View.GONE);
                viewHolder.selfIcon.setVisibility(View.GONE);
                viewHolder.selfInitials.setVisibility(View.GONE);


                // Clearing the flag keeps the bar closed on later rebinds.
                row.setShowReply(false);

                showFragmentEnterMessage();

                // Focus moves to the last reply child, or to the reply list itself when it has no
                // children, so it does not stay in the input that was just hidden.
                if(viewHolder.replyHolder.getChildCount() > 0){
                    View focusView = viewHolder.replyHolder.getChildAt(viewHolder.replyHolder.getChildCount()-1);

                    focusView.setFocusableInTouchMode(true);
                    focusView.setFocusable(true);
                    focusView.requestFocus();

                } else{
                    viewHolder.replyHolder.setFocusableInTouchMode(true);
                    viewHolder.replyHolder.setFocusable(true);
                    viewHolder.replyHolder.requestFocus();
                }
            }
        }
    };


    @Override
    public void setupEnterReply(View view, boolean showKeyboard, boolean setShowReply) {

        // Without a user the bar is never shown, and this method changes nothing.
        if (hasUser) {
            ChatMessageViewHolder viewHolder = (ChatMessageViewHolder) view.getTag(R.string.viewHolder);

            ChatMessage model = getItem(viewHolder.getAdapterPosition());
            // The bar opens only while it is hidden and either the message asks for it or the
            // caller forces it. In every other case, including a bar that is already open, the
            // else branch closes it, so a forced call on an open bar acts as a toggle.
            if ((model.isShowReply() || setShowReply) && viewHolder.enterMessage.getVisibility() == View.GONE) {
                if(setShowReply) {
                    // The parent closes any other open reply bars first, so only this one is
                    // marked open.
                    parentAdapter.hideEnterMessages();
                    model.setShowReply(true);
                }
                viewHolder.enterMessage.setVisibility(View.VISIBLE);
                viewHolder.selfIcon.setVisibility(View.VISIBLE);
                ChatUtil.setupSelfIcon(viewHolder.selfInitials, viewHolder.selfIcon);
                if (showKeyboard) {
                    // Focus is cleared first so that a field which already had focus gets it anew.
                    if (viewHolder.messageField.isFocused()) {

                        viewHolder.messageField.clearFocus();
                    }
                    viewHolder.messageField.requestFocus();
                }
                // While an inline bar is open, the screen-level message field is hidden.
                hideFragmentEnterMessage();
            } else {
                viewHolder.enterMessage.setVisibility(View.GONE);
                model.setShowReply(false);
                viewHolder.selfIcon.setVisibility(View.GONE);
                viewHolder.selfInitials.setVisibility(View.GONE);
                showFragmentEnterMessage();
            }
        }

    }

    @Override
    public void hideEnterMessages() {
        // Only rows whose bar is open are rebound. The rebind reaches setupEnterReply with the
        // flag now false, and that closes the bar.
        for(int i =0 ; i < getItemCount(); i++){
            ChatMessage message = getItem(i);
            if(message.isShowReply()){
                message.setShowReply(false);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void stopUpdate() {
        // These overrides forward straight to the parent chat adapter.
        parentAdapter.stopUpdate();
    }

    @Override
    public View getCurrentFocus() {
        return parentAdapter.getCurrentFocus();
    }

    @Override
    public void scroll(int distanceY) {
        parentAdapter.scroll(distanceY);
    }

    @Override
    public void showFragmentEnterMessage() {
        parentAdapter.showFragmentEnterMessage();
    }

    @Override
    public void hideFragmentEnterMessage() {
        parentAdapter.hideFragmentEnterMessage();
    }
}
