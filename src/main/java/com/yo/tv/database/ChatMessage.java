/*
 * Holds one chat message as a plain bean: its text, author uid and name, time, report and rate
 * counters, six reaction counts, a reply count and two flags. Reaction and report methods do not
 * change the local counts; they hand the message id to ChatUtil, which works on the Firebase
 * reference given or built here. blockUser toggles the author between blocked and unblocked for
 * the current user, using checkBlocked against the user held by Singleton to choose the direction.
 * updateChatMessage refreshes this object in place from another copy.
 */
package com.yo.tv.database;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.yo.tv.Singleton;
import com.yo.tv.utils.ChatUtil;
import com.yo.tv.utils.Util;

public class ChatMessage {
    String cue;
    String id;
    String name; // Printable name
    int rate;
    int reported; // Counter reports
    long time;
    String uid;
    int like, love, laugh, wow, sad, angry, replyCount;
    String picture;
    /**
     * Local display flag that updateChatMessage never overwrites, so a message keeps its reply
     * view state across refreshes.
     */
    boolean showReply = false;
    boolean ghosted = false;

    public static final int BLOCKED = 10;
    public static final int REPORTED = -1;
    public static final int TOTAL = 9;
    /**
     * Reaction codes 1 to 6 are what the increment methods pass to ChatUtil.incrementEmote to pick
     * which counter to raise.
     */
    public static final int EMOTE_LIKE = 1;
    public static final int EMOTE_LOVE = 2;
    public static final int EMOTE_LAUGH = 3;
    public static final int EMOTE_WOW = 4;
    public static final int EMOTE_SAD = 5;
    public static final int EMOTE_ANGRY = 6;
    public static final int MESSAGE = 7;
    public static final int REPLY = 8;
    public static final int TOTALORDER = 11;

    public ChatMessage() {
    }

    /**
     * Starts every reaction counter and rate and reported at zero and stamps the time from the
     * device clock. It needs a current user in Singleton because the ghosted flag is copied from
     * it.
     */
    public ChatMessage(String cue, String name, String id, String uid, String picture) {
        this.cue = cue;
        this.name = name;
        this.time = System.currentTimeMillis();
        this.id = id;
        this.uid = uid;
        this.like = 0;
        this.love = 0;
        this.laugh = 0;
        this.wow = 0;
        this.sad = 0;
        this.angry = 0;
        rate = 0;
        reported = 0;
        this.ghosted = Singleton.getInstance().getUser().isGhosted();
        // A picture that Util.isEmpty rejects is not stored, leaving the picture field null.
        if (!Util.isEmpty(picture)) {
            this.picture = picture;
        }
    }

    public String getCue() {
        return cue;
    }

    public void setCue(String cue) {
        this.cue = cue;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getReported() {
        return reported;
    }

    public void setReported(int reported) {
        this.reported = reported;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isShowReply() {
        return showReply;
    }

    public void setShowReply(boolean showReply) {
        this.showReply = showReply;
    }

    public boolean isGhosted() {
        return ghosted;
    }

    public void setGhosted(boolean ghosted) {
        this.ghosted = ghosted;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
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

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    /**
     * Only the message id, the emote code and sourceId go to ChatUtil; the local like field is not
     * changed by this call.
     */
    public void incrementLike(Query ref, String sourceId) {
        ChatUtil.incrementEmote(ref, getId(), EMOTE_LIKE, sourceId);
    }

    public void incrementLove(Query ref, String sourceId) {
        ChatUtil.incrementEmote(ref, getId(), EMOTE_LOVE, sourceId);
    }

    public void incrementLaugh(Query ref, String sourceId) {
        ChatUtil.incrementEmote(ref, getId(), EMOTE_LAUGH, sourceId);
    }

    public void incrementWow(Query ref, String sourceId) {
        ChatUtil.incrementEmote(ref, getId(), EMOTE_WOW, sourceId);
    }

    public void incrementSad(Query ref, String sourceId) {
        ChatUtil.incrementEmote(ref, getId(), EMOTE_SAD, sourceId);
    }

    public void incrementAngry(Query ref, String sourceId) {
        ChatUtil.incrementEmote(ref, getId(), EMOTE_ANGRY, sourceId);
    }

    /**
     * The report is filed under reports/ plus the author's uid, not the reporter's, with this
     * message id passed on to ChatUtil.doAReport.
     */
    public void incrementReport() {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("reports/" + this.uid);
        ChatUtil.doAReport(ref, getId());
    }

    /**
     * Answers from the locally held user's blockedIds map; with no user it reports false rather
     * than failing.
     */
    public boolean checkBlocked() {
        if (Singleton.getInstance().getUser() != null) {
            return Singleton.getInstance().getUser().blockedIds.containsKey(getUid());
        } else {
            return false;
        }
    }

    /**
     * Acts as a toggle. When the author is not blocked, it bumps the author's block counter under
     * users and sets users/<current uid>/blockedIds/<author uid> to true. When the author is
     * already blocked, it lowers the counter and removes that key. Both paths need a signed-in
     * FirebaseAuth user to build the path. With no Singleton user, nothing happens.
     */
    public void blockUser() {
        if (Singleton.getInstance().getUser() != null) {
            if (!checkBlocked()) {
                ChatUtil.incrementBlockCounter(FirebaseDatabase.getInstance().getReference("users"), uid);
                FirebaseDatabase.getInstance().getReference("users/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/blockedIds/" + uid).setValue(true);
            } else {
                if (Singleton.getInstance().getUser() != null) {
                    ChatUtil.decrementBlockCounter(FirebaseDatabase.getInstance().getReference("users"), uid);
                    FirebaseDatabase.getInstance().getReference("users/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + "/blockedIds/" + uid).removeValue();
                }
            }
        }
    }

    /**
     * Copies every stored field from the given message, leaving only showReply as it was.
     */
    public void updateChatMessage(ChatMessage chatMessage) {
        cue = chatMessage.getCue();
        id = chatMessage.getId();
        name = chatMessage.getName();
        rate = chatMessage.getRate();
        reported = chatMessage.getReported();
        time = chatMessage.getTime();
        uid = chatMessage.getUid();
        ghosted = chatMessage.isGhosted();
        picture = chatMessage.getPicture();
        like = chatMessage.getLike();
        love = chatMessage.getLove();
        laugh = chatMessage.getLaugh();
        wow = chatMessage.getWow();
        sad = chatMessage.getSad();
        angry = chatMessage.getAngry();
        replyCount = chatMessage.getReplyCount();
    }
}
