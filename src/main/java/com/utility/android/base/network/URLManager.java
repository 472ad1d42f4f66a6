package com.utility.android.base.network;

import android.support.v4.util.Pair;

import java.util.Iterator;
import java.util.List;

/**
 * The purpose of this class is to help with url creation. 
 * 
 *
 */
public class URLManager {

	
	/**
	 * A null list returns the url unchanged. An empty list still appends "?". The "?" is always
	 * added, so url must not carry a query already.
	 */
	public static String createQueryString(String url,List<Pair<String,String>> valuePairs)
	{
		String requestUrl;
		if (valuePairs != null)
		{
			// Add Value pairs to the query if any
			StringBuffer query = new StringBuffer();
			if (valuePairs != null) {
				Iterator<Pair<String, String>> getParamsIter = valuePairs.iterator();
				while (getParamsIter.hasNext()) {
					Pair<String, String> pair = getParamsIter.next();
					// Only spaces and '&' are escaped; ("q", "a b&c") becomes "q=a%20b+c".
					String name = pair.first.replace(" ", "%20").replace("&", "+");
					String value = pair.second.replace(" ", "%20").replace("&", "+");
					query.append(name + "=" + value);
					if (getParamsIter.hasNext()) {
						query.append("&");
					}
				}
			}
			requestUrl = url + "?" + query;
		}
		else
		{
	         requestUrl = url;
		}
		return requestUrl;
	}
	
}
