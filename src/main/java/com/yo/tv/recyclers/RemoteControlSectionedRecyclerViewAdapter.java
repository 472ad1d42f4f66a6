/*
 * Wraps a RemoteControlsRecycler and inserts header rows into its list, translating between
 * on-screen positions and the base adapter's positions. Behaviour depends on the base adapter's
 * isChangeButtons flag. When it is false, there is a single header at the base's macro section
 * start and positions pass through unchanged. When it is true, headers come from the Section array
 * given to setSections and are keyed in mSections by their on-screen position. Base view types are
 * shifted up by one so that 0 marks a header, base changes are relayed through dataObserver, and
 * all wiring is released in onDetachedFromRecyclerView.
 */
package com.yo.tv.recyclers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.view.TintableImageView;
import com.yo.tv.view.homescreenRecyclerHelper.ItemTouchHelperAdapter;
import com.yo.tv.view.homescreenRecyclerHelper.ItemTouchHelperViewHolder;

import java.util.Arrays;
import java.util.Comparator;

public class RemoteControlSectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter{

    private static final int SECTION_TYPE = 0;

    /**
     * Reset by dataObserver on every base change to whether the base adapter has any items; while
     * false, the change-buttons item count is 0.
     */
    private boolean mValid = true;
    private int mSectionResourceId;
    private int mTextResourceId;
    private Context mContext;
    private RemoteControlsRecycler mBaseAdapter;
    /**
     * Keyed by each section's sectionedPosition, in ascending order as built by setSections.
     */
    private SparseArray<Section> mSections = new SparseArray<Section>();

    public RemoteControlSectionedRecyclerViewAdapter(Context context, int sectionResourceId, int textResourceId, RemoteControlsRecycler baseAdapter) {
        mSectionResourceId = sectionResourceId;
        mTextResourceId = textResourceId;
        mBaseAdapter = baseAdapter;
        mContext = context;
        // dataObserver is set by a field initializer, so it is already assigned when the
        // constructor body registers it.
        mBaseAdapter.registerAdapterDataObserver(dataObserver);
    }

    public SparseArray<Section> getSections() {
        return mSections;
    }

    /**
     * Sorting must come first because each header pushes every later one down by one row. Given
     * firstPositions 5 and 0 in that order, sorting yields 0 then 5, which become
     * sectionedPositions 0 and 6. The caller's array is sorted in place.
     */
    public void setSections(Section[] sections) {
        mSections.clear();

        Arrays.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section lhs, Section rhs) {
                return (lhs.firstPosition == rhs.firstPosition)
                        ? 0
                        : ((lhs.firstPosition < rhs.firstPosition) ? -1 : 1);
            }
        });

        int offset = 0; // offset positions for the headers we're adding
        for (Section section : sections) {
            section.sectionedPosition = section.firstPosition + offset;
            mSections.append(section.sectionedPosition, section);
            ++offset;
        }

        notifyDataSetChanged();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        boolean result = false;

            // Positions go to the base adapter and to notifyItemMoved as given, without adjusting
            // for headers.
            if (mBaseAdapter.onItemMove(fromPosition, toPosition)) {
                notifyItemMoved(fromPosition, toPosition);
                result = true;
            }

        return result;
    }

    @Override
    public void onItemDismiss(int position) {
        mBaseAdapter.onItemDismiss(position);
    }

    public static class Section {
        int firstPosition;
        int sectionedPosition;
        CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }

        public CharSequence getTitle() {
            return title;
        }
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder{
        public TextView title;
        public TintableImageView edit;

        public SectionViewHolder(View view, int textResourceId) {
            super(view);
            title = (TextView) view.findViewById(textResourceId);
            edit = (TintableImageView) view.findViewById(R.id.edit);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int typeView) {
        final RecyclerView.ViewHolder holder;

        if (typeView == SECTION_TYPE) {
            final View view = LayoutInflater.from(mContext).inflate(mSectionResourceId, parent, false);
            holder = new SectionViewHolder(view, mTextResourceId);
        } else {
            // Undoes the +1 shift applied in getItemViewType to recover the base adapter's own
            // view type.
            holder = mBaseAdapter.onCreateViewHolder(parent, typeView - 1);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder sectionViewHolder, int position) {
        if (isSectionHeaderPosition(position)) {
            sectionViewHolder.itemView.setTag(R.string.moveable, false);
            SectionViewHolder sectionHolder = ((SectionViewHolder)sectionViewHolder);
            // The macro header is produced only outside change-buttons mode; its edit icon toggles
            // macro editing through changeMacroEdit on the base adapter.
            if(position == mBaseAdapter.getMacroSectionStart() && !mBaseAdapter.isChangeButtons()){
                sectionHolder.title.setText(R.string.My_Macros);
                sectionHolder.edit.setVisibility(View.VISIBLE);
                sectionHolder.edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBaseAdapter.changeMacroEdit();
                    }
                });
            } else {
                // Every other header hides the edit icon and takes its title from the Section
                // stored under this position.
                sectionHolder.edit.setVisibility(View.GONE);
                if(!mBaseAdapter.isChangeButtons()){
                    position -= mBaseAdapter.getMacroOffset() + 1;
                }
                sectionHolder.title.setText(mSections.get(position).title);
            }
        } else {
            // Any non-header holder is cast to the base adapter's view holder; this relies on
            // every non-zero view type being created by the base adapter in onCreateViewHolder.
            mBaseAdapter.onBindViewHolder((RemoteControlsRecycler.RemoteControlViewHolder) sectionViewHolder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Base types are shifted by one so that a base type of 0 cannot collide with SECTION_TYPE.
        return isSectionHeaderPosition(position)
                ? SECTION_TYPE
                : mBaseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
    }

    /**
     * Counts the sections whose firstPosition is at or before the base position. With sections at
     * 0 and 5, base position 5 maps to 7. Unlike the reverse mapping, this ignores
     * isChangeButtons.
     */
    public int positionToSectionedPosition(int position) {
        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).firstPosition > position) {
                break;
            }
            ++offset;
        }
        return position + offset;
    }

    /**
     * Returns -1 for a header. In change-buttons mode it subtracts one for each header at or above
     * the row, so with headers at 0 and 6, row 7 maps back to base position 5. Outside that mode
     * no offset is applied.
     */
    public int sectionedPositionToPosition(int sectionedPosition) {
        if (isSectionHeaderPosition(sectionedPosition)) {
            return -1;
        }

        int offset = 0;
        if(mBaseAdapter.isChangeButtons()){
            for (int i = 0; i < mSections.size(); i++) {
                if (mSections.valueAt(i).sectionedPosition > sectionedPosition) {
                    break;
                }
                --offset;
            }
        }

        return sectionedPosition + offset;
    }

    /**
     * Outside change-buttons mode, only the macro section start counts as a header; otherwise any
     * key present in mSections does.
     */
    public boolean isSectionHeaderPosition(int position) {
        if(!mBaseAdapter.isChangeButtons()){
            return position == mBaseAdapter.getMacroSectionStart();
        } else {
            return mSections.get(position) != null;
        }
    }

    public boolean isChangeButtons(){
        return mBaseAdapter.isChangeButtons();
    }

    @Override
    public long getItemId(int position) {
        // Headers get ids that count down from Integer.MAX_VALUE by their index in mSections, so
        // the first header gets Integer.MAX_VALUE and the second gets Integer.MAX_VALUE - 1.
        return isSectionHeaderPosition(position)
                ? Integer.MAX_VALUE - mSections.indexOfKey(position)
                : mBaseAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public int getItemCount() {
        // Outside change-buttons mode, one extra row for the macro header is added only when
        // isMyRemote is true.
        if(!mBaseAdapter.isChangeButtons()){
            return mBaseAdapter.isMyRemote() ? mBaseAdapter.getItemCount() + 1 : mBaseAdapter.getItemCount();
        }

        // Only headers whose firstPosition does not exceed the base count are shown. For 10 base
        // items and sections at 0, 4 and 12, the loop stops at i = 1 and returns 12.
        if(mSections.size() == 0 || mSections.valueAt(0).firstPosition > mBaseAdapter.getItemCount()) {
            return (mValid ? mBaseAdapter.getItemCount() : 0);
        }
        for(int i = 0; i < mSections.size() - 1; i++) {
            if(mSections.valueAt(i + 1).firstPosition > mBaseAdapter.getItemCount()){
                return (mValid ? mBaseAdapter.getItemCount() + i + 1 : 0);
            }
        }
        return (mValid ? mBaseAdapter.getItemCount() + mSections.size() : 0);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Drops the edit listener so that a recycled header rebound as a plain header does not
        // still call changeMacroEdit.
        if(holder instanceof  SectionViewHolder){
            ((SectionViewHolder) holder).edit.setOnClickListener(null);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Every reference is released here, so nothing that reaches the base adapter may be called
        // on this adapter after detaching.
        mContext = null;
        mBaseAdapter.unregisterAdapterDataObserver(dataObserver);
        mBaseAdapter.onDetachedFromRecyclerView(recyclerView);
        dataObserver = null;
        mBaseAdapter = null;
    }

    /**
     * Every callback recomputes mValid and relays the change using the base adapter's positions
     * unchanged.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            mValid = mBaseAdapter.getItemCount() > 0;
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mValid = mBaseAdapter.getItemCount() > 0;
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mValid = mBaseAdapter.getItemCount() > 0;
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mValid = mBaseAdapter.getItemCount() > 0;
            notifyItemRangeRemoved(positionStart, itemCount);
        }
    };
}
