package com.yo.tv.view;

import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yo.tv.R;
import com.yo.tv.utils.Util;

/**
 * Gives every item except view types 0 and 2 inner padding and a 1dp inset on each side.
 */
public class EngageInfoItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //add spacing between the items (color is set as the space betwen the items)
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.black));
        // Every item view needs an Integer viewType tag; a missing tag throws on unboxing.
        int viewType = (Integer) view.getTag(R.string.viewType);
        if (viewType != 0 && viewType != 2) { //view types 0 and 2 get no padding or spacing
            // Only read for types other than 0 and 2, so only those views need the viewLayoutType
            // tag.
            int viewLayoutType = (Integer) view.getTag(R.string.viewLayoutType);
            if (viewLayoutType != R.layout.engage_panel_program) { //dont set padding on the program layout
                view.setPadding(Util.pxFromDp(view.getContext(), 20), Util.pxFromDp(view.getContext(), 15), Util.pxFromDp(view.getContext(), 20), Util.pxFromDp(view.getContext(), 15)); //adds padding inside the view
            }
            // Two neighbouring items each add 1dp, so the gap between them is 2dp.
            outRect.left = Util.pxFromDp(view.getContext(), 1); //sets space between the different views(the background color shows between the views)
            outRect.right = Util.pxFromDp(view.getContext(), 1);
            outRect.bottom = Util.pxFromDp(view.getContext(), 1);
            outRect.top = Util.pxFromDp(view.getContext(), 1);
        }
    }
}
