// Stand-in for Google Play services' Wear DataItem: a DataMap kept at wear://<node>/<path>.
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {

    private final Uri mUri;
    private final DataMap mDataMap;

    DataItem(Uri uri, DataMap dataMap) {
        mUri = uri;
        mDataMap = dataMap;
    }

    public Uri getUri() {
        return mUri;
    }

    /** An item here is not tied to its buffer, so the item itself stays valid after the buffer is released. */
    public DataItem freeze() {
        return this;
    }

    DataMap getDataMap() {
        return mDataMap;
    }
}
