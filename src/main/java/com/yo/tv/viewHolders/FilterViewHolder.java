/*
 * Base holder for filter sections in a RecyclerView. It finds the title view, which the three
 * subclasses extend with their own controls.
 */
package com.yo.tv.viewHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yo.tv.R;

public class FilterViewHolder extends RecyclerView.ViewHolder {

    public TextView title;

    public FilterViewHolder(View convertView) {
        super(convertView);

        title = (TextView) convertView.findViewById(R.id.title);
    }

}
