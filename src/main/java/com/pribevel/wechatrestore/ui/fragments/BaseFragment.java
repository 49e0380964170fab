/*
 * Base class for the app's fragments. It owns a FragmentSafeHandler created in onCreate and passes
 * the resume, pause, stop and destroy lifecycle steps on to it. The postUIMessage helpers queue
 * Messages to that handler, and processUIMessage is the hook that subclasses override. Navigation
 * and toast helpers forward to the host, which must be a BaseActivity because it is cast without a
 * check. Each helper first requires isAdded() and a non-null activity, so calls from a detached
 * fragment are dropped without effect.
 */
package com.pribevel.wechatrestore.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.pribevel.wechatrestore.core.beans.tables.RContact;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.FragmentSafeHandler;

public abstract class BaseFragment extends Fragment {
    /**
     * Created in onCreate, so the postUIMessage helpers and the lifecycle forwards below rely on
     * onCreate having run first.
     */
    protected FragmentSafeHandler uiHandler;//UI线程

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new FragmentSafeHandler(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        uiHandler.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHandler.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        uiHandler.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHandler.onDestory();
    }

    /**
     * Empty hook that subclasses override to act on the what codes they post; HomeFragment starts
     * its notice cycle here.
     */
    public void processUIMessage(Message message) {

    }

    public void postUIMessage(int what) {
        // Message.obtain reuses a pooled message and sets its target to uiHandler, so sendToTarget
        // queues it on that handler's looper even when called from a worker thread.
        Message message = Message.obtain(uiHandler);
        message.what = what;
        message.sendToTarget();
    }

    public void postUIMessage(int what, int param1, int param2, Object obj) {
        Message message = Message.obtain(uiHandler);
        message.what = what;
        message.arg1 = param1;
        message.arg2 = param2;
        message.obj = obj;
        message.sendToTarget();
    }

    public void postUIMessage(int what, Bundle bundle) {
        Message message = Message.obtain(uiHandler);
        message.what = what;
        // Only what and the bundle are set; arg1, arg2 and obj keep the defaults of a freshly
        // obtained message.
        message.setData(bundle);
        message.sendToTarget();
    }


    public void setToolbarTitle(String title) {
        if (this.isAdded()) {
            // Throws ClassCastException if the host activity is not a BaseActivity.
            BaseActivity baseActivity = (BaseActivity) this.getActivity();
            if (baseActivity != null) {
                baseActivity.setToolbarTitle(title);
            }
        }
    }

    protected void goActivity(Class<? extends Activity> d) {
        if (this.isAdded()) {
            BaseActivity baseActivity = (BaseActivity) this.getActivity();
            if (baseActivity != null) {
                baseActivity.goActivity(d);
            }
        }
    }

    protected void goActivity(Class<? extends Activity> d, Bundle bundle) {
        if (this.isAdded()) {
            BaseActivity baseActivity = (BaseActivity) this.getActivity();
            if (baseActivity != null) {
                baseActivity.goActivity(d, bundle, false);
            }
        }
    }

    public void goContactInfoActivity(String wxid) {
        if (this.isAdded()) {
            BaseActivity baseActivity = (BaseActivity) this.getActivity();
            if (baseActivity != null) {
                baseActivity.goContactInfoActivity(wxid, false);
            }
        }
    }

    public void goChatMessageActivity(String chatId) {
        if (this.isAdded()) {
            BaseActivity baseActivity = (BaseActivity) this.getActivity();
            if (baseActivity != null) {
                baseActivity.goChatMessageActivity(chatId, false);
            }
        }
    }

    public void goImageViewActivity(String filePath, boolean autoDelete, long payForDownload) {
        if (this.isAdded()) {
            BaseActivity baseActivity = (BaseActivity) this.getActivity();
            if (baseActivity != null) {
                baseActivity.goImageViewActivity(filePath, autoDelete, false);
            }
        }
    }

    public void showToast(String msg) {
        if (this.isAdded()) {
            BaseActivity baseActivity = (BaseActivity) this.getActivity();
            if (baseActivity != null) {
                baseActivity.showToast(msg);
            }
        }
    }

    public void goPayActivity( RContact contact, boolean isGroupChat) {
    }
}
