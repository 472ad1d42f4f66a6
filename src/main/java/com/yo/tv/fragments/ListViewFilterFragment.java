/*
 * Shows the fields of a SolrSearchConfig as a filter list in a RecyclerView, laid out horizontally
 * on tablets and vertically otherwise. newInstance supplies the config, and onSaveInstanceState
 * keeps it across recreation. onActivityCreated builds a FilterAdapter from the config's field
 * names with a callback that asks HomeScreenActivity to run the search.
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
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.adapter.filterAdapters.FilterAdapter;
import com.yo.tv.database.SolrSearchConfig;

import java.util.ArrayList;

public class ListViewFilterFragment extends Fragment {

    private RecyclerView filter;
    private View rootLayout;
    private SolrSearchConfig searchConfig;
    private HomeScreenActivity activity;

    /**
     * The adapter calls this to start a search; the activity field it uses is set in
     * onActivityCreated and nulled on destroy.
     */
    private FilterAdapter.DoSearch doSearch = new FilterAdapter.DoSearch() {
        @Override
        public void doSearch() {
            activity.performRequest();
        }
    };

    //static factory method
    public static ListViewFilterFragment newInstance(SolrSearchConfig searchConfig){
        ListViewFilterFragment updatedSearchFragment = new ListViewFilterFragment();
        updatedSearchFragment.setSearchConfig(searchConfig);
        return updatedSearchFragment;
    }

    //Keep the search config across fragment recreation
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is stored when there is no config, so a recreated fragment restores a null
        // config.
        if(searchConfig != null) {
            outState.putParcelable("searchConfig", searchConfig);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        rootLayout = inflater.inflate(R.layout.filter_listview_fragment, container, false);

        //Find all views
        filter = (RecyclerView) rootLayout.findViewById(R.id.filter);

        // The isTablet boolean resource picks horizontal; any other device gets a vertical list.
        int orientation = LinearLayoutManager.HORIZONTAL;
        if (!Singleton.getInstance().getContext().getResources().getBoolean(R.bool.isTablet)) {
            orientation = LinearLayoutManager.VERTICAL;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), orientation, false);
        filter.setLayoutManager(linearLayoutManager);

        return rootLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(isAdded()) {
            //Restore the search config saved in the bundle
            if (savedInstanceState != null) {
                // After recreation the factory is not called again, so the bundle is the only
                // source of the config.
                searchConfig = savedInstanceState.getParcelable("searchConfig");
            }

            // The host must be a HomeScreenActivity for this cast to succeed.
            activity  = (HomeScreenActivity) getActivity();

            // The keys of the config's field map become the list items, in the map's key order.
            ArrayList<String> searchFields = new ArrayList<String>(searchConfig.getFields().keySet());
            FilterAdapter filterAdapter = new FilterAdapter(getActivity(), searchFields, searchConfig, doSearch);
            filter.setAdapter(filterAdapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeReferences();
    }

    /**
     * Drops the search callback and the activity and detaches the adapter, so the list no longer
     * holds them.
     */
    public void removeReferences() {
        doSearch = null;
        activity = null;
        if(filter != null) {
            filter.setAdapter(null);
        }
    }

    public void setSearchConfig(SolrSearchConfig searchConfig) {
        this.searchConfig = searchConfig;
    }

    /**
     * Redraws from the adapter's current data; it does nothing before the view exists or after the
     * adapter is removed.
     */
    public void refreshFilter(){
        if(filter != null && filter.getAdapter() != null) {
            filter.getAdapter().notifyDataSetChanged();
        }
    }
}
