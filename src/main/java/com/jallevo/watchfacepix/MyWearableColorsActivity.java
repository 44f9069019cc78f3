/*
 * Settings screen for the face's text colour: each of the seven names sends its
 * android.graphics.Color int, White through Magenta, under the text colour key.
 */
package com.jallevo.watchfacepix;

import android.graphics.Color;

public class MyWearableColorsActivity extends MyWearableOptionActivity {
    public MyWearableColorsActivity() {
        super(WatchFacePixService.OPTIONS_KEY_TEXTCOLOR, R.drawable.option_colors,
                new String[] {"White", "Yellow", "Red", "Green", "Cyan", "Blue", "Magenta"},
                Color.WHITE, Color.YELLOW, Color.RED, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA);
    }
}
