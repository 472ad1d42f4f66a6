/*
 * Reads the VOD url from the plain tag, plus the alternate url, the search result and the VOD
 * object from keyed tags. It passes them unchanged to SolrViewUtil.vodClick, and any of them may
 * be null.
 */
package com.yo.tv.listeners;

import android.view.View;

import com.yo.tv.R;
import com.yo.tv.database.VODObject;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.utils.SolrViewUtil;

public class WatchVodOnClickListener implements android.view.View.OnClickListener {
	@Override
    public void onClick(View v) {
		String vodurl = (String) v.getTag();
        String altvodUrl = (String)v.getTag(R.string.tag_key2);
        final SOLRSearch solrObject = (SOLRSearch)v.getTag(R.string.solr);
        final VODObject vodObject = (VODObject)v.getTag(R.string.vodObject);
        SolrViewUtil.vodClick(v, vodurl, altvodUrl, solrObject, vodObject);
    }
}
