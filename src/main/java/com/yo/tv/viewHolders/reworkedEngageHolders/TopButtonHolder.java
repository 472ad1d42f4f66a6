/*
 * Groups the four top action buttons (watched, love, seen, hate), each as a container layout, an
 * icon and a label, so code can change a button's image and text together. It is not only used by
 * an adapter: ProgramHolder builds one directly around its button sub-view.
 */
package com.yo.tv.viewHolders.reworkedEngageHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yo.tv.R;

public class TopButtonHolder extends RecyclerView.ViewHolder {
    public LinearLayout watched, love, seen, hate;
    public TextView textWatched, textLove, textSeen, textHate;
    public ImageView imageWatched, imageLove, imageSeen, imageHate;


    /**
     * Every lookup searches only inside the given view, so the twelve ids must exist in that
     * subtree or the matching field stays null.
     */
    public TopButtonHolder(View itemView) {
        super(itemView);
        watched = (LinearLayout) itemView.findViewById(R.id.watched_holder);
        imageWatched = (ImageView) itemView.findViewById(R.id.image_watched);
        textWatched = (TextView) itemView.findViewById(R.id.text_watched);

        love = (LinearLayout) itemView.findViewById(R.id.love_holder);
        imageLove = (ImageView) itemView.findViewById(R.id.image_love);
        textLove = (TextView) itemView.findViewById(R.id.text_love);

        seen = (LinearLayout) itemView.findViewById(R.id.seen_holder);
        imageSeen = (ImageView) itemView.findViewById(R.id.image_seen);
        textSeen = (TextView) itemView.findViewById(R.id.text_seen);

        hate = (LinearLayout) itemView.findViewById(R.id.hate_holder);
        imageHate = (ImageView) itemView.findViewById(R.id.image_hate);
        textHate = (TextView) itemView.findViewById(R.id.text_hate);
    }
}
