// Stand-in for Google Play services' Wear Asset: bytes carried by a data item.
package com.google.android.gms.wearable;

public class Asset {

    private final byte[] mData;

    private Asset(byte[] data) {
        mData = data;
    }

    public static Asset createFromBytes(byte[] data) {
        return new Asset(data);
    }

    byte[] getData() {
        return mData;
    }
}
