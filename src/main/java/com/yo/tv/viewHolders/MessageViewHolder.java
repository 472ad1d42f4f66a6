/*
 * Holds the views of one chat message row: the text, sender and time inside a SwipeLayout, block
 * and report controls, hidden reply and mood actions, a bar of six reaction icons with a total,
 * and a profile picture or initials. Every lookup happens once, in the constructor.
 * ChatMessageViewHolder runs this constructor first and then adds its composer and reply list.
 */
package com.yo.tv.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xenione.libs.swipemaker.SwipeLayout;
import com.yo.tv.R;
import com.yo.tv.view.TintableImageView;

import de.hdodenhof.circleimageview.CircleImageView;

public class MessageViewHolder extends RecyclerView.ViewHolder {

    public TextView message;
    public TextView name;
    public TextView time;

    /**
     * Block and report controls, each paired with a TintableImageView and a label found below.
     */
    public RelativeLayout block;
    public RelativeLayout report;

    public TintableImageView blockImage;
    public TintableImageView reportImage;
    public TextView blockText;
    public TextView reportText;

    public ImageView reply;
    public ImageView hiddenMood;
    public ImageView hiddenReply;

    public View hiddenHolder;

    public LinearLayout reactions;
    public ImageView like;
    public ImageView love;
    public ImageView laugh;
    public ImageView wow;
    public ImageView sad;
    public ImageView angry;
    public TextView totalReactions;

    public ImageView profilePicture;
    public TextView initials;

    public SwipeLayout mainLayout;

    public RelativeLayout rootLayout;

    public View spoilerHider;

    public MessageViewHolder(View convertView) {
        super(convertView);

        // The row root must itself be a RelativeLayout, or this cast throws. Subclasses inherit
        // this requirement.
        rootLayout = (RelativeLayout) convertView;

        message = (TextView) convertView.findViewById(R.id.message);
        name = (TextView) convertView.findViewById(R.id.name);
        time = (TextView) convertView.findViewById(R.id.time);
        // Cast to the library's SwipeLayout, so the view with id foregroundView must be of that
        // type.
        mainLayout = (SwipeLayout) convertView.findViewById(R.id.foregroundView);

        hiddenReply = (ImageView) convertView.findViewById(R.id.hiddenReply);
        hiddenMood = (ImageView) convertView.findViewById(R.id.hiddenMood);
        hiddenHolder = convertView.findViewById(R.id.hiddenHolder);

        reply = (ImageView) convertView.findViewById(R.id.reply);

        block = (RelativeLayout) convertView.findViewById(R.id.block);
        report = (RelativeLayout) convertView.findViewById(R.id.report);
        blockImage = (TintableImageView) convertView.findViewById(R.id.blockImage);
        reportImage = (TintableImageView) convertView.findViewById(R.id.reportImage);
        blockText = (TextView) convertView.findViewById(R.id.blockText);
        reportText = (TextView) convertView.findViewById(R.id.reportText);

        reactions = (LinearLayout) convertView.findViewById(R.id.reactions);
        like = (ImageView) convertView.findViewById(R.id.like);
        love = (ImageView) convertView.findViewById(R.id.love);
        laugh = (ImageView) convertView.findViewById(R.id.laugh);
        wow = (ImageView) convertView.findViewById(R.id.wow);
        sad = (ImageView) convertView.findViewById(R.id.sad);
        angry = (ImageView) convertView.findViewById(R.id.angry);
        totalReactions = (TextView) convertView.findViewById(R.id.totalReactions);

        // The cast is to CircleImageView even though the field is a plain ImageView. The layout
        // must therefore supply a CircleImageView or a subclass of it here.
        profilePicture = (CircleImageView) convertView.findViewById(R.id.profilePicture);
        initials = (TextView) convertView.findViewById(R.id.initials);

        // Kept as a plain View, so any view type works here; the field is null if the row layout
        // has no spoilerHider id.
        spoilerHider = convertView.findViewById(R.id.spoilerHider);

    }

}
