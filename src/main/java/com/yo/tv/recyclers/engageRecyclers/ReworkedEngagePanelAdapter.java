/*
 * Feeds a list of mixed EngagePanel objects into a RecyclerView laid out by a
 * StaggeredGridLayoutManager, between the padding header and footer of BaseHeaderRecyclerAdapter.
 * Each panel's layout resource id serves as its view type: getItemViewType returns it,
 * onCreateViewHolder inflates that layout into the matching holder, and onBindViewHolder lets the
 * panel fill the holder through a shared ReworkedEngageBuilder. The builder is made once from the
 * three callbacks given to the constructor and released when the adapter leaves its RecyclerView.
 * add and addAll append panels and shift their change notifications by one when padding is
 * positive, the same offset getPositionOfLayoutId uses.
 */
package com.yo.tv.recyclers.engageRecyclers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.yo.tv.R;
import com.yo.tv.recyclers.BaseHeaderRecyclerAdapter;
import com.yo.tv.utils.ReworkedEngageBuilder;
import com.yo.tv.viewHolders.HeaderViewHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.AlsoOnHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.AwardsHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.BingeWatchHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.BudgetHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.ButtonHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.DescriptionHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.EngagePanel;
import com.yo.tv.viewHolders.reworkedEngageHolders.EpisodeGuideHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.GenreHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.GoogleHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.OtherEpisodeVODHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.ProgramCreditHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.ProgramHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.SportsTeamHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.SubmitRatingHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.TopButtonHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.TrailerHolder;
import com.yo.tv.viewHolders.reworkedEngageHolders.VODHolder;

import java.util.ArrayList;

public class ReworkedEngagePanelAdapter extends BaseHeaderRecyclerAdapter<RecyclerView.ViewHolder> {

    private static final String TAG = "EngagePanelAdapter";

    /**
     * Stored by reference, so add and addAll also grow the caller's list.
     */
    private ArrayList<EngagePanel> panels;
    private ReworkedEngageBuilder efb;

    /**
     * Only the three callbacks reach the builder; the context argument is not read.
     */
    public ReworkedEngagePanelAdapter(Context context, ArrayList<EngagePanel> panels, ReworkedEngageBuilder.SwitchEngagePagerTab setEngagePagerTabListener, ReworkedEngageBuilder.ScrollEngageView scrollEngageView, ReworkedEngageBuilder.RefreshSeenPanels refreshSeenPanels) {
        this.panels = panels;
        efb = new ReworkedEngageBuilder(setEngagePagerTabListener, scrollEngageView, refreshSeenPanels);
    }

    /**
     * Finds the first panel that uses the given layout and returns its adapter position, counting
     * one padding row ahead of the panels when padding is positive. For example, with panels
     * [program, description, castcrew] and padding 20, the castcrew layout matches at i=2 and the
     * method returns 3; with padding 0 it returns 2. If no panel matches, the result is 0.
     */
    public int getPositionOfLayoutId(int layoutId) {
        for (int i = 0; i < panels.size(); i++) {
            EngagePanel ep = panels.get(i);
            if(ep.getViewHolderLayoutId() == layoutId){
                return padding > 0 ? i + 1 : i;
            }
        }
        return 0;
    }

    // 0 is the padding header, 2 the padding footer; content panels use their layout id as view type
    @Override
    public int getItemViewType(int position) {
        // The base adapter decides header and footer positions first, so getPosition below runs
        // only for panel positions.
        if(super.getItemViewType(position)==VIEW_TYPE_HEADER){
            return VIEW_TYPE_HEADER;
        } else if(super.getItemViewType(position)==VIEW_TYPE_FOOTER){
            return VIEW_TYPE_FOOTER;
        }
        // The layout id doubles as the view type, so panels that share a layout also share holders
        // from one recycled pool.
        return panels.get(this.getPosition(position)).getViewHolderLayoutId();
    }


    /**
     * Count of current items including the number of padding views specified by the user
     * @return The number of items
     */
    @Override
    public int getItemCount() {
        return panels.size()  + super.getItemCount();
    }

    public void add(EngagePanel ep){
        panels.add(ep);
        // The new panel is last in the list. For example, with 3 panels and padding set, it
        // becomes index 3 and sits at adapter position 4 after the header; without padding it sits
        // at position 3.
        notifyItemInserted(padding > 0 ? panels.size() : panels.size()-1);
    }

    public void addAll(ArrayList<? extends EngagePanel> eps){
        // An empty list changes nothing and sends no notification.
        if(eps.size()>0) {
            int prev = panels.size();
            panels.addAll(eps);
            // For example, with 3 panels, 2 new ones and padding set, the insertion starts at
            // adapter position 4 and spans 2 items.
            notifyItemRangeInserted(padding > 0 ? prev + 1 : prev, eps.size());
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int pos) {
        super.onBindViewHolder(vh,pos);
        if(getItemViewType(pos) != VIEW_TYPE_HEADER && getItemViewType(pos) != VIEW_TYPE_FOOTER) {

            // The panel binds itself using the shared builder. The tags then mark the row as
            // content (1) and record its layout id for code that inspects the item view.
            panels.get(this.getPosition(pos)).getView(efb,vh);
            vh.itemView.setTag(R.string.viewType,1);
            vh.itemView.setTag(R.string.viewLayoutType,vh.getItemViewType());
        } else {
            // The cast requires a StaggeredGridLayoutManager. Full span makes the padding row
            // cross every column instead of taking a single cell.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) vh.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
            vh.itemView.setTag(R.string.viewType,getItemViewType(pos));
        }
    }


    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // Drops the builder and, with it, the callbacks it was given.
        efb = null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;

        // The footer and header cases share the blank padding layout. Every other case inflates the
        // layout whose id is the view type and pairs it with its holder. Only DescriptionHolder
        // takes a padding argument, and it is always 0 here.
        switch (viewType) {
            case VIEW_TYPE_FOOTER:
            case VIEW_TYPE_HEADER:
                holder = new HeaderViewHolder(li.inflate(R.layout.recycler_blank_header, parent, false), padding);
                break;
            case R.layout.engage_panel_awards:
                holder = new AwardsHolder(li.inflate(R.layout.engage_panel_awards, parent, false));
                break;
            case R.layout.engage_panel_budget:
                holder = new BudgetHolder(li.inflate(R.layout.engage_panel_budget, parent, false));
                break;
            case R.layout.engage_panel_buttons:
                holder = new ButtonHolder(li.inflate(R.layout.engage_panel_buttons, parent, false));
                break;
            case R.layout.engage_panel_bingewatch:
                holder = new BingeWatchHolder(li.inflate(R.layout.engage_panel_bingewatch, parent, false));
                break;
            case R.layout.engage_panel_castcrew:
                holder = new ProgramCreditHolder(li.inflate(R.layout.engage_panel_castcrew, parent, false));
                break;
            case R.layout.engage_panel_description:
                holder = new DescriptionHolder(li.inflate(R.layout.engage_panel_description, parent, false), 0);
                break;
            case R.layout.engage_panel_episodeguide:
                holder = new EpisodeGuideHolder(li.inflate(R.layout.engage_panel_episodeguide, parent, false));
                break;
            case R.layout.engage_panel_genre:
                holder = new GenreHolder(li.inflate(R.layout.engage_panel_genre, parent, false));
                break;
            case R.layout.engage_panel_google:
                holder = new GoogleHolder(li.inflate(R.layout.engage_panel_google, parent, false));
                break;
            case R.layout.engage_panel_next_on_air:
                holder = new AlsoOnHolder(li.inflate(R.layout.engage_panel_next_on_air, parent, false));
                break;
            case R.layout.engage_panel_other_vod:
                holder = new OtherEpisodeVODHolder(li.inflate(R.layout.engage_panel_other_vod, parent, false));
                break;
            case R.layout.engage_panel_program:
                holder = new ProgramHolder(li.inflate(R.layout.engage_panel_program, parent, false));
                break;
            case R.layout.engage_panel_sportsteam:
                holder = new SportsTeamHolder(li.inflate(R.layout.engage_panel_sportsteam, parent, false));
                break;
            case R.layout.engage_panel_submitrating:
                holder = new SubmitRatingHolder(li.inflate(R.layout.engage_panel_submitrating, parent, false));
                break;
            case R.layout.engage_panel_top_buttons:
                holder = new TopButtonHolder(li.inflate(R.layout.engage_panel_top_buttons, parent, false));
                break;
            case R.layout.engage_panel_trailer:
                holder = new TrailerHolder(li.inflate(R.layout.engage_panel_trailer, parent, false));
                break;
            case R.layout.engage_panel_vod:
                holder =  new VODHolder(li.inflate(R.layout.engage_panel_vod, parent, false));
                break;
            default:
                holder = null;
                break;
        }

        return holder;
    }
}
