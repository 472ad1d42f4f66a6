/*
 * Caches the title text and web view of one sports team row, found by id inside the item view.
 */
package com.yo.tv.viewHolders.reworkedEngageHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.yo.tv.R;

public class SportsTeamHolder extends RecyclerView.ViewHolder {
    public View progWrapper;
    public WebView webView;
    public TextView title;

    public SportsTeamHolder(View itemView) {
        super(itemView);
        // progWrapper is the item view itself, kept so callers can reach the whole row.
        progWrapper = itemView;
        title = (TextView) progWrapper.findViewById(R.id.title);
        webView = (WebView) progWrapper.findViewById(R.id.webView);
    }

}
