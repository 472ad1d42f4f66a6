/*
 * Shows the filter items of one category, and each item's type chooses how it is drawn. Type 5 is
 * an expand toggle and type 4 is a range seek bar over the group's field values; every other type
 * is an icon set up by FilterConfig. Icon clicks and range changes write into searchConfig through
 * FilterConfig, then ask the AdvancedSearch fragment to update its title, no-results icons and
 * search indicator and to run the next request. Only the map constructor lets updateList switch
 * categories. Detaching clears the fragment and both listeners.
 */
package com.yo.tv.recyclers.solrConfigRecycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.SolrConfigViewItem;
import com.yo.tv.database.SolrSearchConfig;
import com.yo.tv.fragments.AdvancedSearch;
import com.yo.tv.utils.FilterConfig;
import com.yo.tv.view.RangeSeekBar;
import com.yo.tv.viewHolders.SolrConfigIconViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class SolrConfigIconRecyclerAdapter extends RecyclerView.Adapter<SolrConfigIconViewHolder> {

	
	/**
	 * This is the list on screen, and with the map constructor it is the map entry for
	 * currentSelection.
	 */
	private ArrayList<SolrConfigViewItem> currentItems;
	private SolrSearchConfig searchConfig;
	private AdvancedSearch advancedSearchFragment;
	/**
	 * This map stays null with the list constructors, in which case updateList does nothing.
	 */
	private HashMap<String, ArrayList<SolrConfigViewItem>> items;
	private String currentSelection;
	private boolean showBoth = false;
	
	
	public SolrConfigIconRecyclerAdapter(AdvancedSearch advancedSearchFragment, ArrayList<SolrConfigViewItem> items, SolrSearchConfig config){
		this.currentItems = items;
		this.searchConfig = config;
		this.advancedSearchFragment = advancedSearchFragment;
		// This constructor sets no selection, so showBoth ends up false.
		setShowBoth();
	}

	public SolrConfigIconRecyclerAdapter(AdvancedSearch advancedSearchFragment, ArrayList<SolrConfigViewItem> items, SolrSearchConfig config, String value){
		this.currentItems = items;
		this.searchConfig = config;
		this.advancedSearchFragment = advancedSearchFragment;
		this.currentSelection = value;
		setShowBoth();

	}

	public SolrConfigIconRecyclerAdapter(AdvancedSearch advancedSearchFragment, HashMap<String,ArrayList<SolrConfigViewItem>> items, SolrSearchConfig config, String value){
		this.items = items;
		this.currentSelection = value;
		this.currentItems =  this.items.get(value);
		this.searchConfig = config;
		this.advancedSearchFragment = advancedSearchFragment;
		setShowBoth();
	}

	/**
	 * For example, "AwardName" gives true, while null or any other category gives false.
	 */
	public void setShowBoth(){
		if(currentSelection != null  && (currentSelection.equals("SubCategoryName") || currentSelection.equals("AwardName"))){
			showBoth = true;
		} else {
			showBoth = false;
		}
	}

	public void updateList(String value){
		if(items != null) {
			// Reselecting the same category clears all of its set values and rebinds every row,
			// which resets its filters.
			if (currentSelection.equals(value)) {
				searchConfig.getSetValues().get(value).clear();
				notifyItemRangeChanged(0, currentItems.size());
			} else {
				currentSelection = value;
				setShowBoth();
				// The old size must be read before currentItems is replaced, because the removal
				// notice needs the old count. For example, going from 6 items to 4 removes 6 and
				// then inserts 4.
				int random = currentItems.size();
				currentItems = items.get(value);
				notifyItemRangeRemoved(0, random);
				notifyItemRangeInserted(0, currentItems.size());
			}
		}
	}
	
	private RangeSeekBar.OnRangeSeekBarChangeListener rangeBarChangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {

		@Override
		public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
			
			SolrConfigViewItem temp = (SolrConfigViewItem)bar.getTag(R.string.solrConfigObject);
			// The bar reports index positions into the group's field list, and the casts expect
			// Integer values.
			int minValueIndex = (int)minValue;
			int maxValueIndex = (int)maxValue;

			ArrayList<String> currentMap = searchConfig.getFields().get(temp.getGroup());


			boolean handled = FilterConfig.handleRangeBarChange(temp, bar, minValueIndex, maxValueIndex, searchConfig, currentMap);
				

			
			if(advancedSearchFragment!= null) {
				// Items named "Netflix" do not update the category title.
				if(!temp.getName().equals("Netflix"))
					advancedSearchFragment.updateCategoryTitle(temp.getGroup());
				advancedSearchFragment.addFilterIconToNoResults(temp, handled);
				// The indicator is on whenever the range is narrower than the full list. With 5
				// values, min 0 and max 4 turn it off, while min 1 turns it on.
				advancedSearchFragment.updateSearchIndicator((minValueIndex != 0 || maxValueIndex != currentMap.size() - 1));
				handleSearch();
			}

		}
	};



	
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
				
			SolrConfigIconViewHolder viewHolder = (SolrConfigIconViewHolder) v.getTag(R.string.viewHolder);
			SolrConfigViewItem temp = (SolrConfigViewItem)v.getTag(R.string.solrConfigObject);
			boolean handled = false;
			
			// A type 5 item only flips its selection and expands or collapses the fragment's view,
			// and it starts no search.
			if(temp.getType() == 5) {
				viewHolder.icon.setSelected(!viewHolder.icon.isSelected());
				if(advancedSearchFragment!=null)
					advancedSearchFragment.expandView(viewHolder.icon.isSelected());
			}else {
			
				// The handled flag returned by FilterConfig drives the border, the no-results icon
				// and the search indicator alike.
				handled = FilterConfig.handleIconClick(temp, viewHolder, searchConfig);
				FilterConfig.updateBorder(viewHolder, handled);


				if(advancedSearchFragment != null){

					advancedSearchFragment.addFilterIconToNoResults(temp, handled);
					if(!temp.getName().equals("Netflix"))
						advancedSearchFragment.updateCategoryTitle(temp.getGroup());
					advancedSearchFragment.updateSearchIndicator(handled);
					handleSearch();
				}
			}
		
		}
	};
	
	
	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView){
		super.onDetachedFromRecyclerView(recyclerView);
		advancedSearchFragment = null;
		rangeBarChangeListener = null;
		itemClickListener = null;
	}
	
	@Override
	public int getItemViewType(int position){
		 // The view type equals the item's type, so onCreateViewHolder receives 4, 5 or an icon
		 // type.
		 return currentItems.get(position).getType();
	}

	@Override
	public SolrConfigIconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return FilterConfig.setupViewHolderSolrConfigIcon(parent, viewType);
	}
	
	
	@Override
	public void onViewRecycled(SolrConfigIconViewHolder holder) {
		super.onViewRecycled(holder);
		if(holder.circleButton != null) {
			holder.circleButton.setOnClickListener(null);
		}
		
		if(holder.icon != null){
			holder.icon.setOnClickListener(null);
			// The icon is made non-clickable so that a reused holder does not stay clickable
			// before it is bound again.
			holder.icon.setClickable(false);
		}
			
		if(holder.rangeBar != null)
			holder.rangeBar.setOnClickListener(null);
	}

	@Override
	public void onBindViewHolder(SolrConfigIconViewHolder holder, int position){

		SolrConfigViewItem temp = currentItems.get(position);

		if(temp.getType() == 5){
			holder.icon.setTag(R.string.viewHolder,holder);
			holder.icon.setTag(R.string.solrConfigObject,temp);
		} else if(temp.getType() == 4) {

			String minValue = null;
			String maxValue = null;

			ArrayList<String> currentMap = searchConfig.getFields().get(temp.getGroup());
			holder.rangeBar.setTag(R.string.solrConfigObject, temp);
			holder.rangeBar.setTag(R.string.textView, holder.description);

			HashMap<String, Boolean> currentHashMap = searchConfig.getSetValues().get(temp.getGroup());


			// With no values set, the bar spans the whole field list, and only this path calls
			// setItems. If the field list is empty, both ends stay null and nothing is selected.
			if (currentHashMap.isEmpty()) {
				if (currentMap.size() > 0) {
					minValue = currentMap.get(0);
					maxValue = currentMap.get(currentMap.size() - 1);

					//setup seekbar
					holder.rangeBar.setItems((ArrayList<String>) searchConfig.getFields().get(temp.getGroup()));
				}

			} else {

				// Orders the set keys by their position in the field list. For list [a,b,c,d] and
				// keys visited c then a, the result is min=a and max=c. A single key is both ends.
				for (String key : currentHashMap.keySet()) {
					if (minValue == null) {
						minValue = key;
					} else {
						int indexOfMinValue = currentMap.indexOf(minValue);
						int indexOfCurrent = currentMap.indexOf(key);
						if (indexOfCurrent < indexOfMinValue) {
							maxValue = minValue;
							minValue = key;
						} else {
							maxValue = key;
						}
					}
				}
				if (maxValue == null) {
					maxValue = minValue;
				}
			}


			// The indexOf results become the bar's selected indices, and the description shows
			// both ends through the R.string.dash format.
			if (minValue != null && maxValue != null) {
				holder.rangeBar.setSelectedMinValue(currentMap.indexOf(minValue));
				holder.rangeBar.setSelectedMaxValue(currentMap.indexOf(maxValue));
				holder.description.setText(Singleton.getInstance().getContext().getResources().getString(R.string.dash, minValue, maxValue));
			}

			holder.rangeBar.setOnRangeSeekBarChangeListener(rangeBarChangeListener);
		} else {
			FilterConfig.setupSolrConfigIconView(holder, temp, searchConfig, showBoth);
		}
		
		// A holder with a circle button takes clicks through the button and keeps its icon
		// non-clickable; otherwise the icon itself receives clicks. The listener reads the holder
		// and the item back from the clicked view's tags.
		if(holder.circleButton != null) {
			holder.circleButton.setTag(R.string.viewHolder, holder);
			holder.circleButton.setTag(R.string.solrConfigObject, temp);
			holder.circleButton.setOnClickListener(itemClickListener);
			holder.icon.setClickable(false);
		} else if(holder.icon != null) {
			holder.icon.setOnClickListener(itemClickListener);
			holder.icon.setClickable(true);
		}
		
		holder.itemView.setTag(temp);
		holder.itemView.setTag(R.string.viewHolder,holder);
	}


	public void refreshSolrConfigIconAdapter(){
		// The fragment must still be attached, because after detaching it is null and this call
		// throws. The same applies to handleSearch.
		advancedSearchFragment.refreshSolrConfigIcons();
	}

	public void handleSearch(){
		advancedSearchFragment.handlePerformNextRequest();
	}
	

	@Override
	public int getItemCount() {
	    return currentItems.size();
	}
}
