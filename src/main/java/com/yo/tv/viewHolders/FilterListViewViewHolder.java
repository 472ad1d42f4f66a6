/*
 * Adds a filter section's ListView to the title found by FilterViewHolder. The field is null if
 * the layout has no listView id.
 */
package com.yo.tv.viewHolders;

import android.view.View;
import android.widget.ListView;

import com.yo.tv.R;

public class FilterListViewViewHolder extends FilterViewHolder {

    public ListView listView;

    public FilterListViewViewHolder(View convertView) {
        super(convertView);

        listView = (ListView) convertView.findViewById(R.id.listView);
    }

}
