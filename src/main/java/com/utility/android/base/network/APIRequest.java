/*
 * Runs blocking HTTP calls through one shared static OkHttp client and returns each response body
 * as a string. Every public request overload fills in defaults and passes into the eight-argument
 * makeRequest. That method first checks a named cache keyed by the URL with its query pairs plus
 * the body. On a miss it builds the request for the chosen method and adds headers. It then
 * executes the call, unwraps gzip, and stores non-empty successful bodies in the cache.
 * makeFGetRequest returns the raw body stream instead, and urlExists only reports whether the
 * status was 200.
 */
package com.utility.android.base.network;

import android.support.v4.util.Pair;

import com.utility.android.base.cache.CacheManager;
import com.utility.android.base.cache.Globals;
import com.utility.android.base.logging.AndroidLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class APIRequest {

	private static String TAG = "APIRequest";

	/**
	 * makeRequest recognises only these four codes when choosing how to build the request and what
	 * to log.
	 */
	public static final int GET = 1;
	public static final int POST = 2;
	public static final int PUT = 3;
	public static final int DELETE = 4;

	/**
	 * Shared by every call in this class and created on first use by getClient, so all requests
	 * reuse one client.
	 */
	public static OkHttpClient httpclient;


    public static OkHttpClient getClient(){
        if(httpclient==null){
            httpclient = new OkHttpClient();
        }
        return httpclient;
    }

	/**
	 * Returns the body stream unread, so the caller owns it and must close it to release the
	 * connection.
	 */
	public static InputStream makeFGetRequest(String url) throws IOException {
		InputStream instream = null;
		if (httpclient == null) {
			httpclient= getClient();
		}

        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = httpclient.newCall(request).execute();
        // The status is only logged, so an error response's body is returned just like a success.
        int statusCode = response.code();
		AndroidLog.d(TAG, "Status Code: " + statusCode);

		String contentEncoding = response.header("Content-Encoding");
		if (response != null) {
            instream = response.body().byteStream();

			// if we have a gzip header, we're going to need to
			// unzip it as it comes in
			if (contentEncoding != null
					&& contentEncoding.equalsIgnoreCase("gzip")) {
				AndroidLog.d(TAG, "GZIP HAS BEEN USED");
				instream = new GZIPInputStream(instream);
			}
		}

		return instream;
	}

	/**
	 * Performs a get request on the supplied url
	 * 
	 * @param url
	 * @return The string response from the get request
	 * @throws Exception
	 */

	public static String makeGetRequest(String url) throws Exception {
		// Caching is off here, so the cache title has no effect.
		return makeRequest(url, null, null, null, GET, false, "GENERAL_CACHE");
	}

	public static String makeGetRequest(String host, String path,
			Map<String, String> parameters, boolean useAuth,
			boolean usesCache) throws Exception {
		return makeGetRequest(host, path, parameters, useAuth, usesCache,
				"GENERAL_CACHE");
	}

	public static String makeGetRequest(String host, String path,
			Map<String, String> parameters, boolean useAuth) throws Exception {
		return makeGetRequest(host, path, parameters, useAuth, false,
				"GENERAL_CACHE");
	}

	public static String makeGetRequest(String host, String path,
			Map<String, String> parameters, boolean useAuth,
			boolean usesCache, String cacheTitle) throws Exception {
		String url;
		if (path != null) {
			url = host + "/" + path;
		} else {
			url = host;
		}

		List<Pair<String, String>> valuePairs = new ArrayList<Pair<String, String>>();
		// Map entries become pairs in the map's iteration order, which becomes the query order.
		if (parameters != null) {
			Iterator<Map.Entry<String, String>> iter = parameters.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> pair = iter.next();
				valuePairs.add(new Pair(pair.getKey(), pair.getValue()));
			}
		}

		return makeRequest(url, valuePairs, null, null, GET, usesCache,
				cacheTitle);
	}

	/**
	 * Performs a get request for the supplied parameters
	 * 
	 * @param url
	 * @param valuePairs
	 * @return The string response from the get request
	 * @throws Exception
	 */

	public static String makeGetRequest(String url,
			List<Pair<String, String>> valuePairs,
			List<Pair<String, String>> requestHeaders, String requestBody)
			throws Exception {
		return makeRequest(url, valuePairs, requestHeaders, requestBody, GET,
				false, "GENERAL_CACHE");
	}

	public static String makeGetRequest(String url,
			List<Pair<String, String>> valuePairs,
			List<Pair<String, String>> requestHeaders, String requestBody,
			boolean cache) throws Exception {
		return makeRequest(url, valuePairs, requestHeaders, requestBody, GET,
				cache, "GENERAL_CACHE");
	}

	public static String makeGetRequest(String url,
			List<Pair<String, String>> valuePairs,
			List<Pair<String, String>> requestHeaders, boolean cache,
			String cacheTitle) throws Exception {
		return makeRequest(url, valuePairs, requestHeaders, null, GET, cache,
				cacheTitle);
	}

	/**
	 * Performs a POST request for the supplied parameters
	 * 
	 * @param url
	 * @param valuePairs
	 * @return The string response from the post request
	 * @throws Exception
	 */

	public static String makePostRequest(String url,
			List<Pair<String, String>> valuePairs,
			List<Pair<String, String>> requestHeaders, String requestBody)
			throws Exception {
		// POST and PUT overloads without cache flags pass a null cache title because caching is
		// off.
		return makeRequest(url, valuePairs, requestHeaders, requestBody, POST,
				false, null);
	}

	public static String makePostRequest(String url,
			List<Pair<String, String>> valuePairs,
			List<Pair<String, String>> requestHeaders, String requestBody,
			boolean cacheable, String cacheTitle) throws Exception {
		return makeRequest(url, valuePairs, requestHeaders, requestBody, POST,
				cacheable, cacheTitle, false);
	}

	public static String makePostRequest(String url,
			List<Pair<String, String>> valuePairs,
			List<Pair<String, String>> requestHeaders, String requestBody,
			boolean cacheable, String cacheTitle,
			boolean mustCommitCacheImmediate) throws Exception {
		return makeRequest(url, valuePairs, requestHeaders, requestBody, POST,
				cacheable, cacheTitle, mustCommitCacheImmediate);
	}

	/**
	 * Performs a PUT request for the supplied parameters
	 * 
	 * @param url
	 * @param valuePairs
	 * @return The string response from the put request
	 * @throws Exception
	 */

	public static String makePutRequest(String url,
			List<Pair<String, String>> valuePairs,
			List<Pair<String, String>> requestHeaders, String requestBody)
			throws Exception {
		return makeRequest(url, valuePairs, requestHeaders, requestBody, PUT,
				false, null);
	}

	/**
	 * Performs a DELETE request for the supplied parameters
	 * 
	 * @param url
	 * @param valuePairs
	 * @return The string response from the delete request
	 * @throws Exception
	 */
	public static String makeDeleteRequest(String url,
			List<Pair<String, String>> valuePairs,
			List<Pair<String, String>> requestHeaders, String requestBody)
			throws Exception {
		return makeRequest(url, valuePairs, requestHeaders, requestBody, DELETE,
				false, null);
	}

	/**
	 * Performs a request of the given method for the supplied parameters
	 * 
	 * @param url
	 * @param valuePairs
	 * @return The string response from the request
	 * @throws Exception
	 */
	public static String makeRequest(String url,
			List<Pair<String, String>> valuePairs,
			List<Pair<String, String>> requestHeaders, String requestBody,
			int method, boolean cacheable, String cacheTitle) throws Exception {
		return makeRequest(url, valuePairs, requestHeaders, requestBody,
				method, cacheable, cacheTitle, false);
	}

	/**
	 * Returns the cached string without any network call on a cache hit. Otherwise returns the
	 * body of a response with status below 400. Statuses of 400 and above throw IOException.
	 */
	public static String makeRequest(String url,
			List<Pair<String, String>> valuePairs,
			List<Pair<String, String>> requestHeaders, String requestBody,
			int method, boolean cacheable, String cacheTitle,
			boolean mustCommitCacheImmediate) throws Exception {

		String strRes = null;
		String requestUrl = url;
		InputStream instream = null;
		// The cache key comes from the url with its query pairs, and the body.
		String cacheUrl = URLManager.createQueryString(url, valuePairs);
		// The cache is read only when the caller asks for it and the app config enables caching.
		if (cacheable && Globals.getInstance().getAppConfig().isCacheEnabled()) {
			String cachedData = CacheManager.getCacheItem(
					getCacheKey(cacheUrl, requestBody), cacheTitle);
			// An empty cached string counts as a miss.
			if (cachedData != null && cachedData.length() > 0) {
				AndroidLog
						.i(TAG, "CacheTest: "
								+ getCacheKey(cacheUrl, requestBody) + " used cache");
				return cachedData;
			} else {
				AndroidLog
						.i(TAG, "CacheTest: "
								+ getCacheKey(cacheUrl, requestBody)
								+ " cleared cache");
				// A miss clears the whole named cache, not just this key.
				CacheManager.clearCache(cacheTitle);
			}
		}

		if (httpclient == null) {
			httpclient = getClient();
		}
        Request.Builder requestBuilder=new Request.Builder();


		// For POST and PUT the pairs go into the URL query. Only values are URL-encoded, so ("q",
		// "a b&c") becomes "q=a+b%26c", while names are appended as given.
		if (method == POST || method == PUT) {

			// Add Value pairs to the query if any
			StringBuffer query = new StringBuffer();
			if (valuePairs != null) {
				Iterator<Pair<String, String>> getParamsIter = valuePairs
						.iterator();
				while (getParamsIter.hasNext()) {
					Pair<String, String> pair = getParamsIter.next();
					query.append(pair.first + "="
							+ URLEncoder.encode(pair.second, "UTF-8"));
					if (getParamsIter.hasNext()) {
						query.append("&");
					}
				}
			}
			AndroidLog.d(TAG, "Query: " + query.toString());

			// Add query to the url if values exist
			if (query.length() > 0) {
				requestUrl += ("?" + query);
			}
			AndroidLog.d(TAG, "RequestUrl: " + requestUrl);

            requestBuilder.url(requestUrl);

			if (requestBody != null) {
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                RequestBody body = RequestBody.create(JSON, requestBody);

				if (method == POST) {
                    requestBuilder.post(body);
				} else if (method == PUT) {
                    requestBuilder.put(body);
				}
			} else {
                // OkHttp rejects POST and PUT requests that have no body, so an empty one is sent
                // when none is supplied.
                RequestBody emptyBody = RequestBody.create(null, new byte[0]);
				if (method == POST) {
                    requestBuilder.post(emptyBody);
				} else {
                    requestBuilder.put(emptyBody);
				}
			}

		}
		else if (method == DELETE) {
            requestBuilder.url(requestUrl);
            requestBuilder.delete();

		}
		else if (method == GET) {

			// Add Value pairs to the query if any
			StringBuffer query = new StringBuffer();
			if (valuePairs != null) {
				Iterator<Pair<String, String>> getParamsIter = valuePairs
						.iterator();
				while (getParamsIter.hasNext()) {
					Pair<String, String> pair = getParamsIter.next();
					String name = pair.first.replace(" ", "%20").replace("&",
							"+");
					String value = pair.second.replace(" ", "%20").replace("&",
							"+");
					query.append(name + "=" + value);
					if (getParamsIter.hasNext()) {
						query.append("&");
					}
				}
			}

			requestUrl = requestUrl.replace(" ", "%20");
			// Add query to the url if values exist
			if (query.length() > 0) {
				requestUrl = URLManager.createQueryString(requestUrl, valuePairs);
			}

            requestBuilder.url(requestUrl);
		}

		// Add any custom headers to the request
        requestBuilder.addHeader("User-Agent",System.getProperty("http.agent"));
		if (requestHeaders != null) {
			Iterator<Pair<String, String>> iter = requestHeaders.iterator();
			while (iter.hasNext()) {
				Pair<String, String> nvp = iter.next();
                // Removing before adding means a caller header replaces any earlier header of the
                // same name, including User-Agent. It also means a later duplicate in the list
                // wins.
                requestBuilder.removeHeader(nvp.first);
                requestBuilder.addHeader(nvp.first,nvp.second);

			}
		}

		// Perform the request and check the status code
		String methodStr = "";
		// The method name is used only for the log line.
		switch (method) {

		case GET:
			methodStr = "GET";
			break;
		case POST:
			methodStr = "POST";
			break;
		case PUT:
			methodStr = "PUT";
			break;
		case DELETE:
			methodStr = "DELETE";
			break;
		default:
			break;
		}
		AndroidLog.i(TAG, "APIRequest:makeRequest(): " + "METHOD: " + methodStr
				+ " URL: " + requestUrl + " VALUE-PAIRS: " + valuePairs
				+ " HEADER-PAIRS: " + requestHeaders);
		if (requestBody != null) {
			AndroidLog.i(TAG, "APIRequest:requestBody: " + requestBody);
		}

        if(requestBuilder!=null){
            // Setting Accept-Encoding explicitly stops OkHttp from decompressing transparently, so
            // the gzip branch below must unwrap the body itself.
            requestBuilder.addHeader("Accept-Encoding","gzip");
        }

		// On test builds the calling thread sleeps for the configured latency in milliseconds
		// before every call.
		if (Globals.getInstance().getAppConfig().isTestBuild())
			Thread.sleep(Globals.getInstance().getAppConfig()
					.getWebServiceLatencyTest());

        // execute is synchronous, so this blocks the calling thread until the response headers
        // arrive.
        Response response = httpclient.newCall(requestBuilder.build()).execute();
        int statusCode = response.code();

        String contentEncoding = response.header("Content-Encoding");

		if (statusCode < 400) {
			try {
			// Pull content stream from response
			instream = response.body().byteStream();

			if (contentEncoding ==null)
			{
				AndroidLog.d(TAG, "ContentEncoding was null");
			}
			else
			{
				AndroidLog.d(TAG, "Content Encoding - " + contentEncoding);
			}
			if (contentEncoding !=null
					&& contentEncoding.equalsIgnoreCase("gzip")) {
				AndroidLog.d(TAG, "GZIP HAS BEEN USED");
				instream = new GZIPInputStream(instream);
			}

			strRes = InputStreamExtensions.InputStreamToString(instream);
			} finally {
				// Closing in finally releases the connection even when reading or gzip decoding
				// throws.
				response.body().close();
			}
			// Cache writes depend only on the cacheable flag, not on the app config switch checked
			// before reading.
			if (cacheable && strRes != null && strRes.length() > 0) {
				CacheManager.setCacheItem(getCacheKey(cacheUrl, requestBody),
						strRes, cacheTitle, mustCommitCacheImmediate);
			}
		} else {
			// The response is closed before throwing because its body is never read. The exception
			// message is the status line's reason phrase.
			response.close();
			if (response != null && response.message() !=null ) {
				throw new IOException(response.message());
			} else {
				throw new IOException();
			}
		}

		return strRes;
	}

	/**
	 * The key is the URL followed by the body with the span from the first "params" up to the next
	 * comma removed, or up to the next "]" if no comma follows. For example,
	 * {"a":1,"params":"t","b":2} becomes {"a":1,","b":2}, so bodies that differ only in that span
	 * share a key. A null body gives the URL alone.
	 */
	private static String getCacheKey(String url, String requestBody) {
		if (requestBody != null) {
			int start = requestBody.indexOf("params");
			if (start != -1) {
			int end = requestBody.indexOf(",", start);
			if (end == -1) {
				end = requestBody.indexOf("]", start);
			}
			String tokenLessRequestBody = requestBody.substring(0, start);
			tokenLessRequestBody += requestBody.substring(end,
					requestBody.length());
			requestBody = tokenLessRequestBody;
			}
			url += requestBody;
		}
		return url;
	}
	/**
	 * Performs a test to verify a resource exists
	 * 
	 * @param url
	 * @return A boolean indicating if the resource exists
	 * @throws Exception
	 */
	public static boolean urlExists(String url) throws Exception {
		// Sends a GET with spaces in the URL encoded and discards the body. Only status 200 gives
		// true, so other 2xx codes and redirects that end elsewhere give false, and network
		// failures throw.
		String requestUrl = url;

		if (httpclient == null) {
			httpclient = getClient();
		}

        Request.Builder requestBuilder=new Request.Builder();

        requestUrl = requestUrl.replace(" ", "%20");
        requestBuilder.url(requestUrl);


        // Add the default headers to the request
        requestBuilder.addHeader("User-Agent",System.getProperty("http.agent"));

        if(requestBuilder!=null){
            requestBuilder.addHeader("Accept-Encoding","gzip");
        }


		if (Globals.getInstance().getAppConfig().isTestBuild())
			Thread.sleep(Globals.getInstance().getAppConfig()
					.getWebServiceLatencyTest());


        Response response = httpclient.newCall(requestBuilder.build()).execute();

        int statusCode = response.code();
        response.close();

		if (statusCode == 200) {
			return true;
		} else {
			return false;
		}

	}

}
