// Stand-in for the Wear support library's WatchFaceStyle: how the system shows cards, peeks and its own time
// over the face. It only holds what the face sets.
package android.support.wearable.watchface;

import android.app.Service;

public class WatchFaceStyle {

    public static final int PEEK_MODE_SHORT = 1;
    public static final int AMBIENT_PEEK_MODE_HIDDEN = 1;
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;

    private int mCardPeekMode;
    private int mAmbientPeekMode;
    private int mBackgroundVisibility;
    private boolean mShowSystemUiTime;

    public static class Builder {
        private final WatchFaceStyle mStyle;

        public Builder(Service service) {
            mStyle = new WatchFaceStyle();
        }

        public Builder setCardPeekMode(int mode) {
            mStyle.mCardPeekMode = mode;
            return this;
        }

        public Builder setAmbientPeekMode(int mode) {
            mStyle.mAmbientPeekMode = mode;
            return this;
        }

        public Builder setBackgroundVisibility(int visibility) {
            mStyle.mBackgroundVisibility = visibility;
            return this;
        }

        public Builder setShowSystemUiTime(boolean show) {
            mStyle.mShowSystemUiTime = show;
            return this;
        }

        public WatchFaceStyle build() {
            return mStyle;
        }
    }
}
