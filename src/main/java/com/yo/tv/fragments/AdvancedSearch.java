/*
 * Builds the advanced search filter panel from a SolrSearchConfig and reports user actions to the
 * hosting search fragment through AdvancedSearchInterface. newInstance stores the options mode in
 * the arguments and sets the config and host as fields. onActivityCreated restores a saved config
 * or falls back to SolrSearchConfig.getSolrSearchAllConfig. It then either builds the icon row,
 * category row, per-category item map and linked options row in that order, or, in SPORTS mode,
 * only a single row of sports items. Adapters call back into this fragment to update icons, titles
 * and the search indicator, and resetSearch clears the config and refreshes every row that was
 * built.
 */
package com.yo.tv.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.SolrConfigViewItem;
import com.yo.tv.database.SolrSearchConfig;
import com.yo.tv.database.model.VODProvider;
import com.yo.tv.interfaces.AdvancedSearchInterface;
import com.yo.tv.recyclers.solrConfigRecycler.SolrCategoryRecyclerAdapter;
import com.yo.tv.recyclers.solrConfigRecycler.SolrConfigIconRecyclerAdapter;
import com.yo.tv.utils.FilterConfig;
import com.yo.tv.utils.ViewUtils;
import com.yo.tv.viewHolders.SolrConfigIconViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class AdvancedSearch extends Fragment {
    /**
     * Mode values for the options argument; DEFAULT is not referenced in this class and behaves
     * like any value other than the three special modes.
     */
    public static final int DEFAULT = 0;
    public static final int VOD_PROVIDER = 1;
    public static final int SPORTS = 2;
    public static final int URL_ROW = 3;
    /**
     * Config field key for sports subcategories. In SPORTS mode it is the only category shown; in
     * VOD_PROVIDER and URL_ROW modes it is removed from the categories.
     */
    public static final String SPORTS_CATEGORY_NAME = "SubCategoryName";
    private AdvancedSearchInterface baseSearchFragment;
    private View rootLayout;
    private RecyclerView solrConfigIconRecyclerView;
    private RecyclerView solrOptionsRecyclerView;
    private RecyclerView solrCategoryRecyclerView;
    private ArrayList<String> categories;
    /**
     * View items for each category still left in categories, built by setupHashmap and handed to
     * the options adapter together with the category row's current selection.
     */
    private HashMap<String, ArrayList<SolrConfigViewItem>> categoryItems;
    private SolrConfigIconRecyclerAdapter solrConfigIconRecyclerAdapter;
    private SolrCategoryRecyclerAdapter solrCategoryRecyclerAdapter;
    private SolrConfigIconRecyclerAdapter solrOptionsRecyclerAdapter;
    private SolrSearchConfig searchConfig;
    private LinearLayoutManager solrConfigIconLinearLayoutManager;
    private LinearLayoutManager solrCategoryLinearLayoutManager;
    private LinearLayoutManager solrOptionsLinearLayoutManager;
    private View expandView;
    /**
     * Mode read from the arguments; it stays 0, which is DEFAULT, when there are no arguments.
     */
    private int options = 0;

    /**
     * Only options goes into the arguments. The config is saved separately in onSaveInstanceState,
     * while the host set here is not saved at all.
     */
    public static AdvancedSearch newInstance(AdvancedSearchInterface baseSearchFragment, SolrSearchConfig searchConfig, int options) {
        AdvancedSearch updatedSearchFragment = new AdvancedSearch();
        Bundle bundle = new Bundle();
        bundle.putInt("options", options);
        updatedSearchFragment.setArguments(bundle);
        updatedSearchFragment.setBaseSearchFragment(baseSearchFragment);
        updatedSearchFragment.setSearchConfig(searchConfig);
        return updatedSearchFragment;
    }

    public void setSearchConfig(SolrSearchConfig searchConfig) {
        this.searchConfig = searchConfig;
    }

    public void setBaseSearchFragment(AdvancedSearchInterface baseSearchFragment) {
        this.baseSearchFragment = baseSearchFragment;
    }

    /**
     * Saves the config because setSearchConfig keeps it only in a field that a recreated fragment
     * would lack.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("searchConfig", searchConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = inflater.inflate(R.layout.advancedsearch, container, false);
        solrConfigIconRecyclerView = (RecyclerView) rootLayout.findViewById(R.id.solr_icon_recyclerview);
        solrCategoryRecyclerView = (RecyclerView) rootLayout.findViewById(R.id.solr_category_recyclerview);
        solrOptionsRecyclerView = (RecyclerView) rootLayout.findViewById(R.id.solr_options_recyclerview);
        expandView = rootLayout.findViewById(R.id.expandView);
        return rootLayout;
    }

    /**
     * Passes the opposite of expand to the host before animating, so expanding sends false to
     * updateFilterHeight and collapsing sends true. Nothing happens before onCreateView has found
     * expandView.
     */
    public void expandView(boolean expand) {
        if (expandView != null) {
            baseSearchFragment.updateFilterHeight(!expand);
            if(expand){
                ViewUtils.expand(expandView);
            }
            else{
                ViewUtils.collapse(expandView);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A saved config replaces whatever newInstance set, so the user's selections survive
        // recreation.
        if (savedInstanceState != null) {
            searchConfig = savedInstanceState.getParcelable("searchConfig");
        }
        if (getArguments() != null){
            options = getArguments().getInt("options");
        }
        if (isAdded()) {
            // The panel starts collapsed and opens only through expandView(true).
            expandView.setVisibility(View.GONE);
            if(searchConfig == null){
                searchConfig = SolrSearchConfig.getSolrSearchAllConfig();
            }
            // The order matters: setupSolrCategories fills categories, setupHashmap reads them,
            // and setupSolrConfigOptions needs both the map and the category adapter.
            if(options != SPORTS){
                setupSolrConfigIcons();
                setupSolrCategories();
                setupHashmap();
                setupSolrConfigOptions();
            }else{
                setupSports();
            }
        }
    }

    /**
     * Builds the top row: Movies and Series unless in URL_ROW mode, then at most one VOD provider,
     * then New and Watch List when the config has DisplayNew, and Expand last. For example, in
     * DEFAULT mode with both keys present and one provider passing FilterConfig, the row has six
     * items.
     */
    public void setupSolrConfigIcons() {
        solrConfigIconLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        solrConfigIconRecyclerView.setLayoutManager(solrConfigIconLinearLayoutManager);
        ArrayList<SolrConfigViewItem> configViewItems = new ArrayList<>();
        //Add Movies/Series to list
        if(options != URL_ROW) {
            configViewItems.add(new SolrConfigViewItem("Movies", 1, "", String.valueOf(2)));
            configViewItems.add(new SolrConfigViewItem("Series", 1, "", String.valueOf(1)));
        }
        //Add the first VOD provider allowed by the filter config, unless showing the VOD provider options
        if(options != VOD_PROVIDER && searchConfig.getFields().containsKey("VODCountryProvider")) {
            // The loop stops at the first match, so only one provider icon is added even if
            // several pass the filter.
            for (VODProvider provider : Singleton.getInstance().getVodProviders()) {
                if (FilterConfig.isAddToAdvancedSearchFilter(provider.getVodProviderName())) {
                    configViewItems.add(new SolrConfigViewItem(provider.getVodProviderName(),2, "VODCountryProvider", provider.getvodProviderId(), provider.getVodLogoUrl()));
                    break;
                }
            }
        }

        if(searchConfig.getFields().containsKey("DisplayNew")) {
            configViewItems.add(new SolrConfigViewItem(Singleton.getInstance().getContext().getResources().getString(R.string.New), 3, "DisplayNew", "DisplayNew"));
            configViewItems.add(new SolrConfigViewItem(Singleton.getInstance().getContext().getResources().getString(R.string.Watch_List), 3, "DisplayNew", "AddWatchList", "drawable://2130838822"));
        }

        // Expand is always the last icon and uses type 5, the type resetSearch looks for among the
        // visible icons.
        configViewItems.add(new SolrConfigViewItem("Expand", 5, "Expand", "Expand", "drawable://2130838675"));

        solrConfigIconRecyclerAdapter = new SolrConfigIconRecyclerAdapter(this, configViewItems, searchConfig);
        solrConfigIconRecyclerView.setAdapter(solrConfigIconRecyclerAdapter);
    }

    /**
     * Every config field key becomes a category except DisplayNew, which appears as icons in the
     * top row instead; the order follows the key order of the fields map.
     */
    public void setupSolrCategories() {
        categories = new ArrayList<>(searchConfig.getFields().keySet());
        categories.remove("DisplayNew");
        //Remove categories not used by the VOD provider and URL row options
        if(options == VOD_PROVIDER){
            categories.remove("VODCountryProvider");
            categories.remove(SPORTS_CATEGORY_NAME);
        }else if (options == URL_ROW){
            categories.remove(SPORTS_CATEGORY_NAME);
        }

        solrCategoryLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        solrCategoryRecyclerView.setLayoutManager(solrCategoryLinearLayoutManager);
        solrCategoryRecyclerAdapter = new SolrCategoryRecyclerAdapter(categories, searchConfig);
        solrCategoryRecyclerView.setAdapter(solrCategoryRecyclerAdapter);
    }

    /**
     * Only categories still present in the fields get an entry. Each item list comes from that
     * category's field params, given the category's field values, the config and the category
     * name.
     */
    public void setupHashmap(){
        categoryItems = new HashMap<>();
        for(String category : categories) {
            if (searchConfig.getFields().containsKey(category)) {
                categoryItems.put(category, searchConfig.getFieldParams().get(category).getSolrConfigViewItems(searchConfig.getFields().get(category), searchConfig, category));
            }
        }
    }

    /**
     * Skips the options row when no categories remain. Otherwise the options adapter starts from
     * the category adapter's current selection and is linked back to it.
     */
    public void setupSolrConfigOptions() {
        if(categories.size() > 0) {
            solrOptionsLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            solrOptionsRecyclerView.setLayoutManager(solrOptionsLinearLayoutManager);
            solrOptionsRecyclerAdapter = new SolrConfigIconRecyclerAdapter(this, categoryItems, searchConfig, solrCategoryRecyclerAdapter.getCurrentSelection());
            solrOptionsRecyclerView.setAdapter(solrOptionsRecyclerAdapter);
            solrCategoryRecyclerAdapter.setLinkedAdapter(solrOptionsRecyclerAdapter);
        }
    }

    /**
     * SPORTS mode fills only the icon row with sports items; the category and options rows get no
     * adapters, which is why resetSearch null-checks them.
     */
    public void setupSports() {
        ArrayList<SolrConfigViewItem> configViewItems = searchConfig.getFieldParams().get(SPORTS_CATEGORY_NAME).getSolrConfigViewItems(searchConfig.getFields().get(SPORTS_CATEGORY_NAME), searchConfig, SPORTS_CATEGORY_NAME);
        solrConfigIconLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        solrConfigIconRecyclerView.setLayoutManager(solrConfigIconLinearLayoutManager);
        solrConfigIconRecyclerAdapter = new SolrConfigIconRecyclerAdapter(this, configViewItems, searchConfig, SPORTS_CATEGORY_NAME);
        solrConfigIconRecyclerView.setAdapter(solrConfigIconRecyclerAdapter);
    }

    /**
     * Clears the config values and redraws each adapter that exists. It then calls the click
     * handler of any selected Expand icon among the icon row's attached children, found through
     * the holder stored under the R.string.viewHolder tag. Finally it clears the host's indicator
     * and asks the host for a new request.
     */
    public void resetSearch(){
        searchConfig.resetValues();
        if(solrConfigIconRecyclerAdapter != null) {
            solrConfigIconRecyclerAdapter.notifyDataSetChanged();
        }
        if(solrCategoryRecyclerAdapter != null) {
            solrCategoryRecyclerAdapter.notifyDataSetChanged();
        }
        if(solrOptionsRecyclerAdapter != null) {
            solrOptionsRecyclerAdapter.notifyDataSetChanged();
        }
        for (int i = 0; i < solrConfigIconRecyclerView.getChildCount(); i++) {
            SolrConfigIconViewHolder mViewHolder = (SolrConfigIconViewHolder) solrConfigIconRecyclerView.getChildAt(i).getTag(R.string.viewHolder);
            if(mViewHolder != null && mViewHolder.getItemViewType() == 5 && mViewHolder.icon.isSelected()){
                mViewHolder.icon.callOnClick();
            }
        }
        baseSearchFragment.clearSearchIndicator();
        baseSearchFragment.handlePerformNewRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    /**
     * Finds the category view tagged with the title and checks it when any value set for that
     * category is true; nothing happens if that view is not currently attached.
     */
    public void updateCategoryTitle(String title){
        View view = solrCategoryRecyclerView.findViewWithTag(title);
        if(view != null){
            SolrCategoryRecyclerAdapter.ViewHolder viewHolder = (SolrCategoryRecyclerAdapter.ViewHolder)view.getTag(R.string.viewHolder);
            viewHolder.name.setChecked(searchConfig.getSetValues().get(title).containsValue(true));
        }
    }

    /**
     * Looks for the item's view in the icon row first, then in the options row. Range items of
     * type 4 get their bar reset to span the first to the last field value, and other items lose
     * their border and are marked unchecked. For example, with four distinct field values the bar
     * returns to 0 and 3.
     */
    public void updateFilterIcon(SolrConfigViewItem item) {
        View view = solrConfigIconRecyclerView.findViewWithTag(item);
        if(view == null){
            view = solrOptionsRecyclerView.findViewWithTag(item);
        }
        if(view != null){
            SolrConfigIconViewHolder viewHolder = (SolrConfigIconViewHolder)view.getTag(R.string.viewHolder);
            if(item.getType() == 4 && viewHolder.rangeBar != null){
                ArrayList<String> fields = searchConfig.getFields().get(item.getGroup());
                viewHolder.rangeBar.setSelectedMinValue(fields.indexOf(fields.get(0)));
                viewHolder.rangeBar.setSelectedMaxValue(fields.indexOf(fields.get(fields.size() - 1)));
            }else {
                viewHolder.border.setVisibility(View.GONE);
                viewHolder.circleButton.setTag(R.string.isChecked, false);
            }
        }
    }

    /**
     * Needs setupSolrConfigIcons or setupSports to have created the adapter first.
     */
    public void refreshSolrConfigIcons(){
        solrConfigIconRecyclerAdapter.notifyDataSetChanged();
    }

    public void addFilterIconToNoResults(SolrConfigViewItem item, boolean update){
        baseSearchFragment.addFilterIconToNoResults(item, update);
    }

    public void updateSearchIndicator(boolean isSearch) {
        if(baseSearchFragment != null) {
            baseSearchFragment.updateSearchIndicator(isSearch);
        }
    }

    /**
     * Detaches all three adapters so the recycler views release them, then drops the host;
     * updateSearchIndicator checks for that null host.
     */
    public void removeReferences(){
        if(solrConfigIconRecyclerView != null){
            solrConfigIconRecyclerView.setAdapter(null);
        }
        if(solrCategoryRecyclerView != null){
            solrCategoryRecyclerView.setAdapter(null);
        }
        if(solrOptionsRecyclerView != null){
            solrOptionsRecyclerView.setAdapter(null);
        }
        baseSearchFragment = null;
    }

    /**
     * Unlike updateSearchIndicator, this does not check the host, so it must be called before
     * onDestroy clears it.
     */
    public void handlePerformNextRequest() {
        baseSearchFragment.handlePerformNewRequest();
    }
}
