// Stand-in for the Wear support library's CanvasWatchFaceService (com.google.android.support:wearable, served
// by no registry here): the watch's side of a face, as the face calls it. The host hands the engine its surface
// and calls onCreate, onVisibilityChanged, onAmbientModeChanged and the rest.
package android.support.wearable.watchface;

import android.app.NotificationManager;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WallpaperService {

    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";
    public static final int INTERRUPTION_FILTER_NONE = NotificationManager.INTERRUPTION_FILTER_NONE;

    @Override
    public abstract Engine onCreateEngine();

    public class Engine extends WallpaperService.Engine {
        private SurfaceHolder mHolder;
        private WatchFaceStyle mStyle;
        private boolean mVisible;
        private boolean mAmbient;

        @Override
        public void onCreate(SurfaceHolder holder) {
            mHolder = holder;
        }

        public void setWatchFaceStyle(WatchFaceStyle style) {
            mStyle = style;
        }

        /** Draws a frame on the surface now. */
        public void invalidate() {
            Canvas canvas = mHolder.lockCanvas();
            onDraw(canvas, mHolder.getSurfaceFrame());
            mHolder.unlockCanvasAndPost(canvas);
        }

        /** Draws a frame on the main looper; safe from any thread. */
        public void postInvalidate() {
            new Handler(Looper.getMainLooper()).post(this::invalidate);
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
        }

        @Override
        public boolean isVisible() {
            return mVisible;
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            mAmbient = inAmbientMode;
        }

        public boolean isInAmbientMode() {
            return mAmbient;
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onTimeTick() {
        }

        public void onInterruptionFilterChanged(int interruptionFilter) {
        }
    }
}
