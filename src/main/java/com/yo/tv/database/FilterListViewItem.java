package com.yo.tv.database;

/**
 * One choice of a search filter list: the name shown and the value sent to the search.
 */
public class FilterListViewItem {

    private final String name;
    private final String value;

    /**
     * Whether the choice starts out selected (e.g. the on-demand providers the user picked).
     */
    private final boolean checked;

    public FilterListViewItem(String name, String value) {
        this(name, value, false);
    }

    public FilterListViewItem(String name, String value, boolean checked) {
        this.name = name;
        this.value = value;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
