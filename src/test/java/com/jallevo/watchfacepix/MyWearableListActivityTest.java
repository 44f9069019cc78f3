/*
 * Opens each settings screen under Robolectric while a face engine draws into a Recorder, taps an
 * entry and checks the paint or position in the frame drawn after it. The list screen's own tests
 * check its entries, where a tap leads and how its header scrolls.
 */
package com.jallevo.watchfacepix;

import static com.jallevo.watchfacepix.WatchFacePixService.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * NATIVE graphics makes text measurement and asset typefaces real, which the font and position
 * checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h320dp")
public class MyWearableListActivityTest {

    final Watch watch = new Watch();
    /**
     * Wraps the watch's own bitmap, so draws still reach it while each text call is recorded.
     */
    final WatchFacePixServiceTest.Recorder frame = new WatchFacePixServiceTest.Recorder(watch.frame);

    @Before
    public void setUp() {
        // Reset because the face keeps it statically across tests and drops settings not newer
        // than it.
        mTimestamp1 = 0;
        watch.canvas = frame;
        watch.start();
    }

    /** Opens a settings screen with the face running, taps a choice, and checks that the screen closed. */
    void choose(Class<? extends Activity> screen, int position) {
        Activity activity = Robolectric.setupActivity(screen);
        Watch.items(activity).getChildAt(position).performClick();
        // performClick runs the screen's onClick at once, so by now its data item is put and
        // finish has been called.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listShowsTheEntriesAndATapOpensItsScreen() {
        Class<?>[] screens = {MyWearableFontsActivity.class, MyWearableColorsActivity.class,
                MyWearableSizesActivity.class, MyWearablePositionsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // A fresh list for each index, because the tap finishes the list activity.
            Activity list = Robolectric.setupActivity(MyWearableListActivity.class);
            assertEquals(Arrays.asList("Fonts", "Colors", "Sizes", "Positions"), Watch.entries(list));

            Watch.items(list).getChildAt(i).performClick();
            assertEquals(screens[i].getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
            assertTrue(list.isFinishing());
        }
    }

    @Test
    public void scrollMovesTheHeaderUp() {
        Activity list = Robolectric.setupActivity(MyWearableListActivity.class);
        list.findViewById(R.id.wearable_List).scrollTo(0, 40);
        assertEquals(-40f, list.findViewById(R.id.header).getY(), 0);

        list.findViewById(R.id.wearable_List).scrollTo(0, 0);
        // The header stays at -40 after scrolling back to 0; the test expects it not to return
        // with the list.
        assertEquals(-40f, list.findViewById(R.id.header).getY(), 0);
    }

    @Test
    public void fontsScreenSetsTheFace() {
        // Position 3 is Dots; widths are compared because a typeface loaded again from the asset
        // need not be the same object.
        choose(MyWearableFontsActivity.class, 3);
        Paint dots = new Paint(frame.timePaint());
        dots.setTypeface(Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), "fonts/dots.ttf"));
        assertEquals(dots.measureText("01:05"), frame.timePaint().measureText("01:05"), 0);

        choose(MyWearableFontsActivity.class, 1);
        assertEquals(Typeface.DEFAULT_BOLD, frame.timePaint().getTypeface());
    }

    @Test
    public void colorsScreenSetsTheFace() {
        choose(MyWearableColorsActivity.class, 2);
        assertEquals(Color.RED, frame.timePaint().getColor());
        // The date is drawn at 80% of each channel: 255 * 0.8 = 204.
        assertEquals(Color.rgb(204, 0, 0), frame.datePaint().getColor());
    }

    @Test
    public void sizesScreenSetsTheFace() {
        choose(MyWearableSizesActivity.class, 3);
        assertEquals(55f, frame.timePaint().getTextSize(), 0);
        // Large is step 3: 50 + 5 = 55 px for the time, and half of that, rounded down, 27 px for
        // the date.
        assertEquals(27f, frame.datePaint().getTextSize(), 0);
    }

    @Test
    public void positionsScreenSetsTheFace() {
        choose(MyWearablePositionsActivity.class, 3);
        // Center: the time is centred across the 320 px frame, with its baseline at 160.
        assertEquals((320 - frame.timePaint().measureText(frame.time())) / 2, (float) frame.texts.get(4)[1], 0.01);
        assertEquals(160f, (float) frame.texts.get(4)[2], 0);
    }
}
