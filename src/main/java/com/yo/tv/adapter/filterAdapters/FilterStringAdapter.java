package com.yo.tv.adapter.filterAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.yo.tv.R;
import com.yo.tv.database.FilterListViewItem;
import com.yo.tv.database.SolrSearchConfig;
import com.yo.tv.view.StripedLine;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter View to display filter's listview items
 *
 */
public class FilterStringAdapter extends ArrayAdapter<FilterListViewItem> {
    private Context mContext;
    private int textViewResourceId;
    private SolrSearchConfig searchConfig;
    private ArrayList<FilterListViewItem> mContentList;
    private LayoutInflater inflater;


    /**
     * Constructor expects FilterListViewItem class which stores a name and a value
     * @param context
     * @param textViewResourceId int. Layout resource ID inflated for each item
     * @param content List of items
     * @param searchConfig Instance of the searchConfig to query and set data
     */
    public FilterStringAdapter(Context context, int textViewResourceId,
                              ArrayList<FilterListViewItem> content,
                              SolrSearchConfig searchConfig) {

        super(context, textViewResourceId, content);
        mContext = context;
        mContentList = content;
        this.searchConfig = searchConfig;
        this.textViewResourceId = textViewResourceId;
    }

    /**
     * Bind views
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;


        // Inflates only when no recycled view is offered. The holder goes under the
        // R.string.viewHolder tag, which FilterAdapter's item click listener reads.
        if (convertView == null) {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(textViewResourceId, parent, false);
            holder = new ViewHolder();
            holder.name = (CheckedTextView) convertView.findViewById(R.id.textView);

            //Viewholder for the Subscription filter AKA Genre
            if (textViewResourceId == R.layout.filter_listview_genre_item)
                holder.line = (StripedLine) convertView.findViewById(R.id.line);

            convertView.setTag(R.string.viewHolder, holder);

        }

        else {
            holder = (ViewHolder) convertView.getTag(R.string.viewHolder);
        }

        
        // Check state comes from the title's map in searchConfig, keyed by item value, and values
        // absent from the map show unchecked. The parent must carry the R.string.title tag and
        // that title's map must exist.
        if (searchConfig.getSetValues().get(parent.getTag(R.string.title)).containsKey(mContentList.get(position).getValue())) {
            holder.name.setChecked(searchConfig.getSetValues().get(parent.getTag(R.string.title)).get(mContentList.get(position).getValue()));

        }
        else
            holder.name.setChecked(false);



        holder.name.setText(mContentList.get(position).getName());
        // The item click listener reads this value tag to know which entry to write back into
        // searchConfig.
        holder.name.setTag(R.string.value, mContentList.get(position).getValue());

        return convertView;
    }

    /**
     * Reference views
     */
    public static class ViewHolder {
        CheckedTextView name;
        /**
         * Only set for the genre item layout, otherwise null.
         */
        StripedLine line;
    }
}
