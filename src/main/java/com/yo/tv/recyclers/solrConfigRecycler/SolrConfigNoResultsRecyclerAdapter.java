/*
 * Shows search filter choices as tappable icons or a range label, and drops each choice from the
 * list once it is tapped. Binding reads the shared search config. It builds a text range for type
 * 4 items and hands the other types to FilterConfig for drawing. One click listener, reached
 * through view tags set at bind time, updates the config, has the advanced search fragment refresh
 * its indicators and run the next request, then removes the item. Detaching nulls the fragment and
 * listener references, so rows bound after that get no click listener.
 */
package com.yo.tv.recyclers.solrConfigRecycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yo.tv.R;
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.database.SolrConfigViewItem;
import com.yo.tv.database.SolrSearchConfig;
import com.yo.tv.fragments.AdvancedSearch;
import com.yo.tv.utils.FilterConfig;
import com.yo.tv.viewHolders.SolrConfigIconViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class SolrConfigNoResultsRecyclerAdapter extends RecyclerView.Adapter<SolrConfigIconViewHolder> {

	/**
	 * Items still on screen. The caller's list is held by reference, and each click removes an
	 * entry from it.
	 */
	private ArrayList<SolrConfigViewItem> currentItems;

	/**
	 * Per group, holds the selected values as map keys and the ordered list of possible fields;
	 * both binding and clicks read it.
	 */
	private SolrSearchConfig searchConfig;
	private AdvancedSearch advancedSearchFragment;

	public SolrConfigNoResultsRecyclerAdapter(HomeScreenActivity activity, AdvancedSearch advancedSearchFragment, ArrayList<SolrConfigViewItem> currentItems, SolrSearchConfig searchConfig) {
		this.currentItems = currentItems;
		this.searchConfig = searchConfig;
		this.advancedSearchFragment = advancedSearchFragment;
	}

	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// The holder and item come from the tags onBindViewHolder puts on the circle button.
			final SolrConfigIconViewHolder viewHolder = (SolrConfigIconViewHolder) v.getTag(R.string.viewHolder);
			final SolrConfigViewItem item = (SolrConfigViewItem) v.getTag(R.string.solrConfigObject);
			boolean isChecked = false;
			// For a type 4 range item, a tap with a value clears every selected value in its
			// group, and isChecked stays false.
			if (item.getType() == 4) {
				HashMap<String, Boolean> setValues = searchConfig.getSetValues().get(item.getGroup());
				if (item.getValue() != null) {
					setValues.clear();
				}
			} else {
				// Other types toggle through FilterConfig, and the border is redrawn to match the
				// new checked state.
				isChecked = FilterConfig.handleIconClick(item, viewHolder, searchConfig);
				FilterConfig.updateBorder(viewHolder, isChecked);
			}
			// The fragment is null after the adapter is detached, so the notifications are skipped
			// then.
			if(advancedSearchFragment != null) {
				advancedSearchFragment.updateFilterIcon(item);
				advancedSearchFragment.updateCategoryTitle(item.getGroup());
				advancedSearchFragment.updateSearchIndicator(isChecked);
				advancedSearchFragment.handlePerformNextRequest();
			}
			//remove the element from the unused array and let the adapter know it needs to be cleared
			notifyItemRemoved(currentItems.indexOf(item));
			// This must follow notifyItemRemoved; removing first would make indexOf return -1.
			currentItems.remove(item);
		}
	};

	/**
	 * True only for the "SubCategoryName" and "AwardName" groups; passed to the icon setup as its
	 * last argument.
	 */
	public static boolean isShowBoth(String group) {
		return group != null && (group.equals("SubCategoryName") || group.equals("AwardName"));
	}

	@Override
	public int getItemViewType(int position) {
		SolrConfigViewItem viewItem = currentItems.get(position);
		return viewItem.getType();
	}

	@Override
	public SolrConfigIconViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.solr_config_adapter_item, parent, false);
		SolrConfigIconViewHolder viewHolder = new SolrConfigIconViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		advancedSearchFragment = null;
		itemClickListener = null;
	}

	@Override
	public void onViewRecycled(SolrConfigIconViewHolder holder) {
		super.onViewRecycled(holder);
		if (holder.circleButton != null) {
			holder.circleButton.setOnClickListener(null);
		}
		if (holder.icon != null) {
			holder.icon.setOnClickListener(null);
			holder.icon.setClickable(false);
		}
	}

	@Override
	public void onBindViewHolder(SolrConfigIconViewHolder holder, int position) {
		SolrConfigViewItem item = currentItems.get(position);
		// Type 4 shows a range label. With nothing selected and fields [a,b,c], it reads "a-c".
		// With only "b" selected, endRange stays null and it reads "b". With c then a as keys, a's
		// index 0 is below c's index 2, so start becomes a and end becomes c: "a-c".
		if (item.getType() == 4) {
			String startRange = null;
			String endRange = null;
			HashMap<String, Boolean> setValues = searchConfig.getSetValues().get(item.getGroup());
			ArrayList<String> fields = searchConfig.getFields().get(item.getGroup());
			if (setValues.isEmpty()) {
				if (fields.size() > 0) {
					startRange = fields.get(0);
					endRange = fields.get(fields.size() - 1);
				}
			} else {
				for (String key : setValues.keySet()) {
					if (startRange == null) {
						startRange = key;
					} else {
						int index = fields.indexOf(key);
						if(index < fields.indexOf(startRange)) {
							endRange = startRange;
							startRange = key;
						} else {
							endRange = key;
						}
					}
				}
			}
			holder.name.setVisibility(View.VISIBLE);
			holder.name.setText(endRange == null ? (startRange == null ? "" : startRange) : startRange + "-" + endRange);
			holder.icon.setVisibility(View.GONE);
			holder.border.setVisibility(View.VISIBLE);
		} else {
			FilterConfig.setupSolrConfigIconView(holder, item, searchConfig, isShowBoth(item.getGroup()));
		}
		// Set again after both branches, so the border shows whatever FilterConfig did.
		holder.border.setVisibility(View.VISIBLE);
		if (holder.circleButton != null) {
			// These tags are what itemClickListener reads back on tap.
			holder.circleButton.setTag(R.string.viewHolder, holder);
			holder.circleButton.setTag(R.string.solrConfigObject, item);
			holder.circleButton.setOnClickListener(itemClickListener);
			holder.icon.setClickable(false);
			holder.circleButton.setTag(R.string.isChecked, true);
		} else if (holder.icon != null) {
			holder.icon.setOnClickListener(itemClickListener);
			holder.icon.setClickable(true);
		}
		holder.itemView.setTag(R.string.viewHolder, holder);
	}

	@Override
	public int getItemCount() {
		return currentItems.size();
	}
}
