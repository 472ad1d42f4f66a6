package com.yo.tv.database;

import java.util.ArrayList;

/**
 * A group of lineup channels that share a source type or a primary language, so they can be
 * enabled or disabled together. The positions index the list the group was built from.
 */
public class Channel {

    public static final int TYPE_SOURCE_TYPE = 1;
    public static final int TYPE_LANGUAGE = 2;

    private final String name;
    private final int type;
    private final ArrayList<Integer> positions = new ArrayList<>();

    public Channel(String name, int firstPosition, int type) {
        this.name = name;
        this.type = type;
        positions.add(firstPosition);
    }

    public void AddInteger(int position) {
        positions.add(position);
    }

    public String getName() {
        return name;
    }

    public ArrayList<Integer> getPositions() {
        return positions;
    }

    /**
     * TYPE_SOURCE_TYPE or TYPE_LANGUAGE.
     */
    public int getType() {
        return type;
    }
}
