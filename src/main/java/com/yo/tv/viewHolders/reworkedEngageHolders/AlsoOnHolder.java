/*
 * Caches the views of one airing row in a RecyclerView list: the title, show time and date,
 * channel number and image, airing count, and the alert and calendar groups with a forward arrow.
 * Every lookup runs once in the constructor and leaves its field null if the id is missing from
 * the row layout.
 */
package com.yo.tv.viewHolders.reworkedEngageHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yo.tv.R;

public class AlsoOnHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView showTime;
    public TextView showDate;
    public TextView channelNumber;
    public TextView airings;
    public ImageView channelImage;
    public LinearLayout alert;
    public ImageView imageAlert;
    public TextView textAlert;
    public LinearLayout calendar;
    public ImageView forwardArrow;
    public AlsoOnHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
        showTime = (TextView) itemView.findViewById(R.id.showTime);
        showDate = (TextView) itemView.findViewById(R.id.showDate);
        channelNumber = (TextView) itemView.findViewById(R.id.channelNumber);
        airings = (TextView) itemView.findViewById(R.id.airings);
        channelImage = (ImageView) itemView.findViewById(R.id.channelImage);
        // Field names differ from their ids here: alert reads alert_holder, and calendar reads
        // calendar_holder.
        alert = (LinearLayout) itemView.findViewById(R.id.alert_holder);
        imageAlert = (ImageView) itemView.findViewById(R.id.image_alert);
        textAlert = (TextView) itemView.findViewById(R.id.text_alert);
        calendar = (LinearLayout) itemView.findViewById(R.id.calendar_holder);
        forwardArrow = (ImageView) itemView.findViewById(R.id.forwardArrow);
    }
}
