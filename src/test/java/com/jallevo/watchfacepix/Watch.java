package com.jallevo.watchfacepix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the watch's part for the face: builds WatchFacePixService, takes its engine, hands it a 320x320 surface
 * backed by a Bitmap and makes it visible. Run alone (see README), it saves the frame and opens the settings list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Watch {

    final Bitmap frame = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
    /** What the engine draws each frame on; a test may put its own over the frame. */
    Canvas canvas = new Canvas(frame);
    CanvasWatchFaceService.Engine engine;

    void start() {
        engine = ((CanvasWatchFaceService) Robolectric.setupService(WatchFacePixService.class)).onCreateEngine();
        engine.onCreate((SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (surface, method, args) ->
                        method.getName().equals("lockCanvas") ? canvas
                                : method.getName().equals("getSurfaceFrame") ? new Rect(0, 0, 320, 320) : null));
        engine.onPropertiesChanged(new Bundle());
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The item views of an activity's settings list. */
    static ViewGroup items(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.wearable_List)).getChildAt(0);
    }

    /** The descriptions that an activity's settings list shows, in order. */
    static List<String> entries(Activity activity) {
        ViewGroup items = items(activity);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            entries.add(((TextView) items.getChildAt(i).findViewById(R.id.desc)).getText().toString());
        }
        return entries;
    }

    @Test
    public void run() throws Exception {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        start();
        try (FileOutputStream png = new FileOutputStream("target/watchface.png")) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Face drawn to target/watchface.png");

        for (String entry : entries(Robolectric.setupActivity(MyWearableListActivity.class))) {
            System.out.println("Settings entry: " + entry);
        }
    }
}
