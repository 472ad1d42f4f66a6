// Replacement for advrecyclerview's RecyclerViewDragDropManager: reorders the children of an expandable list by dragging, through the support library's ItemTouchHelper.
package com.h6ah4i.android.widget.advrecyclerview.draggable;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableRecyclerViewWrapperAdapter;

public class RecyclerViewDragDropManager
{
    private ExpandableRecyclerViewWrapperAdapter mAdapter;
    private ItemTouchHelper mItemTouchHelper;
    /** The row whose drag handle was touched; only it may be dragged. */
    private RecyclerView.ViewHolder mDragCandidate;

    /**
     * Drags work on the adapter from RecyclerViewExpandableItemManager.createWrappedAdapter, whose
     * wrapped adapter is an ExpandableDraggableItemAdapter; the result is the adapter to give the
     * RecyclerView.
     */
    public RecyclerView.Adapter createWrappedAdapter(RecyclerView.Adapter adapter)
    {
        if (adapter instanceof ExpandableRecyclerViewWrapperAdapter)
        {
            mAdapter = (ExpandableRecyclerViewWrapperAdapter) adapter;
        }
        return adapter;
    }

    /**
     * A touch on a row that the adapter lets start a drag (its drag handle) picks the row up at
     * once; it then moves with the finger and swaps places with the rows it passes.
     */
    public void attachRecyclerView(RecyclerView recyclerView)
    {
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback()
        {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
            {
                return viewHolder == mDragCandidate ? makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) : 0;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
            {
                return mAdapter != null && mAdapter.moveItem(viewHolder, viewHolder.getAdapterPosition(), target.getAdapterPosition());
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
            {
            }

            @Override
            public boolean isLongPressDragEnabled()
            {
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled()
            {
                return false;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
            {
                super.clearView(recyclerView, viewHolder);
                mDragCandidate = null;
            }
        });
        // The helper listens first, so it has seen the touch down when startDrag is called below.
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener()
        {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event)
            {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mAdapter != null && rv.getAdapter() == mAdapter)
                {
                    View view = rv.findChildViewUnder(event.getX(), event.getY());
                    if (view != null)
                    {
                        RecyclerView.ViewHolder holder = rv.getChildViewHolder(view);
                        int position = holder.getAdapterPosition();
                        int x = (int) (event.getX() - view.getLeft() - view.getTranslationX() + 0.5f);
                        int y = (int) (event.getY() - view.getTop() - view.getTranslationY() + 0.5f);
                        if (position != RecyclerView.NO_POSITION && mAdapter.canStartDrag(holder, position, x, y))
                        {
                            mDragCandidate = holder;
                            mItemTouchHelper.startDrag(holder);
                        }
                    }
                }
                return false;
            }
        });
    }
}
