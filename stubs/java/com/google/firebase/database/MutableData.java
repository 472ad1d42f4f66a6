// Replacement for the Firebase Realtime Database MutableData: the value a transaction reads and replaces.
package com.google.firebase.database;

public class MutableData {

    private Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        return ValueMapper.fromTree(value, valueType);
    }

    public void setValue(Object value) {
        this.value = ValueMapper.toTree(value);
    }

    Object getTree() {
        return value;
    }
}
