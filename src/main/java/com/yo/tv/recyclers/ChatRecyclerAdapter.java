/*
 * Binds chat rows from a Firebase query into a list where each row has a thumbnail or video
 * player, hidden action buttons (reaction, reply, share), an inline reply box and a nested reply
 * list run by its own MessageRecyclerAdapter. parseSnapshot keeps one ChatRow object per key, so
 * state set on a row (player, showReply) outlives data updates. populateViewHolder attaches shared
 * click listeners that find their holder and row through view tags set on each bind. At most one
 * reply box is open at a time: opening one first runs hideEnterMessages across all rows and nested
 * adapters. The optional fragment is asked to pause updates, swap its own entry box and move to
 * the next show, and cleanup also releases every nested adapter.
 */
package com.yo.tv.recyclers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.MediaPlayerWrapper;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.ShareActivity;
import com.yo.tv.database.ChatRow;
import com.yo.tv.database.ChatSource;
import com.yo.tv.fragments.ChatFragment;
import com.yo.tv.interfaces.ScrollableParentAdapter;
import com.yo.tv.utils.ChatUtil;
import com.yo.tv.utils.FireBaseUtil;
import com.yo.tv.utils.ThreadPoolManager;
import com.yo.tv.utils.Util;
import com.yo.tv.viewHolders.ChatViewHolder;
import com.yo.tv.viewHolders.PopupViewHolder;

import java.util.HashMap;

public class ChatRecyclerAdapter extends FirebaseRecyclerAdapter<ChatRow, ChatViewHolder>implements ScrollableParentAdapter{
    /**
     * Converts the show duration, given in minutes, to milliseconds for comparison with
     * chatSource.getBegin() and System.currentTimeMillis().
     */
    private static final int MILLIS_PER_MINUTE = 1000 * 60;
    /**
     * Read once when the class loads, from the Singleton's context, so that context must already
     * be set before this class is first used; every row gets it as bottom padding.
     */
    public static final int BOTTOM_PADDING = (int) Singleton.getInstance().getContext().getResources().getDimension(R.dimen.chat_image_bottom_padding);
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ITEM = 1;
    /**
     * Shared by every row's nested reply list (see populateViewHolder), so reply views can move
     * between rows instead of being inflated separately for each list.
     */
    private RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    public static final int SECONDS_PER_MINUTE = 60;
    /**
     * While true, the next bind of the last position shows the welcome banner; it is cleared once
     * the banner has been shown.
     */
    boolean enterChat = true;
    /**
     * Milliseconds the revealed action buttons stay up before hiding themselves: 10000 ms is 10
     * seconds.
     */
    public static final int HIDE_DURATION = 10000;
    /**
     * Top inset for position 0; while it is 0, no position reports the header type.
     */
    public int padding = 0;
    boolean hasUser = false;
    RecyclerView recyclerView;
    View.OnClickListener nextShowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(fragment != null) {
                fragment.nextShow();
            }
        }
    };
    /**
     * Pauses fragment updates, then toggles the reply box; without a signed-in user it shows a
     * login toast instead.
     */
    View.OnClickListener replyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            stopUpdate();
            if(hasUser) {
                setupEnterReply(v);
            }
            else{
                ChatUtil.showLoginToast(v.getContext());
            }
        }
    };
    /**
     * Opens ShareActivity with the tapped row as the "chatRow" extra; the holder comes from the
     * R.string.viewHolder tag that populateViewHolder sets.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            stopUpdate();
            ChatViewHolder viewHolder = (ChatViewHolder) v.getTag(R.string.viewHolder);
            ChatRow row = getItem(viewHolder.getAdapterPosition());
            Intent intent = new Intent(v.getContext(), ShareActivity.class);
            intent.putExtra("chatRow", row);
            v.getContext().startActivity(intent);
        }
    };
    /**
     * Posts the typed reply under messages/<programId>/<rowKey>, passing the row key as both
     * parent and reply target, then resets the reply UI. Nothing happens while the field is empty.
     */
    View.OnClickListener sendMessageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ChatViewHolder viewHolder = (ChatViewHolder) v.getTag(R.string.viewHolder);
            if (!Util.isEmpty(viewHolder.messageField.getText()) && viewHolder.messageField.getText().length() > 0) {

                ChatRow row = getItem(viewHolder.getAdapterPosition());
                FireBaseUtil.sendMessage(FirebaseDatabase.getInstance().getReference().child("messages")
                        .child(chatSource.getProgramIdString()).child(row.getKey()), row.getKey(), viewHolder.messageField.getText().toString(), chatSource.getProgramIdString(), chatSource.getFullSourceIdString(), row.getKey(), true);
                viewHolder.messageField.setText("");
                InputMethodManager imm = (InputMethodManager) Singleton.getInstance().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(viewHolder.enterMessage.getWindowToken(), 0);
                // The reply box collapses unless the entry view carries a TRUE R.string.show tag;
                // an absent or FALSE tag both collapse it and clear the row's showReply flag, so
                // later rebinds keep it closed.
                if (viewHolder.enterMessage.getTag(R.string.show) == null || (viewHolder.enterMessage.getTag(R.string.show) != null)
                        && !(Boolean) viewHolder.enterMessage.getTag(R.string.show)) {
                    viewHolder.enterMessage.setVisibility(View.GONE);
                    viewHolder.selfIcon.setVisibility(View.GONE);
                    viewHolder.selfInitials.setVisibility(View.GONE);
                    row.setShowReply(false);
                }
                // The fragment's own entry box comes back once the inline one is done.
                if(fragment != null) {
                    fragment.showEnterMessage();
                }
                // Focus moves to the newest reply view (the last child) so it comes into view, or
                // to the reply list itself when it has no children.
                if(viewHolder.messageHolder.getChildCount() > 0){
                    View focusView = viewHolder.messageHolder.getChildAt(viewHolder.messageHolder.getChildCount() -1);
                    focusView.setFocusableInTouchMode(true);
                    focusView.setFocusable(true);
                    focusView.requestFocus();
                }
                else{
                    viewHolder.messageHolder.setFocusableInTouchMode(true);
                    viewHolder.messageHolder.setFocusable(true);
                    viewHolder.messageHolder.requestFocus();
                }
            }
        }
    };
    /**
     * Points the shared reaction popup at the tapped row: each of the six reaction buttons is
     * tagged with the fragments/<programId> reference and the message, so the button's own handler
     * knows where to write.
     */
    View.OnClickListener moodClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(hasUser) {
                stopUpdate();
                ChatRow message = (ChatRow) v.getTag(R.string.object_tag);
                DatabaseReference fragRef = FirebaseDatabase.getInstance().getReference().child("fragments/" + chatSource.getProgramIdString());

                PopupViewHolder popupHolder = (PopupViewHolder) reactionPopup.getContentView().getTag(R.string.viewHolder);
                popupHolder.like.setTag(R.string.reference, fragRef);
                popupHolder.like.setTag(R.string.object_tag, message);
                popupHolder.love.setTag(R.string.reference, fragRef);
                popupHolder.love.setTag(R.string.object_tag, message );
                popupHolder.laugh.setTag(R.string.reference, fragRef);
                popupHolder.laugh.setTag(R.string.object_tag, message);
                popupHolder.wow.setTag(R.string.reference, fragRef);
                popupHolder.wow.setTag(R.string.object_tag, message);
                popupHolder.sad.setTag(R.string.reference, fragRef    );
                popupHolder.sad.setTag(R.string.object_tag, message);
                popupHolder.angry.setTag(R.string.reference, fragRef);
                popupHolder.angry.setTag(R.string.object_tag, message );

                ((AnimationDrawable)popupHolder.like.getDrawable()).start();
                ((AnimationDrawable)popupHolder.love.getDrawable()).start();
                ((AnimationDrawable)popupHolder.laugh.getDrawable()).start();
                ((AnimationDrawable)popupHolder.wow.getDrawable()).start();
                ((AnimationDrawable)popupHolder.sad.getDrawable()).start();
                ((AnimationDrawable)popupHolder.angry.getDrawable()).start();
                // The y offset of minus twice the anchor height lifts the popup above the row;
                // with a 40 px anchor its top sits 40 px above the anchor's top instead of below
                // it.
                reactionPopup.showAsDropDown(v, 0, -2 * v.getHeight());
                    }
                else{
                    ChatUtil.showLoginToast(v.getContext());
            }
        }
    };
    /**
     * Hides the three action buttons and cancels the pending auto-hide runnable stored on the
     * image tag, so an old timer cannot fire after a rebind.
     */
    private void hideMessageDetails(ChatViewHolder chatViewHolder){
        chatViewHolder.hiddenMood.setVisibility(View.INVISIBLE);
        chatViewHolder.hiddenReply.setVisibility(View.INVISIBLE);
        chatViewHolder.hiddenShare.setVisibility(View.INVISIBLE);
        chatViewHolder.image.removeCallbacks((Runnable) chatViewHolder.image.getTag(R.string.object_tag));
    }
    /**
     * Handles taps on the thumbnail, icon or player: starts playback through the row, then toggles
     * the action buttons.
     */
    View.OnClickListener videoPlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final ChatViewHolder chatViewHolder = (ChatViewHolder) v.getTag(R.string.viewHolder);
            // While the thumbnail is still visible the video has not been prepared yet
            // (onVideoPreparedMainThread hides it), so a spinner is shown meanwhile.
            if (chatViewHolder.image.getVisibility() != View.INVISIBLE) {
                stopUpdate();
                    Util.showSpinner(chatViewHolder.spinner, chatViewHolder.rootLayout.getContext());
            }

            getItem(chatViewHolder.getAdapterPosition()).setActive(chatViewHolder.rootLayout, chatViewHolder.getAdapterPosition());
                // If the buttons are hidden they are revealed and hideMessageDetails is scheduled
                // after HIDE_DURATION, with the runnable kept on the image tag so it can be
                // cancelled; if they are showing they are hidden at once.
                if(chatViewHolder.hiddenMood.getVisibility() == View.INVISIBLE) {
                    chatViewHolder.hiddenHolder.setVisibility(View.VISIBLE);
                    chatViewHolder.hiddenReply.setVisibility(View.VISIBLE);
                    chatViewHolder.hiddenShare.setVisibility(View.VISIBLE);
                    chatViewHolder.hiddenMood.setVisibility(View.VISIBLE);
                    Runnable hideRunnable = new Runnable() {
                        @Override
                        public void run() {
                            hideMessageDetails(chatViewHolder);
                        }
                    };
                    chatViewHolder.image.setTag(R.string.object_tag, hideRunnable);
                    chatViewHolder.image.postDelayed(hideRunnable, HIDE_DURATION);

                }
                else{
                    hideMessageDetails(chatViewHolder);
                }
            }
    };
    /**
     * One nested adapter per row key, kept across rebinds. Entries are added in populateViewHolder
     * and dropped only by cleanup.
     */
    HashMap<String, MessageRecyclerAdapter> messageAdapters = new HashMap<>();
    LayoutInflater inflater;
    ChatSource chatSource;
    DatabaseReference databaseReference;
    VideoPlayerManager<MetaData> mVideoPlayerManager;
    HashMap<String, ChatRow> chatRowHashMap = new HashMap<>();
    PopupWindow reactionPopup;
    ChatFragment fragment;

    /**
     * With a null fragment every fragment callback in this class does nothing; firstTimeEnter
     * seeds enterChat.
     */
    public ChatRecyclerAdapter(Activity activity, ChatFragment fragment, int modelLayout, Query ref, ChatSource chatSource, VideoPlayerManager<MetaData> mVideoPlayerManager,
                                PopupWindow reactionPopup, boolean hasUser, boolean firstTimeEnter){
        super(ChatRow.class, modelLayout, ChatViewHolder.class, ref);
        // Caps the shared pool at 50 held views of view type 0.
        recycledViewPool.setMaxRecycledViews(0, 50);
        inflater = LayoutInflater.from(activity);
        this.chatSource = chatSource;
        if(fragment != null){
            this.fragment = fragment;
        }
        this.hasUser = hasUser;
        // Root for every reply list of this program; each nested adapter gets its own row's child
        // of it.
        databaseReference =FirebaseDatabase.getInstance().getReference().child("messages").child(chatSource.getProgramIdString());
        this.mVideoPlayerManager = mVideoPlayerManager;
        this.reactionPopup = reactionPopup;
        this.enterChat = firstTimeEnter;
    }
    public void setPadding(int padding){
        this.padding = padding;
    }
    /**
     * Also passes the flag to every nested reply adapter, so their controls follow login changes.
     */
    public void setHasUser(boolean hasUser){
        this.hasUser = hasUser;
        for(BaseMessageRecyclerAdapter messageAdap :  messageAdapters.values()){
            messageAdap.setHasUser(hasUser);
        }
    }
    /**
     * Returns one ChatRow object per snapshot key for the adapter's lifetime. The first snapshot
     * for a key stores the key and the player manager and is cached; later snapshots for that key
     * are merged in with updateChatRow, and the cached object is returned.
     */
    @Override
    protected ChatRow parseSnapshot(DataSnapshot snapshot){
        ChatRow chatRow = snapshot.getValue(ChatRow.class);
        // Reuse the cached row so its player state survives snapshot updates
        if(chatRowHashMap.containsKey(snapshot.getKey())){
            chatRowHashMap.get(snapshot.getKey()).updateChatRow(chatRow);
            chatRow = chatRowHashMap.get(snapshot.getKey());
        }
        else {
            chatRow.setKey(snapshot.getKey());
            chatRow.setVideoPlayerManager(mVideoPlayerManager);
            chatRowHashMap.put(snapshot.getKey(), chatRow);
        }
        return chatRow;
    }


    /**
     * Position 0 is a header only while padding is positive: with padding 120, position 0 gets the
     * header type and every other position the item type.
     */
    @Override
    public int getItemViewType(int position){
        if(padding > 0 && position == 0){
            return VIEW_TYPE_HEADER;
        }
        else {
            return VIEW_TYPE_ITEM;
        }
    }
    /**
     * Each new holder gets a player listener that switches between thumbnail and video and drives
     * the spinner; the holder is also tagged on rootLayout.
     */
    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and item share the row layout (FirebaseUI inflates the view type it is given).
        final ChatViewHolder chatViewHolder = super.onCreateViewHolder(parent, mModelLayout);
        chatViewHolder.mPlayer.addMediaPlayerListener(new MediaPlayerWrapper.MainThreadMediaPlayerListener() {
            @Override
            public void onVideoSizeChangedMainThread(int width, int height) {

            }

            // When the video is ready, the spinner is removed and the thumbnail hidden so the
            // video surface shows.
            @Override
            public void onVideoPreparedMainThread() {
                Util.removeSpinner(chatViewHolder.spinner);
                chatViewHolder.image.setVisibility(View.INVISIBLE);

            }

            // Completion and stop both bring the thumbnail back over the player.
            @Override
            public void onVideoCompletionMainThread() {
                chatViewHolder.image.setVisibility(View.VISIBLE);
            }

            // Removal of the spinner is posted to the UI thread through ThreadPoolManager, and
            // only while the spinner is on screen.
            @Override
            public void onErrorMainThread(int what, int extra) {
                if(chatViewHolder.spinner.isShown()) {
                    ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            Util.removeSpinner(chatViewHolder.spinner);
                        }
                    });
                }

            }

            // Each buffering update shows the spinner again; prepare or error removes it.
            @Override
            public void onBufferingUpdateMainThread(int percent) {
                Util.showSpinner(chatViewHolder.spinner, chatViewHolder.rootLayout.getContext());
            }

            @Override
            public void onVideoStoppedMainThread() {
                chatViewHolder.image.setVisibility(View.VISIBLE);
            }
        });
       chatViewHolder.rootLayout.setTag(R.string.viewHolder, chatViewHolder);
        return chatViewHolder;
    }
    /**
     * Puts a reused holder back to rest: thumbnail visible, action buttons hidden, their timer
     * cancelled.
     */
    @Override
    public void onViewRecycled(ChatViewHolder holder) {
        super.onViewRecycled(holder);
        holder.image.setVisibility(View.VISIBLE);
        hideMessageDetails(holder);
    }

    /**
     * Holders are reused, so each bind resets everything that depends on the position; the
     * listeners are the shared fields above and find the holder and row through view tags.
     */
    @Override
    protected void populateViewHolder(final ChatViewHolder viewHolder, ChatRow model, int position) {
        // Only a header row gets padding as its top inset; every row gets BOTTOM_PADDING at the
        // bottom.
        if(getItemViewType(position) == VIEW_TYPE_HEADER){
            viewHolder.itemView.setPadding(0, padding, 0, BOTTOM_PADDING);
        }
        else{
            viewHolder.itemView.setPadding(0, 0, 0, BOTTOM_PADDING);
        }
        // A row whose showReply flag is off loses its reply box and action buttons, so a recycled
        // holder does not keep another row's open box.
        if (!model.isShowReply()) {
            hideMessageDetails(viewHolder);
            viewHolder.enterMessage.setVisibility(View.GONE);
            viewHolder.selfIcon.setVisibility(View.GONE);
            viewHolder.selfInitials.setVisibility(View.GONE);
        }else {
            viewHolder.enterMessage.requestFocus();
        }

            viewHolder.icon.setTag(R.string.viewHolder, viewHolder);
            viewHolder.icon.setOnClickListener(videoPlayClickListener);
            viewHolder.image.setTag(R.string.viewHolder, viewHolder);
            viewHolder.image.setOnClickListener(videoPlayClickListener);
        viewHolder.send.setOnClickListener(sendMessageClickListener);
        viewHolder.send.setTag(R.string.viewHolder, viewHolder);
            // Clears any spinner left over from the holder's previous row.
            Util.removeSpinner(viewHolder.spinner);
            viewHolder.mPlayer.setTag(R.string.viewHolder, viewHolder);
            viewHolder.mPlayer.setOnClickListener(videoPlayClickListener);
            // The stored image string is prefixed with "http:" to form the URL loaded into the
            // thumbnail.
            ImageLoader.getInstance().displayImage("http:" + model.getImage(), viewHolder.image);
            ChatUtil.setupEmoticons(viewHolder, model);
            viewHolder.hiddenMood.setTag(R.string.object_tag, model);
            viewHolder.hiddenMood.setOnClickListener(moodClickListener);
            viewHolder.hiddenReply.setOnClickListener(replyClickListener);
            viewHolder.hiddenReply.setTag(R.string.viewHolder, viewHolder);
            viewHolder.hiddenShare.setOnClickListener(shareClickListener);
            viewHolder.hiddenShare.setTag(R.string.viewHolder, viewHolder);
        // The welcome banner goes on the last position only on the first bind after entering;
        // clearing enterChat and the fragment's flag stops it from showing again.
        if(enterChat && position == getItemCount() - 1){
            viewHolder.welcomeMessage.setVisibility(View.VISIBLE);
            viewHolder.welcomeMessage.setText(Singleton.getInstance().getContext().getResources().getString(R.string.Welcome_to_live_chat_for___Please_Be_Respectful_we_log_all_posts_, chatSource.getShowTitle()));
            if(fragment != null) {
                fragment.setFirstTimeEnter(false);
            }
            enterChat = false;

        }
        else{
            viewHolder.welcomeMessage.setVisibility(View.GONE);
        }

        // Cancels a show-over timer left by an earlier bind of this holder.
        viewHolder.showOverMessage.removeCallbacks((Runnable) viewHolder.showOverMessage.getTag(R.string.object_tag));
        // Last message sits at the end of the show: offer the next show's chat once the show is over
        if(chatSource.getSourceId() != 0 && fragment != null && fragment.hasChatActivity() && position == getItemCount() -1&& chatSource.getDuration() * SECONDS_PER_MINUTE <= model.getOffset() + 10){
            viewHolder.showOverMessage.setOnClickListener(nextShowClickListener);
            viewHolder.showOverMessage.setText(Singleton.getInstance().getContext().getResources().getString(R.string.has_ended__Live_chat_for_the_next_show_is_available_here_, chatSource.getShowTitle()));
            // Once the show has ended (now is past begin + duration × 60000 ms, e.g. 1,800,000 ms
            // after begin for 30 minutes) the banner shows at once; otherwise a runnable waits out
            // the remaining time.
            if(System.currentTimeMillis() >= chatSource.getBegin() + (chatSource.getDuration() * MILLIS_PER_MINUTE)){
                viewHolder.showOverMessage.setVisibility(View.VISIBLE);
            }
            else{
                Runnable showOverRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Checks the position again when it fires, since by then the holder may
                        // have been moved or new rows may have arrived.
                        if (viewHolder.getAdapterPosition() == getItemCount() - 1) {
                            viewHolder.showOverMessage.setVisibility(View.VISIBLE);
                        }
                    }
                };
                // Kept on the tag so the next bind can cancel it.
                viewHolder.showOverMessage.setTag(R.string.object_tag, showOverRunnable);
                viewHolder.showOverMessage.postDelayed(showOverRunnable, (chatSource.getBegin() + (chatSource.getDuration() * MILLIS_PER_MINUTE)) - System.currentTimeMillis());
            }
        }
        else{
            viewHolder.showOverMessage.setVisibility(View.GONE);
        }
        // A row with replies gets a nested list whose adapter is looked up by row key, so each row
        // keeps one adapter and its listeners across rebinds.
        if (model.getMessageCount() > 0) {
            MessageRecyclerAdapter adapter;
            if (!messageAdapters.containsKey(model.getKey())) {
                adapter =  new MessageRecyclerAdapter(R.layout.chat_message_holder,
                        databaseReference.child(model.getKey()), this, model, chatSource.getProgramIdString(),
                        chatSource.getFullSourceIdString(),
                        reactionPopup, hasUser);
                messageAdapters.put(model.getKey(), adapter);
            }
            else{
                adapter = messageAdapters.get(model.getKey());
            }
            viewHolder.messageHolder.setRecycledViewPool(recycledViewPool);
            // Passing true removes and recycles the views that the previous row's adapter left in
            // this list.
            viewHolder.messageHolder.swapAdapter(adapter, true);
            viewHolder.messageHolder.setVisibility(View.VISIBLE);
        } else {
            viewHolder.messageHolder.setVisibility(View.GONE);
        }
    }
    /**
     * Toggles a row's inline reply box. Opening runs hideEnterMessages first, which clears every
     * row's showReply, and only then sets this row's flag, so only this box stays open; the
     * fragment's own entry box is hidden while it is open and shown again on close.
     */
    public void setupEnterReply(View v){
        if(hasUser) {
            ChatViewHolder viewHolder = (ChatViewHolder) v.getTag(R.string.viewHolder);
            ChatRow chatRow = (ChatRow) getItem(viewHolder.getAdapterPosition());
            if (viewHolder.enterMessage.getVisibility() == View.GONE) {
                viewHolder.enterMessage.setVisibility(View.VISIBLE);
                viewHolder.selfIcon.setVisibility(View.VISIBLE);
                ChatUtil.setupSelfIcon(viewHolder.selfInitials, viewHolder.selfIcon);
                if (viewHolder.messageField.isFocused()) {
                    viewHolder.messageField.clearFocus();
                }
                hideEnterMessages();
                chatRow.setShowReply(true);
                viewHolder.messageField.requestFocus();
                if (fragment != null) {
                    fragment.hideEnterMessage();
                }
            } else {
                viewHolder.enterMessage.setVisibility(View.GONE);
                viewHolder.selfIcon.setVisibility(View.GONE);
                viewHolder.selfInitials.setVisibility(View.GONE);
                chatRow.setShowReply(false);
                if (fragment != null) {
                    fragment.showEnterMessage();
                }
            }
        }
    }

    /**
     * Releases the main query through super, then every nested reply adapter, and empties the map
     * so none of them is reused afterwards.
     */
    @Override
    public void cleanup() {
        super.cleanup();
        for (MessageRecyclerAdapter adapter : messageAdapters.values()) {
            adapter.cleanup();
        }
        messageAdapters.clear();
    }

    /**
     * The list is held only while attached, because scroll needs it; detaching sets it back to
     * null.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * Scrolls the outer list by distanceY pixels; recyclerView is null outside attachment, so this
     * must only be called while attached.
     */
    @Override
    public void scroll(int distanceY) {
        recyclerView.scrollBy(0, distanceY);
    }

    /**
     * Called by the reply, share, reaction and play handlers before they change the UI.
     */
    @Override
    public void stopUpdate() {
        if(fragment != null) {
            fragment.stopUpdate();
        }
    }

    /**
     * Returns null when there is no fragment or it has no activity.
     */
    @Override
    public View getCurrentFocus() {
        return fragment != null && fragment.getActivity() != null ?
                fragment.getActivity().getCurrentFocus() : null;
    }

    /**
     * Closes every open reply box: rows with showReply set are cleared and rebound through
     * notifyItemChanged, so populateViewHolder hides their box, and each nested adapter does the
     * same for its replies.
     */
    @Override
    public void hideEnterMessages(){
        for(int i = 0 ; i< getItemCount(); i ++){
            ChatRow row = getItem(i);
            if(row.isShowReply()) {
                row.setShowReply(false);
                notifyItemChanged(i);
            }
        }
        for(MessageRecyclerAdapter adapter :  messageAdapters.values()){
            adapter.hideEnterMessages();
        }
    }

    @Override
    public void showFragmentEnterMessage() {
        if(fragment != null ){
            fragment.showEnterMessage();
        }

    }

    @Override
    public void hideFragmentEnterMessage() {
        if(fragment != null) {
            fragment.hideEnterMessage();
        }
    }
}
