/*
 * Drives the face engine through Watch under Robolectric with the clock fixed at 13:05 UTC, and
 * checks each frame through a Recorder canvas that keeps the frame count and the drawText calls of
 * the latest frame. Settings and pictures reach the face as data items put through a phone-side
 * GoogleApiClient. Tests that load pictures wait on AsyncTask's serial executor and then the main
 * looper before reading pixels.
 */
package com.jallevo.watchfacepix;

import static com.jallevo.watchfacepix.WatchFacePixService.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFacePixServiceTest {

    /** 2021-03-07 13:05 UTC. */
    static final long MARCH_7_13_05 = 1615122300000L;
    /**
     * Expected fills of the eight built-in backgrounds, indexed by picture id 0 to 7 and compared
     * with pixels of the frame.
     */
    static final int[] BACKGROUNDS = {Color.rgb(160, 30, 30), Color.rgb(30, 130, 50), Color.rgb(30, 50, 160),
            Color.rgb(120, 40, 150), Color.rgb(20, 130, 130), Color.rgb(170, 100, 20), Color.rgb(110, 110, 30),
            Color.rgb(80, 80, 90)};

    /** Keeps what each frame drew: the frame count, and each text with its place and paint. */
    static class Recorder extends Canvas {
        /**
         * Counts drawBitmap calls, each taken as the start of a frame.
         */
        int frames;
        final List<Object[]> texts = new ArrayList<>();

        Recorder(Bitmap bitmap) {
            super(bitmap);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            frames++;
            // Clearing here keeps only the latest frame's texts, so the indexes below refer to the
            // frame drawn last; this relies on the face drawing its background bitmap before any
            // text.
            texts.clear();
            super.drawBitmap(bitmap, left, top, paint);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Each entry is text, x, y and paint; the Paint stored is the object the face passed,
            // not a copy.
            texts.add(new Object[] {text, x, y, paint});
            super.drawText(text, x, y, paint);
        }

        /** The time's fill is drawn after its four outline copies, the date's after its own. */
        String time() {
            // Entries 0 to 3 are the time's outlines, and 5 to 8 are the date's, before its fill
            // at 9.
            return (String) texts.get(4)[0];
        }

        Paint timePaint() {
            return (Paint) texts.get(4)[3];
        }

        String date() {
            return (String) texts.get(9)[0];
        }

        Paint datePaint() {
            return (Paint) texts.get(9)[3];
        }
    }

    final Watch watch = new Watch();
    final Recorder frame = new Recorder(watch.frame);
    GoogleApiClient phone;

    @Before
    public void setUp() {
        // The face's settings are static and outlive each test's engine.
        mTimestamp1 = 0;
        mTimestamp2 = 0;
        mTimestampSave2 = 0;
        mPicID = 0;
        // UTC and 13:05 fix the expected strings as 01:05 and 03.07.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SystemClock.setCurrentTimeMillis(MARCH_7_13_05);
        watch.canvas = frame;
        phone = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(Wearable.API).build();
        phone.connect();
    }

    /** Puts a data item as the phone does: keys with int values, long timestamps or an Asset. */
    void put(String path, Object... keysAndValues) {
        PutDataMapRequest request = PutDataMapRequest.create(path);
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on
        // the missing value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            // Timestamps must be long literals such as 100L: a plain 100 is boxed as an Integer
            // and would go through putInt.
            if (value instanceof Long) request.getDataMap().putLong(key, (Long) value);
            else if (value instanceof Asset) request.getDataMap().putAsset(key, (Asset) value);
            else request.getDataMap().putInt(key, (Integer) value);
        }
        Wearable.DataApi.putDataItem(phone, request.asPutDataRequest());
    }

    void putPicture(long timestamp2, int color) throws Exception {
        // A 16 x 16 solid picture; the corner pixel checks show the face stretching it over the
        // whole 320 px frame.
        Bitmap picture = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Sent with picture id 7 and the given timestamp2, which the face compares against earlier
        // pictures and settings.
        put(OPTIONS_ASSET, OPTIONS_KEY_TIMESTAMP2, timestamp2, OPTIONS_KEY_PICID, 7,
                OPTIONS_KEY_ASSETBODY, Asset.createFromBytes(png.toByteArray()));
        settle();
    }

    /** Waits for the face's picture loads in the background, then runs what they posted to the main looper. */
    void settle() throws Exception {
        // An empty task queued behind any picture loads; SERIAL_EXECUTOR runs tasks one at a time
        // in order, so once it completes every earlier load has finished.
        FutureTask<Void> loaded = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(loaded);
        // Fails the test with TimeoutException after 10 seconds instead of hanging.
        loaded.get(10, TimeUnit.SECONDS);
        // The loads post their results to the main looper, which Robolectric runs here only when
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hides and shows the face, which reconnects it to the data layer. */
    void reconnect() throws Exception {
        watch.engine.onVisibilityChanged(false);
        watch.engine.onVisibilityChanged(true);
        // Runs the reconnect's callbacks before settle waits for any picture load they started.
        shadowOf(Looper.getMainLooper()).idle();
        settle();
    }

    int background() {
        return watch.frame.getPixel(2, 2);
    }

    @Test
    public void drawsTimeAndDateOverTheBuiltInBackground() {
        // Picture id 2 picks the third built-in background, checked at two opposite corners.
        mPicID = 2;
        watch.start();

        assertEquals("01:05", frame.time());
        assertEquals("03.07", frame.date());
        assertEquals(Color.BLACK, ((Paint) frame.texts.get(0)[3]).getColor());
        assertEquals(BACKGROUNDS[2], background());
        assertEquals(BACKGROUNDS[2], watch.frame.getPixel(317, 317));
    }

    @Test
    public void showsHoursTwelveHourStyle() {
        watch.start();
        // 13:05 + 11 h is 00:05 on March 8: hour 0 shows as 00, and the date rolls to 03.08.
        SystemClock.setCurrentTimeMillis(MARCH_7_13_05 + 11 * 3600_000L);
        watch.engine.onTimeTick();
        assertEquals("00:05", frame.time());
        assertEquals("03.08", frame.date());

        // 13:05 + 23 h is 12:05 on March 8: noon shows as 12, while 13:05 showed as 01.
        SystemClock.setCurrentTimeMillis(MARCH_7_13_05 + 23 * 3600_000L);
        watch.engine.onTimeTick();
        assertEquals("12:05", frame.time());
    }

    @Test
    public void outOfRangePictureIdPicksABuiltInBackground() {
        // 8 is one past the last built-in; the face replaces it with an id in 0..7 and draws that
        // background.
        mPicID = 8;
        watch.start();

        assertTrue(mPicID >= 0 && mPicID < 8);
        assertEquals(BACKGROUNDS[mPicID], background());
    }

    @Test
    public void ticksEachSecondUntilAmbientThenDrawsOnTimeTicks() {
        watch.start();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The next scheduled task time, less the current uptime, is the wait until the face's next
        // tick, and it must fall within one second.
        long delay = looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        assertTrue(delay > 0 && delay <= 1000);
        int frames = frame.frames;
        // Advancing by exactly that wait runs the tick, which draws one frame.
        looper.idleFor(Duration.ofMillis(delay));
        assertEquals(frames + 1, frame.frames);

        Bundle lowBit = new Bundle();
        lowBit.putBoolean(CanvasWatchFaceService.PROPERTY_LOW_BIT_AMBIENT, true);
        watch.engine.onPropertiesChanged(lowBit);
        // With low-bit ambient reported, entering ambient turns antialiasing off and cancels the
        // per-second tick; ZERO means nothing is scheduled.
        watch.engine.onAmbientModeChanged(true);
        assertFalse(frame.timePaint().isAntiAlias());
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
        frames = frame.frames;
        watch.engine.onTimeTick();
        assertEquals(frames + 1, frame.frames);

        watch.engine.onAmbientModeChanged(false);
        assertTrue(frame.timePaint().isAntiAlias());
        // Leaving ambient restores antialiasing and schedules the tick again.
        assertTrue(looper.getNextScheduledTaskTime().toMillis() > 0);
    }

    @Test
    public void muteDimsOnlyTheTime() {
        watch.start();
        // Total silence dims the time's paint to alpha 80 of 255, while the date keeps full alpha.
        watch.engine.onInterruptionFilterChanged(CanvasWatchFaceService.INTERRUPTION_FILTER_NONE);
        assertEquals(80, frame.timePaint().getAlpha());
        assertEquals(255, frame.datePaint().getAlpha());

        watch.engine.onInterruptionFilterChanged(NotificationManager.INTERRUPTION_FILTER_ALL);
        assertEquals(255, frame.timePaint().getAlpha());
    }

    @Test
    public void timeZoneBroadcastMovesTheTimeUntilHidden() {
        watch.start();
        // The extra names the new zone: 13:05 UTC is 22:05 in Tokyo, shown 12-hour style as 10:05
        // on the same date.
        Intent zone = new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Asia/Tokyo");
        RuntimeEnvironment.getApplication().sendBroadcast(zone);
        // Delivers the broadcast to the face's receiver before the tick redraws.
        shadowOf(Looper.getMainLooper()).idle();
        watch.engine.onTimeTick();
        assertEquals("10:05", frame.time());
        assertEquals("03.07", frame.date());

        watch.engine.onVisibilityChanged(false);
        // Hiding the face unregisters its time zone receiver and cancels its tick.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(zone));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void settingsReachTheRunningFace() {
        watch.start();
        // Size 4 gives 50 + 2 * 5 = 60 px for the time and 30 for the date; the date colour is 80%
        // of each channel, so 200, 100, 50 becomes 160, 80, 40.
        put(OPTIONS_ROOT, OPTIONS_KEY_TIMESTAMP1, 100L, OPTIONS_KEY_TEXTFACE, 1,
                OPTIONS_KEY_TEXTCOLOR, Color.rgb(200, 100, 50), OPTIONS_KEY_TEXTSIZE, 4,
                OPTIONS_KEY_TEXTPOSITION, 1, OPTIONS_KEY_PICID, 5);

        assertEquals(Typeface.DEFAULT_BOLD, frame.timePaint().getTypeface());
        assertEquals(Color.rgb(200, 100, 50), frame.timePaint().getColor());
        assertEquals(Color.rgb(160, 80, 40), frame.datePaint().getColor());
        assertEquals(60f, frame.timePaint().getTextSize(), 0);
        assertEquals(30f, frame.datePaint().getTextSize(), 0);
        // Top left: 60 px left of centre, baseline 60 - 30 = 30 px above it; the date 35 px below the time.
        assertEquals((320 - frame.timePaint().measureText("01:05")) / 2 - 60, (float) frame.texts.get(4)[1], 0.01);
        assertEquals(130f, (float) frame.texts.get(4)[2], 0);
        assertEquals(165f, (float) frame.texts.get(9)[2], 0);
        // Picture id 5 in the same item switches to the sixth built-in background.
        assertEquals(BACKGROUNDS[5], background());
    }

    @Test
    public void olderSettingsAreIgnoredAndOnlyKeysPresentChange() {
        watch.start();
        // 100 sets red at medium size; 50 is older than 100, so its green is dropped.
        put(OPTIONS_ROOT, OPTIONS_KEY_TIMESTAMP1, 100L, OPTIONS_KEY_TEXTCOLOR, Color.RED, OPTIONS_KEY_TEXTSIZE, 2);
        put(OPTIONS_ROOT, OPTIONS_KEY_TIMESTAMP1, 50L, OPTIONS_KEY_TEXTCOLOR, Color.GREEN);
        assertEquals(Color.RED, frame.timePaint().getColor());

        // 200 is newer and carries only the size: step 0 is 50 - 2 * 5 = 40 px, and the colour set
        // at 100 stays.
        put(OPTIONS_ROOT, OPTIONS_KEY_TIMESTAMP1, 200L, OPTIONS_KEY_TEXTSIZE, 0);
        assertEquals(40f, frame.timePaint().getTextSize(), 0);
        assertEquals(Color.RED, frame.timePaint().getColor());
    }

    @Test
    public void storedSettingsApplyOnConnect() {
        // Put before the engine starts; the face picks up the stored item when start connects it.
        put(OPTIONS_ROOT, OPTIONS_KEY_TIMESTAMP1, 100L, OPTIONS_KEY_TEXTCOLOR, Color.CYAN, OPTIONS_KEY_PICID, 3);
        watch.start();

        assertEquals(Color.CYAN, frame.timePaint().getColor());
        assertEquals(BACKGROUNDS[3], background());
    }

    @Test
    public void pictureBecomesTheBackground() throws Exception {
        watch.start();
        putPicture(300, Color.YELLOW);

        assertEquals(Color.YELLOW, background());
        assertEquals(Color.YELLOW, watch.frame.getPixel(317, 317));
        // Reading the picture also takes its picture id into the static mPicID.
        assertEquals(7, mPicID);

        // The face disconnects once a picture is read; a newer one is read on the next connect.
        putPicture(400, Color.CYAN);
        reconnect();
        assertEquals(Color.CYAN, background());
    }

    @Test
    public void olderPicturesAreNotShown() throws Exception {
        watch.start();
        putPicture(300, Color.YELLOW);
        // Older than the last picture seen: it comes with the items read on the next connect.
        putPicture(200, Color.CYAN);
        reconnect();
        assertEquals(Color.YELLOW, background());

        // Settings older than the picture keep it; newer ones with a picid replace it.
        put(OPTIONS_ROOT, OPTIONS_KEY_TIMESTAMP1, 250L, OPTIONS_KEY_PICID, 1);
        assertEquals(Color.YELLOW, background());
        put(OPTIONS_ROOT, OPTIONS_KEY_TIMESTAMP1, 500L, OPTIONS_KEY_PICID, 1);
        // 500 is newer than the 300 picture, so picture id 1 brings in the second built-in
        // background.
        assertEquals(BACKGROUNDS[1], background());

        // Newer than the last picture but older than the settings.
        putPicture(400, Color.MAGENTA);
        assertEquals(BACKGROUNDS[1], background());
    }
}
