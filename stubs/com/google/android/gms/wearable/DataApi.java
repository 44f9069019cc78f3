// Stand-in for Google Play services' Wear DataApi. On a watch, Play services syncs data items between the
// watch and the phone; here one store per process (per Application) keeps them, so a settings screen, or a test
// playing the phone, reaches the face's listener. The process is one node, named by a random id.
package com.google.android.gms.wearable;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

public class DataApi {

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public static class GetFdForAssetResult {
        private final InputStream mInputStream;

        GetFdForAssetResult(InputStream inputStream) {
            mInputStream = inputStream;
        }

        public InputStream getInputStream() {
            return mInputStream;
        }
    }

    /** What one process keeps: its node id, its items by path, and its listeners with their clients. */
    private static class Node {
        final String mId = Long.toHexString(new Random().nextLong() >>> 1);
        final Map<String, DataItem> mItems = new LinkedHashMap<>();
        final Map<DataListener, GoogleApiClient> mListeners = new LinkedHashMap<>();
    }

    private final Map<Context, Node> mNodes = new WeakHashMap<>();

    DataApi() {
    }

    private Node node(GoogleApiClient client) {
        return mNodes.computeIfAbsent(client.getContext().getApplicationContext(), context -> new Node());
    }

    public void addListener(GoogleApiClient client, DataListener listener) {
        node(client).mListeners.put(listener, client);
    }

    public void removeListener(GoogleApiClient client, DataListener listener) {
        node(client).mListeners.remove(listener);
    }

    /** Keeps the item at its path, replacing the one there, and tells each listener whose client is connected. */
    public void putDataItem(GoogleApiClient client, PutDataRequest request) {
        Node node = node(client);
        DataItem item = new DataItem(Uri.parse("wear://" + node.mId + request.getPath()), request.getDataMap());
        node.mItems.put(request.getPath(), item);
        for (Map.Entry<DataListener, GoogleApiClient> listener : new ArrayList<>(node.mListeners.entrySet())) {
            if (listener.getValue().isConnected()) {
                listener.getKey().onDataChanged(new DataEventBuffer(
                        Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item))));
            }
        }
    }

    public PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client) {
        return new PendingResult<>(new DataItemBuffer(new ArrayList<>(node(client).mItems.values())));
    }

    public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, Asset asset) {
        return new PendingResult<>(new GetFdForAssetResult(new ByteArrayInputStream(asset.getData())));
    }
}
