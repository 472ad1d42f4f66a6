/*
 * A filter section holder that adds a clear text view and a ListView to the base title. Each is
 * looked up once and is null if the layout lacks it.
 */
package com.yo.tv.viewHolders;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yo.tv.R;

public class FilterSwitchViewHolder extends FilterViewHolder {

    public TextView clear;
    public ListView listView;

    public FilterSwitchViewHolder(View convertView) {
        super(convertView);

        clear = (TextView) convertView.findViewById(R.id.clear);
        listView = (ListView) convertView.findViewById(R.id.listView);
    }

}
