package com.yo.tv.database;

/**
 * One button of the advanced search: the name shown, what kind of filter it sets, the search
 * field (group) it belongs to and the value it adds, and optionally an icon URI.
 * <p>
 * Types: 1 query type (value "1" series, "2" films), 2 a value of a field (genre, provider,
 * sport, award), 3 a switch of the "DisplayNew" group (new, watch list, remove seen), 4 a range
 * field, 5 the expand button. Two items are equal when type, group and value match, so a button
 * can be found again from a copy of its item.
 */
public class SolrConfigViewItem {

    private final String name;
    private final int type;
    private final String group;
    private final String value;
    private final String icon;

    /**
     * Drawable shown in the button's circle; 0 for none.
     */
    private int color;

    public SolrConfigViewItem(String name, int type, String group, String value) {
        this(name, type, group, value, null);
    }

    public SolrConfigViewItem(String name, int type, String group, String value, String icon) {
        this.name = name;
        this.type = type;
        this.group = group;
        this.value = value;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getGroup() {
        return group;
    }

    public String getValue() {
        return value;
    }

    public String getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }

    /**
     * Values and switches keep their state in the search config's set values, by group.
     */
    public boolean isSetValue() {
        return type == 2 || type == 3;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SolrConfigViewItem)) {
            return false;
        }
        SolrConfigViewItem other = (SolrConfigViewItem) o;
        return type == other.type && same(group, other.group) && same(value, other.value);
    }

    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + (group != null ? group.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
