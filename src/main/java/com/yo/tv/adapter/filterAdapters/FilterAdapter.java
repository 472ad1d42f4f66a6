/*
 * Builds the filter column as a RecyclerView with one row per filter title. Each row's view type
 * is a layout id taken from that field's SolrFieldParams, and FilterConfig fills the row with a
 * matching listener. All listeners write into searchConfig.getSetValues(), a map from title to a
 * map of value to selected flag, and then call DoSearch. The clear button resets the config and
 * rebinds every row after a delay. Detaching from the RecyclerView nulls the listeners, context
 * and callback.
 */
package com.yo.tv.adapter.filterAdapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.SolrFieldParams;
import com.yo.tv.database.SolrSearchConfig;
import com.yo.tv.utils.FilterConfig;
import com.yo.tv.view.RangeSeekBar;
import com.yo.tv.viewHolders.FilterListViewViewHolder;
import com.yo.tv.viewHolders.FilterSeekBarViewHolder;
import com.yo.tv.viewHolders.FilterSwitchViewHolder;
import com.yo.tv.viewHolders.FilterViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Bilding content for the filter column
 *
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterViewHolder> {
    private static final String TAG = "FilterAdapter";
    private Context context;
    /**
     * Callback run after every filter change so the owner can rerun the search.
     */
    public interface DoSearch {
        void doSearch();
    }

    /**
     * Filter titles in display order, used both as row keys and as keys into searchConfig.
     */
    private ArrayList<String> filters;
    private SolrSearchConfig searchConfig;


    private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked row carries the FilterStringAdapter.ViewHolder under
            // R.string.viewHolder, and its CheckedTextView carries the item value.
            FilterStringAdapter.ViewHolder checkedTextView = (FilterStringAdapter.ViewHolder) view.getTag(R.string.viewHolder);
            String title = (String) parent.getTag(R.string.title);
            String value = (String) checkedTextView.name.getTag(R.string.value);
            boolean isRequired = searchConfig.getFieldParams().get(title).isRequired();
            // The list view must already hold an Integer count of its checked items under
            // R.string.numItems. The listener updates that count on each accepted toggle.
            int numItems = (int) parent.getTag(R.string.numItems);

            // Don't deselect if it's required -- always need at least 1 value
            if (!isRequired || numItems > 1 || !checkedTextView.name.isChecked()) {
                // The count moves by one in the direction of the toggle: a checked row gives -1,
                // an unchecked row +1.
                numItems += checkedTextView.name.isChecked() ? -1 : 1;
                checkedTextView.name.setChecked(checkedTextView.name.isChecked() ? false : true);
                // Stores the new checked state of this value under the filter's title.
                searchConfig.getSetValues().get(title).put(value, checkedTextView.name.isChecked());
                parent.setTag(R.string.numItems, numItems);
                sendSearch();
            }
        }
    };


    private RangeSeekBar.OnRangeSeekBarChangeListener rangeBarChangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
            // The seek bar reports indexes into the field's ordered value list, not the values
            // themselves.
            int lowIndex = (Integer) minValue;
            int highIndex = (Integer) maxValue;

            TextView text = (TextView) bar.getTag(R.string.textView);

            ArrayList<String> rangeArr = searchConfig.getFields().get(bar
                    .getTag(R.string.title));
            text.setText(
                    Singleton.getInstance().getContext().getResources().getString(R.string.dash,
                            rangeArr.get(lowIndex), rangeArr.get(highIndex)));

            // Clear previous values
            searchConfig.getSetValues().get(bar.getTag(R.string.title)).clear();

            // Don't bother filtering if the range includes all values
            if (!(lowIndex == 0 && highIndex == rangeArr.size() - 1)) {
                // Example: with values [a, b, c, d] and indexes 1 and 2, the set values become b
                // and c. Indexes 0 and 3 leave them empty.
                searchConfig.getSetValues().get(bar.getTag(R.string.title)).put(rangeArr
                        .get(lowIndex), true);
                searchConfig.getSetValues().get(bar.getTag(R.string.title)).put(rangeArr
                        .get(highIndex), true);
            }

            sendSearch();
        }
    };


    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String title = (String) buttonView.getTag(R.string.title);
            String value = (String) buttonView.getTag(R.string.value);
            HashMap<String, Boolean> setValues = searchConfig.getSetValues().get(title);

            // A switch without a value tag changes nothing but still triggers a search.
            if (value != null)
                setValues.put(value, isChecked);

            sendSearch();
        }
    };


    private View.OnClickListener clearClickListneer = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            // Every selection is reset at once, while rows are rebound and the search is rerun 500
            // ms later on the UI thread, posted through the clicked view.
            searchConfig.resetValues();

            v.postDelayed(new Runnable() {
                @Override
                public void run(){
                    // Rebind views and rerun the search
                    notifyDataSetChanged();
                    sendSearch();
                }
            }, 500);
        }
    };


    private DoSearch doSearch;

    public FilterAdapter(Context context, ArrayList<String> filters, SolrSearchConfig searchConfig, DoSearch doSearch) {
        this.context = context;
        this.filters = filters;
        this.searchConfig = searchConfig;
        this.doSearch = doSearch;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the layout resource id itself, so the switches below compare against
        // layout ids.
        return searchConfig.getFieldParams().get(filters.get(position)).getItemViewType();
    }


    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public void onBindViewHolder(FilterViewHolder vh, int pos) {
        // Each layout id is paired with its own holder type and listener. The holder created in
        // onCreateViewHolder for that same id makes each cast valid.
        switch (getItemViewType(pos)) {
            case R.layout.filter_listview:
                FilterConfig.getFilterListView(context, (FilterListViewViewHolder)vh, searchConfig, filters.get(pos), listViewItemClickListener);
                break;
            case R.layout.filter_seekbar:
                FilterConfig.getFilterSeekBarView(context, (FilterSeekBarViewHolder)vh, searchConfig, filters.get(pos), rangeBarChangeListener);
                break;
            case R.layout.filter_switch:
                FilterConfig.getFilterSwitchView(context, (FilterSwitchViewHolder)vh, searchConfig, filters.get(pos), checkedChangeListener, clearClickListneer);
                break;
        }

    }


    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        FilterViewHolder holder = null;

        switch (viewType) {
            case R.layout.filter_listview:
                holder = new FilterListViewViewHolder(li.inflate(R.layout.filter_listview, parent, false));
                break;

            case R.layout.filter_seekbar:
                holder = new FilterSeekBarViewHolder(li.inflate(R.layout.filter_seekbar, parent, false));
                break;

            case R.layout.filter_switch:
                holder = new FilterSwitchViewHolder(li.inflate(R.layout.filter_switch, parent, false));
                break;
        }

        return holder;
    }

    /**
     * Does nothing once removeReferences has cleared the callback.
     */
    private void sendSearch() {
        if (doSearch != null)
            doSearch.doSearch();

    }

    /**
     * Selecting "MyProviders" clears the other values of the category,
     * selecting any other value unselects "MyProviders"
     * @param parent
     * @param value
     * @param title
     */
    public void deselectOthers(AdapterView<?> parent, String value, String title) {
        // Choosing "MyProviders" empties the title's map; any other value sets "MyProviders" to
        // false.
        if (value.equals("MyProviders")) {
            searchConfig.getSetValues().get(title).clear();
        } else
        {

            searchConfig.getSetValues().get(title).put("MyProviders", false);
        }

        ((ArrayAdapter) parent.getAdapter()).notifyDataSetChanged();
    }


    @Override
    public void onDetachedFromRecyclerView(RecyclerView rv) {
        super.onDetachedFromRecyclerView(rv);
        // After this the listener fields are null, so rows bound later receive null listeners.
        removeReferences();
    }

    public void removeReferences() {
        listViewItemClickListener = null;
        rangeBarChangeListener = null;
        checkedChangeListener = null;
        clearClickListneer = null;
        context = null;
        doSearch = null;

    }

}
