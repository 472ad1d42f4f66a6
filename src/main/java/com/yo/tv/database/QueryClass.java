/*
 * Builds Solr query strings for home-screen rows and sends them, returning the parsed results. A
 * QueryClass instance collects the "q=" query, encoded "add" parameters (which may repeat, such as
 * several fq filters), keyed "set" parameters (one per key), a raw options string, and rows/start.
 * getUrl joins these into one query string. makeSolrRequest appends it to an endpoint URL picked
 * by query type and uses POST when the string is long. The static seen/watched helpers read the
 * user id from preferences and the in-memory temp caches on Singleton to build filters for items
 * the user has seen or added to the watch list. The two performHomeScreen methods apply a
 * HomeScreenConfig in a fixed order and return null if the request throws.
 */
package com.yo.tv.database;

import android.support.v4.util.Pair;

import com.crashlytics.android.Crashlytics;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.Constants;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.VODProvider;
import com.yo.tv.parsers.SearchResultsConverter;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

//A wrapper class for SOLR query and the other parameters associated with the query
public class QueryClass {
    /**
     * Endpoint selectors used by getSOLRUrl and getPostSOLRUrl; getSolrQueryType derives one from
     * a row's SOLRSearch.
     */
    public static final int SOLRURL_ALL = 0;
    public static final int SOLRURL_SERIES = 1;
    public static final int SOLRURL_MOVIES = 2;
    public static final int SOLRURL_SPORTS = 3;

    /**
     * Holds the leading part of the URL, normally "q=" plus encoded text; getUrl writes it first
     * with no "&", and setQuery stores "*:*" here for empty input.
     */
    public String query;
    /**
     * Appended by getUrl exactly as given with no separator, so any parameters in it must carry
     * their own leading "&".
     */
    private String queryParams;
    private String rows;
    private String start;
    /**
     * Numeric copy of the start offset kept for getStart, since start holds the "start=N" text.
     */
    private int startInt = 0;

    /**
     * A list, so the same key can appear several times; every fq filter added here is sent as its
     * own parameter.
     */
    private ArrayList<String> addParams = new ArrayList<>();
    /**
     * Keyed by parameter name so set() replaces an earlier value; a HashMap gives no defined
     * order, so set parameters come out in any order.
     */
    private HashMap<String, String> setParams = new HashMap<>();
    private ArrayList<String> sortParams = new ArrayList<>();

    /**
     * Returns e.g. "(SUL:42 T3:(a )) AND -T3:(b )" for user 42 with "a" marked seen and "b"
     * unmarked in the temp cache; inside the brackets the user-list clause and the added ids are
     * joined only by a space, so the server's default operator combines them.
     */
    public static String addSeenItListString() {
        Long userId = SharedPreferencesUtil.loadPreferenceLong("userid", Singleton.getInstance().getContext());

        StringBuilder addedT3 = new StringBuilder("");
        StringBuilder removedT3 = new StringBuilder("");

        // Fills both builders from the temp seen cache, so changes not yet reflected in the
        // server's SUL field still affect the filter.
        seenTempStoreString(addedT3, removedT3);

        String seenIt = "(SUL:"  + userId;

        if (addedT3.length() > 0)
            seenIt += " T3:(" + addedT3 +")";

        seenIt += ")";

        // Both checks share one condition, so " AND " is written only when a "-T3:(...)" clause
        // follows it.
        if(removedT3.length() >0)
            seenIt += " AND ";

        if(removedT3.length() >0)
            seenIt += "-T3:(" + removedT3 +")";

        return seenIt;
    }

    /**
     * Same build as addSeenItListString with a leading "-", e.g. "-(SUL:42 T3:(a )) AND -T3:(b )"
     * for the same cache.
     */
    public static String removeSeenItListString() {
        Long userId = SharedPreferencesUtil.loadPreferenceLong("userid", Singleton.getInstance().getContext());

        StringBuilder addedT3 = new StringBuilder("");
        StringBuilder removedT3 = new StringBuilder("");

        seenTempStoreString(addedT3, removedT3);

        String seenIt = "-(SUL:"  + userId;

        if (addedT3.length() > 0)
            seenIt += " T3:(" + addedT3 +")";

        seenIt += ")";

        if(removedT3.length() >0)
            seenIt += " AND ";

        if(removedT3.length() >0)
            seenIt += "-T3:(" + removedT3 +")";

        return seenIt;
    }

    /**
     * Splits the temp seen cache into two space-separated id lists by isRemoved; entries with an
     * empty id are skipped, and ids are appended in the cache's value order with a trailing space
     * after each.
     */
    public static void seenTempStoreString(StringBuilder addedT3, StringBuilder removedT3){
        HashMap<String, Boolean> addedT3HashMap = new HashMap<>();
        Iterator<TempSeen> seenTempStoreIterator = Singleton.getInstance().getTempSeenCache().values().iterator();
        while(seenTempStoreIterator.hasNext()) {
            TempSeen seenTempStore = seenTempStoreIterator.next();
            if (seenTempStore.getSeenId().length() > 0){
                if(seenTempStore.isRemoved())
                    removedT3.append(seenTempStore.getSeenId()).append(" ");
                else
                    addedT3.append(seenTempStore.getSeenId()).append(" ");
            }
            addedT3HashMap.put(seenTempStore.getSeenId(), true);
        }
    }

    /**
     * Watched-list twin of addSeenItListString: WUL plus the temp watched cache, e.g. "(WUL:42
     * T3:(x ))" when only "x" was added.
     */
    public static String addWatchedListString() {
        Long userId = SharedPreferencesUtil.loadPreferenceLong("userid", Singleton.getInstance().getContext());

        StringBuilder addedT3 = new StringBuilder("");
        StringBuilder removedT3 = new StringBuilder("");

        watchedTempStoreString(addedT3, removedT3);

        String watched = "(WUL:"  + userId;

        if (addedT3.length() > 0)
            watched += " T3:(" + addedT3 +")";

        watched += ")";

        if(removedT3.length() >0)
            watched += " AND ";

        if(removedT3.length() >0)
            watched += "-T3:(" + removedT3 +")";

        return watched;
    }

    /**
     * Negated form of addWatchedListString, used to exclude the user's watch-listed items.
     */
    public static String removeWatchedListString() {
        Long userId = SharedPreferencesUtil.loadPreferenceLong("userid", Singleton.getInstance().getContext());

        StringBuilder addedT3 = new StringBuilder("");
        StringBuilder removedT3 = new StringBuilder("");

        watchedTempStoreString(addedT3, removedT3);

        String watched = "-(WUL:"  + userId;

        if (addedT3.length() > 0)
            watched += " T3:(" + addedT3 +")";

        watched += ")";

        if(removedT3.length() >0)
            watched += " AND ";

        if(removedT3.length() >0)
            watched += "-T3:(" + removedT3 +")";

        return watched;
    }

    /**
     * Same split as seenTempStoreString, applied to the temp watched cache by getWatchedId and
     * isRemoved.
     */
    public static void watchedTempStoreString(StringBuilder addedT3, StringBuilder removedT3){
        HashMap<String, Boolean> addedT3HashMap = new HashMap<>();
        Iterator<TempWatched> watchedTempStoreIterator = Singleton.getInstance().getTempWatchedCache().values().iterator();
        while(watchedTempStoreIterator.hasNext()) {
            TempWatched watchedTempStore = watchedTempStoreIterator.next();
            if (watchedTempStore.getWatchedId().length() > 0) {
                if(watchedTempStore.isRemoved())
                    removedT3.append(watchedTempStore.getWatchedId()).append(" ");
                else
                    addedT3.append(watchedTempStore.getWatchedId()).append(" ");
            }
            addedT3HashMap.put(watchedTempStore.getWatchedId(), true);
        }
    }

    /**
     * The default resource is read first, so any type other than the four constants falls back to
     * the "all" endpoint; makeSolrRequest appends getUrl() directly to the result.
     */
    public static String getSOLRUrl(int searchType){
        String url = Singleton.getInstance().getContext().getResources().getString(R.string.search_url_default);
        switch (searchType){
            case SOLRURL_ALL: url = Singleton.getInstance().getContext().getResources().getString(R.string.search_url_default);; break;
            case SOLRURL_SERIES: url = Singleton.getInstance().getContext().getResources().getString(R.string.search_url_shows);; break;
            case SOLRURL_MOVIES: url = Singleton.getInstance().getContext().getResources().getString(R.string.search_url_films);; break;
            case SOLRURL_SPORTS: url = Singleton.getInstance().getContext().getResources().getString(R.string.search_url_sports);; break;
        }
        return url;
    }

    /**
     * POST endpoints, matched one-to-one with the GET endpoints in getSOLRUrl and falling back to
     * the default the same way.
     */
    public static String getPostSOLRUrl(int searchType){
        String url =  Singleton.getInstance().getContext().getResources().getString(R.string.search_url_post_default);
        switch (searchType){
            case SOLRURL_ALL: url =  Singleton.getInstance().getContext().getResources().getString(R.string.search_url_post_default);; break;
            case SOLRURL_SERIES: url =  Singleton.getInstance().getContext().getResources().getString(R.string.search_url_post_shows);; break;
            case SOLRURL_MOVIES: url =  Singleton.getInstance().getContext().getResources().getString(R.string.search_url_post_films);; break;
            case SOLRURL_SPORTS: url =  Singleton.getInstance().getContext().getResources().getString(R.string.search_url_post_sports);; break;
        }
        return url;
    }

    /**
     * A null config searches everything; the movie flag is checked before sport, so a config with
     * both is treated as movies, and one with neither as series.
     */
    public static int getSolrQueryType(SOLRSearch rowConfig){
        int rowQueryType = SOLRURL_ALL;
        if(rowConfig != null) {
            if(rowConfig.isMovie())
                rowQueryType = SOLRURL_MOVIES;
            else if(rowConfig.isSport())
                rowQueryType = SOLRURL_SPORTS;
            else
                rowQueryType = SOLRURL_SERIES;
        }
        return rowQueryType;
    }

    /**
     * Queries longer than 5000 characters go to the POST endpoint and shorter ones (5000 included)
     * to the GET endpoint; both paths parse the response with SearchResultsConverter, and
     * exceptions reach the caller.
     */
    public static ArrayList<SOLRSearch> makeSolrRequest(int solrURLIdentifier, QueryClass query) throws Exception {
        ArrayList<SOLRSearch> newNativeSolrSearch;
        //Long queries are sent as POST
        if(query.getUrl().length() > 5000) {
            Pair<String, String> nvp = new Pair<>("Content-Type", "application/x-www-form-urlencoded");
            ArrayList<Pair<String, String>> httpHeaders = new ArrayList<>();
            httpHeaders.add(nvp);

            // The query string still goes on the URL with a null body; spaces from raw
            // addWithoutEncoding fragments become "+", which form encoding reads as a space.
            newNativeSolrSearch = SearchResultsConverter.convertNewNativeSOLRSearch(APIRequest.makePostRequest(getPostSOLRUrl(solrURLIdentifier) + query.getUrl().replaceAll(" ", "+"), null, httpHeaders, null));
        }
        else {
            newNativeSolrSearch = SearchResultsConverter.convertNewNativeSOLRSearch(APIRequest.makeGetRequest(getSOLRUrl(solrURLIdentifier) + query.getUrl()));
        }
        return newNativeSolrSearch;
    }


    /**
     * Parameters are applied in a fixed order: query text, the row's sort via add (which appends
     * ",T3 desc"), source filters, seen/watch filters, raw options, field list, grouping, then
     * paging; errors are logged and null is returned.
     */
    public static ArrayList<SOLRSearch> performHomeScreenRowSOLRRequest(HomeScreenConfig rowConfig, int numOfItems, boolean buildWatchlistQueryForHSRow, boolean removeSeen){
        QueryClass query = new QueryClass();
        query.setQueryLiteral(rowConfig.getQuery());
        if (!Util.isEmpty(rowConfig.getSort()))
            query.add("sort", rowConfig.getSort());

        query.addSources(rowConfig);
        // When true, the REMOVE_SEEN preference decides seen removal and the removeSeen argument
        // is ignored.
        if(buildWatchlistQueryForHSRow)
            query.setupWatchListSeenForQuery(rowConfig);
        else
            query.setupWatchListSeenForQueryInt(rowConfig.getWatchlist(), removeSeen);

        // Replaces any earlier raw options, since setQueryParams does not append.
        query.setQueryParams(rowConfig.getAdditionalOptions());
        query.addDefaultSearchParams();
        query.set("group", "true"); //Request to group similar programs together
        // Grouping on T3 folds results that share a T3 value into one group, the same field the
        // seen and watched filters match on.
        query.set("group.field", "T3");
        query.set("wt", "json");

        query.setRows(numOfItems);
        // The row's start index offsets the results so later pages of a row can be fetched.
        query.setStart(rowConfig.getStartIndex());

        ArrayList<SOLRSearch> newNativeSolrSearch = null;
        try {
            newNativeSolrSearch = makeSolrRequest(rowConfig.getQueryType(), query);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return newNativeSolrSearch;
    }


    /**
     * Like performHomeScreenRowSOLRRequest, but the caller gives the endpoint type, row count and
     * extra raw options; a given sort goes through set() and so gets no ",T3 desc" tie-break,
     * unlike the row's sort added through add().
     */
    public static ArrayList<SOLRSearch> performHomeScreenTakeOverSOLRRequest(HomeScreenConfig rowConfig, String queryParams, String sort, int numRows, boolean buildWatchlistQueryForHSRow, boolean removeSeen, int queryType){
        QueryClass query = new QueryClass();
        query.setQueryLiteral(rowConfig.getQuery());

        //Use the given sort unless it is empty or the default one, otherwise the row's sort
        if(!Util.isEmpty(sort) && !sort.equals("score desc, NewOnTv desc, StartDateTime asc"))
            query.set("sort", sort);
        else if (!Util.isEmpty(rowConfig.getSort()))
            query.add("sort", rowConfig.getSort());

        query.addSources(rowConfig);
        //Adding seen.
        if(buildWatchlistQueryForHSRow)
            query.setupWatchListSeenForQuery(rowConfig);
        else
            query.setupWatchListSeenForQueryInt(rowConfig.getWatchlist(), removeSeen);

        query.addDefaultSearchParams();
        // The caller's options come after the row's, with no separator added between them.
        query.setQueryParams(rowConfig.getAdditionalOptions() + queryParams);
        query.set("group", "true");
        query.set("group.field", "T3");
        query.set("wt", "json");
        query.setRows(numRows);
        query.setStart(rowConfig.getStartIndex());

        ArrayList<SOLRSearch> newNativeSolrSearch = null;
        try {
            newNativeSolrSearch = makeSolrRequest(queryType, query);
        }
        catch(Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return newNativeSolrSearch;
    }


    // add parameter to query string
    public void add(String key, String value) {
        // Empty values are dropped; a sort value gets ",T3 desc" before encoding, so add("sort",
        // "score desc") stores "sort=score+desc%2CT3+desc".
        if (!value.isEmpty()) {
            if (key.equals("sort")) {
                value = value + ",T3 desc";
            }
            try {
                // UTF-8 is a charset every Java runtime must support, so the catch below only
                // logs.
                addParams.add(key + "=" +  URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * The value is stored unencoded, so callers pass fragments already in URL form; only spaces
     * are rewritten, and only on the POST path.
     */
    public void addWithoutEncoding(String key, String value) {
        if (!value.isEmpty()) {
            addParams.add(key + "=" + value);
        }
    }

    // set query parameter (replace if it already exists)
    public void set(String key, String value) {
        try {
            // Stores the whole "key=value" text under the key, e.g. set("wt", "json") keeps
            // "wt=json".
            setParams.put(key, key + "=" + URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Crashlytics.logException(e);
        }
    }

    // set the *:* query based on user input value.
    public void setQuery(String input) {
        // For "star wars" the query becomes q= encoded "\"star wars\" OR star*wars*", matching the
        // exact phrase or a wildcard over the words.
        try {
            if (input.length() == 0) {
                this.query = "*:*";
            } else {
                String match = "\"" + input + "\"";
                // replace spaces with stars and end with a star
                String starMatch = input.replaceAll(" ", "*");
                // Avoids a doubled star when the input already ends in a space, e.g. "abc " gives
                // "abc*", not "abc**".
                if (starMatch.charAt(starMatch.length() - 1) != '*') {
                    starMatch += "*";
                }

                this.query = "q=" + URLEncoder.encode(match + " OR " + starMatch, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            Crashlytics.logException(e);
        }
    }

    public void setQueryLiteral(String queryText) {
        try {
            // Unlike setQuery, the text is encoded as given with no phrase quoting or wildcards
            // added.
            this.query = "q=" + URLEncoder.encode(queryText, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Crashlytics.logException(e);
        }
    }

    public void setQueryParams(String qParams){
        queryParams = qParams;
    }

    // set rows parameter
    public void setRows(Integer rows) {
        // Kept as ready-made "rows=N" text, which getUrl appends last but one.
        this.rows = "rows=" + rows;
    }

    // set start parameter
    public int getStart(){
        return this.startInt;
    }
    public void setStart(Integer start) {
        // Both forms are stored: the text for getUrl and the int for getStart.
        this.start = "start=" + start;
        startInt = start;
    }

    // add sort parameter
    public void addSort(String key, String order) {
        // The "+" stands for an encoded space, e.g. addSort("score", "desc") stores "score+desc".
        this.sortParams.add(key + "+" + order);
    }

    // get actual url
    public String getUrl() {
        // Order: query, sort list, add parameters, raw options, set parameters, rows, start; if
        // query is empty the result starts with "&".
        StringBuilder urlSb = new StringBuilder();
        if (!Util.isEmpty(query)) {
            urlSb.append(this.query);
        }
        if (this.sortParams.size() > 0) {
            urlSb.append("&sort=");
            for (int i = 0; i < sortParams.size(); i++) {
                if (i != 0) {
                    urlSb.append(",");
                }
                // Each sort key gets its own tie-break, so "a+asc" and "b+desc" give
                // "&sort=a+asc,T3 desc,b+desc,T3 desc".
                urlSb.append(sortParams.get(i)).append(",T3 desc");
            }
        }
        if (this.addParams.size() > 0) {
            for (int i = 0; i < addParams.size(); i++) {
                urlSb.append("&").append(addParams.get(i));
            }
        }
        // Only null is skipped; an empty string adds nothing and any other text is appended
        // without encoding.
        if (this.queryParams != null) {
            urlSb.append(this.queryParams);
        }
        if (this.setParams.size() > 0) {
            for (String param : this.setParams.values()) {
                urlSb.append("&").append(param);
            }
        }
        if (!Util.isEmpty(this.rows)) {
            urlSb.append("&").append(this.rows);
        }
        if (!Util.isEmpty(this.start)) {
            urlSb.append("&").append(this.start);
        }
        return urlSb.toString();
    }

    public void addDefaultSearchParams(){
        String locale = Util.getCurrentLocale().getLanguage();
        String country = SharedPreferencesUtil.loadPreferenceString("forcedCountry", Singleton.getInstance().getContext());
        // With country "gb", language "en" and user 42 the list aliases VOD_gb as VOD and
        // EpisodeTitle_en as EpisodeTitle, and adds SUI and WUI as exists() checks against SUL:42
        // and WUL:42, all encoded through add().
        Long userid = SharedPreferencesUtil.loadPreferenceLong("userid", Singleton.getInstance().getContext());

        //Fields to return, localised to the current language and country, plus seen/watched flags for the user
        add("fl", "VOD:VOD_" + country  + ",VODX:VOD_xx," +
                "EpisodeTitle:EpisodeTitle_"+locale +",ProgramDescriptionList:ProgramDescription_" + locale +
                ",LongTitle:LongTitle_"+locale  +",SUI:exists(query({!v='SUL:" + userid + "'}))" +
                ",WUI:exists(query({!v='WUL:" + userid + "'}))");
    }

    //Add/remove seen list or watchlist param depending on the request from user
    public void setupWatchListSeenForQuery(HomeScreenConfig rowConfig){
        // The preference value is passed on as the flag that removes seen items whenever the row
        // sets no seen rule.
        boolean deleteSeenOnWatchedProgram = SharedPreferencesUtil.loadPreferenceBoolean(Constants.REMOVE_SEEN, Singleton.getInstance().getContext());
        setupWatchListSeenForQueryInt(rowConfig.getWatchlist(), deleteSeenOnWatchedProgram);
    }

    public void setupWatchListSeenForQueryInt(int watchListRead, boolean deleteSeenOnWatchedProgram){
        // Row watchlist codes: 1 adds the watch list, 2 adds seen, 3 and 9 add both, 4 removes the
        // watch list, 5 removes seen, 6 removes both, 7 removes seen and adds the watch list, 8
        // adds seen and removes the watch list; any other value sets nothing.
        int addSeenToRequestInt = 0;// 0 - Nothing, 1 -> Add, -1-> Remove
        int addWatchListToRequestInt = 0;// 0 - Nothing, 1 -> Add, -1-> Remove

        switch (watchListRead){
            case 1: addWatchListToRequestInt = 1; break;
            case 2: addSeenToRequestInt = 1; break;
            case 3: addSeenToRequestInt = 1;addWatchListToRequestInt = 1; break;
            case 4: addWatchListToRequestInt = -1; break;
            case 5: addSeenToRequestInt = -1; break;
            case 6: addSeenToRequestInt = -1;addWatchListToRequestInt = -1; break;
            case 7: addSeenToRequestInt = -1;addWatchListToRequestInt = 1; break;
            case 8: addSeenToRequestInt = 1;addWatchListToRequestInt = -1; break;
            case 9: addSeenToRequestInt = 1;addWatchListToRequestInt = 1; break;
        }

        // The flag only fills a gap: code 1 with the flag on adds the watch list and removes seen,
        // while code 2 keeps seen added.
        if(deleteSeenOnWatchedProgram && addSeenToRequestInt ==0){
            addSeenToRequestInt = -1;//Remove seen when the row config does not set it
        }

        // The watch-list filter is added before the seen filter; each is a separate fq, and all of
        // them apply together.
        if(addWatchListToRequestInt == 1) {
            this.addWatchedListToRequest();
        }
        else if(addWatchListToRequestInt == -1) {
            this.removeWatchListInRequest();
        }

        if(addSeenToRequestInt == 1) {
            this.addSeenItListToRequest();
        }
        else if(addSeenToRequestInt == -1) {
            this.removeSeenItListInRequest();
        }

    }
    /**
     * Puts the seen and watched clauses into one fq joined by a space, rather than two separate fq
     * parameters.
     */
    public void addSeenOrWatchListInRequest(){

        String seenList = "";
        String watchedList = "";

        seenList = addSeenItListString();

        watchedList = addWatchedListString();

        if(seenList.length() > 0){
            add("fq", seenList + " " + watchedList);
        }
    }

    /**
     * Unlike addWatchedListToRequest and the remove methods below, this sends the seen filter as
     * its own fq.
     */
    public void addSeenItListToRequest(){

        String seenList = "";

        seenList = addSeenItListString();

        if(seenList.length() > 0){
            add("fq", seenList);
        }
    }


    /**
     * Adds the negated seen filter, so items in the user's seen list or just marked seen are left
     * out.
     */
    public void removeSeenItListInRequest(){

        String seenList = "";

        seenList = removeSeenItListString();

        if(seenList.length() > 0){
            add("fq", seenList);
        }
    }

    /**
     * Adds the negated watched filter, so items on the user's watch list or just added to it are
     * left out.
     */
    public void removeWatchListInRequest(){

        String watchedList = "";

        watchedList = removeWatchedListString();

        if(watchedList.length() > 0){
            add("fq", watchedList);
        }
    }

    /**
     * Adds the watched filter, encoded through add() like the other seen and watched fq values.
     */
    public void addWatchedListToRequest(){

        String watchedList = "";

        watchedList = addWatchedListString();

        if(watchedList.length() > 0){
            add("fq", watchedList);
        }
    }

    /**
     * Branches are tested in order, so vods code 3 wins over sources code 1 alone, and code 2 is
     * handled before the source checks; every fragment is added raw with addWithoutEncoding.
     */
    public void addSources(HomeScreenConfig homeScreenConfig) {
        if (homeScreenConfig.getVods() == 3 && homeScreenConfig.getSources() == 1) {  //Free Vods and my sources
            if(homeScreenConfig.getNewVods() == 1){
                addDefaultListingsWithSourcesString(homeScreenConfig.getUseEndDateTime());
                addWithoutEncoding("fq", Util.getmyNewFreeVodProviderStringWithTv());
            }
            else{
                addWithoutEncoding("fq", "(" + Util.getSourceParamString(homeScreenConfig.getUseEndDateTime()) + " " + Util.getFreeVodProviderString(homeScreenConfig) + ")");
            }
        }
        else if (homeScreenConfig.getVods() == 3) {  //Free Vods
            addWithoutEncoding("fq", Util.getFreeVodProviderString(homeScreenConfig));
        }
        else if (homeScreenConfig.getVods() == 2) {  //Netflix
            String netflixId  = "";
            // The provider id comes from a case-insensitive name match; if several providers
            // match, the last one wins, and it stays empty if none do.
            for(VODProvider vodProvider : Singleton.getInstance().getVodProviders()){
                if(vodProvider.getVodProviderName().equalsIgnoreCase("Netflix"))
                    netflixId = vodProvider.getvodProviderId();
            }
            addWithoutEncoding("fq", Util.getSpecificVodProviderString(homeScreenConfig, netflixId));
        }
        else if (homeScreenConfig.getSources() == 1 && homeScreenConfig.getVods() == 1){ //My VODs and my sources
            if(homeScreenConfig.getNewVods() == 1){
                addDefaultListingsWithSourcesString(homeScreenConfig.getUseEndDateTime());
                addWithoutEncoding("fq", Util.getmyNewVodProviderStringWithTv());
            }
            else{
                addWithoutEncoding("fq", "(" + Util.getSourceParamString(homeScreenConfig.getUseEndDateTime()) + " " + Util.getmyVodProviderString(homeScreenConfig) + ")");
            }
        }
        else if (homeScreenConfig.getSources() == 1){ //My sources
            // With new VODs on, a second fq also requires ProgramNewOn to be tv; separate fq
            // parameters must all match.
            addWithoutEncoding("fq", Util.getSourceParamString(homeScreenConfig.getUseEndDateTime()));
            if(homeScreenConfig.getNewVods() == 1){
                addWithoutEncoding("fq", "ProgramNewOn:(tv)");
            }
        }
        else if (homeScreenConfig.getVods() == 1){ //My Vods
            addWithoutEncoding("fq", Util.getmyVodProviderString(homeScreenConfig));
        }
        else {
            // Default listings are added only when neither the newVods code 1 nor the sources code
            // 2 is set.
            if (homeScreenConfig.getNewVods() != 1 && homeScreenConfig.getSources() != 2) {
                addDefaultListingsWithSourcesString(homeScreenConfig.getUseEndDateTime());
            }
        }

    }


    /**
     * Uses type 0 for the end-date handling passed to Util.getAllListingsWithSourcesString.
     */
    public void addDefaultListingsWithSourcesString(){
        addDefaultListingsWithSourcesString(0);
    }


    public void addDefaultListingsWithSourcesString(int type) {
        // The user's saved source list; when it is empty no listings filter is added at all.
        String userSources = SharedPreferencesUtil.loadPreferenceString("sourcelistLong", Singleton.getInstance().getContext());
        if (userSources.length() > 0) {
            addWithoutEncoding("fq", Util.getAllListingsWithSourcesString(userSources, type));
        }
    }
}
