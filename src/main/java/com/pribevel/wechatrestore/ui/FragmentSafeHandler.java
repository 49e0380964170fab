/*
 * Mirrors ActivitySafeHandler for a BaseFragment: messages are passed to the fragment's
 * processUIMessage only while a WeakReference still holds it. The fragment forwards its lifecycle
 * by calling onResume, onPause, onStop and onDestory, which update the recorded state. The enum is
 * named ActivityState, but here it records the fragment's forwarded lifecycle.
 */
package com.pribevel.wechatrestore.ui;

import android.os.Handler;
import android.os.Message;

import com.pribevel.wechatrestore.ui.fragments.BaseFragment;

import java.lang.ref.WeakReference;

public class FragmentSafeHandler extends Handler {

    public enum ActivityState {
        CREATED, RESUMED, PAUSED, STOPED, DESTORYED
    }

    /**
     * Starts as CREATED, so messages are delivered even before the fragment first calls onResume.
     */
    private ActivityState activityState = ActivityState.CREATED;

    private WeakReference<BaseFragment> weakReferenceHandler;

    public FragmentSafeHandler(BaseFragment baseFragment) {
        weakReferenceHandler = new WeakReference<BaseFragment>(baseFragment);
    }

    @Override
    public void handleMessage(Message msg) {
        BaseFragment mTarget = weakReferenceHandler.get();
        if (null != mTarget) {
            // Only DESTORYED stops delivery; PAUSED and STOPED fragments still receive messages.
            if (activityState != ActivityState.DESTORYED) {
                mTarget.processUIMessage(msg);
            }
        }
    }

    /**
     * 代理Fragment的onResume()
     */
    public void onResume() {
        activityState = ActivityState.RESUMED;
    }

    /**
     * 代理Fragment的onPause()
     */
    public void onPause() {
        activityState = ActivityState.PAUSED;
    }

    /**
     * 代理Fragment的onStop()
     */
    public void onStop() {
        activityState = ActivityState.STOPED;
    }

    /**
     * 代理Fragment的onDestory()
     */
    public void onDestory() {
        activityState = ActivityState.DESTORYED;

    }
}
