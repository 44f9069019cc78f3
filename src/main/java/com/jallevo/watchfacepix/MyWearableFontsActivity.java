/*
 * Settings screen for the time's typeface; each entry sends its own index, so Random sends 0 and
 * Dots sends 3.
 */
package com.jallevo.watchfacepix;

/**
 * Text faces, as WatchFacePixService's setTextFace takes them.
 */
public class MyWearableFontsActivity extends MyWearableOptionActivity {
    public MyWearableFontsActivity() {
        super(WatchFacePixService.OPTIONS_KEY_TEXTFACE, R.drawable.option_fonts,
                new String[] {"Random", "Bold", "Alien", "Dots", "Handwriting"}, 0, 1, 2, 3, 4);
    }
}
