/*
 * Binds chat messages from a Firebase query into message rows. Each snapshot is merged into a
 * per-id cache, so one ChatMessage instance per id survives later updates. Blocked messages are
 * collapsed to zero height rather than removed. Click listeners read the holder and message back
 * from view tags, and hand reply entry to the subclass through setupEnterReply. A one-shot update
 * flag makes the next bound row scroll the parent adapter by that row's height.
 */
package com.yo.tv.recyclers;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.ChatMessage;
import com.yo.tv.interfaces.ScrollableParentAdapter;
import com.yo.tv.utils.ChatUtil;
import com.yo.tv.viewHolders.MessageViewHolder;
import com.yo.tv.viewHolders.PopupViewHolder;

import java.util.HashMap;

public abstract class BaseMessageRecyclerAdapter<T extends MessageViewHolder> extends FirebaseRecyclerAdapter<ChatMessage, T> {
    String prgId, sourceId;
    Query databaseReference;
    boolean hasUser = false;
    ScrollableParentAdapter parentAdapter;
    PopupWindow reactionPopup;
    RecyclerView recyclerView;
    private HashMap<String, ChatMessage> chatMessageHashMap;
    boolean update = false;
    View.OnClickListener spoilerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setVisibility(View.GONE);
        }
    };

    public BaseMessageRecyclerAdapter(Class classType, int modelLayout, Class viewHolderClass
            , Query ref, ScrollableParentAdapter parentAdapter, PopupWindow reactionPopup, boolean hasUser) {
        // Unless the current user is ghosted, the query is narrowed to children whose ghosted
        // value is false, so ghosted users also see ghosted messages.
        super(classType, modelLayout, viewHolderClass, Singleton.getInstance().getUser().isGhosted() ? ref : ref.orderByChild("ghosted").equalTo(false));
        chatMessageHashMap = new HashMap<>();
        // Keeps the unfiltered reference; the mood listener passes this one, not the filtered
        // query, to the reaction buttons.
        databaseReference = ref;
        this.parentAdapter = parentAdapter;
        this.reactionPopup = reactionPopup;
        this.hasUser = hasUser;
    }

    public void setHasUser(boolean hasUser) {
        this.hasUser = hasUser;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    @Override
    protected ChatMessage parseSnapshot(DataSnapshot snapshot) {
        ChatMessage chatMessage = snapshot.getValue(ChatMessage.class);
        // An existing instance for the same id is updated in place and returned, so views tagged
        // with the old object keep pointing at current data.
        if (chatMessageHashMap.containsKey(chatMessage.getId())) {
            chatMessageHashMap.get(chatMessage.getId()).updateChatMessage(chatMessage);
            chatMessage = chatMessageHashMap.get(chatMessage.getId());
        } else {
            chatMessageHashMap.put(chatMessage.getId(), chatMessage);
        }
        return chatMessage;
    }

    @Override
    protected void populateViewHolder(final T viewHolder, ChatMessage model, int position) {
        if (!model.checkBlocked()) {
            // Resets the height explicitly because a recycled holder may still carry the zero
            // height set for a blocked message.
            viewHolder.rootLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ChatUtil.setupChatMessage(viewHolder, model, reportClickListener, blockClickListener, replyClickListener, showDetailsClickListener, moodClickListener, spoilerClickListener);
            // The flag is cleared on the first bind after it is set, so only one row triggers the
            // scroll.
            if (update) {
                update = false;
                // Posting defers the read until after layout, so getHeight returns the measured
                // row height.
                viewHolder.rootLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        parentAdapter.scroll(viewHolder.rootLayout.getHeight());
                    }
                });
            }
        } else {
            viewHolder.rootLayout.getLayoutParams().height = 0;
            // The reply box setup that follows finds the holder through this tag.
            viewHolder.hiddenReply.setTag(R.string.viewHolder, viewHolder);
        }


    }

    @Override
    public int getItemViewType(int position) {
        // Returns view type 1 for messages whose uid matches the signed-in user, but only while
        // hasUser is set; otherwise the base type applies.
        if(hasUser && getItem(position).getUid().equals(FirebaseAuth.getInstance().getCurrentUser().getUid())){
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onViewRecycled(T holder) {
        super.onViewRecycled(holder);
        // Collapses any details opened by showDetailsClickListener, so a reused holder does not
        // show them for another message.
        ChatUtil.hideMessageDetails(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Held only while attached; getRecyclerView returns null after detach.
        this.recyclerView = recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    View.OnClickListener reportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Expects both the holder and the message to be stored as tags on the clicked view.
            MessageViewHolder viewHolder = (MessageViewHolder) v.getTag(R.string.viewHolder);
            ChatMessage message = (ChatMessage) v.getTag(R.string.object_tag);
            message.incrementReport();
            ChatUtil.setupReportColor(viewHolder, message);
        }
    };

    View.OnClickListener blockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ChatMessage message = (ChatMessage) v.getTag(R.string.object_tag);
            message.blockUser();
        }
    };

    View.OnClickListener replyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (hasUser) {
                if (parentAdapter != null) {
                    parentAdapter.stopUpdate();
                }
                // The parent's updates are stopped before the reply box opens, with the keyboard
                // requested.
                setupEnterReply(v, true, true);
            } else {
                ChatUtil.showLoginToast(v.getContext());
            }
        }
    };

    View.OnClickListener showDetailsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MessageViewHolder viewHolder = (MessageViewHolder) v.getTag(R.string.viewHolder);
            // Looks up the message by the holder's current adapter position, not by a tag, so the
            // row shown now is the one used.
            ChatMessage row = getItem(viewHolder.getAdapterPosition());
            ChatUtil.showDetails(viewHolder, row, hasUser);
        }
    };

    View.OnClickListener moodClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (hasUser) {
                ChatMessage message = (ChatMessage) v.getTag(R.string.object_tag);
                // The popup's content view must carry a PopupViewHolder tag; each of the six
                // reaction buttons then gets the same reference and message as tags.
                PopupViewHolder popupHolder = (PopupViewHolder) reactionPopup.getContentView().getTag(R.string.viewHolder);
                popupHolder.like.setTag(R.string.reference, databaseReference);
                popupHolder.like.setTag(R.string.object_tag, message);
                popupHolder.love.setTag(R.string.reference, databaseReference);
                popupHolder.love.setTag(R.string.object_tag, message);
                popupHolder.laugh.setTag(R.string.reference, databaseReference);
                popupHolder.laugh.setTag(R.string.object_tag, message);
                popupHolder.wow.setTag(R.string.reference, databaseReference);
                popupHolder.wow.setTag(R.string.object_tag, message);
                popupHolder.sad.setTag(R.string.reference, databaseReference);
                popupHolder.sad.setTag(R.string.object_tag, message);
                popupHolder.angry.setTag(R.string.reference, databaseReference);
                popupHolder.angry.setTag(R.string.object_tag, message);
                ((AnimationDrawable) popupHolder.like.getDrawable()).start();
                ((AnimationDrawable) popupHolder.love.getDrawable()).start();
                ((AnimationDrawable) popupHolder.laugh.getDrawable()).start();
                ((AnimationDrawable) popupHolder.wow.getDrawable()).start();
                ((AnimationDrawable) popupHolder.sad.getDrawable()).start();
                ((AnimationDrawable) popupHolder.angry.getDrawable()).start();
                // A y offset of minus the view height puts the popup's top at the clicked view's
                // top rather than below it.
                reactionPopup.showAsDropDown(v, 0, -v.getHeight());
            } else {
                ChatUtil.showLoginToast(v.getContext());
            }
        }
    };

    public abstract void setupEnterReply(View view, boolean show, boolean showKeyboard);

    public abstract String getKey();

    public DatabaseReference getReplyRef(String id) {
        // Builds the path replies/<prgId>/<id>; prgId is not assigned in this class.
        return FirebaseDatabase.getInstance().getReference("replies/" + prgId + "/" + id);
    }


}
