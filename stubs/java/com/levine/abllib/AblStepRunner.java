// Stand-in for the abllib accessibility helper's flow runner, written from this app's callers.
package com.levine.abllib;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.accessibility.AccessibilityNodeInfo;

import com.levine.abllib.entity.AccessBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the steps of an automation flow one after another on the main thread. Opening an app
 * needs nothing more; a click needs the accessibility service switched on and waits up to
 * {@link #CLICK_TIMEOUT_MS} for the text to appear in the active window.
 */
public final class AblStepRunner {

    /** How the run ended. */
    public interface OnFinishListener {
        /**
         * @param success whether every step was done
         */
        void onFinish(boolean success);
    }

    private static final long POLL_INTERVAL_MS = 500;
    private static final long CLICK_TIMEOUT_MS = 10000;

    private final Context mContext;
    private final List<AccessBean> mSteps;
    private final OnFinishListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mIndex;
    private long mWaited;

    private AblStepRunner(Context context, List<AccessBean> steps, OnFinishListener listener) {
        mContext = context.getApplicationContext();
        mSteps = new ArrayList<>(steps);
        mListener = listener;
    }

    /**
     * Starts running the steps; the listener, if any, hears the outcome.
     */
    public static void run(Context context, List<AccessBean> steps, OnFinishListener listener) {
        final AblStepRunner runner = new AblStepRunner(context, steps, listener);
        runner.mHandler.post(new Runnable() {
            @Override
            public void run() {
                runner.step();
            }
        });
    }

    private void step() {
        if (mIndex >= mSteps.size()) {
            finish(true);
            return;
        }
        AccessBean bean = mSteps.get(mIndex);
        boolean done;
        if (bean.getAction() == AccessBean.ACTION_LAUNCH_APP) {
            done = launch(bean.getTarget());
        } else {
            done = click(bean.getTarget());
            if (!done && AblService.getInstance() != null && mWaited < CLICK_TIMEOUT_MS) {
                // The screen may still be loading: look again shortly.
                mWaited += POLL_INTERVAL_MS;
                mHandler.postDelayed(this::step, POLL_INTERVAL_MS);
                return;
            }
        }
        if (!done) {
            finish(false);
            return;
        }
        mIndex++;
        mWaited = 0;
        mHandler.postDelayed(this::step, POLL_INTERVAL_MS);
    }

    private boolean launch(String packageName) {
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        return true;
    }

    /**
     * Clicks the first element showing the text, or its nearest clickable parent.
     */
    private boolean click(String text) {
        AblService service = AblService.getInstance();
        AccessibilityNodeInfo root = service != null ? service.getRootInActiveWindow() : null;
        if (root == null) {
            return false;
        }
        for (AccessibilityNodeInfo node : root.findAccessibilityNodeInfosByText(text)) {
            while (node != null && !node.isClickable()) {
                node = node.getParent();
            }
            if (node != null && node.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                return true;
            }
        }
        return false;
    }

    private void finish(boolean success) {
        if (mListener != null) {
            mListener.onFinish(success);
        }
    }
}
