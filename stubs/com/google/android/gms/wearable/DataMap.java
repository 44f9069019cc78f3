// Stand-in for Google Play services' Wear DataMap: typed values by key; a getter answers 0 or null for a key
// that holds no value of its type.
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

public class DataMap {

    private final Map<String, Object> mValues = new HashMap<>();

    public boolean containsKey(String key) {
        return mValues.containsKey(key);
    }

    public void putInt(String key, int value) {
        mValues.put(key, value);
    }

    public int getInt(String key) {
        Object value = mValues.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public void putLong(String key, long value) {
        mValues.put(key, value);
    }

    public long getLong(String key) {
        Object value = mValues.get(key);
        return value instanceof Long ? (Long) value : 0;
    }

    public void putAsset(String key, Asset value) {
        mValues.put(key, value);
    }

    public Asset getAsset(String key) {
        Object value = mValues.get(key);
        return value instanceof Asset ? (Asset) value : null;
    }
}
