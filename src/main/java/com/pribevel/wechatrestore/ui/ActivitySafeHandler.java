/*
 * Delivers Handler messages to a BaseActivity that is held only through a WeakReference, so queued
 * messages do not keep the activity reachable. The activity forwards its lifecycle by calling
 * onResume, onPause, onStop and onDestory in turn. handleMessage passes each message to
 * processUIMessage unless the activity has been collected or the recorded state is DESTORYED.
 */
package com.pribevel.wechatrestore.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ActivitySafeHandler extends Handler {

    public enum ActivityState {
        CREATED, RESUMED, PAUSED, STOPED, DESTORYED
    }

    /**
     * Starts as CREATED, so messages posted before the first onResume are still delivered.
     */
    private ActivityState activityState = ActivityState.CREATED;

    private WeakReference<BaseActivity> weakReferenceHandler;

    public ActivitySafeHandler(BaseActivity baseActivity) {
        weakReferenceHandler = new WeakReference<BaseActivity>(baseActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        BaseActivity mTarget = weakReferenceHandler.get();
        if (null != mTarget) {
            // Only DESTORYED blocks delivery; messages that arrive while PAUSED or STOPED still
            // reach the activity.
            if (activityState != ActivityState.DESTORYED) {
                mTarget.processUIMessage(msg);
            }
        }
    }

    /**
     * 代理Activity的onResume()
     */
    public void onResume() {
        activityState = ActivityState.RESUMED;
    }

    /**
     * 代理Activity的onPause()
     */
    public void onPause() {
        activityState = ActivityState.PAUSED;
    }

    /**
     * 代理Activity的onStop()
     */
    public void onStop() {
        activityState = ActivityState.STOPED;
    }

    /**
     * 代理Activity的onDestory()
     */
    public void onDestory() {
        activityState = ActivityState.DESTORYED;

    }
}
