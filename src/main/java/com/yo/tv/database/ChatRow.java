/*
 * Models one chat row that carries an image or video clip, a time offset, subtitle lines, reply
 * and reaction counts and a map of messages, and it also acts as a playable item for the video
 * player manager. Reaction taps and reports go to ChatUtil with the row's key, so the key must be
 * set before those calls. A VideoPlayerManager must be supplied through setVideoPlayerManager
 * before setActive or deactivate runs. Rows can be passed between components as Parcelables, and
 * updateChatRow refreshes an existing row in place from a newer copy.
 */
package com.yo.tv.database;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.google.firebase.database.Query;
import com.volokh.danylo.video_player_manager.manager.VideoItem;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.CurrentItemMetaData;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;
import com.yo.tv.R;
import com.yo.tv.utils.ChatUtil;
import com.yo.tv.viewHolders.ChatViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatRow implements VideoItem, Parcelable {

    /**
     * Keyed message map; every constructor starts it empty so callers can add to it without a null
     * check, but it is not written to the parcel.
     */
    private HashMap<String, ChatMessage> messages;

    private String key, image, video;
    private long offset;


    private boolean showReply = false;
    /**
     * messageCount is not parceled either, so a row rebuilt from a Parcel always reads 0 here.
     */
    private int totalReplies, messageCount;

    int like, love, laugh, wow, sad, angry;

    public ChatRow() {
        messages = new HashMap<>();
    }

    private ArrayList<String> subtitles;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * without the other shifts every later value.
     */
    private ChatRow(Parcel in) {
        messages = new HashMap<>();
        key = in.readString();
        image = in.readString();
        offset = in.readLong();
        subtitles = in.readArrayList(String.class.getClassLoader());
        video = in.readString();
        totalReplies = in.readInt();
        like = in.readInt();
        love = in.readInt();
        laugh = in.readInt();
        wow = in.readInt();
        sad = in.readInt();
        angry = in.readInt();
        showReply = in.readByte() == 1;
    }

    public ChatRow(String image, long offset, ArrayList<String> subtitles, String video) {
        messages = new HashMap<>();
        this.image = image;
        this.offset = offset;
        this.subtitles = subtitles;
        this.video = video;
    }

    public boolean isShowReply() {
        return showReply;
    }

    public void setShowReply(boolean showReply) {
        this.showReply = showReply;
    }

    public HashMap<String, ChatMessage> getMessages() {
        return messages;
    }

    public void setMessages(HashMap<String, ChatMessage> messages) {
        this.messages = messages;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public ArrayList<String> getSubtitles() {
        return subtitles;
    }

    public void setSubtitles(ArrayList<String> subtitles) {
        this.subtitles = subtitles;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getTotalReplies() {
        return totalReplies;
    }

    public void setTotalReplies(int totalReplies) {
        this.totalReplies = totalReplies;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getLove() {
        return love;
    }

    public void setLove(int love) {
        this.love = love;
    }

    public int getLaugh() {
        return laugh;
    }

    public void setLaugh(int laugh) {
        this.laugh = laugh;
    }

    public int getWow() {
        return wow;
    }

    public void setWow(int wow) {
        this.wow = wow;
    }

    public int getSad() {
        return sad;
    }

    public void setSad(int sad) {
        this.sad = sad;
    }

    public int getAngry() {
        return angry;
    }

    public void setAngry(int angry) {
        this.angry = angry;
    }

    // Emote codes: 1 like, 2 love, 3 laugh, 4 wow, 5 sad, 6 angry
    public void incrementLike(Query ref, String sourceId) {
        ChatUtil.incrementEmote(ref, getKey(), 1, sourceId);
    }

    public void incrementLove(Query ref, String sourceId) {
        ChatUtil.incrementEmote(ref, getKey(), 2, sourceId);
    }

    public void incrementLaugh(Query ref, String sourceId) {
        ChatUtil.incrementEmote(ref, getKey(), 3, sourceId);
    }

    public void incrementWow(Query ref, String sourceId) {
        ChatUtil.incrementEmote(ref, getKey(), 4, sourceId);
    }

    public void incrementSad(Query ref, String sourceId) {
        ChatUtil.incrementEmote(ref, getKey(), 5, sourceId);
    }

    public void incrementAngry(Query ref, String sourceId) {
        ChatUtil.incrementEmote(ref, getKey(), 6, sourceId);
    }

    public void incrementReport(Query ref) {
        ChatUtil.doAReport(ref, getKey());
    }



    /**
     * Held only in memory and never parceled, so a row restored from a Parcel needs
     * setVideoPlayerManager again before it can play.
     */
    private VideoPlayerManager<MetaData> mVideoPlayerManager;

    public VideoPlayerManager<MetaData> getmVideoPlayerManager() {
        return mVideoPlayerManager;
    }

    public void setVideoPlayerManager(VideoPlayerManager<MetaData> videoPlayerManager) {
        this.mVideoPlayerManager = videoPlayerManager;
    }

    /**
     * Finds the row's ChatViewHolder through the view tag stored under R.string.viewHolder, so the
     * adapter must set that tag; its player view and the list position are then handed to
     * playNewVideo.
     */
    public void setActive(View newActiveView, int newActiveViewPosition) {

        ChatViewHolder viewHolder = (ChatViewHolder)newActiveView.getTag(R.string.viewHolder);
        playNewVideo(new CurrentItemMetaData(newActiveViewPosition, newActiveView), viewHolder.mPlayer, mVideoPlayerManager);

    }

    /**
     * Ignores the view and position and stops whatever the shared manager is playing.
     */
    public void deactivate(View currentView, int position) {
        stopPlayback(mVideoPlayerManager);
    }

    @Override
    public void playNewVideo(MetaData currentItemMetaData, VideoPlayerView player, VideoPlayerManager<MetaData> videoPlayerManager) {

        videoPlayerManager.playNewVideo(currentItemMetaData, player, "http:" + video);
    }

    @Override
    public void stopPlayback(VideoPlayerManager videoPlayerManager) {
        videoPlayerManager.stopAnyPlayback();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(image);
        dest.writeLong(offset);
        dest.writeList(subtitles);
        dest.writeString(video);
        dest.writeInt(totalReplies);
        dest.writeInt(like);
        dest.writeInt(love);
        dest.writeInt(laugh);
        dest.writeInt(wow);
        dest.writeInt(sad);
        dest.writeInt(angry);
        dest.writeByte((byte) (showReply ? 1 : 0));
    }

    public static final Creator<ChatRow> CREATOR = new Creator<ChatRow>() {
        @Override
        public ChatRow createFromParcel(Parcel in) {
            return new ChatRow(in);
        }

        @Override
        public ChatRow[] newArray(int size) {
            return new ChatRow[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Two rows are equal when their keys match, which lets a fresh copy from the database find
        // the row already shown in a list.
        return obj instanceof ChatRow && ((ChatRow)obj).getKey().equals(getKey());
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the key, with 0 used for a row that has no key yet.
        return key == null ? 0 : key.hashCode();
    }

    /**
     * Copies content and counters from a newer copy but keeps this row's key, messages, showReply
     * flag and player manager, so the object identity and its UI state survive the refresh.
     */
    public void updateChatRow(ChatRow chatRow) {
        image = chatRow.getImage();
        offset = chatRow.getOffset();
        subtitles = chatRow.getSubtitles();
        video = chatRow.getVideo();
        totalReplies = chatRow.getTotalReplies();
        messageCount = chatRow.getMessageCount();
        like = chatRow.getLike();
        love = chatRow.getLove();
        laugh = chatRow.getLaugh();
        wow = chatRow.getWow();
        sad = chatRow.getSad();
        angry = chatRow.getAngry();
    }

}
