/*
 * Describes how one search field is presented as a filter: type picks the layout, deviceFormatter
 * picks how raw field values become list items, and valueFilter optionally post-processes those
 * items. Instances come from a JSON node, from a comma-split line in the form toString produces,
 * or from the database, where name is unique and a repeat replaces the old row. getStringValues
 * and getSolrConfigViewItems follow the same two steps, formatting values through FilterConfig and
 * then applying the value filter. They differ in the item type they build and in the extra
 * yearFormatter case.
 */
package com.yo.tv.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.databind.JsonNode;
import com.yo.tv.R;
import com.yo.tv.utils.FilterConfig;

import java.io.Serializable;
import java.util.ArrayList;

@Table(name = "SolrFieldParams")
public class SolrFieldParams extends Model implements Serializable {

    private static final long serialVersionUID = 369470581l;

    @Column(name = "name", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private String name;
    @Column(name = "type")//string or range or switch
    private String type;
    @Column(name = "deviceFormatter")
    private String deviceFormatter;
    @Column(name = "isRequired")
    private boolean isRequired;
    @Column(name = "valueFilter")
    private String valueFilter;

    public SolrFieldParams(){}

    /**
     * The JSON form carries no name, so callers set it afterwards through the chaining setName;
     * absent or null keys leave fields at null or false.
     */
    public SolrFieldParams(JsonNode node){
        if(node.hasNonNull("type"))
            type =  node.get("type").asText();
        if(node.hasNonNull("deviceFormatter"))
            deviceFormatter =  node.get("deviceFormatter").asText();
        if(node.hasNonNull("isRequired"))
            isRequired =  node.get("isRequired").asBoolean();
        if(node.hasNonNull("valueFilter"))
            valueFilter =  node.get("valueFilter").asText();
    }


    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getValueFilter() {
        return valueFilter;
    }

    public void setValueFilter(String valueFilter) {
        this.valueFilter = valueFilter;
    }

    /**
     * Reads the layout toString writes, after splitting on commas: index 0 holds the
     * SOLRFIELDPARAM tag and is skipped, and indexes 1 to 5 hold the fields, so an array shorter
     * than six throws. isRequired is true only for the exact text true.
     */
    public SolrFieldParams(String[] splitFields){
        name = splitFields[1];
        type = splitFields[2];
        deviceFormatter = splitFields[3];
        isRequired = splitFields[4].equals("true");
        valueFilter = splitFields[5];
    }

    @Override
    public String toString() {
        // A null field is written as the text null, so after a round trip through the String[]
        // constructor a null valueFilter becomes the string null, which matches neither filter
        // name.
        return "SOLRFIELDPARAM" + "," + name + "," + type + "," + deviceFormatter + "," + isRequired + "," + valueFilter;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setIsRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns this so it can be chained, for example after the JSON constructor.
     */
    public SolrFieldParams setName(String name) {
        this.name = name;
        return this;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDeviceFormatter() {
        return deviceFormatter;
    }

    public void setDeviceFormatter(String deviceFormatter) {
        this.deviceFormatter = deviceFormatter;
    }

    /**
     * Maps type to a layout resource id used as the view type; any type other than range or
     * switch, string included, gets the list view layout.
     */
    public int getItemViewType() {
            int returnType;
            if (type.equals("string")){
                returnType = R.layout.filter_listview;
            } else if (type.equals("range")){
                returnType = R.layout.filter_seekbar;
            } else if (type.equals("switch")){
                returnType = R.layout.filter_switch;
            } else {
                returnType = R.layout.filter_listview;
            }

            return returnType;
        }

    public ArrayList<FilterListViewItem> getStringValues(ArrayList<String> fields, SolrSearchConfig solrSearchConfig) {
        //switching for the different formatters, then switching for the valueFilter
        ArrayList<FilterListViewItem> listItems;

        if ( deviceFormatter.equals("categoryIdFormatter")){
            listItems = FilterConfig.categoryIdFormatter(fields);
        } else if ( deviceFormatter.equals("sportLanguageFormatter")){
            listItems = FilterConfig.sportLanguageFormatter(fields);
        } else if ( deviceFormatter.equals("vodCountryProviderFormatter")){
            listItems = FilterConfig.vodCountryProviderFormatter(fields, solrSearchConfig);
        } else if ( deviceFormatter.equals("switchFormatter")){
            listItems = FilterConfig.switchFormatter(fields);
        } else {
            // Unrecognised formatters fall back to one item per field, built from the same string
            // twice.
            listItems = new ArrayList<>();
            for (String s: fields){
                listItems.add(new FilterListViewItem(s, s));
            }
        }

        // The value filter is applied to the list already built and its return value is not used;
        // a null or unknown filter leaves the list as formatted.
        if (valueFilter != null){
            if ( valueFilter.equals("vodCountryProviderValueFilter")){
                FilterConfig.vodCountryProviderValueFilter(listItems);
            } else if ( valueFilter.equals("resetValueFilter")){
                FilterConfig.resetValueFilter(listItems);
            }
        }

        return listItems;
    }

    public ArrayList<SolrConfigViewItem> getSolrConfigViewItems(ArrayList<String> fields, SolrSearchConfig solrSearchConfig, String groupName) {
        //switching for the different formatters, then switching for the valueFilter
        ArrayList<SolrConfigViewItem> listItems;

        if ( deviceFormatter.equals("categoryIdFormatter")){
            listItems = FilterConfig.categoryIdFormatterSolrConfigViewItem(fields, groupName);
        } else if ( deviceFormatter.equals("sportLanguageFormatter")){
            listItems = FilterConfig.sportLanguageFormatterSolrConfigViewItem(fields, groupName);
        } else if ( deviceFormatter.equals("vodCountryProviderFormatter")){
            listItems = FilterConfig.vodCountryProviderFormatter(fields, solrSearchConfig, groupName);
        } else if ( deviceFormatter.equals("switchFormatter")){
            listItems = FilterConfig.switchFormatter(fields, groupName);
        } else if ( deviceFormatter.equals("yearFormatter")){
            // Year items are built from the group name alone; the field values are not used.
            listItems = FilterConfig.yearFormatter(groupName);
        } else {
            // Default items pair each field string with the constant 2, the group name and an
            // award icon looked up by the same string.
            listItems = new ArrayList<>();
            for (String s: fields){
                listItems.add(new SolrConfigViewItem(s, 2, groupName, s, FilterConfig.getAwardIcon(s)));
            }
        }

        // As in getStringValues, a null or unknown filter leaves the formatted items unchanged.
        if (valueFilter != null){
            if ( valueFilter.equals("vodCountryProviderValueFilter")){
                FilterConfig.vodCountryProviderValueFilterSolrConfigView(listItems);
            } else if ( valueFilter.equals("resetValueFilter")){
                FilterConfig.resetValueFilterSolrConfigView(listItems);
            }
        }

        return listItems;
    }

}
