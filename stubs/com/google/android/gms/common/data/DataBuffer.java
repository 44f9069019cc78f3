// Stand-in for Google Play services' data buffers: a list of results, read by index until released.
package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.List;

public class DataBuffer<T> {

    private final List<T> mItems;

    protected DataBuffer(List<T> items) {
        mItems = new ArrayList<>(items);
    }

    public int getCount() {
        return mItems.size();
    }

    public T get(int position) {
        return mItems.get(position);
    }

    public void release() {
        mItems.clear();
    }
}
