// Stand-in for the Tapjoy SDK's TJPlacement: content loads once connected, and shows once loaded.
package com.tapjoy;

import android.content.Context;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private boolean contentReady;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void requestContent() {
        if (!Tapjoy.isConnected()) {
            listener.onRequestFailure(this, new TJError(-1, "Tapjoy is not connected"));
            return;
        }
        Tapjoy.log("requestContent", name);
        contentReady = true;
        Tapjoy.placements.put(name, this);
        listener.onRequestSuccess(this);
        listener.onContentReady(this);
    }

    public boolean isContentReady() {
        return contentReady;
    }

    // Content shows once; another request loads it again.
    public void showContent() {
        if (!contentReady) return;
        contentReady = false;
        Tapjoy.log("showContent", name);
        // Show and dismiss fire back to back here, with nothing displayed; the SDK dismisses only
        // when the user closes the content.
        listener.onContentShow(this);
        listener.onContentDismiss(this);
    }

    @Override
    public String toString() {
        return "TJPlacement " + name;
    }
}
