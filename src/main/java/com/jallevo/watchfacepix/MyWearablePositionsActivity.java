/*
 * Settings screen for where the time is drawn; each entry sends its index, so Center sends 3,
 * which the face centres in the frame.
 */
package com.jallevo.watchfacepix;

/**
 * Text positions, as WatchFacePixService's setTextPosition takes them.
 */
public class MyWearablePositionsActivity extends MyWearableOptionActivity {
    public MyWearablePositionsActivity() {
        super(WatchFacePixService.OPTIONS_KEY_TEXTPOSITION, R.drawable.option_positions,
                new String[] {"Random", "Top left", "Top right", "Center", "Bottom left", "Bottom right"},
                0, 1, 2, 3, 4, 5);
    }
}
