/*
 * Defines a parcelable engage panel that reports whether it needs a refresh, names the layout for
 * its holder, and fills a given holder through a ReworkedEngageBuilder.
 */
package com.yo.tv.viewHolders.reworkedEngageHolders;

import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;

import com.yo.tv.utils.ReworkedEngageBuilder;

public interface EngagePanel extends Parcelable{
    boolean shouldRefresh();
    void getView(ReworkedEngageBuilder builder, RecyclerView.ViewHolder argHolder);
    int getViewHolderLayoutId();
}
