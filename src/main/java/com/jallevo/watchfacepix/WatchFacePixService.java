/*
 * Runs a Wear OS watch face that draws a background picture with the hour, minute and month.day
 * printed over it, each with a dark outline. The engine fetches the stored settings once when it
 * connects to Google Play Services and listens for later changes through the Wearable Data API.
 * Items at the options path restyle the text on the calling thread. The newest item at the picture
 * path is handed to an AsyncTask, which downloads its asset and swaps the background under the
 * engine's lock. Settings live in static fields, and two timestamps decide whether text settings
 * or a picture are newer. A handler redraws every second only while the face is visible and not in
 * ambient mode.
 */
package com.jallevo.watchfacepix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.format.Time;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import java.io.IOException;
import java.io.InputStream;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Supplies the engine that does all drawing and syncing; the static fields below hold the settings
 * and outlive any one engine.
 */
public class WatchFacePixService extends CanvasWatchFaceService {

    public static final String APP_NAME = "WatchfacePix";

    public static final boolean DEBUG=false;

    /**
     * The data item paths and DataMap keys that the listeners compare incoming items against; the
     * options path carries text settings and the asset path carries a picture.
     */
    public static String OPTIONS_ROOT = "/watchfacepix_config";
    public static String OPTIONS_KEY_TIMESTAMP1 = "timestamp1";
    public static String OPTIONS_KEY_TEXTFACE = "text_face";
    public static String OPTIONS_KEY_TEXTCOLOR = "text_color";
    public static String OPTIONS_KEY_TEXTPOSITION = "text_position";
    public static String OPTIONS_KEY_TEXTSIZE = "text_size";

    public static String OPTIONS_ASSET = "/watchfacepix_asset";
    public static String OPTIONS_KEY_TIMESTAMP2 = "timestamp2";
    public static String OPTIONS_KEY_ASSETBODY = "assetbody";
    public static String OPTIONS_KEY_PICID = "picid";

    /**
     * Static, so every Engine in the process sees and changes the same values; mTextFace 0 picks a
     * random font, and mTextPosition 0 picks a random place.
     */
    public static int mTextFace = 0;
    public static int mTextColor = Color.WHITE;
    public static int mTextSize = 2;
    public static int mTextPosition = 0;
    /**
     * Timestamp of the last options item applied; updateParamsForDataItem ignores any item
     * carrying a smaller one.
     */
    public static long mTimestamp1 = 0;

    /**
     * Timestamp of the last picture item taken; onDraw compares it with mTimestampSave2 to learn
     * that a new bitmap needs scaling to the screen.
     */
    public static long mTimestamp2 = 0;
    public static long mTimestampSave2 = 0;
    public static int mPicID = 0;

    /**
     * Set to one value by the change listener and to another by the initial fetch callback;
     * nothing in this class reads it.
     */
    public static int mMethod = 8888;
    public static String mAuthority = "";
    /**
     * mDateSize is kept at half of mTimeSize by updateParamsForDataItem; mStrokeWidth is set on
     * every paint, but all of them draw with FILL style.
     */
    private static int mTimeSize = 50;
    private static int mDateColor = Color.WHITE;
    private static int mDateSize = 25;
    private static float mStrokeWidth = 32.0f;
    private static int mTextColorOuter = Color.BLACK;
    /**
     * Shift of the time text from the screen center, computed by setTextPosition and added in
     * onDraw.
     */
    private static float offsetx = 0;
    private static float offsety = 0;


    /**
     * One second, used to align redraws to whole-second boundaries.
     */
    private static final long UPDATE_INTERVAL = TimeUnit.SECONDS.toMillis(1);

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    /* implement service callback methods */
    private class Engine extends CanvasWatchFaceService.Engine implements GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener {
        /**
         * Only message the handler acts on; the same id is used to remove pending ticks.
         */
        static final int MESSAGE_ID_UPDATE_TIME = 1000;
        Bitmap mBG;
        Paint mDatePaint, mDatePaint2, mTimePaint, mTimePaint2;
        private GoogleApiClient mGoogleApiClient;
        boolean mMute;
        Time mTime;
        Typeface mTypeface = Typeface.DEFAULT_BOLD;

        /**
         * Redraws, then re-posts itself while interactive, so ticks stop on their own in ambient
         * mode or when hidden. Example: at timeMs 12,345,678, the remainder is 678, so the delay
         * is 322 ms and the next tick lands on a whole second.
         */
        final Handler mUpdateTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MESSAGE_ID_UPDATE_TIME:
                        invalidate();
                        if (isVisible() && !isInAmbientMode()) {
                            long timeMs = System.currentTimeMillis();
                            long delayMs = UPDATE_INTERVAL - (timeMs % UPDATE_INTERVAL);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(MESSAGE_ID_UPDATE_TIME, delayMs);
                        }
                        break;
                }
            }
        };

        /**
         * Resets mTime to the new zone from the broadcast extra, so the next draw shows local
         * time.
         */
        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mTime.clear(intent.getStringExtra("time-zone"));
                mTime.setToNow();
            }
        };

        boolean mRegisteredTimeZoneReceiver = false;

        /* device features */
        boolean mLowBitAmbient = false;


        /* background images */
        final int[] mBackgroundIDs = { R.drawable.cb11,R.drawable.cb12,R.drawable.cb13,
                R.drawable.cb14,R.drawable.cb15,R.drawable.cb16,R.drawable.cb17,R.drawable.cb18};
        /**
         * Indexed by text face: 1 means the built-in bold typeface, and 2 to 4 name asset fonts;
         * index 0 is never loaded.
         */
        final String[] mCustomFonts = {"","","fonts/alien.ttf", "fonts/dots.ttf", "fonts/handwriting.ttf"};


        @Override
        public void onCreate(SurfaceHolder holder) {
            // The style hides the system clock because onDraw prints its own time, and ambient
            // peek cards are hidden.
            super.onCreate(holder);


            setWatchFaceStyle(new WatchFaceStyle.Builder(WatchFacePixService.this)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
                    .setAmbientPeekMode(WatchFaceStyle.AMBIENT_PEEK_MODE_HIDDEN)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setShowSystemUiTime(false)
                    .build());


            // Order matters: setTextFace sets mTypeface before setPaintParams builds paints from
            // it, and setTextPosition reads mTimeSize.
            setWatchBG();
            setTextFace(0);

            setPaintParams();
            setTextPosition();
            mTime = new Time();

            /* build Google Play Services API client */
            mGoogleApiClient = new GoogleApiClient.Builder(WatchFacePixService.this)
                    .addApi(Wearable.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

        }

        private void setWatchBG() {
            // An out-of-range id is replaced by a random one from 0 to 7, so a bad value from
            // settings still yields a picture.
            if (mPicID < 0 || mPicID >= mBackgroundIDs.length)
                mPicID = (int)(mBackgroundIDs.length * Math.random());


            // Recycles the previous bitmap before loading the new one, freeing its pixel memory at
            // once.
            if (mBG!=null)
            {
                mBG.recycle();
                mBG=null;
            }
            // Scaled to 320x320 here; onDraw rescales it to the real bounds on first draw.
            mBG = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), mBackgroundIDs[mPicID]), 320, 320, false);
        }

        private void setTextPosition() {
            // With the default mTimeSize 50, offset is 70: position 1 gives (-70, -45), because
            // mTimeSize/2 adds 25 with integer division, and position 5 gives (70, 70).
            float offset = 120.f-mTimeSize;
            switch (mTextPosition)
            {
                case 1:
                    offsetx = -offset;
                    offsety = -offset +mTimeSize/2;
                    break;
                case 2:
                    offsetx = offset;
                    offsety = -offset +mTimeSize/2;
                    break;
                case 3:
                    offsetx = 0;
                    offsety = 0;
                    break;
                case 4:
                    offsetx = -offset ;
                    offsety = offset ;
                    break;
                case 5:
                    offsetx = offset ;
                    offsety = offset ;
                    break;
                default:
                    // Positions 0 and any unknown value land at a random point with both shifts in
                    // [-offset, offset), with the y shift lowered by half the time size.
                    offsetx = (float)(-offset +2.0f*offset*Math.random());
                    offsety = (float)(-offset +2.0f*offset*Math.random()) + mTimeSize/2;
                    break;
            }
        }

        private void setTextFace(int tf) {
            if (tf == 0) {
                // For 0, (5 - 1) * random gives 0 to 3, and adding 1 gives 1 to 4, so index 0 is
                // never chosen.
                tf = (int) ((mCustomFonts.length - 1) * Math.random()) + 1;
            }
            // Only face 1 uses the built-in typeface; 2 to 4 load fonts from the app assets.
            if (tf == 1) this.mTypeface = Typeface.DEFAULT_BOLD;
            else this.mTypeface = Typeface.createFromAsset(getAssets(), mCustomFonts[tf]);

        }

        /**
         * Rebuilds all four paints from the current typeface, sizes and colors; the "2" paints use
         * the outer color and draw the outline behind the text.
         */
        private void setPaintParams() {
            mTimePaint = new Paint();
            mTimePaint.setTypeface(mTypeface);
            mTimePaint.setTextSize(mTimeSize);
            mTimePaint.setStrokeWidth(mStrokeWidth);
            mTimePaint.setColor(mTextColor);
            mTimePaint.setStyle(Paint.Style.FILL);
            mTimePaint.setAntiAlias(true);

            mTimePaint2 = new Paint();
            mTimePaint2.setTypeface(mTypeface);
            mTimePaint2.setTextSize(mTimeSize);
            mTimePaint2.setStrokeWidth(mStrokeWidth);
            mTimePaint2.setColor(mTextColorOuter);
            mTimePaint2.setStyle(Paint.Style.FILL);
            mTimePaint2.setAntiAlias(true);

            mDatePaint = new Paint();
            mDatePaint.setTypeface(mTypeface);
            mDatePaint.setTextSize(mDateSize);
            mDatePaint.setStrokeWidth(mStrokeWidth);
            mDatePaint.setColor(mDateColor);
            mDatePaint.setStyle(Paint.Style.FILL);
            mDatePaint.setAntiAlias(true);

            mDatePaint2 = new Paint();
            mDatePaint2.setTypeface(mTypeface);
            mDatePaint2.setTextSize(mDateSize);
            mDatePaint2.setStrokeWidth(mStrokeWidth);
            mDatePaint2.setColor(mTextColorOuter);
            mDatePaint2.setStyle(Paint.Style.FILL);
            mDatePaint2.setAntiAlias(true);
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            // Read here so onAmbientModeChanged knows whether to turn anti-aliasing off.
            mLowBitAmbient = properties.getBoolean(PROPERTY_LOW_BIT_AMBIENT, false);
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            // In ambient mode, the per-second handler is stopped, so this per-minute callback is
            // what keeps the face current.
            invalidate();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            // On low-bit displays, only the time paints switch anti-aliasing off in ambient; the
            // date paints keep it.
            if (mLowBitAmbient) {
                mTimePaint.setAntiAlias(!inAmbientMode);
                mTimePaint2.setAntiAlias(!inAmbientMode);
            }
            invalidate();
            // Restarts or stops the per-second ticks to match the new mode.
            updateTimer();

        }

        @Override
        public void onInterruptionFilterChanged(int interruptionFilter) {
            super.onInterruptionFilterChanged(interruptionFilter);
            // Only the "none" filter counts as mute; the time text then drops to alpha 80 of 255,
            // and the date is left as is.
            boolean inMuteMode = (interruptionFilter == INTERRUPTION_FILTER_NONE);
            if (mMute != inMuteMode) {
                mMute = inMuteMode;
                mTimePaint.setAlpha(inMuteMode ? 80 : 255);
                mTimePaint2.setAlpha(inMuteMode ? 80 : 255);
                invalidate();
            }
        }

        @Override
        public synchronized void onDraw(Canvas canvas, Rect bounds) {
            mTime.setToNow();
            if (mBG == null || bounds==null) return;
            // Rescales when the screen size differs or a new picture arrived since the last draw;
            // recording mTimestampSave2 keeps it from scaling again on every frame.
            if (mBG.getWidth() != bounds.width() || mBG.getHeight() != bounds.height()
                    || mTimestampSave2!=mTimestamp2)
            {
                mBG = Bitmap.createScaledBitmap(mBG, bounds.width(),bounds.height(), false);
                mTimestampSave2 = mTimestamp2;
            }

            canvas.drawBitmap(mBG, 0, 0, null);

            // A 12-hour clock: hour 12 stays 12, hour 13 gives "01", and hour 0 gives "00".
            String timeString = String.format("%02d:%02d", mTime.hour==12?12:(mTime.hour % 12), mTime.minute);
            float widthTime = mTimePaint.measureText(timeString);
            // Centers the text and then shifts it. Example: bounds width 320 and text width 120
            // give x = 100 + offsetx, with the baseline at 160 + offsety for a 320-pixel height.
            float x = (bounds.width() - widthTime) / 2+offsetx;
            float y = bounds.height()/2 + offsety;
            // dark outline drawn around the text
            canvas.drawText(timeString, x - 1, y - 1, mTimePaint2);
            canvas.drawText(timeString, x + 1, y - 1, mTimePaint2);
            canvas.drawText(timeString, x - 1, y + 1, mTimePaint2);
            canvas.drawText(timeString, x + 1, y + 1, mTimePaint2);

            canvas.drawText(timeString, x, y, mTimePaint);

            // Month is 0-based in Time, hence the +1; month 2 and day 7 print "03.07".
            String dateString = String.format("%02d.%02d", mTime.month+1, mTime.monthDay);
            float widthDate = mDatePaint.measureText(dateString);

            x = (bounds.width() - widthDate) / 2+offsetx;
            // Puts the date baseline one date-text height plus 5 px below the time baseline.
            y += mDateSize+5.0f;
            canvas.drawText(dateString, x - 1, y - 1, mDatePaint2);
            canvas.drawText(dateString, x + 1, y - 1, mDatePaint2);
            canvas.drawText(dateString, x - 1, y + 1, mDatePaint2);
            canvas.drawText(dateString, x + 1, y + 1, mDatePaint2);

            canvas.drawText(dateString, x, y, mDatePaint);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            if (visible) {
                // The receiver and the API client are held only while the face is visible.
                registerReceiver();
                /* connect to Google API Client */
                mGoogleApiClient.connect();

                // Picks up any zone change that happened while the receiver was unregistered.
                mTime.clear(TimeZone.getDefault().getID());
                mTime.setToNow();
            } else {
                unregisterReceiver();

                releaseGoogleApiClient();
            }
            updateTimer();

        }

        private void registerReceiver() {
            // The flag keeps the receiver from being registered twice; unregistering a receiver
            // that isn't registered would throw.
            if (mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            WatchFacePixService.this.registerReceiver(mTimeZoneReceiver, filter);
        }

        private void unregisterReceiver() {
            if (!mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = false;
            WatchFacePixService.this.unregisterReceiver(mTimeZoneReceiver);
        }

        private void updateTimer() {

            // Clears any pending tick before deciding whether to start one, so at most one chain
            // of ticks runs.
            mUpdateTimeHandler.removeMessages(MESSAGE_ID_UPDATE_TIME);
            if (isVisible() && !isInAmbientMode()) {
                mUpdateTimeHandler.sendEmptyMessage(MESSAGE_ID_UPDATE_TIME);
            }
        }

        private void releaseGoogleApiClient() {
            // Does nothing unless the client is connected.
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                Wearable.DataApi.removeListener(mGoogleApiClient, onDataChangedListener);
                mGoogleApiClient.disconnect();
            }
        }

        @Override // GoogleApiClient.ConnectionCallbacks
        public void onConnected(Bundle connectedHint) {

            // Adds the listener for later changes, then fetches every stored item once, so
            // settings sent while disconnected still apply.
            Wearable.DataApi.addListener(mGoogleApiClient, onDataChangedListener);
            Wearable.DataApi.getDataItems(mGoogleApiClient).setResultCallback(onConnectedResultCallback);
        }

        @Override // GoogleApiClient.ConnectionCallbacks
        public void onConnectionSuspended(final int cause) {
        }

        @Override // GoogleApiClient.OnConnectionFailedListener
        public void onConnectionFailed(final ConnectionResult result) {
        }

        private final DataApi.DataListener onDataChangedListener =
                new DataApi.DataListener() {
                    @Override
                    public void onDataChanged(DataEventBuffer dataEvents) {
                        // For each changed item, options items are applied at once, in buffer
                        // order. Of the picture items, only the one with the largest timestamp2
                        // above 0 is kept; with timestamps 5, 9 and 7, the item with 9 wins.
                        mMethod = 8888;
                        int assetindex=-1;
                        long maxTimestamp = 0;
                        for (int i=0;i<dataEvents.getCount();i++) {
                            DataEvent event = dataEvents.get(i);
                            if (event.getType() == DataEvent.TYPE_CHANGED) {
                                DataItem dataItem = event.getDataItem();
                                // Ends up holding the authority of the last changed item, prefixed
                                // with a colon.
                                mAuthority = ":"+dataItem.getUri().getAuthority();
                                if (dataItem.getUri().getPath().equals(OPTIONS_ROOT)) {
                                    updateParamsForDataItem(dataItem);
                                }
                                else
                                    if (dataItem.getUri().getPath().equals(OPTIONS_ASSET)) {
                                        DataMap dataMap = DataMapItem.fromDataItem(dataItem).getDataMap();
                                        long tp = dataMap.getLong(OPTIONS_KEY_TIMESTAMP2);
                                        if (tp>maxTimestamp) {
                                            assetindex = i;// update it later.
                                            maxTimestamp = tp;
                                        }

                                    }
                            }
                        }

                        if (assetindex>-1) {
                            // The item is frozen before the buffer is released, since items from a
                            // data buffer must not be used after release. It loads in the background,
                            // since connecting and waiting for the asset block.
                            new GetAssetInBackground().execute(dataEvents.get(assetindex).getDataItem().freeze());
                            // Released on both branches.
                            dataEvents.release();
                       } else // no asset
                            dataEvents.release();

                        // Skips redrawing when hidden or in ambient, where onTimeTick or becoming
                        // visible will redraw.
                        if (isVisible() && !isInAmbientMode()) {
                            invalidate();
                        }

                    }
                };

        private final ResultCallback<DataItemBuffer> onConnectedResultCallback =
                new ResultCallback<DataItemBuffer>() {
                    @Override
                    public void onResult(DataItemBuffer dataItems) {
                        // Does the same as the change listener, over all stored items instead of
                        // changed ones.
                        mMethod = 9999;
                        int assetindex=-1;
                        long maxTimestamp = 0;
                        for (int i=0;i<dataItems.getCount();i++) {
                            DataItem item = dataItems.get(i);

                            mAuthority = ":"+item.getUri().getAuthority();
                            if (item.getUri().getPath().equals(OPTIONS_ROOT)) {
                                updateParamsForDataItem(item);
                            }
                            else
                                if (item.getUri().getPath().equals(OPTIONS_ASSET)) {
                                    DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
                                    long tp = dataMap.getLong(OPTIONS_KEY_TIMESTAMP2);
                                    if (tp>maxTimestamp) {
                                        assetindex = i;// update it later.
                                        maxTimestamp = tp;
                                    }

                                }
                        }
                        if (assetindex>-1) {
                            // Frozen before the release on the next line, as in the change
                            // listener.
                            new GetAssetInBackground().execute(dataItems.get(assetindex).freeze());
                            dataItems.release();
                        } else
                            dataItems.release();

                        if (isVisible() && !isInAmbientMode()) {
                            invalidate();
                        }
                    }
                };


        /**
         * Runs updateAssetForDataItem off the main thread; the result is "" on success or the
         * exception message, and onPostExecute ignores it.
         */
        private class GetAssetInBackground extends AsyncTask<DataItem, Void, String> {


            @Override
            protected String doInBackground(DataItem... dilist) {

                String result ="";

                try {
                    updateAssetForDataItem(dilist[0]);

                } catch (Exception e) {
                    Log.e(APP_NAME, "ERROR: " + e.getMessage());
                    e.printStackTrace();
                    result = e.getMessage();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
            }

        }


        /**
         * Ignores items older than the last applied one; an equal timestamp passes, so a
         * re-delivered item is applied again.
         */
        private void updateParamsForDataItem (DataItem dataItem) {
            DataMap dataMap = DataMapItem.fromDataItem(dataItem).getDataMap();
            long newTimeStamp1 = dataMap.getLong(OPTIONS_KEY_TIMESTAMP1);
            if (newTimeStamp1<mTimestamp1) return;
            mTimestamp1 = newTimeStamp1;
            boolean reSet = false;
            // Each key present is applied independently; a missing key leaves its setting
            // unchanged.
            if (dataMap.containsKey(OPTIONS_KEY_TEXTFACE)) {
                mTextFace = dataMap.getInt(OPTIONS_KEY_TEXTFACE);
                setTextFace(mTextFace);
                reSet = true;
            }
            if (dataMap.containsKey(OPTIONS_KEY_TEXTCOLOR)) {
                // The date color is the text color at 80% per channel. Example: rgb(200, 100, 50)
                // gives rgb(160, 80, 40), and Color.rgb makes it fully opaque.
                mTextColor = dataMap.getInt(OPTIONS_KEY_TEXTCOLOR);
                float colorfactor = 0.8f;
                mDateColor = Color.rgb((int)(colorfactor*Color.red(mTextColor)), (int)(colorfactor*Color.green(mTextColor)),(int)(colorfactor*Color.blue(mTextColor)));
                reSet = true;
            }
            if (dataMap.containsKey(OPTIONS_KEY_TEXTSIZE)) {
                mTextSize = dataMap.getInt(OPTIONS_KEY_TEXTSIZE);
                // Each step from 2 changes the time by 5 px: size 4 gives 60 with a 30 px date,
                // and size 0 gives 40 with a 20 px date.
                mTimeSize=50+(mTextSize-2)*5;
                mDateSize=mTimeSize/2;
                reSet = true;
            }
            if (dataMap.containsKey(OPTIONS_KEY_PICID)) {
                int newPicID = dataMap.getInt(OPTIONS_KEY_PICID);
                // A picture id is taken only when these settings are newer than the last picture
                // item. An out-of-range id is stored, but the current bitmap stays until
                // setWatchBG or a picture asset replaces it.
                if (newPicID != mPicID && mTimestamp1> mTimestamp2) {
                    reSet= true;
                    mPicID = newPicID;
                    if ( mPicID >=0 &&  mPicID <mBackgroundIDs.length)
                        setWatchBG();
                }
            }

            if (dataMap.containsKey(OPTIONS_KEY_TEXTPOSITION)) {
                mTextPosition = dataMap.getInt(OPTIONS_KEY_TEXTPOSITION);
                reSet = true;
            }

            // Paints are rebuilt before positions are recomputed, so a new typeface, color or size
            // shows on the next draw.
            if (reSet) {
                setPaintParams();
                setTextPosition();

                invalidate();

            }
        }

        /**
         * Called on the AsyncTask thread. It records the picture timestamp even when it then
         * returns because the options are newer, so an older picture can't override later
         * settings.
         */
        private void updateAssetForDataItem (DataItem dataItem) {

            DataMap dataMap = DataMapItem.fromDataItem(dataItem).getDataMap();
            long newTimeStamp2 = dataMap.getLong(OPTIONS_KEY_TIMESTAMP2);
            if (newTimeStamp2<mTimestamp2) return;
            mTimestamp2 = newTimeStamp2;
            if (mTimestamp2<mTimestamp1) return;
            mPicID = dataMap.getInt(OPTIONS_KEY_PICID);
            if (dataMap.containsKey(OPTIONS_KEY_ASSETBODY)) {

                Asset asset = dataMap.getAsset(OPTIONS_KEY_ASSETBODY);
                if (asset == null) return;
                try {
                    // Blocks for up to 10 seconds; a failed or thrown connect leaves the current
                    // background unchanged.
                    if (!mGoogleApiClient.blockingConnect(10000, TimeUnit.MILLISECONDS).isSuccess()) return;
                }
                catch (Exception e)
                {
                    Log.e(APP_NAME,"WatchfacePix:ERROR: "+e.toString());
                    return;
                }

                InputStream is = Wearable.DataApi.getFdForAsset(
                        mGoogleApiClient, asset).await().getInputStream();
                // The client is disconnected as soon as the descriptor is fetched, before the
                // stream is read.
                mGoogleApiClient.disconnect();

                if (is != null) {
                    // Swapped under the engine's lock, so onDraw never scales a recycled picture.
                    synchronized (this) {
                        if (mBG!=null)
                        {
                            mBG.recycle();
                            mBG=null;
                        }

                        mBG = BitmapFactory.decodeStream(is);
                    }
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.e(APP_NAME, "ERROR: " + e.getMessage());
                    }
                    // postInvalidate is used because this runs off the main thread; the next draw
                    // scales the decoded bitmap, since mTimestamp2 changed.
                    postInvalidate();
                }
            }

        }

        @Override
        public void onDestroy() {
            // Stops pending ticks so the handler can't invalidate a destroyed engine.
            mUpdateTimeHandler.removeMessages(MESSAGE_ID_UPDATE_TIME);
            releaseGoogleApiClient();
            super.onDestroy();
        }
    }

}
