// Stand-in for Google Play services' Wearable entry point: the Wear data layer's API and its DataApi.
package com.google.android.gms.wearable;

public class Wearable {

    public static final Object API = "Wearable.API";

    public static final DataApi DataApi = new DataApi();
}
