/*
 * Caches a StripedLine and four genre labels of a RecyclerView item, each looked up once when the
 * holder is created.
 */
package com.yo.tv.viewHolders.reworkedEngageHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.view.StripedLine;

public class GenreHolder extends RecyclerView.ViewHolder {
    public StripedLine genreLine;
    public TextView genre1;
    public TextView genre2;
    public TextView genre3;
    public TextView genre4;
    public GenreHolder(View itemView) {
        super(itemView);
        // The StripedLine is found under the generic id line, so the first view with that id
        // inside the item is the one returned.
        genreLine = (StripedLine) itemView.findViewById(R.id.line);
        genre1 = (TextView) itemView.findViewById(R.id.genre1);
        genre2 = (TextView) itemView.findViewById(R.id.genre2);
        genre3 = (TextView) itemView.findViewById(R.id.genre3);
        genre4 = (TextView) itemView.findViewById(R.id.genre4);
    }
}
