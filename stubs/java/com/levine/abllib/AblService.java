// Stand-in for the abllib accessibility helper's service, written from this app's callers.
package com.levine.abllib;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility service the automation runs through. While the user has it switched on, the
 * step runner reads the active window and clicks in it through this service.
 */
public class AblService extends AccessibilityService {

    /** The connected service, or null while it is off. */
    private static volatile AblService sInstance;

    static AblService getInstance() {
        return sInstance;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        sInstance = this;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // The runner polls the active window, so single events need no handling.
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        sInstance = null;
        return super.onUnbind(intent);
    }
}
