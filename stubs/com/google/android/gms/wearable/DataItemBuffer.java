// Stand-in for Google Play services' Wear DataItemBuffer: the items that DataApi.getDataItems answers.
package com.google.android.gms.wearable;

import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

public class DataItemBuffer extends DataBuffer<DataItem> {
    DataItemBuffer(List<DataItem> items) {
        super(items);
    }
}
