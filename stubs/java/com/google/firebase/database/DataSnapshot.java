// Replacement for the Firebase Realtime Database DataSnapshot: an unchanging copy of the value at a location, readable as plain maps and lists or as a model class.
package com.google.firebase.database;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /**
     * Null when nothing is stored; otherwise a String, Boolean, Long, Double, HashMap or ArrayList.
     */
    public Object getValue() {
        return ValueMapper.toJava(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return ValueMapper.fromTree(value, valueType);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + value + " }";
    }
}
