/*
 * Static helpers that fill the filter and search-configuration screens from a SolrSearchConfig.
 * The view-binding methods read a field's option strings from getFields(), its selections from
 * getSetValues() and its value list from getFieldParams(), then bind them to list, switch,
 * seek-bar or icon view holders. The click and range handlers write user choices back into the
 * same getSetValues() maps and into the config's query type. The setup methods later read those
 * maps to redraw state, so both sides share each map's key format. The formatter methods turn raw
 * option strings into FilterListViewItem or SolrConfigViewItem lists, with localized labels,
 * optional icon strings and removal of unwanted entries.
 */
package com.yo.tv.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.adapter.filterAdapters.FilterStringAdapter;
import com.yo.tv.adapter.filterAdapters.FilterSwitchAdapter;
import com.yo.tv.database.FilterListViewItem;
import com.yo.tv.database.SolrConfigViewItem;
import com.yo.tv.database.SolrSearchConfig;
import com.yo.tv.database.model.VODProvider;
import com.yo.tv.model.MSO;
import com.yo.tv.view.RangeSeekBar;
import com.yo.tv.viewHolders.FilterListViewViewHolder;
import com.yo.tv.viewHolders.FilterSeekBarViewHolder;
import com.yo.tv.viewHolders.FilterSwitchViewHolder;
import com.yo.tv.viewHolders.SolrConfigIconViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Holds no state of its own; every method is static and reaches shared application state through
 * Singleton and the SolrSearchConfig passed in.
 */
public class FilterConfig {

    /**
     * Threshold for isAddToAdvancedSearchFilter: if the activity width holds fewer than this many
     * icons of size solrconfig_icon_size, no provider is held back from the provider icon list.
     */
    public final static int MINIMUM_DEFAULT_ICONS = 6;

    /**
     * Binds a switch-style filter section for the field named by title. Its clear button is shown
     * only when the field's options include "Reset". On phones the list is then expanded to the
     * full height of its rows. The listView tag lets listeners find out which field the list
     * belongs to.
     */
    public static void getFilterSwitchView(Context context, FilterSwitchViewHolder viewHolder, SolrSearchConfig solrSearchConfig, final String title, CompoundButton.OnCheckedChangeListener listener, View.OnClickListener clickListener) {
        ArrayList<FilterListViewItem> field;

        // getFields() must hold an entry for title, or this throws a NullPointerException. The
        // clear button is only ever made visible here and never hidden, so a recycled holder keeps
        // it visible from an earlier bind.
        if (solrSearchConfig.getFields().get(title).contains("Reset")) {
            viewHolder.clear.setVisibility(View.VISIBLE);
            viewHolder.clear.setOnClickListener(clickListener);
        }

        // Builds the row items from the field's raw option strings; this variant passes null
        // instead of the config, unlike getFilterListView.
        field = solrSearchConfig.getFieldParams().get(title).getStringValues(solrSearchConfig.getFields().get(title), null);
        viewHolder.title.setText(getTitle(title));
        // Tag the list with its field key so the adapter's listener can tell which entry in
        // getSetValues() to update.
        viewHolder.listView.setTag(R.string.title, title);
        viewHolder.listView.setAdapter(new FilterSwitchAdapter(context, R.layout.filter_switch_item, field, solrSearchConfig, listener));

        // The height is fixed by hand only when the isTablet resource is false; tablet layouts
        // keep the ListView's own sizing.
        if (!Singleton.getInstance().getContext().getResources().getBoolean(R.bool.isTablet)) {
            setListViewHeightBasedOnItems(viewHolder.listView);
        }
    }

    /**
     * Binds a plain list filter for the field named by title. The list is tagged with its field
     * key and with the number of currently selected values. Clicks go to the supplied listener,
     * not to this class. The CategoryId field uses a separate row layout.
     */
    public static void getFilterListView(Context context, FilterListViewViewHolder viewHolder, SolrSearchConfig solrSearchConfig, final String title, AdapterView.OnItemClickListener listener) {
        ArrayList<FilterListViewItem> field;
        int layout = R.layout.filter_listview_item;

        // Genre rows get their own item layout; every other field shares filter_listview_item.
        if (title.equals("CategoryId")) {
            layout = R.layout.filter_listview_genre_item;
        }

        // Unlike getFilterSwitchView, this passes the config itself into getStringValues.
        field = solrSearchConfig.getFieldParams().get(title).getStringValues(solrSearchConfig.getFields().get(title), solrSearchConfig);
        HashMap<String, Boolean> setValues = solrSearchConfig.getSetValues().get(title);
        int numItems = 0;

        // Counts only entries whose flag is true, because a deselected value can remain in the map
        // as false. Example: {"a": true, "b": false, "c": true} gives numItems 2. getSetValues()
        // must hold a map for title, or the loop throws a NullPointerException.
        for (Boolean value : setValues.values()) {
            if (value) {
                numItems++;
            }
        }

        // The selection count and the field key ride on the ListView as tags so that the click
        // listener can read them without holding this config.
        viewHolder.listView.setTag(R.string.numItems, numItems);
        viewHolder.listView.setTag(R.string.title, title);
        viewHolder.listView.setAdapter(new FilterStringAdapter(context, layout, field, solrSearchConfig));
        viewHolder.listView.setOnItemClickListener(listener);

        if (!Singleton.getInstance().getContext().getResources().getBoolean(R.bool.isTablet)) {
            setListViewHeightBasedOnItems(viewHolder.listView);
        }

        viewHolder.title.setText(getTitle(title));
    }

    /**
     * Binds a two-thumb range filter whose positions are indexes into the field's ordered option
     * list. The bar is kept in a tag on the container and reused across binds, and the saved
     * selection from getSetValues() is turned back into thumb positions and a "low – high"
     * caption. An empty selection means the whole range.
     */
    public static void getFilterSeekBarView(Context context, final FilterSeekBarViewHolder viewHolder, SolrSearchConfig solrSearchConfig, final String title, RangeSeekBar.OnRangeSeekBarChangeListener listener) {
        ArrayList<String> field;

        viewHolder.title.setText(getTitle(title));

        field = solrSearchConfig.getFields().get(title);
        // The container holds the live RangeSeekBar in its own tag, so recycled holders can reuse
        // the bar instead of adding a second one.
        RangeSeekBar<Integer> rangeBar = (RangeSeekBar<Integer>) viewHolder.rangeBar.getTag(R.string.rangeBar);

        // A new bar is built when none exists or when its maximum index no longer matches this
        // field's last index. Example: a cached bar for 5 options has max 4; binding a field with
        // 8 options needs max 7, so the old bar is removed and replaced. The listener is attached
        // only when a bar is created, so a reused bar keeps the listener it was given then.
        if (rangeBar == null || rangeBar.getAbsoluteMaxValue() != (field.size() - 1)) {
            // The old bar is removed before the new one is added so the container never shows two
            // bars.
            if (rangeBar != null) viewHolder.rangeBar.removeView(rangeBar);
            rangeBar = new RangeSeekBar<Integer>(0, field.size() - 1, context);
            viewHolder.rangeBar.setTag(R.string.rangeBar, rangeBar);
            rangeBar.setOnRangeSeekBarChangeListener(listener);
            viewHolder.rangeBar.addView(rangeBar);
        }

        // These tags are read back by handleRangeBarChange: the title identifies the field and the
        // TextView receives the updated caption.
        rangeBar.setTag(R.string.title, title);
        rangeBar.setTag(R.string.textView, viewHolder.description);

        // The map stores the chosen option strings themselves, as written by handleRangeBarChange,
        // not indexes; positions are recovered with field.indexOf.
        HashMap<String, Boolean> values = solrSearchConfig.getSetValues().get(title);

        // With nothing selected, the caption spans the first and last options and the thumbs sit
        // at both ends. An empty field leaves the bar and caption untouched.
        if (values.isEmpty()) {
            if (field.size() > 0) {
                viewHolder.description.setText(Singleton.getInstance().getContext().getResources().getString(R.string.dash, field.get(0), field.get(field.size() - 1)));
                rangeBar.setSelectedMinValue(0);
                rangeBar.setSelectedMaxValue(field.size() - 1);
            }
        } else {
           // lastSetValue ends up as the key with the lower position in field and nextLastSetValue
           // as the other key. HashMap iteration order is not defined, so the order comes from
           // comparing indexes rather than from the loop.
           String lastSetValue = null;
           String nextLastSetValue = null;

            // handleRangeBarChange stores at most two keys: the option strings at the min and max
            // thumb. Example with field ["0","1","2","3"] and keys "3","1" visited in that order:
            // the first pass sets lastSetValue "3"; for "1", index 1 < index 3, so
            // nextLastSetValue becomes "3" and lastSetValue "1".
            for (String s : values.keySet()) {
                if (lastSetValue == null) {
                    lastSetValue = s;
                } else {
                    // A key missing from field has index -1 and so counts as lower than any option
                    // that is present.
                    if (field.indexOf(s) < field.indexOf(lastSetValue)) {
                        nextLastSetValue = lastSetValue;
                        lastSetValue = s;
                    } else {
                        nextLastSetValue = s;
                    }
                }
            }

            // One stored key means min and max were the same option, because both puts in
            // handleRangeBarChange used the same map key. Both thumbs then go to that one index.
            if (nextLastSetValue == null) {
                nextLastSetValue = lastSetValue;
            }

            // Continuing the example, the thumbs land on indexes 1 and 3 and the caption reads "1"
            // and "3" through the dash format string.
            rangeBar.setSelectedMinValue(field.indexOf(lastSetValue));
            rangeBar.setSelectedMaxValue(field.indexOf(nextLastSetValue));

            viewHolder.description.setText(Singleton.getInstance().getContext().getResources().getString(R.string.dash, lastSetValue, nextLastSetValue));
        }

        // On tablets the bar is turned to run vertically; its values are not affected.
        if (Singleton.getInstance().getContext().getResources().getBoolean(R.bool.isTablet)) {
            rangeBar.setRotation(-90);
        }
    }

    /**
     * Turns numeric genre ids into list items labelled by GenreUtil, drops ids with an empty
     * label, and sorts by label ignoring case. The item's value keeps the original id string so
     * selections still match the raw option.
     */
    public static ArrayList<FilterListViewItem> categoryIdFormatter(ArrayList<String> content) {
        ArrayList<FilterListViewItem> returnArray = new ArrayList<>();

        for (int i = 0; i < content.size(); i++) {
            // Integer.valueOf throws NumberFormatException if an entry is not a decimal integer,
            // so every entry must be numeric.
            String genre = GenreUtil.getGenreLabel(Integer.valueOf(content.get(i)), Singleton.getInstance().getContext());

            if (genre.length() > 0) {
                returnArray.add(new FilterListViewItem(genre, content.get(i)));
            }
        }

        // The sort runs after filtering, so the order follows the localized labels and not the
        // numeric ids.
        Collections.sort(returnArray, new Comparator<FilterListViewItem>() {
            public int compare(FilterListViewItem obj1, FilterListViewItem obj2) {
                return obj1.getName().compareToIgnoreCase(obj2.getName());
            }
        });

        return returnArray;
    }

    /**
     * The SolrConfigViewItem form of categoryIdFormatter: same filtering and case-insensitive
     * sort, with each item tagged with the group, type 2, and an icon resolved from the id by
     * FlagUtil.
     */
    public static ArrayList<SolrConfigViewItem> categoryIdFormatterSolrConfigViewItem(ArrayList<String> content, String group) {
        ArrayList<SolrConfigViewItem> returnArray = new ArrayList<>();

        for (int i = 0; i < content.size(); i++) {
            String genre = GenreUtil.getGenreLabel(Integer.valueOf(content.get(i)), Singleton.getInstance().getContext());

            if (genre.length() > 0) {
                // The raw id string is passed both as the item's value and as the key for the icon
                // lookup.
                returnArray.add(new SolrConfigViewItem(genre, 2, group, content.get(i), FlagUtil.getCategoryResourceByInt(content.get(i))));
            }
        }

        Collections.sort(returnArray, new Comparator<SolrConfigViewItem>() {
            public int compare(SolrConfigViewItem obj1, SolrConfigViewItem obj2) {
                return obj1.getName().compareToIgnoreCase(obj2.getName());
            }
        });

        return returnArray;
    }

    /**
     * Reduces an ordered option list to at most two integers: the first entry and the
     * second-to-last one. Example: ["1","5","9","10"] gives [1, 9]; ["7"] gives [7]; ["3","8"]
     * gives [3, 3]; an empty list gives an empty result. Any entry that is parsed must be an
     * integer string.
     */
    public static ArrayList<Integer> integerFormatter(ArrayList<String> content) {
        ArrayList<Integer> returnArray = new ArrayList<>();


        // For two or more entries the second value comes from index size - 2, not from the last
        // index.
        if (content.size() > 1) {
            returnArray.add(Integer.valueOf(content.get(0)));
            returnArray.add(Integer.valueOf(content.get(content.size() - 2)));
        } else if (content.size() > 0) {
            returnArray.add(Integer.valueOf(content.get(0)));
        }

        return returnArray;
    }

    /**
     * Same selection as integerFormatter, parsed with Double.valueOf. Example: ["0.5","2.0","4.5"]
     * gives [0.5, 2.0].
     */
    public static ArrayList<Double> decimalFormatter(ArrayList<String> content) {
        ArrayList<Double> returnArray = new ArrayList<>();


        if (content.size() > 1) {
            returnArray.add(Double.valueOf(content.get(0)));
            returnArray.add(Double.valueOf(content.get(content.size() - 2)));
        } else if (content.size() > 0) {
            returnArray.add(Double.valueOf(content.get(0)));
        }

        return returnArray;
    }

    /**
     * Builds the provider list: first an entry labelled with the MSO system name and valued "OnTV"
     * when an MSO is loaded, then one entry per VOD provider from Singleton with its id as value
     * and its current checked flag. The output comes from MSO and Singleton only; neither argument
     * is read.
     */
    public static ArrayList<FilterListViewItem> vodCountryProviderFormatter(ArrayList<String> content, SolrSearchConfig solrSearchConfig) {
        ArrayList<FilterListViewItem> returnArray = new ArrayList<>();

        // With no MSO the list starts directly with the providers.
        MSO mso = MSO.getMSO();
        if(mso != null) {
            String OnTV = mso.getmSystemName();
            returnArray.add(new FilterListViewItem(OnTV, "OnTV"));
        }

        // Provider order is the order Singleton holds. getVodProviders() must not return null or
        // the loop throws.
        ArrayList<VODProvider> providers = Singleton.getInstance().getVodProviders();

        for(VODProvider provider : providers){
            returnArray.add(new FilterListViewItem(provider.getVodProviderName(), provider.getvodProviderId(), provider.isChecked()));
        }

        return returnArray;
    }

    /**
     * The SolrConfigViewItem form of the provider list, carrying each provider's logo URL as the
     * icon. It differs from the list version by skipping providers for which
     * isAddToAdvancedSearchFilter returns true.
     */
    public static ArrayList<SolrConfigViewItem> vodCountryProviderFormatter(ArrayList<String> content, SolrSearchConfig solrSearchConfig, String group) {
        ArrayList<SolrConfigViewItem> returnArray = new ArrayList<>();

        MSO mso = MSO.getMSO();
        if(mso != null) {
            String OnTV = mso.getmSystemName();
            returnArray.add(new SolrConfigViewItem(OnTV, 2, group, "OnTV"));
        }

        ArrayList<VODProvider> providers = Singleton.getInstance().getVodProviders();

        for(VODProvider provider : providers){
            // On wide screens the provider name matched in isAddToAdvancedSearchFilter is left out
            // here. Below the width threshold nothing is skipped.
            if(!isAddToAdvancedSearchFilter(provider.getVodProviderName())) {
                returnArray.add(new SolrConfigViewItem(provider.getVodProviderName(), 2, group, provider.getvodProviderId(), provider.getVodLogoUrl()));
            }
        }

        return returnArray;
    }

    /**
     * Keeps only the four switch keys that convertSwitchName knows, labelling each with its
     * localized text while keeping the raw key as value. Example: ["DisplayNew","Other"] gives one
     * item for "DisplayNew".
     */
    public static ArrayList<FilterListViewItem> switchFormatter(ArrayList<String> content) {
        ArrayList<FilterListViewItem> returnArray = new ArrayList<>();

        for (int i = 0; i < content.size(); i++) {
            String name = convertSwitchName(content.get(i));

            // convertSwitchName returns a zero-length string for unknown keys, which is how they
            // are dropped here.
            if (name.length() > 0) {
                returnArray.add(new FilterListViewItem(name, content.get(i)));
            }
        }

        return returnArray;
    }

    /**
     * Icon-view form of switchFormatter; the same keys survive, each as a type 3 item in the given
     * group.
     */
    public static ArrayList<SolrConfigViewItem> switchFormatter(ArrayList<String> content, String group) {
        ArrayList<SolrConfigViewItem> returnArray = new ArrayList<>();

        for (int i = 0; i < content.size(); i++) {
            String name = convertSwitchName(content.get(i));

            if (name.length() > 0) {
                returnArray.add(new SolrConfigViewItem(name, 3, group, content.get(i)));
            }
        }

        return returnArray;
    }

    /**
     * Returns a single item that uses group as its name, group and value, with type 4.
     */
    public static ArrayList<SolrConfigViewItem> yearFormatter(String group) {
        ArrayList<SolrConfigViewItem> returnArray = new ArrayList<>();

        returnArray.add(new SolrConfigViewItem(group, 4, group, group));

        return returnArray;
    }

    /**
     * Same first and second-to-last selection as integerFormatter. Being private, it is reachable
     * only from inside this class.
     */
    private static ArrayList<Integer> yearFormatter(ArrayList<String> content) {
        ArrayList<Integer> returnArray = new ArrayList<>();


        if (content.size() > 1) {
            returnArray.add(Integer.valueOf(content.get(0)));
            returnArray.add(Integer.valueOf(content.get(content.size() - 2)));
        } else if (content.size() > 0) {
            returnArray.add(Integer.valueOf(content.get(0)));
        }

        return returnArray;
    }

    /**
     * Sizes a ListView to the total height of all its rows plus the dividers between them,
     * returning false without changes when no adapter is set. Example: 3 rows measured at 48 px
     * with a 2 px divider give 144 + 2 × 2 = 148 px. It must run after the adapter is set, since
     * rows are built from the adapter.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // Each row is built fresh with no recycled view, so a long list builds every row
                // once just to measure it.
                View item = listAdapter.getView(itemPos, null, listView);
                // A measure spec of 0 is UNSPECIFIED with size 0, so each row reports its natural
                // height regardless of the list's width.
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // There is one divider fewer than the number of rows, as the divider term counts.
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            return false;
        }

    }

    /**
     * Removes, in place, list items whose value looks like a country-prefixed code, meaning a dash
     * at index 2, unless the two-letter prefix is "xx" or equals the saved "forcedCountry"
     * preference. Values shorter than three characters or without that dash always stay. Example
     * with forcedCountry "de": "de-abc" and "xx-abc" stay, "fr-abc" is removed, "abc" stays.
     */
    public static void vodCountryProviderValueFilter(ArrayList<FilterListViewItem> listItems) {
        for(int i = 0; i < listItems.size(); i++) {
            // The preference is read again for every item. getValue() must not be null, or
            // length() throws.
            if(listItems.get(i).getValue().length() > 2 && listItems.get(i).getValue().charAt(2) == '-' && !listItems.get(i).getValue().substring(0, 2).equals("xx") && !listItems.get(i).getValue().substring(0, 2).equals(SharedPreferencesUtil.loadPreferenceString("forcedCountry", Singleton.getInstance().getContext()))) {
                // Stepping i back after remove makes the next pass look at the item that moved
                // into the freed slot, so two matching neighbours are both removed.
                listItems.remove(i--);
            }
        }
    }

    /**
     * Same rule as vodCountryProviderValueFilter, applied to SolrConfigViewItem lists.
     */
    public static void vodCountryProviderValueFilterSolrConfigView(ArrayList<SolrConfigViewItem> listItems) {
        for(int i = 0; i < listItems.size(); i++) {
            if(listItems.get(i).getValue().length() > 2 && listItems.get(i).getValue().charAt(2) == '-' && !listItems.get(i).getValue().substring(0, 2).equals("xx") && !listItems.get(i).getValue().substring(0, 2).equals(SharedPreferencesUtil.loadPreferenceString("forcedCountry", Singleton.getInstance().getContext()))) {
                listItems.remove(i--);
            }
        }
    }

    /**
     * Removes every item whose value is exactly "Reset", in place. The getFilterSwitchView check
     * reads the raw field strings, not this list.
     */
    public static void resetValueFilter(ArrayList<FilterListViewItem> listItems) {
        for(int i = 0; i < listItems.size(); i++) {
            if(listItems.get(i).getValue().equals("Reset")) {
                listItems.remove(i--);
            }
        }
    }

    /**
     * Same "Reset" removal for SolrConfigViewItem lists; the i-- step keeps adjacent "Reset" items
     * from being skipped.
     */
    public static void resetValueFilterSolrConfigView(ArrayList<SolrConfigViewItem> listItems) {
        for(int i = 0; i < listItems.size(); i++) {
            if(listItems.get(i).getValue().equals("Reset")) {
                listItems.remove(i--);
            }
        }
    }

    /**
     * Maps a field key to its localized heading. A key that matches no case is returned unchanged,
     * so unknown fields show their raw key. A null title throws, because switching on a String
     * calls hashCode.
     */
    public static String getTitle(String title) {
        switch(title) {
        case "LongTitle":
            title = Singleton.getInstance().getContext().getString(R.string.LongTitle);

            break;
        case "ShowType":
            title = Singleton.getInstance().getContext().getString(R.string.ShowType);

            break;
        case "VODCountryProvider":
            title = Singleton.getInstance().getContext().getString(R.string.VODCountryProvider);

            break;
        case "CategoryId":
            title = Singleton.getInstance().getContext().getString(R.string.CategoryId);

            break;
        case "SubCategoryName":
            title = Singleton.getInstance().getContext().getString(R.string.SubCategoryName);

            break;
        case "CriticsScore":
            title = Singleton.getInstance().getContext().getString(R.string.CriticsScore);

            break;
        case "ReleaseYear":
            title = Singleton.getInstance().getContext().getString(R.string.ReleaseYear);

            break;
        case "AwardName":
            title = Singleton.getInstance().getContext().getString(R.string.AwardName);

            break;
        case "ContentAge":
            title = Singleton.getInstance().getContext().getString(R.string.ContentAge);

            break;
        case "DemographicAge":
            title = Singleton.getInstance().getContext().getString(R.string.DemographicAge);

            break;
        case "DisplayNew":
            title = Singleton.getInstance().getContext().getString(R.string.DisplayNew);

            break;
        case "Duration":
            title = Singleton.getInstance().getContext().getString(R.string.Duration);

            break;
        case "OnTV":
            title = Singleton.getInstance().getContext().getString(R.string.OnTV);

            break;
        case "All Shows/Films":
            title = Singleton.getInstance().getContext().getString(R.string.All_Shows_002fFilms);

            break;
        case "Rating":
            title = Singleton.getInstance().getContext().getString(R.string.Rating);

            break;
        case "Popularity":
            title = Singleton.getInstance().getContext().getString(R.string.Popularity);

            break;
        case "Language":
            title = Singleton.getInstance().getContext().getString(R.string.Language);

            break;
        case "Sort By":
            title = Singleton.getInstance().getContext().getString(R.string.Sort_By);

            break;
        }

        // Reached both after a matched case, with the localized text, and after no match, with the
        // original argument.
        return title;
    }

    /**
     * Maps the four known switch keys to localized labels and every other value to a zero-length
     * string, which the switchFormatter overloads use to drop that value.
     */
    public static String convertSwitchName(String value) {
        String returnString;

        if (value.equals("DisplayNew")) {
            returnString = Singleton.getInstance().getContext().getString(R.string.New);
        } else if (value.equals("RemoveSeen")) {
            returnString = Singleton.getInstance().getContext().getString(R.string.Remove_Seen);
        } else if(value.equals("AddSeen")) {
            returnString = Singleton.getInstance().getContext().getString(R.string.Seen_Only);
        } else if(value.equals("AddWatchList")) {
            returnString = Singleton.getInstance().getContext().getString(R.string.Watch_List_Only);
        } else {
            returnString = "";
        }

        return returnString;
    }

    /**
     * Turns raw sport names into icon items in the given group. Known names get a localized label,
     * while unknown names pass through as both label and value. The value stays the raw name, so
     * selections match the option strings whatever the language, and the icon comes from sportIcon
     * on the raw name.
     */
    public static ArrayList<SolrConfigViewItem> sportLanguageFormatterSolrConfigViewItem(ArrayList<String> content, String group) {
        Resources resources = Singleton.getInstance().getContext().getResources();
        ArrayList<SolrConfigViewItem> returnArray = new ArrayList<>();

        for (int i = 0; i < content.size(); i++) {
            // The matches are exact and case-sensitive: "archery" falls through to the last branch
            // and keeps its raw text.
            if (content.get(i).equals("Archery")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Archery), 2, group, "Archery", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Athletics")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Athletics), 2, group, "Athletics", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Badminton")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Badminton), 2, group, "Badminton", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Baseball")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Baseball), 2, group, "Baseball", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Basketball")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Basketball), 2, group, "Basketball", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Billiards")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Billiards), 2, group, "Billiards", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Bowling")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Bowling), 2, group, "Bowling", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Boxing")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Boxing), 2, group, "Boxing", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Canoeing")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Canoeing), 2, group, "Canoeing", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Car Racing")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Car_Racing), 2, group, "Car Racing", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Cards")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Cards), 2, group, "Cards", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Cricket")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Cricket), 2, group, "Cricket", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Curling")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Curling), 2, group, "Curling", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Cycling")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Cycling), 2, group, "Cycling", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Dance")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Dance), 2, group, "Dance", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Darts")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Darts), 2, group, "Darts", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Diving")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Diving), 2, group, "Diving", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Dog Racing")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Dog_Racing), 2, group, "Dog Racing", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Equestrian")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Equestrian), 2, group, "Equestrian", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Extreme Sports")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Extreme_Sports), 2, group, "Extreme Sports", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Fencing")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Fencing), 2, group, "Fencing", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Football")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Football), 2, group, "Football", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Golf")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Golf), 2, group, "Golf", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Gymnastics")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Gymnastics), 2, group, "Gymnastics", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Health & Fitness")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Health_and_Fitness), 2, group, "Health & Fitness", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Hockey")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Hockey), 2, group, "Hockey", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Horse Racing")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Horse_Racing), 2, group, "Horse Racing", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Hunting & Fishing")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Hunting_and_Fishing), 2, group, "Hunting & Fishing", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Martial Arts")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Martial_Arts), 2, group, "Martial Arts", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Motor Sports")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Motor_Sports), 2, group, "Motor Sports", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Olympics")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Olympics), 2, group, "Olympics", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Polo")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Polo), 2, group, "Polo", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Racquetball")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Racquetball), 2, group, "Racquetball", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Rowing")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Rowing), 2, group, "Rowing", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Rugby")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Rugby), 2, group, "Rugby", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Running")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Running), 2, group, "Running", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Sailing")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Sailing), 2, group, "Sailing", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Shooting Sports")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Shooting_Sports), 2, group, "Shooting Sports", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Skating")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Skating), 2, group, "Skating", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Snooker")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Snooker), 2, group, "Snooker", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Soccer")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Soccer), 2, group, "Soccer", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Squash")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Squash), 2, group, "Squash", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Swimming")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Swimming), 2, group, "Swimming", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Table Tennis")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Table_Tennis), 2, group, "Table Tennis", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Tennis")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Tennis), 2, group, "Tennis", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Track & Field")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Track_and_Field), 2, group, "Track & Field", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Triathlon")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Triathlon), 2, group, "Triathlon", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Volleyball")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Volleyball), 2, group, "Volleyball", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Water Sports")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Water_Sports), 2, group, "Water Sports", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Weightlifting")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Weightlifting), 2, group, "Weightlifting", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Winter Sports")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Winter_Sports), 2, group, "Winter Sports", FilterConfig.sportIcon(content.get(i))));
            } else if (content.get(i).equals("Wrestling")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.Wrestling), 2, group, "Wrestling", FilterConfig.sportIcon(content.get(i))));
            }  else if (content.get(i).equals("Hurling")) {
                returnArray.add(new SolrConfigViewItem(resources.getString(R.string.hurling), 2, group, "Hurling", FilterConfig.sportIcon(content.get(i))));
            } else {
                // Unlisted sports are kept rather than dropped, unlike in the genre and switch
                // formatters.
                returnArray.add(new SolrConfigViewItem(content.get(i), 2, group, content.get(i), FilterConfig.sportIcon(content.get(i))));
            }
        }

        return returnArray;
    }

    /**
     * List-view form of sportLanguageFormatterSolrConfigViewItem: the same localized labels and
     * raw values, with no icon.
     */
    public static ArrayList<FilterListViewItem> sportLanguageFormatter(ArrayList<String> content) {
        Resources resources = Singleton.getInstance().getContext().getResources();
        ArrayList<FilterListViewItem> returnArray = new ArrayList<>();

        for (int i = 0; i < content.size(); i++) {
            if (content.get(i).equals("Archery")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Archery), "Archery"));
            } else if (content.get(i).equals("Athletics")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Athletics), "Athletics"));
            } else if (content.get(i).equals("Badminton")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Badminton), "Badminton"));
            } else if (content.get(i).equals("Baseball")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Baseball), "Baseball"));
            } else if (content.get(i).equals("Basketball")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Basketball), "Basketball"));
            } else if (content.get(i).equals("Billiards")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Billiards), "Billiards"));
            } else if (content.get(i).equals("Bowling")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Bowling), "Bowling"));
            } else if (content.get(i).equals("Boxing")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Boxing), "Boxing"));
            } else if (content.get(i).equals("Canoeing")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Canoeing), "Canoeing"));
            } else if (content.get(i).equals("Car Racing")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Car_Racing), "Car Racing"));
            } else if (content.get(i).equals("Cards")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Cards), "Cards"));
            } else if (content.get(i).equals("Cricket")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Cricket), "Cricket"));
            } else if (content.get(i).equals("Curling")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Curling), "Curling"));
            } else if (content.get(i).equals("Cycling")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Cycling), "Cycling"));
            } else if (content.get(i).equals("Dance")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Dance), "Dance"));
            } else if (content.get(i).equals("Darts")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Darts), "Darts"));
            } else if (content.get(i).equals("Diving")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Diving), "Diving"));
            } else if (content.get(i).equals("Dog Racing")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Dog_Racing), "Dog Racing"));
            } else if (content.get(i).equals("Equestrian")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Equestrian), "Equestrian"));
            } else if (content.get(i).equals("Extreme Sports")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Extreme_Sports), "Extreme Sports"));
            } else if (content.get(i).equals("Fencing")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Fencing), "Fencing"));
            } else if (content.get(i).equals("Football")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Football), "Football"));
            } else if (content.get(i).equals("Golf")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Golf), "Golf"));
            } else if (content.get(i).equals("Gymnastics")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Gymnastics), "Gymnastics"));
            } else if (content.get(i).equals("Health & Fitness")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Health_and_Fitness), "Health & Fitness"));
            } else if (content.get(i).equals("Hockey")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Hockey), "Hockey"));
            } else if (content.get(i).equals("Horse Racing")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Horse_Racing), "Horse Racing"));
            } else if (content.get(i).equals("Hunting & Fishing")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Hunting_and_Fishing), "Hunting & Fishing"));
            } else if (content.get(i).equals("Martial Arts")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Martial_Arts), "Martial Arts"));
            } else if (content.get(i).equals("Motor Sports")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Motor_Sports), "Motor Sports"));
            } else if (content.get(i).equals("Olympics")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Olympics), "Olympics"));
            } else if (content.get(i).equals("Polo")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Polo), "Polo"));
            } else if (content.get(i).equals("Racquetball")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Racquetball), "Racquetball"));
            } else if (content.get(i).equals("Rowing")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Rowing), "Rowing"));
            } else if (content.get(i).equals("Rugby")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Rugby), "Rugby"));
            } else if (content.get(i).equals("Running")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Running), "Running"));
            } else if (content.get(i).equals("Sailing")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Sailing), "Sailing"));
            } else if (content.get(i).equals("Shooting Sports")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Shooting_Sports), "Shooting Sports"));
            } else if (content.get(i).equals("Skating")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Skating), "Skating"));
            } else if (content.get(i).equals("Snooker")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Snooker), "Snooker"));
            } else if (content.get(i).equals("Soccer")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Soccer), "Soccer"));
            } else if (content.get(i).equals("Squash")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Squash), "Squash"));
            } else if (content.get(i).equals("Swimming")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Swimming), "Swimming"));
            } else if (content.get(i).equals("Table Tennis")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Table_Tennis), "Table Tennis"));
            } else if (content.get(i).equals("Tennis")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Tennis), "Tennis"));
            } else if (content.get(i).equals("Track & Field")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Track_and_Field), "Track & Field"));
            } else if (content.get(i).equals("Triathlon")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Triathlon), "Triathlon"));
            } else if (content.get(i).equals("Volleyball")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Volleyball), "Volleyball"));
            } else if (content.get(i).equals("Water Sports")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Water_Sports), "Water Sports"));
            } else if (content.get(i).equals("Weightlifting")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Weightlifting), "Weightlifting"));
            } else if (content.get(i).equals("Winter Sports")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Winter_Sports), "Winter Sports"));
            } else if (content.get(i).equals("Wrestling")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.Wrestling), "Wrestling"));
            }  else if (content.get(i).equals("Hurling")) {
                returnArray.add(new FilterListViewItem(resources.getString(R.string.hurling), "Hurling"));
            } else {
                // Unknown names are shown as-is so that no option from the server is lost.
                returnArray.add(new FilterListViewItem(content.get(i), content.get(i)));
            }
        }

        return returnArray;
    }

    /**
     * Looks up an icon string for a raw sport name. Only some names have a case; for example
     * "Badminton" and "Hockey" have none and get the empty default. The result becomes the
     * SolrConfigViewItem icon, which setupSolrConfigIconView passes to ImageLoader.displayImage.
     */
    public static String sportIcon(String content) {
        String icon;

        switch (content) {
        case "Archery":
            icon = "drawable://2130837595";

            break;
        case "Athletics":
            icon = "drawable://2130837602";

            break;
        case "Baseball":
            icon = "drawable://2130837610";

            break;
        case "Basketball":
            icon = "drawable://2130837612";

            break;
        case "Boxing":
            icon = "drawable://2130837616";

            break;
        case "Car Racing":
            icon = "drawable://2130837624";

            break;
        case "Cricket":
            icon = "drawable://2130837747";

            break;
        case "Cycling":
            icon = "drawable://2130837751";

            break;
        case "Darts":
            icon = "drawable://2130837752";

            break;
        case "Diving":
            icon = "drawable://2130837781";

            break;
        case "Football":
            icon = "drawable://2130837592";

            break;
        case "Golf":
            icon = "drawable://2130837833";

            break;
        case "Ice Hockey":
            icon = "drawable://2130838050";

            break;
        case "Horse Racing":
            icon = "drawable://2130837857";

            break;
        case "Rugby":
            icon = "drawable://2130838717";

            break;
        case "Sailing":
            icon = "drawable://2130838718";

            break;
        case "Soccer":
            icon = "drawable://2130838737";

            break;
        case "Squash":
            icon = "drawable://2130838753";

            break;
        case "Swimming":
            icon = "drawable://2130838758";

            break;
        case "Tennis":
            icon = "drawable://2130838762";

            break;
        case "Triathlon":
            icon = "drawable://2130838776";

            break;
        case "Volleyball":
            icon = "drawable://2130838814";

            break;
        case "Wrestling":
            icon = "drawable://2130838832";

            break;
        // Every name not listed above falls here, including names that
        // sportLanguageFormatterSolrConfigViewItem does localize.
        default:
            icon = "";

            break;
        }

        return icon;
    }

    /**
     * Same kind of lookup as sportIcon for award names, matched exactly; unknown awards get the
     * empty default.
     */
    public static String getAwardIcon(String content) {
        String icon;

        switch(content) {
        case "Emmy":
            icon = "drawable://2130837785";
            break;
        case "People's Choice Awards":
            icon = "drawable://2130838131";
            break;
        case "BAFTA Awards":
            icon = "drawable://2130837609";
            break;
        case "Cannes Film Festival":
            icon = "drawable://2130837623";
            break;
        case "Golden Globe":
            icon = "drawable://2130837832";
            break;
        case "Sundance Film Festival":
            icon = "drawable://2130838757";
            break;
        case "Oscar":
            icon = "drawable://2130838129";
            break;
        default:
            icon = "";
            break;
        }

        return icon;
    }

    /**
     * Handles a range bar move for the field given by the item's group. It writes the "min – max"
     * caption into the TextView stored on the bar by getFilterSeekBarView and replaces that
     * field's selections with the option strings at the two thumbs. It returns whether a narrowed
     * range is now stored. Example with field ["A","B","C","D","E"]: thumbs 0 and 4 store nothing
     * and return false; thumbs 1 and 3 store "B" and "D" and return true.
     */
    public static boolean handleRangeBarChange(SolrConfigViewItem solrConfigViewItem, RangeSeekBar rangeBar, Integer minValue, Integer maxValue, SolrSearchConfig solrSearchConfig, ArrayList<String> field) {
        // The bar must already carry the textView tag, or the setText call throws a
        // NullPointerException.
        TextView textView = (TextView) rangeBar.getTag(R.string.textView);

        textView.setText(Singleton.getInstance().getContext().getResources().getString(R.string.dash, field.get((int) minValue), field.get((int) maxValue)));

        boolean setValuesContainRange;
        // Clearing first means each move fully replaces the old range instead of adding to it.
        solrSearchConfig.getSetValues().get(solrConfigViewItem.getGroup()).clear();
        // A full-span selection is stored as an empty map, the same state getFilterSeekBarView
        // treats as no filter.
        if (((int) minValue) == 0 && ((int) maxValue) == field.size() - 1) {
            setValuesContainRange = false;
        } else {
            setValuesContainRange = true;
            // When min equals max both puts use the same key, leaving one entry, which
            // getFilterSeekBarView reads back as a single-option range.
            solrSearchConfig.getSetValues().get(solrConfigViewItem.getGroup()).put(field.get((int) minValue), true);
            solrSearchConfig.getSetValues().get(solrConfigViewItem.getGroup()).put(field.get((int) maxValue), true);
        }

        return setValuesContainRange;
    }

    /**
     * Toggles an icon's checked tag and applies the new state. For set-value items it records the
     * flag in the group's map. For type 1 items it updates the config's query type instead. It
     * returns the final checked state, which can differ from the toggle when the query type is 3.
     */
    public static boolean handleIconClick(SolrConfigViewItem solrConfigViewItem, SolrConfigIconViewHolder solrConfigIconViewHolder, SolrSearchConfig solrSearchConfig) {
        // Unboxing requires the isChecked tag to be present, as setupSolrConfigIconView sets it
        // for set-value and type 1 items. A view without the tag throws a NullPointerException
        // here.
        boolean isChecked = !((boolean) solrConfigIconViewHolder.circleButton.getTag(R.string.isChecked));

        solrConfigIconViewHolder.circleButton.setTag(R.string.isChecked, isChecked);

        // Set-value items keep a per-value flag, so unchecking stores false rather than removing
        // the key. setupSolrConfigIconView and getFilterListView both treat false as not selected.
        if (solrConfigViewItem.isSetValue()) {
            HashMap<String, Boolean> viewItems = solrSearchConfig.getSetValues().get(solrConfigViewItem.getGroup());

            // An item without a value still toggles visually but leaves the map unchanged.
            if (solrConfigViewItem.getValue() != null) {
                viewItems.put(solrConfigViewItem.getValue(), isChecked);
            }
        } else if (solrConfigViewItem.getType() == 1) {
            // While the query type is 3, a type 1 icon is always reverted to unchecked and the
            // query type is left as is.
            if (solrSearchConfig.getQueryType() == 3){
                isChecked =false;
                solrConfigIconViewHolder.circleButton.setTag(R.string.isChecked, isChecked);
            }
            else  if (isChecked) {
                // Checking from query type 0 adopts this item's value as the type. Example: type 0
                // and value "2" give type 2. Checking while some other non-zero type is active
                // resets it to 0.
                if (solrSearchConfig.getQueryType() == 0) {
                    solrSearchConfig.setQueryType(Integer.valueOf(solrConfigViewItem.getValue()));
                } else {
                    solrSearchConfig.setQueryType(0);
                }
            } else {
                // Unchecking while the type is 0 switches to the other of values 1 and 2:
                // unchecking value 2 gives type 1, unchecking value 1 gives type 2. Any other
                // uncheck resets the type to 0. The item value must parse as an integer.
                if (solrSearchConfig.getQueryType() == 0 && Integer.valueOf(solrConfigViewItem.getValue()) == 2) {
                    solrSearchConfig.setQueryType(1);
                } else if (solrSearchConfig.getQueryType() == 0 && Integer.valueOf(solrConfigViewItem.getValue()) == 1) {
                    solrSearchConfig.setQueryType(2);
                } else {
                    solrSearchConfig.setQueryType(0);
                }
            }
        }

        return isChecked;
    }

    /**
     * Draws an icon item from the config. It sets the checked tag and border from the stored
     * selection or the query type, shows an image or an uppercase text label, and fills the circle
     * with the item's colour or text_color. Only set-value and type 1 items get the checked tag
     * that handleIconClick needs.
     */
    public static void setupSolrConfigIconView(SolrConfigIconViewHolder solrConfigIconViewHolder, SolrConfigViewItem solrConfigViewItem, SolrSearchConfig solrSearchConfig, boolean isTablet) {
        boolean isChecked = true;


        // A set-value item counts as checked only when its value is in the group's map and mapped
        // to true. A missing key and an explicit false both mean unchecked. The group's map must
        // exist.
        if (solrConfigViewItem.isSetValue()) {
            if (!solrSearchConfig.getSetValues().get(solrConfigViewItem.getGroup()).containsKey(solrConfigViewItem.getValue()) || !solrSearchConfig.getSetValues().get(solrConfigViewItem.getGroup()).get(solrConfigViewItem.getValue())) {
                isChecked = false;
            }

            solrConfigIconViewHolder.circleButton.setTag(R.string.isChecked, isChecked);
            updateBorder(solrConfigIconViewHolder, isChecked);
        } else if (solrConfigViewItem.getType() == 1) {
            // A type 1 item is checked exactly when the current query type equals its value parsed
            // as an integer.
            if (solrSearchConfig.getQueryType() == Integer.valueOf(solrConfigViewItem.getValue())) {
                isChecked = true;
            } else {
                isChecked = false;
            }

            solrConfigIconViewHolder.circleButton.setTag(R.string.isChecked, isChecked);
            updateBorder(solrConfigIconViewHolder, isChecked);
        }

        // The icon branch hides the text label, except on tablets where the name is shown again
        // over a rounded background. The else branch clears that background so a recycled holder
        // does not keep it.
        if (!Util.isEmpty(solrConfigViewItem.getIcon())) {
            // Only the item whose name equals the localized Watch_List string is scaled to fit
            // inside; every other icon is cropped to fill.
            if (solrConfigViewItem.getName().equals(Singleton.getInstance().getContext().getResources().getString(R.string.Watch_List))) {
                solrConfigIconViewHolder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                solrConfigIconViewHolder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            ImageLoader.getInstance().displayImage(solrConfigViewItem.getIcon(), solrConfigIconViewHolder.icon);
            solrConfigIconViewHolder.name.setVisibility(View.GONE);
            solrConfigIconViewHolder.icon.setVisibility(View.VISIBLE);

            // The tablet caption is set after the icon load is started; it only changes the label
            // and does not affect the image.
            if(isTablet) {
                solrConfigIconViewHolder.name.setText(solrConfigViewItem.getName().toUpperCase());
                solrConfigIconViewHolder.name.setVisibility(View.VISIBLE);
                solrConfigIconViewHolder.name.setBackgroundResource(R.drawable.solr_config_roundedbackground);
            }
        } else {
            solrConfigIconViewHolder.name.setText(solrConfigViewItem.getName().toUpperCase());
            solrConfigIconViewHolder.name.setVisibility(View.VISIBLE);
            solrConfigIconViewHolder.name.setBackgroundResource(0);
            solrConfigIconViewHolder.icon.setVisibility(View.GONE);
        }

        // A colour of 0 means none was set, and the circle falls back to text_color.
        if (solrConfigViewItem.getColor() != 0) {
            solrConfigIconViewHolder.circleButton.setImageResource(solrConfigViewItem.getColor());
        } else {
            solrConfigIconViewHolder.circleButton.setImageResource(R.color.text_color);
        }
    }

    /**
     * The border is the only visual sign of the checked state, so it must be updated each time the
     * isChecked tag changes.
     */
    public static void updateBorder(SolrConfigIconViewHolder solrConfigIconViewHolder, boolean isChecked) {
        if (isChecked) {
            solrConfigIconViewHolder.border.setVisibility(View.VISIBLE);
        } else {
            solrConfigIconViewHolder.border.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the row layout for a view type: 5 uses the expand layout, 4 the slider layout, and
     * any other value the standard icon layout. Passing the parent with attachToRoot false gives
     * the view the parent's layout params without adding it, which the caller's list does itself.
     */
    public static SolrConfigIconViewHolder setupViewHolderSolrConfigIcon(ViewGroup parent, int viewType) {
        View view;
        SolrConfigIconViewHolder solrConfigIconViewHolder;

        // All three branches build the same holder class, so the holder must find its views in
        // every one of these layouts.
        if (viewType == 5) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.solr_config_adapter_expand_item, parent, false);

            solrConfigIconViewHolder = new SolrConfigIconViewHolder(view);
        } else if (viewType == 4) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.solr_config_adapter_slider_item, parent, false);

            solrConfigIconViewHolder = new SolrConfigIconViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.solr_config_adapter_item, parent, false);

            solrConfigIconViewHolder = new SolrConfigIconViewHolder(view);
        }

        return solrConfigIconViewHolder;
    }

    /**
     * Returns true only when the screen is wide enough for MINIMUM_DEFAULT_ICONS icons and the
     * provider name matches one exact literal. Example with an icon size of 200 px: a width of
     * 1080 gives 5.4, below 6, so the result is false; a width of 1440 gives 7.2, so the named
     * provider returns true. vodCountryProviderFormatter leaves out providers for which this is
     * true.
     */
    public static boolean isAddToAdvancedSearchFilter(String vodProviderName) {
        // getDimension returns a float, so the quotient is a float and fractional widths such as
        // 5.9 still count as below the threshold.
        if(Util.getActivityWidth(Singleton.getInstance().getContext()) / Singleton.getInstance().getContext().getResources().getDimension(R.dimen.solrconfig_icon_size) < MINIMUM_DEFAULT_ICONS) {
            return false;
        } else if(vodProviderName.equals("Netflix")) {
            return true;
        }

        return false;
    }

    /**
     * Maps a sort key to its toolbar drawable, matched exactly and case-sensitively.
     */
    public static int getSortDrawable(String sortBy) {
        int sortDrawable;

        switch(sortBy) {
            case "bestmatch":
                sortDrawable = R.drawable.sort_default;
                break;
            case "starttime":
                sortDrawable = R.drawable.sort_time;
                break;
            case "alphabetical":
                sortDrawable = R.drawable.sort_alphabet;
                break;
            case "reversealphabetical":
                sortDrawable = R.drawable.sort_alphabet_za;
                break;
            case "rating":
                sortDrawable = R.drawable.sort_rating;
                break;
            case "year":
                sortDrawable = R.drawable.sort_year;
                break;
            case "tomato":
                sortDrawable = R.drawable.sort_tomato;
                break;
            case "popularity":
                sortDrawable = R.drawable.popularity;
                break;
            // Any unrecognised key, including a differently cased known key, gets the sort_close
            // drawable.
            default:
                sortDrawable = R.drawable.sort_close;
                break;
        }

        return sortDrawable;
    }
}
