// Stand-in for Google Play services' PendingResult. The in-process data layer answers at once, so the result is
// already there when the caller waits for it or sets its callback.
package com.google.android.gms.common.api;

import android.os.Looper;

public class PendingResult<R> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    /** Like the real result, it refuses to block the UI thread. */
    public R await() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("await must not be called on the UI thread");
        }
        return mResult;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(mResult);
    }
}
