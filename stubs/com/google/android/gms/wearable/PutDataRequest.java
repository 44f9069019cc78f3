// Stand-in for Google Play services' Wear PutDataRequest: what DataApi.putDataItem keeps at a path.
package com.google.android.gms.wearable;

public class PutDataRequest {

    private final String mPath;
    private final DataMap mDataMap;

    PutDataRequest(String path, DataMap dataMap) {
        mPath = path;
        mDataMap = dataMap;
    }

    String getPath() {
        return mPath;
    }

    DataMap getDataMap() {
        return mDataMap;
    }
}
