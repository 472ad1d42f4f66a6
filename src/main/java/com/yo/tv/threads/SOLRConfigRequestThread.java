/*
 * Refreshes the stored search, sort, home screen and VOD provider configuration from remote
 * services when the network is up. run drives a fixed sequence: populateSearchConfigs fetches the
 * configuration JSON, builds the searchConfigs list, fills the fields map and saves sorts and
 * home-screen rows; getFields and getSportsFields then build facet queries from that map, and
 * their responses fill each config's options before updateDatabase and updateVODS write to the
 * database. Steps record failure in the shared failed flag instead of throwing, so later steps
 * still run, and only a run with no recorded failure stores the update time and sends the done
 * notification.
 */
package com.yo.tv.threads;

import android.content.pm.PackageManager;

import com.activeandroid.ActiveAndroid;
import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.logging.AndroidLog;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.SolrFieldParams;
import com.yo.tv.database.SolrSearchConfig;
import com.yo.tv.database.SolrSortConfig;
import com.yo.tv.database.model.VODProvider;
import com.yo.tv.utils.HomeScreenUtil;
import com.yo.tv.utils.OnBoardingUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.UnixTimeStamp;
import com.yo.tv.utils.Util;
import com.yo.tv.wrapper.VODProviderWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SOLRConfigRequestThread implements Runnable {
	private static final String TAG = SOLRConfigRequestThread.class
			.getSimpleName();


	/**
	 * Configs parsed from the server in server order; filled by populateSearchConfigs, given facet
	 * values by the two populate methods, then saved by updateDatabase.
	 */
	ArrayList<SolrSearchConfig> searchConfigs = new ArrayList<>();
	/**
	 * Every field name listed by any configuration, deduplicated by key; only the keys are read,
	 * to build the facet queries, so every value is true.
	 */
	HashMap<String,Boolean> fields = new HashMap<>();
	/**
	 * Set by any step that catches an exception; updateVODS never sets it.
	 */
	boolean failed = false;

	@Override
	public void run() {

		// Without a network nothing runs, no notification is sent and the stored update time stays
		// as it was.
		if (Util.isNetworkAvailable()) {

			Singleton.getInstance().NotifySuccess(
					Singleton.NOTIFICATION_DB_INIT_START, null);
			populateSearchConfigs();
			// Order matters: both facet requests read fields, which only populateSearchConfigs
			// fills; if that step failed early, fields is empty and the request carries no facet
			// fields.
			String fieldsResponse = getFields();
			// When getFields failed it returns null and has already set failed; parsing the null
			// here fails too and is caught inside populateSearchConfigFields.
			populateSearchConfigFields(fieldsResponse);
			fieldsResponse = getSportsFields();
			populateSportsSearchConfigFields(fieldsResponse);
			// Runs even after earlier failures, so a partly filled searchConfigs list can still be
			// saved.
			updateDatabase();
			updateVODS();
			// failed is never reset, so any failed step skips the timestamp.
			if (!failed) {
				SharedPreferencesUtil.savePreferences(
						"KEYLASTSOLRUPDATE", System.currentTimeMillis(),
						Singleton.getInstance().getContext());
				Singleton.getInstance().NotifySuccess(
						Singleton.NOTIFICATION_DB_INT_DONE, null);
			}
		}

	}

	private void populateSearchConfigs() {

		try {
			ObjectMapper m = new ObjectMapper();

			String response = APIRequest.makeGetRequest(Singleton.getInstance()
					.getContext().getResources()
					.getString(R.string.solrconfig), null,
					null, null);

			JsonNode rootNode = m.readTree(response);

			JsonNode configs = rootNode.get("configurations");

			JsonNode fieldParams = rootNode.get("fields");
			int index = 0;
			// Each configuration gets its localized names, its query type, and a type equal to its
			// English name, which updateDatabase later uses to match stored rows.
			for (JsonNode search:configs){
				SolrSearchConfig searchConfig = new SolrSearchConfig();

				Iterator<Map.Entry<String, JsonNode>> iter = search.get("name").fields();
				while (iter.hasNext()) {
					Map.Entry<String, JsonNode> entry = iter.next();
					searchConfig.putName(entry.getKey(), entry.getValue().asText());
				}
				searchConfig.setQueryType(search.get("queryType").asInt());
				searchConfig.setType(searchConfig.getNames().get("en"));

				// Each listed field is recorded in fields for the facet queries, and its
				// parameters and options come from the shared top-level fields object.
				for (JsonNode field: search.get("fields")){
					String fieldName = field.asText();
					fields.put(fieldName,true);
					searchConfig.initializeField(fieldName);
					JsonNode item = fieldParams.get(fieldName);
					searchConfig.putFieldParam(fieldName,new SolrFieldParams(item).setName(field.asText()));
					searchConfig.parseAllOptions(fieldName,item);
				}
				// Position is the index in server order, e.g. the third configuration gets 2.
				searchConfig.setPosition(index++);
				searchConfig.populateDefaultValues(search.get("defaultValues").fields());
				searchConfigs.add(searchConfig);

			}

			JsonNode sortNode = rootNode.get("sorts");

            // Sorts and home screen are saved inside this try, so an exception while parsing them
            // also sets failed.
            saveSorts(sortNode);

			JsonNode homeScreenNode = rootNode.get("homeScreen");

			saveHomeScreen(homeScreenNode);

		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			failed = true;
		}
	}

	private String getSportsFields() {
		StringBuilder query = new StringBuilder();

		// Only SubCategoryName is requested as a facet here, and only if some configuration listed
		// it; results are restricted to the region stored under the region preference.
		for (String field : fields.keySet()){
			if (field.equals("SubCategoryName")) {
				query.append("&facet.field=").append(field);
			}
		}
		query.append("&fq=RegionId:").append(SharedPreferencesUtil.loadPreferenceString("region",Singleton.getInstance().getContext()));

		String solrQuery;

		try {
			// The built query is passed as the format argument of the request URL string resource.
			solrQuery = APIRequest.makeGetRequest(Singleton.getInstance()
					.getContext().getResources()
					.getString(R.string.solr_config_request, query), null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			failed = true;
			// No response is returned. failed stays true.
			solrQuery = null;

		}
		return solrQuery;
	}

    private String getFields() {

		StringBuilder query = new StringBuilder();

		// Adds one &facet.field parameter per known field except SubCategoryName, which
		// getSportsFields requests with a region filter; e.g. fields {Genre, SubCategoryName}
		// gives &facet.field=Genre.
		for (String field : fields.keySet()){
			if (!field.equals("SubCategoryName")) {
				query.append("&facet.field=").append(field);
			}
		}

		String solrQuery;

		try {
			solrQuery = APIRequest.makeGetRequest(Singleton.getInstance()
					.getContext().getResources()
					.getString(R.string.solr_config_request, query), null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
			failed = true;
			solrQuery = null;

		}
		return solrQuery;
    }

	private void populateSearchConfigFields(String response) {

		try {
			ObjectMapper m = new ObjectMapper();
			// Reads facet_counts.facet_fields from the Solr facet response, and each config is
			// handed the whole object.
			JsonNode facetFields = m.readTree(response).get("facet_counts").get("facet_fields");

			for (SolrSearchConfig searchConfig : searchConfigs){
				searchConfig.populateField(facetFields);
			}
		} catch(Exception e){
			e.printStackTrace();
			Crashlytics.logException(e);
			failed = true;
		}
	}

	private void populateSportsSearchConfigFields(String response) {
		try {
			ObjectMapper m = new ObjectMapper();
			JsonNode facetFields = m.readTree(response).get("facet_counts").get("facet_fields");


			for (SolrSearchConfig searchConfig : searchConfigs){
					// Uses populateSportsField rather than populateField, on the region-filtered
					// response.
					searchConfig.populateSportsField(facetFields);
			}
		} catch(Exception e){
			e.printStackTrace();
			Crashlytics.logException(e);
			failed = true;
		}
	}


	public void updateDatabase() {
		// Stored rows are read before the transaction; each new config is matched by type to the
		// first stored config with that type and passed to update before it is saved.
		ArrayList<SolrSearchConfig> oldSearchConfigs = SolrSearchConfig.getAllSolrSearchConfig();
		// All saves share one transaction: on an exception setTransactionSuccessful is skipped, so
		// endTransaction rolls every save back.
		ActiveAndroid.beginTransaction();
        try {
			for (SolrSearchConfig searchConfig : searchConfigs){
				// Lets other threads use the database between rows of this long transaction.
				ActiveAndroid.getDatabase().yieldIfContendedSafely();
				for (int i = 0; i < oldSearchConfigs.size(); i++) {
					if (searchConfig.getType().equals(oldSearchConfigs.get(i).getType())) {
						searchConfig.update(oldSearchConfigs.get(i));
						break;
					}
				}
				searchConfig.save();
			}
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
			Crashlytics.logException(e);
			failed = true;
			AndroidLog.printStackTrace(TAG, e);
        } finally {
            ActiveAndroid.endTransaction();
        }
	}

	/**
	 * Each key of the sorts object becomes one sort config whose type is that key and whose
	 * position is its order in the object; each is saved on its own, outside any transaction.
	 */
	private void saveSorts(JsonNode sortNode) {

		Iterator<Map.Entry<String, JsonNode>> sortIter = sortNode.fields();
		int index = 0;
		while (sortIter.hasNext()){
			Map.Entry<String, JsonNode> sortEntry = sortIter.next();
			SolrSortConfig sortConfig = new SolrSortConfig();
			Iterator<Map.Entry<String, JsonNode>> iter = sortEntry.getValue().get("name").fields();
			while (iter.hasNext()) {
				Map.Entry<String, JsonNode> entry = iter.next();
				sortConfig.putName(entry.getKey(), entry.getValue().asText());
			}
			sortConfig.setType(sortEntry.getKey());
			sortConfig.setPosition(index++);
			sortConfig.setSortString(sortEntry.getValue().get("keys").asText());
			sortConfig.setIcon(sortEntry.getValue().get("icon").asText());
            sortConfig.save();
		}
	}

	/**
	 * Merges server home-screen rows into the stored list: stored rows with the same unique id are
	 * replaced in place, new ones are inserted at a running index, and stored rows the server no
	 * longer sends stay. Positions are then renumbered from 0 and saved in one transaction.
	 */
	private void saveHomeScreen(JsonNode homeScreenNode) {

		int index = 0;
		boolean lastConfig = false;
		ArrayList<HomeScreenConfig> oldHomeScreenConfigs = HomeScreenConfig.getAllHomeScreenConfig();
		Iterator<Map.Entry<String, JsonNode>> homeScreenEntryIter = homeScreenNode.fields();

		while (homeScreenEntryIter.hasNext()){
			boolean oldExists = false;
			Map.Entry<String, JsonNode> homeScreenEntry = homeScreenEntryIter.next();
			JsonNode homeScreenRow = homeScreenEntry.getValue();
			HomeScreenConfig homeScreenConfig = new HomeScreenConfig();
			homeScreenConfig.setUniqueId(homeScreenEntry.getKey());
			Iterator<Map.Entry<String, JsonNode>> iter = homeScreenRow.get("name").fields();
			while (iter.hasNext()) {
				Map.Entry<String, JsonNode> entry = iter.next();
				homeScreenConfig.putName(entry.getKey(),entry.getValue().asText());
			}
			if (homeScreenRow.hasNonNull("query")){
				homeScreenConfig.setQuery(homeScreenRow.get("query").asText());
			}
			if (homeScreenRow.hasNonNull("type")){
				homeScreenConfig.setType(homeScreenRow.get("type").asInt());
			}
			if (homeScreenRow.hasNonNull("icon")){
				homeScreenConfig.setIcon(homeScreenRow.get("icon").asText());
			}
			if (homeScreenRow.hasNonNull("additionalOptions")){
				homeScreenConfig.setAdditionalOptions(homeScreenRow.get("additionalOptions").asText());
			}
			if (homeScreenRow.hasNonNull("sort")){
				homeScreenConfig.setSort(homeScreenRow.get("sort").asText());
			}
			if (homeScreenRow.hasNonNull("vods")){
				homeScreenConfig.setVods(homeScreenRow.get("vods").asInt());
			}
			if (homeScreenRow.hasNonNull("sources")){
				homeScreenConfig.setSources(homeScreenRow.get("sources").asInt());
			}
			if (homeScreenRow.hasNonNull("watchlist")){
				homeScreenConfig.setWatchlist(homeScreenRow.get("watchlist").asInt());
			}
			if (homeScreenRow.hasNonNull("queryType")){
				homeScreenConfig.setQueryType(homeScreenRow.get("queryType").asInt());
			}
			if (homeScreenRow.hasNonNull("startTime")){
				homeScreenConfig.setStartTime(UnixTimeStamp.convertDateToUnixTime(homeScreenRow.get("startTime").asLong()));
			}
			if (homeScreenRow.hasNonNull("endTime")){
				homeScreenConfig.setEndTime(UnixTimeStamp.convertDateToUnixTime(homeScreenRow.get("endTime").asLong()));
			}
			if (homeScreenRow.hasNonNull("newVods")){
				homeScreenConfig.setNewVods(homeScreenRow.get("newVods").asInt());
			}
			if (homeScreenRow.hasNonNull("country")){
				homeScreenConfig.setCountry(homeScreenRow.get("country").asText());
			}
			if (homeScreenRow.hasNonNull("app")){
				homeScreenConfig.setApp(homeScreenRow.get("app").asText());
			}
			if (homeScreenRow.hasNonNull("useEndDateTime")){
				homeScreenConfig.setUseEndDateTime(homeScreenRow.get("useEndDateTime").asInt());
			}
			// A row naming an app is enabled only if that package has a launch intent; this only
			// lasts for new rows, since a replaced stored row keeps its own enabled flag below.
			if (homeScreenConfig.getApp() != null) {
				PackageManager pm = Singleton.getInstance().getContext().getPackageManager();
				if (pm.getLaunchIntentForPackage(homeScreenConfig.getApp()) == null) {
					homeScreenConfig.setEnabled(false);
				} else {
					homeScreenConfig.setEnabled(true);
				}
			} else {
				homeScreenConfig.setEnabled(true);
			}
			if (homeScreenRow.hasNonNull("isLastConfig")){
				homeScreenConfig.setIsLastConfig(homeScreenRow.get("isLastConfig").asInt());}
			// For a row marked as last config, index moves to the first marked row in the list if
			// that row is at or past index, otherwise to the list end. E.g. stored [A, L] with L
			// marked, index 1 after A: L is found at 1, index stays 1 and L replaces itself.
			if (homeScreenConfig.getIsLastConfig() > 0) {
				lastConfig = true;
				for (int i = 0; i < oldHomeScreenConfigs.size(); i++) {
					if (oldHomeScreenConfigs.get(i).getIsLastConfig() > 0) {
						if (i >= index) {
							index = i;
						} else {
							index = oldHomeScreenConfigs.size();
						}
						break;
					}
				}
			}
			// A stored row with the same unique id is replaced by the new one, which keeps the
			// stored enabled flag.
			for (int i = 0; i < oldHomeScreenConfigs.size(); i++) {
				if (oldHomeScreenConfigs.get(i).getUniqueId().equals(homeScreenConfig.getUniqueId())) {
					homeScreenConfig.setEnabled(oldHomeScreenConfigs.get(i).isEnabled());
					oldHomeScreenConfigs.set(i,homeScreenConfig);
					oldExists = true;
					break;
				}
			}
			if (!oldExists) {
				oldHomeScreenConfigs.add(index,homeScreenConfig);
			}
			// Once a last config is seen, replaced rows no longer advance index, so later new rows
			// are inserted at the same place; before that, index advances for every row. E.g.
			// stored [A, B], server [X, A]: X goes in at 0, A replaces itself at 1 and index
			// becomes 2, giving [X, A, B].
			if (!lastConfig || (lastConfig && !oldExists)) {
				index++;
			}

		}
		try {
			ActiveAndroid.beginTransaction();
			// Saved positions follow list order, so the merge above decides each row's position.
			for (int i = 0; i < oldHomeScreenConfigs.size(); i++) {
				oldHomeScreenConfigs.get(i).setPosition(i);
				oldHomeScreenConfigs.get(i).save();
			}
			ActiveAndroid.setTransactionSuccessful();
		} catch (Exception e) {
			Crashlytics.logException(e);
			failed = true;
			AndroidLog.printStackTrace(TAG, e);
		} finally {
			ActiveAndroid.endTransaction();
		}
	}

	/**
	 * Exceptions caught here are only printed and never set failed, so they do not stop the update
	 * time being saved.
	 */
	private void updateVODS(){

		VODProviderWrapper vods = OnBoardingUtil.performVODRequest(Singleton.getInstance().getContext());
		for (VODProvider vod : vods.getVodProviders()){
			// Providers already in the singleton's own provider list are marked checked before
			// saving.
			if (Singleton.getInstance().getMyVodProviders().contains(vod)){
				vod.setChecked(true);
			}
		}
		String country = SharedPreferencesUtil.loadPreferenceString("forcedCountry",Singleton.getInstance().getContext());
		try {

			ActiveAndroid.beginTransaction();
			// Delete and reinsert share the transaction, so an exception rolls back the delete and
			// the previous rows stay.
			VODProvider.deleteAllVods();
			for (VODProvider vod : vods.getVodProviders()){
				ActiveAndroid.getDatabase().yieldIfContendedSafely();
				// With no forcedCountry preference every provider is kept; otherwise only those of
				// that country or with country "xx".
				if (country == null || vod.getCountry().equals(country) || vod.getCountry().equals("xx")) {
					vod.save();
				}

			}
			ActiveAndroid.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ActiveAndroid.endTransaction();
		}

		ArrayList<HomeScreenConfig> vodConfigs = HomeScreenConfig.getHomeScreenVODConfigs();

		for (HomeScreenConfig config:vodConfigs){

			String vodId = "";
			// The provider id is the unique id after its first four characters, e.g. "abcd42"
			// gives "42"; ids of four characters or fewer give an empty id.
			if (config.getUniqueId().length() > 4) {
				vodId = config.getUniqueId().substring(4);
			}
			for (VODProvider vod:vods.getVodProviders()){
				if (vod.getvodProviderId().equals(vodId)){
					// Only the first provider with a matching id edits the config.
					HomeScreenUtil.editVODHomeScreenConfig(vod, config);
					break;
				}
			}
			
		}

		try {
			ActiveAndroid.beginTransaction();
			for (HomeScreenConfig config:vodConfigs){
				ActiveAndroid.getDatabase().yieldIfContendedSafely();
				config.save();
			}

			ActiveAndroid.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ActiveAndroid.endTransaction();
		}

		Singleton.getInstance().setupVodProviders();
		Singleton.getInstance().setupMyVodProviders();
	}


}
