/*
 * Shows program descriptions between the padding header and footer of BaseHeaderRecyclerAdapter,
 * each under a title chosen by whether the program is a series. onBindViewHolder reads the
 * EngageDescription at the mapped list index and renders its text as HTML. onCreateViewHolder
 * builds a DescriptionHolder from either the blank padding layout or the description panel.
 */
package com.yo.tv.recyclers.engageRecyclers;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.engage.EngageDescription;
import com.yo.tv.recyclers.BaseHeaderRecyclerAdapter;
import com.yo.tv.utils.Util;
import com.yo.tv.utils.ViewUtils;
import com.yo.tv.viewHolders.reworkedEngageHolders.DescriptionHolder;

import java.util.ArrayList;

public class EngageDescriptionRecycler extends BaseHeaderRecyclerAdapter<DescriptionHolder> {

    private ArrayList<EngageDescription> mContentList;
    /**
     * Fixed at construction; it picks the Series_Description title over Plot for every row.
     */
    private boolean isSeries;


    public EngageDescriptionRecycler(ArrayList<EngageDescription> content, boolean isSeries) {
        this.mContentList = content;
        this.isSeries = isSeries;
    }

    @Override
    public void onBindViewHolder(DescriptionHolder descriptionHolder, final int position) {
        super.onBindViewHolder(descriptionHolder,position);
        // view type 1 is a content item, 0 and 2 are the padding header and footer
        if(getItemViewType(position) == VIEW_TYPE_ITEM) {
            EngageDescription description= mContentList.get(this.getPosition(position));

            String programDescription;
            if(isSeries){
                // The title string comes from the context held by Singleton, not from the holder's
                // view.
                programDescription  = Singleton.getInstance().getContext().getResources().getString(R.string.Series_Description);
            }else{
                programDescription  = Singleton.getInstance().getContext().getResources().getString(R.string.Plot);
            }
            descriptionHolder.title.setText(programDescription);

            // Text goes through ViewUtils.fromHtml. An empty description sets "" so a reused
            // holder drops the previous row's text.
            if(!Util.isEmpty(description.getProgramDescription())){
               descriptionHolder.description.setText(ViewUtils.fromHtml(description.getProgramDescription()));
            }else{
                descriptionHolder.description.setText("");
            }
        }
    }

    @Override
    public DescriptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());

        // Padding rows get the base adapter's padding value and description rows get 0.
        return viewType == VIEW_TYPE_HEADER || viewType == VIEW_TYPE_FOOTER ?
             new DescriptionHolder(li.inflate(R.layout.recycler_blank_header, parent, false), padding) :
            new DescriptionHolder(li.inflate(R.layout.engage_panel_description, parent, false),0);
    }


    /**
     * Count of current items including the number of padding views specified by the user
     * @return The number of items
     */
    @Override
    public int getItemCount() {
        return mContentList.size() + super.getItemCount();
    }

}
