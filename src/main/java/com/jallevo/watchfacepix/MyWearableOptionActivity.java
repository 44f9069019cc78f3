/*
 * Subclasses only pass a data-layer key, an icon, and labels paired by index with int values. This
 * class owns the GoogleApiClient from onCreate to onDestroy and turns a tap at position p into
 * value p under that key.
 */
package com.jallevo.watchfacepix;

import android.app.Activity;
import android.os.Bundle;
import android.support.wearable.view.WearableListView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * A settings screen: lists its choices under its title, and a tap sends the chosen value under its key to the
 * face at OPTIONS_ROOT, with the current time as timestamp1, then closes the screen.
 */
public abstract class MyWearableOptionActivity extends Activity implements WearableListView.ClickListener {

    private final String mKey;
    private final int mIcon;
    private final String[] mChoices;
    private final int[] mValues;
    private GoogleApiClient mGoogleApiClient;

    /**
     * values needs at least one entry per choice, since onClick indexes it by list position; both
     * arrays are kept as passed, not copied.
     */
    protected MyWearableOptionActivity(String key, int icon, String[] choices, int... values) {
        mKey = key;
        mIcon = icon;
        mChoices = choices;
        mValues = values;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mywearablelistactivity_main);
        ((TextView) findViewById(R.id.header)).setText(getTitle());
        WearableListView watchview = findViewById(R.id.wearable_List);
        // Every row gets the same icon: nCopies repeats mIcon once per choice, so the adapter's
        // two lists line up by index.
        watchview.setAdapter(new MyWearableListAdapter(this, new ArrayList<>(Collections.nCopies(mChoices.length, mIcon)),
                new ArrayList<>(Arrays.asList(mChoices))));
        watchview.setClickListener(this);

        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onDestroy() {
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onClick(WearableListView.ViewHolder v) {
        PutDataMapRequest request = PutDataMapRequest.create(WatchFacePixService.OPTIONS_ROOT);
        // Position 2 on the colours screen, for example, puts Color.RED under the text colour key.
        request.getDataMap().putInt(mKey, mValues[v.getPosition()]);
        // The face drops settings whose timestamp is not newer than the last one it applied, so
        // stamping the current time lets each tap win over earlier ones.
        request.getDataMap().putLong(WatchFacePixService.OPTIONS_KEY_TIMESTAMP1, System.currentTimeMillis());
        Wearable.DataApi.putDataItem(mGoogleApiClient, request.asPutDataRequest());
        finish();
    }

    @Override
    public void onTopEmptyRegionClick() {
    }
}
