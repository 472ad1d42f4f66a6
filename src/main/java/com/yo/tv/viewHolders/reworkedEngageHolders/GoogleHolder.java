package com.yo.tv.viewHolders.reworkedEngageHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.yo.tv.R;

/**
 * Engage panel showing the program's Google results page in a web view.
 */
public class GoogleHolder extends RecyclerView.ViewHolder {
    public WebView google;

    public GoogleHolder(View itemView) {
        super(itemView);
        google = (WebView) itemView.findViewById(R.id.webView);
    }
}
