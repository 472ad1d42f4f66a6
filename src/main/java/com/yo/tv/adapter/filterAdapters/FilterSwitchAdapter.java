/*
 * Shows each FilterListViewItem as a name beside a switch. The switch's checked state is read from
 * searchConfig's set values for the filter title that the parent view carries as a tag. Every
 * switch is tagged with that title and its own item value, so one shared change listener can tell
 * which filter and value changed. Rows are recycled through a ViewHolder stored on the row view.
 */
package com.yo.tv.adapter.filterAdapters;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.database.FilterListViewItem;
import com.yo.tv.database.SolrSearchConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterSwitchAdapter extends ArrayAdapter<FilterListViewItem> {
    private Context mContext;
    private int textViewResourceId;
    private SolrSearchConfig searchConfig;
    private ArrayList<FilterListViewItem> mContentList;
    private LayoutInflater inflater;
    /**
     * Shared listener attached to every switch; it identifies the row by the switch's title and
     * value tags.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public FilterSwitchAdapter(Context context, int textViewResourceId,
                               ArrayList<FilterListViewItem> content,
                               SolrSearchConfig searchConfig,
                               CompoundButton.OnCheckedChangeListener checkedChangeListener) {

        super(context, textViewResourceId, content);
        mContext = context;
        mContentList = content;
        this.searchConfig = searchConfig;
        this.textViewResourceId = textViewResourceId;
        this.checkedChangeListener = checkedChangeListener;
    }


    @Override
    public int getCount() {
        // The count comes from the stored list, so it follows changes made directly to that list.
        return mContentList.size();
    }

    /**
     * Bind XML views to children views
     *
     * @param position    Current position fo loading data
     * @param convertView A view that has already been prepared
     * @param parent      Root ViewGroup. If you need more data tags, rather than using getTag(int index), use parent.getTag(int index) to get the title
     * @return
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder holder;
        // Only a newly inflated row gets the listener and the title tag. Recycled rows keep both
        // and are rebound below.
        if (convertView == null) {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(textViewResourceId, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.toggleButton = (SwitchCompat) convertView.findViewById(R.id.toggleButton);
            holder.toggleButton.setOnCheckedChangeListener(checkedChangeListener);
            // The title is copied once from the parent, so a row is assumed to stay within the
            // same parent list.
            holder.toggleButton.setTag(R.string.title, parent.getTag(R.string.title));

            convertView.setTag(R.string.viewHolder, holder);

        } else {
            holder = (ViewHolder) convertView.getTag(R.string.viewHolder);
        }


        Object title = parent.getTag(R.string.title);
        // The parent's title must have a map in getSetValues(), or the containsKey call below
        // fails.
        HashMap<String, Boolean> flagContainer = searchConfig.getSetValues().get(title);
        String value = mContentList.get(position).getValue();
        String name = mContentList.get(position).getName();
        boolean isChecked = false;


        // A value that is absent or mapped to false shows as unchecked.
        if (flagContainer.containsKey(value)) {
            if (flagContainer.get(value)) {
                isChecked = true;
            }
        }

        // setChecked notifies the listener when the state changes, so the value tag is updated
        // first and the listener reads this row's value.
        holder.toggleButton.setTag(R.string.value, value);
        holder.name.setText(name);
        holder.toggleButton.setChecked(isChecked);




        
        return convertView;
    }

    /**
     * Reference views
     */
    public static class ViewHolder {
        SwitchCompat toggleButton;
        TextView name;
    }
}
