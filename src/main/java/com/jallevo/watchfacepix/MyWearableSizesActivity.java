package com.jallevo.watchfacepix;

/**
 * Text size steps; the face draws the time at 50 px for Medium (2) and 5 px more or less per step.
 */
public class MyWearableSizesActivity extends MyWearableOptionActivity {
    public MyWearableSizesActivity() {
        super(WatchFacePixService.OPTIONS_KEY_TEXTSIZE, R.drawable.option_sizes,
                new String[] {"Extra small", "Small", "Medium", "Large", "Extra large"}, 0, 1, 2, 3, 4);
    }
}
