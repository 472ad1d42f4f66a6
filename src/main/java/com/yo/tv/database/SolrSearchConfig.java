/*
 * Holds one stored Solr search filter setup: localized names, the values offered per field,
 * per-field parameters, the user's selections and the default selections. It turns the selections
 * into a filter query string. initializeField registers a field. populateField,
 * populateSportsField or parseAllOptions fill the offered values, and populateDefaultValues
 * records defaults and marks them selected. The switch and reset methods then adjust setValues,
 * and buildQuery reads setValues, fieldParams and provider state to rewrite query. Rows persist
 * through ActiveAndroid and travel between components as a Parcelable.
 */
package com.yo.tv.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.databind.JsonNode;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.VODProvider;
import com.yo.tv.model.MSO;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

@Table(name = "SolrSearchConfig")
public class SolrSearchConfig extends Model implements Parcelable {

    public static final int STRING = 0;
    public static final int NUMBER = 1;
    public static final int RANGE = 2;
    /**
     * Rebuilds an instance through the Parcel constructor, so the read order there must match
     * writeToParcel.
     */
    public static final Parcelable.Creator<SolrSearchConfig> CREATOR = new Parcelable.Creator<SolrSearchConfig>() {
        @Override
        public SolrSearchConfig createFromParcel(Parcel source) {
            return new SolrSearchConfig(source);
        }

        @Override
        public SolrSearchConfig[] newArray(int size) {
            return new SolrSearchConfig[size];
        }
    };
    /**
     * Maps a language code to a display name; getSolrSearchAllConfig looks up the "en" entry to
     * find the config named "All".
     */
    @Column(name = "name")
    private HashMap<String, String> names;
    /**
     * Holds the last string produced by buildQuery: a run of "&fq=" filter clauses, or empty when
     * nothing applied.
     */
    @Column(name = "query")
    private String query;
    /**
     * For each field, the values offered for selection; LinkedHashMap keeps fields in the order
     * initializeField added them.
     */
    @Column(name = "fields")
    private LinkedHashMap<String, ArrayList<String>> fields;
    /**
     * Per field; the type string ("switch", "range" or anything else) decides how buildQuery
     * renders that field's selections.
     */
    @Column(name = "fieldParams")
    private HashMap<String, SolrFieldParams> fieldParams;
    /**
     * For each field, a map from value to selected flag; its iteration order sets the order of
     * clauses in the built query.
     */
    @Column(name = "setValues")
    private LinkedHashMap<String, HashMap<String, Boolean>> setValues;
    @Column(name = "position")
    private int position;
    /**
     * Per field, the default values from populateDefaultValues, including any "MyProviders"
     * placeholder, which resetValues expands again each time.
     */
    @Column(name = "defaultValues")
    private LinkedHashMap<String, ArrayList<String>> defaultValues;
    /**
     * Unique with REPLACE, so saving another config with the same type overwrites the stored row
     * instead of adding one.
     */
    @Column(name = "type", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private String type;
    /**
     * buildQuery treats 3 specially when adding the default source filter; resetValues sets it
     * back to 0.
     */
    @Column(name = "queryType")
    private int queryType;


    private boolean disableAllSources = false;

    public void setDisableAllSources(boolean disableAllSources) {
        this.disableAllSources = disableAllSources;
    }

    /**
     * Starts every map empty so the put, initialize and populate methods can be called at once on
     * a fresh instance.
     */
    public SolrSearchConfig() {
        names = new HashMap<>();
        fields = new LinkedHashMap<>();
        setValues = new LinkedHashMap<>();
        fieldParams = new HashMap<>();
        defaultValues = new LinkedHashMap<>();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a presence byte of 0 leaves
     * that map null, unlike the no-arg constructor.
     */
    public SolrSearchConfig(Parcel source) {
        if (source.readByte() == 1) {
            names = (HashMap<String, String>) source.readSerializable();
        }
        query = source.readString();
        if (source.readByte() == 1) {
            fields = (LinkedHashMap<String, ArrayList<String>>) source.readSerializable();
        }
        if (source.readByte() == 1) {
            fieldParams = (HashMap<String, SolrFieldParams>) source.readSerializable();
        }
        if (source.readByte() == 1) {
            setValues = (LinkedHashMap<String, HashMap<String, Boolean>>) source.readSerializable();
        }
        position = source.readInt();
        if (source.readByte() == 1) {
            defaultValues = (LinkedHashMap<String, ArrayList<String>>) source.readSerializable();
        }
        type = source.readString();
        queryType = source.readInt();
        disableAllSources = (source.readByte() == 1);
    }

    /**
     * Removes every SolrSearchConfig row, whatever its type.
     */
    public static void deleteAllSolrSearchConfig() {
        new Delete().from(SolrSearchConfig.class).execute();
    }

    public static ArrayList<SolrSearchConfig> getAllSolrSearchConfig() {
        return (ArrayList) new Select().from(SolrSearchConfig.class).execute();
    }

    /**
     * Chooses one config: null for no rows, the only row for one, else the first whose "en" name
     * is "All". Failing that, it takes the fourth row when there are at least four, else the
     * first. For example, five rows with none named "All" returns the row at index 3.
     */
    public static SolrSearchConfig getSolrSearchAllConfig() {
        SolrSearchConfig myConfig = null;
        ArrayList<SolrSearchConfig> myConfigsList = (ArrayList) new Select().from(SolrSearchConfig.class).execute();
        if (myConfigsList.size() == 0) {
            myConfig = null;
        } else if (myConfigsList.size() == 1) {
            myConfig = myConfigsList.get(0);
        } else {
            for (SolrSearchConfig solrSearchConfig : myConfigsList) {
                if (solrSearchConfig.getNames().get("en").equals("All")) {
                    return solrSearchConfig;
                }
            }
            myConfig = (myConfigsList.size() >= 4) ? myConfigsList.get(3) : myConfigsList.get(0);
        }

        return myConfig;
    }

    public String getType() {
        return type;
    }

    /**
     * Replaces the localized names map, not the type string.
     */
    public void setType(HashMap<String, String> names) {
        this.names = names;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public LinkedHashMap<String, ArrayList<String>> getDefaultValues() {
        return defaultValues;
    }

    public void setDefaultValues(LinkedHashMap<String, ArrayList<String>> defaultValues) {
        this.defaultValues = defaultValues;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public HashMap<String, SolrFieldParams> getFieldParams() {
        return fieldParams;
    }

    public HashMap<String, String> getNames() {
        return names;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public LinkedHashMap<String, ArrayList<String>> getFields() {
        return fields;
    }

    public void setFields(LinkedHashMap<String, ArrayList<String>> fields) {
        this.fields = fields;
    }

    public LinkedHashMap<String, HashMap<String, Boolean>> getSetValues() {
        return setValues;
    }

    public void setSetValues(LinkedHashMap<String, HashMap<String, Boolean>> setValues) {
        this.setValues = setValues;
    }

    public void putName(String lang, String name) {
        names.put(lang, name);
    }


    public void putFieldParam(String key, SolrFieldParams params) {
        fieldParams.put(key, params);
    }

    /**
     * Gives the field an empty offered list and an empty selection map; calling it again for the
     * same field discards its earlier values and selections.
     */
    public void initializeField(String field) {
        fields.put(field, new ArrayList<String>());
        setValues.put(field, new HashMap<String, Boolean>());
    }


    /**
     * Reads a flat array of alternating value and count for each registered field and appends only
     * the values, leaving fields absent from fieldData unchanged.
     */
    public void populateField(JsonNode fieldData) {
        for (String field : fields.keySet()) {
            ArrayList<String> resultItems = fields.get(field);
            JsonNode keyNodes = fieldData.get(field);
            if (keyNodes != null) {
                // Steps over even indexes: ["Drama",12,"News",3] adds Drama and News, and an odd
                // trailing value is skipped.
                for (int i = 0; i < keyNodes.size() - 1; i += 2) {
                    resultItems.add(keyNodes.get(i).asText());
                }
            }
        }
    }

    /**
     * Like populateField, but keeps only values whose count is above zero and orders the list by
     * count, as the comment below explains.
     */
    public void populateSportsField(JsonNode fieldData) {
        final HashMap<String, Integer> fieldCounts = new HashMap<String, Integer>();
        for (String field : fields.keySet()) {
            ArrayList<String> resultItems = fields.get(field);
            JsonNode keyNodes = fieldData.get(field);
            if (keyNodes != null) {
                for (int i = 0; i < keyNodes.size() - 1; i += 2) {
                    // A zero or non-numeric count yields asInt 0, so that value is neither counted
                    // nor offered.
                    if ((i + 1) < keyNodes.size() && keyNodes.get(i + 1).asInt() > 0) {
                        fieldCounts.put(keyNodes.get(i).asText(), keyNodes.get(i + 1).asInt());
                        resultItems.add(keyNodes.get(i).asText());
                    }
                }
                // Sorts by count, highest first; fieldCounts collects counts from every field
                // handled in this call.
                Collections.sort(resultItems, new Comparator<String>() {
                    @Override
                    public int compare(String s1, String s2) {
                        return fieldCounts.get(s2) - fieldCounts.get(s1);
                    }
                });
                // Keep the five highest counts first, the rest in alphabetical order
                if (resultItems.size() > 5) {
                    // Copies the tail first, because a subList view would change when resultItems
                    // is modified.
                    ArrayList<String> xtraItems = new ArrayList<String>(resultItems.subList(5, resultItems.size()));
                    resultItems.removeAll(xtraItems);
                    Collections.sort(xtraItems, new Comparator<String>() {
                        @Override
                        public int compare(String string1, String string2) {
                            return string1.compareTo(string2);
                        }
                    });
                    resultItems.addAll(xtraItems);
                }
            }
        }
    }

    /**
     * Each entry is a field name with an array of default values. The field's default list is
     * replaced, and each value is also marked selected. setValues must already hold a map for
     * every key, as initializeField creates.
     */
    public void populateDefaultValues(Iterator<Map.Entry<String, JsonNode>> fieldItr) {
        while (fieldItr.hasNext()) {
            Map.Entry<String, JsonNode> field = fieldItr.next();
            getDefaultValues().put(field.getKey(), new ArrayList<String>());
            Iterator<JsonNode> valuesItr = field.getValue().iterator();
            while (valuesItr.hasNext()) {
                JsonNode item = valuesItr.next();
                // "MyProviders" is a placeholder and is not selected itself; for
                // VODCountryProvider it expands into "OnTV" when an MSO exists, plus the id of
                // each checked VOD provider.
                if (!item.asText().equals("MyProviders")) {
                    getSetValues().get(field.getKey()).put(item.asText(), true);
                } else {
                    if (field.getKey().equals("VODCountryProvider")) {
                        MSO mso = MSO.getMSO();
                        if (mso != null) {
                            getSetValues().get("VODCountryProvider").put("OnTV", true);
                        }
                        ArrayList<VODProvider> vodProviders = Singleton.getInstance().getVodProviders();
                        for (VODProvider vodProvider : vodProviders) {
                            if (vodProvider.isChecked()) {
                                getSetValues().get("VODCountryProvider").put(vodProvider.getvodProviderId(), vodProvider.isChecked());
                            }
                        }
                    }
                }
                // The placeholder is still stored among the defaults so resetValues can expand it
                // again against the current provider state.
                getDefaultValues().get(field.getKey()).add(item.asText());
            }
        }
    }

    /**
     * Rebuilds query from setValues: each field with selections adds one or more "&fq=" clauses,
     * rendered by its fieldParams type. A default source filter is appended when no VOD provider
     * is selected.
     */
    public void buildQuery() {
        boolean displayNew = false;
        boolean mVoD = true;
        StringBuilder qString = new StringBuilder();
        String onTvElem = null;
        // displayNew only reflects the DisplayNew switch; it changes how the OnTV and
        // VODCountryProvider clauses are written.
        if (setValues.containsKey("DisplayNew")) {
            if (setValues.get("DisplayNew").containsKey("DisplayNew")) {
                if (setValues.get("DisplayNew").get("DisplayNew")) {
                    displayNew = true;
                }
            }
        }
        // Any selected VOD provider, or disableAllSources, suppresses the default source filter
        // added at the end.
        if (setValues.containsKey("VODCountryProvider")) {
            if (disableAllSources || ((setValues.get("VODCountryProvider").size() != 0) && setValues.get("VODCountryProvider").containsValue(true))) {
                mVoD = false;
            }
        }
        for (Map.Entry<String, HashMap<String, Boolean>> field : setValues.entrySet()) {
            String fieldName = field.getKey();
            HashMap<String, Boolean> fieldData = field.getValue();
            // Fields with an empty selection map add nothing; every non-empty field needs an entry
            // in fieldParams.
            if (!fieldData.isEmpty()) {
                SolrFieldParams params = fieldParams.get(fieldName);
                if (params.getType().equals("switch")) {
                    for (Map.Entry<String, Boolean> dataElem : fieldData.entrySet()) {
                        // The literal key "null" is skipped just like a null key.
                        if (dataElem.getKey() != null && !dataElem.getKey().equals("null")) {
                            if (dataElem.getValue() && dataElem.getKey().equals("AddWatchList")) {
                                qString.append("&fq=").append(QueryClass.addWatchedListString());
                            } else if (dataElem.getValue() && dataElem.getKey().equals("AddSeen")) {
                                qString.append("&fq=").append(QueryClass.addSeenItListString());
                            } else if (dataElem.getValue() && dataElem.getKey().equals("RemoveSeen")) {
                                qString.append("&fq=").append(QueryClass.removeSeenItListString());
                            } else if (dataElem.getValue() && !dataElem.getKey().equals("DisplayNew")) {
                                qString.append("&fq=").append(dataElem.getKey()).append(":(Yes)");
                            }
                        }
                    }
                } else {
                    StringBuilder fieldElem = new StringBuilder();
                    fieldElem.append("&fq=").append(fieldName);
                    // A range opens with "[" and joins values with " TO "; other types open with
                    // "(" and join with spaces.
                    if (params.getType().equals("range")) {
                        fieldElem.append(":[");
                    } else {
                        fieldElem.append(":(");
                    }
                    int count = 0;
                    // Range values are ordered by key so the bounds come out in order
                    Set<Map.Entry<String, Boolean>> entrySet;
                    // Range keys are ordered as strings, so {"2000":true,"1990":true} becomes
                    // "&fq=F:[1990 TO 2000]" for a field F.
                    if (params.getType().equals("range")) {
                        entrySet = new TreeSet<Map.Entry<String, Boolean>>(new Comparator<Map.Entry<String, Boolean>>() {
                            public int compare(Map.Entry<String, Boolean> o1, Map.Entry<String, Boolean> o2) {
                                return o1.getKey().compareTo(o2.getKey());
                            }
                        });
                        entrySet.addAll(fieldData.entrySet());
                    } else {
                        entrySet = fieldData.entrySet();
                    }
                    for (Map.Entry<String, Boolean> value : entrySet) {
                        // The "MyProviders" placeholder is never written; it only stands for the
                        // expanded provider entries.
                        if (!value.getKey().equals("MyProviders")) {
                            // OnTV adds no value to the list. It stores the source clause and adds
                            // one or two opening parentheses after "&fq=" so the later OnTV branch
                            // can close them.
                            if (value.getKey().equals("OnTV") && value.getValue()) {
                                onTvElem = Util.getSourceParamString();
                                if (displayNew) {
                                    fieldElem = fieldElem.replace(0, fieldElem.length(), fieldElem.toString().replaceFirst("&fq=", "&fq=("));
                                } else {
                                    fieldElem = fieldElem.replace(0, fieldElem.length(), fieldElem.toString().replaceFirst("&fq=", "&fq=(("));
                                }
                            } else if (value.getValue()) {
                                if (count > 0) {
                                    if (params.getType().equals("range")) {
                                        fieldElem.append(" TO ");
                                    } else {
                                        fieldElem.append(" ");
                                    }
                                }
                                // When the field's map holds a single entry, the value becomes
                                // both bounds: {"5":true} gives "[5 TO 5]".
                                if (fieldData.size() == 1 && params.getType().equals("range")) {
                                    fieldElem.append(value.getKey()).append(" TO ");
                                }
                                // Values containing a space are wrapped in %22, the URL-encoded
                                // double quote, e.g. %22Science Fiction%22.
                                if (value.getKey().contains(" ")) {
                                    fieldElem.append("%22").append(value.getKey()).append("%22");
                                } else {
                                    fieldElem.append(value.getKey());
                                }
                                count++;
                            }
                        }
                    }
                    if (params.getType().equals("range")) {
                        fieldElem.append("]");
                    } else {
                        fieldElem.append(")");
                    }
                    // With OnTV selected, provider values a and b and source clause X, the result
                    // is "&fq=((VODCountryProvider:(a b) AND NS:1) X)". Under displayNew it is
                    // "&fq=(ProgramNewOn:(a b tv))&fq=(X NS:1)".
                    if (onTvElem != null) {
                        if (count > 0) {
                            if (displayNew) {
                                // Replaces every ")" so "tv" joins the value list, then renames
                                // the field to ProgramNewOn.
                                fieldElem = fieldElem.replace(0, fieldElem.length(), fieldElem.toString().replace(")", " tv)"));
                                fieldElem = fieldElem.replace(0, fieldElem.length(), fieldElem.toString().replace("VODCountryProvider", "ProgramNewOn"));
                                fieldElem.append(")&fq=(").append(onTvElem).append(" NS:1)");
                            } else {
                                fieldElem.append(" AND NS:1) ").append(onTvElem);
                                fieldElem.append(")");
                            }
                        } else {
                            // OnTV was the only selection, so the partial clause is discarded and
                            // only the source clause remains.
                            if (displayNew) {
                                fieldElem = fieldElem.replace(0, fieldElem.length(), "&fq=ProgramNewOn:(tv)&fq=" + onTvElem);
                            } else {
                                fieldElem = fieldElem.replace(0, fieldElem.length(), "&fq=" + onTvElem);
                            }
                        }
                        qString.append(fieldElem);
                        // Cleared so the OnTV handling does not carry over to the next field.
                        onTvElem = null;
                    } else {
                        // Without OnTV, a field whose selections are all false adds nothing;
                        // VODCountryProvider also gets an "&fq=NS:1" clause.
                        if (count > 0) {
                            if (fieldName.equals("VODCountryProvider")) {
                                if (displayNew) {
                                    fieldElem = fieldElem.replace(0, fieldElem.length(), fieldElem.toString().replace("VODCountryProvider", "ProgramNewOn") + "&fq=NS:1");
                                } else {
                                    fieldElem.append("&fq=NS:1");
                                }
                            }
                            qString.append(fieldElem);
                        }
                    }
                }
            }
        }
        // The stored "sourcelistLong" preference decides between a source-based filter and a
        // VOD-provider-only filter; queryType 3 uses the plain source parameter string.
        if (mVoD) {
            String allSources = SharedPreferencesUtil.loadPreferenceString("sourcelistLong", Singleton.getInstance().getContext());
            if (allSources.length() > 0) {
                if (getQueryType() == 3) {
                    qString.append("&fq=").append(Util.getSourceParamString());
                } else {
                    qString.append("&fq=").append(Util.getAllListingsWithSourcesString(allSources));
                    // New all Vods
                    if (displayNew) {
                        qString.append("&fq=").append(Util.getmyNewAllVodsProviderStringWithTv());
                    }
                }
            } else {
                // New all Vods
                if (displayNew) {
                    qString.append("&fq=").append(Util.getmyNewAllVodsProviderString());
                } else {
                    qString.append("&fq=").append(Util.getAllVodProviderString());
                }
            }
        }
        // Overwrites any previous query, even with an empty string when no clause was produced.
        query = qString.toString();
    }


    /**
     * Takes the other config's query and its setValues map itself, so later selection changes on
     * either instance affect both.
     */
    public void update(SolrSearchConfig geoSuggesterConfig) {
        this.query = geoSuggesterConfig.getQuery();
        this.setValues = geoSuggesterConfig.getSetValues();
    }

    /**
     * Appends each entry of fieldData's "allOptions" array to the field's offered list; the field
     * must have been registered with initializeField.
     */
    public void parseAllOptions(String field, JsonNode fieldData) {
        JsonNode allOptions = fieldData.get("allOptions");
        if (allOptions != null) {
            for (JsonNode item : allOptions) {
                fields.get(field).add(item.asText());
            }
        }
    }

    /**
     * Sets queryType to 0 and clears every selection while keeping the field keys. It then
     * re-selects the stored defaults, expanding "MyProviders" exactly as populateDefaultValues
     * does. Fields with no defaults end with nothing selected.
     */
    public void resetValues() {
        queryType = 0;
        for (HashMap<String, Boolean> values : this.getSetValues().values()) {
            values.clear();
        }
        for (Map.Entry<String, ArrayList<String>> field : defaultValues.entrySet()) {
            String fieldName = field.getKey();
            for (String item : field.getValue()) {
                if (!item.equals("MyProviders")) {
                    this.getSetValues().get(field.getKey()).put(item, true);
                } else {
                    if (fieldName != null) {
                        if (fieldName.equals("VODCountryProvider")) {
                            MSO mso = MSO.getMSO();
                            if (mso != null) {
                                getSetValues().get("VODCountryProvider").put("OnTV", true);
                            }
                            ArrayList<VODProvider> vodProviders = Singleton.getInstance().getVodProviders();
                            for (VODProvider vodProvider : vodProviders) {
                                if (vodProvider.isChecked()) {
                                    getSetValues().get("VODCountryProvider").put(vodProvider.getvodProviderId(), vodProvider.isChecked());
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Merges names, fields and fieldParams with putAll, so the offered-value lists are shared with
     * the source. Each selection map is copied into a new HashMap, so selections can change
     * independently. defaultValues and disableAllSources are not copied, and a null argument does
     * nothing.
     */
    public void copySolrSearchConfigs(SolrSearchConfig geoSuggesterConfig) {
        if (geoSuggesterConfig != null) {
            if (geoSuggesterConfig.getNames() != null) {
                this.names.putAll(geoSuggesterConfig.getNames());
            }
            this.query = geoSuggesterConfig.getQuery();
            if (geoSuggesterConfig.getFields() != null) {
                this.fields.putAll(geoSuggesterConfig.getFields());
            }
            if (geoSuggesterConfig.getFieldParams() != null) {
                this.fieldParams.putAll(geoSuggesterConfig.getFieldParams());
            }
            for (Map.Entry<String, HashMap<String, Boolean>> field : geoSuggesterConfig.getSetValues().entrySet()) {
                this.setValues.put(field.getKey(), new HashMap<String, Boolean>(field.getValue()));
            }
            this.position = geoSuggesterConfig.getPosition();
            this.type = geoSuggesterConfig.getType();
            this.queryType = geoSuggesterConfig.getQueryType();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a presence byte before each map so the Parcel constructor can tell a null map from an
     * empty one; the write order must match that constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (names != null ? 1 : 0));
        if (names != null) {
            dest.writeSerializable(names);
        }
        dest.writeString(query);
        dest.writeByte((byte) (fields != null ? 1 : 0));
        if (fields != null) {
            dest.writeSerializable(fields);
        }
        dest.writeByte((byte) (fieldParams != null ? 1 : 0));
        if (fieldParams != null) {
            dest.writeSerializable(fieldParams);
        }
        dest.writeByte((byte) (setValues != null ? 1 : 0));
        if (setValues != null) {
            dest.writeSerializable(setValues);
        }
        dest.writeInt(position);
        dest.writeByte((byte) (defaultValues != null ? 1 : 0));
        if (defaultValues != null) {
            dest.writeSerializable(defaultValues);
        }
        dest.writeString(type);
        dest.writeInt(queryType);
        dest.writeByte((byte) (disableAllSources ? 1 : 0));
    }

    /**
     * Makes AddSeen the only active list switch under DisplayNew; buildQuery then adds the
     * seen-list filter. Does nothing when DisplayNew is not a registered field.
     */
    public void setSeenListSwitch() {
        HashMap<String, Boolean> setSearchValues;
        if (setValues.containsKey("DisplayNew")) {
            setSearchValues = setValues.get("DisplayNew");
            if (setSearchValues.containsKey("RemoveSeen")) {
                setSearchValues.put("RemoveSeen", false);
            }
            if (setSearchValues.containsKey("AddWatchList")) {
                setSearchValues.put("AddWatchList", false);
            }
            setSearchValues.put("AddSeen", true);
        }
    }

    /**
     * Makes AddWatchList the only active list switch, turning off AddSeen and RemoveSeen where
     * present.
     */
    public void setWatchListSwitch() {
        HashMap<String, Boolean> setSearchValues;
        if (setValues.containsKey("DisplayNew")) {
            setSearchValues = setValues.get("DisplayNew");
            if (setSearchValues.containsKey("RemoveSeen")) {
                setSearchValues.put("RemoveSeen", false);
            }
            if (setSearchValues.containsKey("AddSeen")) {
                setSearchValues.put("AddSeen", false);
            }
            setSearchValues.put("AddWatchList", true);
        }
    }

    /**
     * Turns off AddWatchList and AddSeen where present, leaving RemoveSeen and the DisplayNew flag
     * as they were.
     */
    public void turnOffSeenWatch() {
        HashMap<String, Boolean> setSearchValues;
        if (setValues.containsKey("DisplayNew")) {
            setSearchValues = setValues.get("DisplayNew");
            if (setSearchValues.containsKey("AddWatchList")) {
                setSearchValues.put("AddWatchList", false);
            }
            if (setSearchValues.containsKey("AddSeen")) {
                setSearchValues.put("AddSeen", false);
            }
        }
    }
}
