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

    /** An item here holds no buffer, so it stays valid after its buffer is released as it is. */
    public DataItem freeze() {
        return this;
    }

    DataMap getDataMap() {
        return mDataMap;
    }
}
