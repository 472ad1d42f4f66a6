/*
 * Keeps references to the views of a reaction popup. For each of six reactions (like, love, laugh,
 * wow, sad, angry) it holds an icon, a text and a LinearLayout holder. It is a plain object rather
 * than a RecyclerView.ViewHolder, so it stores the root view in its own itemView field.
 */
package com.yo.tv.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yo.tv.R;

public class PopupViewHolder {

    public LinearLayout likeHolder;
    public LinearLayout loveHolder;
    public LinearLayout laughHolder;
    public LinearLayout wowHolder;
    public LinearLayout sadHolder;
    public LinearLayout angryHolder;

    public TextView likeText;
    public TextView loveText;
    public TextView laughText;
    public TextView wowText;
    public TextView sadText;
    public TextView angryText;

    public ImageView like;
    public ImageView love;
    public ImageView laugh;
    public ImageView wow;
    public ImageView sad;
    public ImageView angry;

    /**
     * Plays the role of the itemView that RecyclerView.ViewHolder would provide, since this class
     * has no base that stores the root.
     */
    public View itemView;

    /**
     * Each lookup runs once. An id missing from the popup layout leaves that field null, and a
     * view of another type makes its cast throw.
     */
    public PopupViewHolder(View convertView) {
        itemView = convertView;

        like = (ImageView) convertView.findViewById(R.id.like);
        love = (ImageView) convertView.findViewById(R.id.love);
        laugh = (ImageView) convertView.findViewById(R.id.laugh);
        wow = (ImageView) convertView.findViewById(R.id.wow);
        sad = (ImageView) convertView.findViewById(R.id.sad);
        angry = (ImageView) convertView.findViewById(R.id.angry);

        likeHolder = (LinearLayout) convertView.findViewById(R.id.likeHolder);
        loveHolder = (LinearLayout) convertView.findViewById(R.id.loveHolder);
        laughHolder = (LinearLayout)convertView.findViewById(R.id.laughHolder);
        wowHolder = (LinearLayout) convertView.findViewById(R.id.wowHolder);
        sadHolder = (LinearLayout) convertView.findViewById(R.id.sadHolder);
        angryHolder = (LinearLayout) convertView.findViewById(R.id.angryHolder);

        likeText = (TextView) convertView.findViewById(R.id.likeText);
        loveText = (TextView) convertView.findViewById(R.id.loveText);
        laughText = (TextView) convertView.findViewById(R.id.laughText);
        wowText = (TextView) convertView.findViewById(R.id.wowText);
        sadText = (TextView) convertView.findViewById(R.id.sadText);
        angryText = (TextView) convertView.findViewById(R.id.angryText);

    }

}
