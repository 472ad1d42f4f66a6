/*
 * Lists the names of search-filter categories, and exactly one category is selected and
 * highlighted at a time. A click moves the highlight and tells the linked icon adapter to show the
 * new category's items. Moving into or out of "SubCategoryName" switches the config's query type
 * between 3 and 0, then refreshes the icons and runs a search. setLinkedAdapter must be called for
 * clicks to reach the icon list. Detaching drops both the link and the click listener.
 */
package com.yo.tv.recyclers.solrConfigRecycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.yo.tv.R;
import com.yo.tv.database.SolrSearchConfig;
import com.yo.tv.utils.FilterConfig;

import java.util.ArrayList;

public class SolrCategoryRecyclerAdapter extends RecyclerView.Adapter<SolrCategoryRecyclerAdapter.ViewHolder> {

	private ArrayList<String> items;
	private SolrConfigIconRecyclerAdapter linkedAdapter;
	/**
	 * This holds the view of the selected row so the next click can unhighlight it. Bind sets it
	 * whenever it binds the selected position.
	 */
	private CheckedTextView currentTextView = null;
	private SolrSearchConfig config;
	/**
	 * This is an index into items and starts at the first category.
	 */
	private int currentSelection = 0;



	public SolrCategoryRecyclerAdapter(ArrayList<String> items, SolrSearchConfig config){
		this.items = items;
		this.config = config;

	}

	public void setLinkedAdapter(SolrConfigIconRecyclerAdapter linkedAdapter){
		this.linkedAdapter=linkedAdapter;
	}

	
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public CheckedTextView name;
		
		public ViewHolder(View convertView){
			super(convertView);
	        name = (CheckedTextView)convertView.findViewById(R.id.name);

	    }
	}
	

	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	    // create a new view
	    View view = LayoutInflater.from(parent.getContext())
	            .inflate(R.layout.solr_config_category_item, parent, false);
	    ViewHolder viewHolder = new ViewHolder(view);
	    return viewHolder;
		
	}


	private View.OnClickListener categorySelectClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (currentTextView != null)
				currentTextView.setSelected(false);

			// The holder and the position are read back from the tags set during bind.
			ViewHolder  viewHolder = (ViewHolder) v.getTag(R.string.viewHolder);
			CheckedTextView newView = viewHolder.name;
			currentTextView = newView;
			currentTextView.setSelected(true);
			currentSelection = (int) v.getTag(R.string.position);

			// The icon list is switched first, so the refresh and search below run against the
			// newly chosen category.
			if(linkedAdapter != null){
				linkedAdapter.updateList(getCurrentSelection());
			}


			// Choosing SubCategoryName always sets type 3 and refreshes. Any other choice resets
			// the type to 0 and refreshes only if it was 3, so moving between two other categories
			// starts no search from here.
			if(getCurrentSelection().equals("SubCategoryName")){
				config.setQueryType(3);
				if(linkedAdapter != null){
					linkedAdapter.refreshSolrConfigIconAdapter();
					linkedAdapter.handleSearch();
				}
			} else {
				if (config.getQueryType() == 3) {
					config.setQueryType(0);
					if (linkedAdapter != null) {
						linkedAdapter.refreshSolrConfigIconAdapter();
						linkedAdapter.handleSearch();
					}
				}
			}
		}
	};

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		linkedAdapter = null;
		// Rows bound after detaching receive a null click listener.
		categorySelectClickListener = null;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position){

		if(currentSelection == position)
			currentTextView = holder.name;

		if(position % 2 == 0)
			holder.name.setChecked(true);

		String itemName = items.get(position);
		// The selected state is recomputed on every bind because holders are reused across
		// positions.
		holder.name.setSelected(currentSelection == position);
		holder.name.setText(FilterConfig.getTitle(itemName).toUpperCase());
		holder.itemView.setOnClickListener(categorySelectClickListener);
		holder.itemView.setTag(R.string.position, position);
		holder.itemView.setTag(R.string.viewHolder, holder);
		holder.itemView.setTag(itemName);
		// The check mark shows whether any value in this category is set to true. getSetValues
		// must hold an entry for every item name, otherwise get returns null here.
		holder.name.setChecked(config.getSetValues().get(itemName).containsValue(true));


	}

	@Override
	public void onViewRecycled(ViewHolder holder) {
		super.onViewRecycled(holder);
		holder.itemView.setOnClickListener(null);
	}

	@Override
	public int getItemCount() {
	    return items.size();
	}

	public String getCurrentSelection(){
		// Converts the stored index back into the category name.
		return items.get(currentSelection);
	}


	
}
