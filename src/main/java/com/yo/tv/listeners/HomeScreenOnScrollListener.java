/*
 * Snaps a horizontal list to whole items once a scroll comes to rest. When the list goes idle it
 * measures how far the first child sits past the left edge, or the last child from the right edge
 * when the last item is visible, then smooth-scrolls by the smaller offset.
 */
package com.yo.tv.listeners;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HomeScreenOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch(newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                break;

            case RecyclerView.SCROLL_STATE_IDLE:


                // Assumes the list uses a LinearLayoutManager; any other manager fails this cast.
                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Snap to the nearest item edge once scrolling stops
                final View firstChild = recyclerView.getChildAt(0);

                if(firstChild != null) {
                    // The right edge is the forward distance that pushes the first child out, and
                    // the left edge is the backward distance that aligns it. With left -30 and
                    // right 170, 30 is not greater than 170, so it scrolls by -30.
                    final int mistakeLeft = Math.abs(firstChild.getRight());
                    final int mistakeRight = Math.abs(firstChild.getLeft());
                    final View lastchild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);


                    // At the end of the list, alignment to the right edge replaces the left-edge
                    // snap.
                    if(llm.getItemCount() - 1 == llm.findLastVisibleItemPosition()) {
                        if(lastchild != null) {
                            int rightEdge = recyclerView.getWidth();
                            final int lastrecylerMistakeLeft = Math.abs(lastchild.getRight() - rightEdge);
                            final int lastRecylerMistakeRight = Math.abs(lastchild.getLeft() - rightEdge);

                            // Skipped when the last child already ends at the list width or the
                            // first child starts exactly at 0.
                            if(lastrecylerMistakeLeft != 0 && firstChild.getLeft() != 0) {
                                // With width 1000 and the last child spanning 850 to 1050, 150 >
                                // 50, so it scrolls by 50 and the child ends at 1000.
                                if (lastRecylerMistakeRight > lastrecylerMistakeLeft) {
                                    recyclerView.smoothScrollBy(lastchild.getRight() - rightEdge, 0);
                                } else {
                                    recyclerView.smoothScrollBy(lastchild.getLeft() - rightEdge, 0);
                                }
                            }
                        }
                    } else {
                        if (mistakeRight > mistakeLeft) {
                            recyclerView.smoothScrollBy(firstChild.getRight(), 0);
                        } else {
                            recyclerView.smoothScrollBy(firstChild.getLeft(), 0);
                        }
                    }
                }
                break;

            case RecyclerView.SCROLL_STATE_SETTLING:
                break;
        }
        super.onScrollStateChanged(recyclerView, newState);
    }
}
