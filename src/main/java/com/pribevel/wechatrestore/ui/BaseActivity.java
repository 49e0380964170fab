/*
 * Base class for the app's screens. onCreate inflates the layout from getLayoutId, binds the
 * toolbar and then calls the initView hook, so subclasses can use the toolbar there. Each
 * lifecycle step is forwarded to an ActivitySafeHandler. postUIMessage queues Messages on that
 * handler, which calls back processUIMessage until onDestroy. All navigation helpers share the
 * redirecting flag, so only the first of several quick navigation calls starts anything until the
 * screen resumes again. The two dialog fields each track the one most recently shown dialog, and
 * onDestroy dismisses both.
 */
package com.pribevel.wechatrestore.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pribevel.wechatrestore.constants.ProductTypeEnum;
import com.pribevel.wechatrestore.utils.NavigateUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    protected TextView toolbar_title;
    protected MaterialDialog materialDialog;
    protected MaterialDialog progressDialog;
    protected ActivitySafeHandler uiHandler;
    /**
     * Set by the first navigation call and cleared in onResume. Repeated taps therefore start only
     * one activity until this screen comes back to the foreground.
     */
    protected AtomicBoolean redirecting = new AtomicBoolean(false);
    /**
     * The fragment last shown by showFragment, compared by reference; it is null until the first
     * call.
     */
    Fragment mTempFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Switched on before setContentView so the layout inflated next can use vector drawable
        // resources through the compat library.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Created before the layout and initView, so subclasses can already post UI messages from
        // initView. Handler's no-arg constructor binds to the looper of the thread running
        // onCreate.
        uiHandler = new ActivitySafeHandler(this);
        setContentView(getLayoutId());
        // The layout from getLayoutId must contain views with ids toolbar and toolbar_title.
        // findViewById returns null otherwise, and the next toolbar call fails.
        internalInitToolbar();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables navigation once the user returns to this screen.
        redirecting.set(false);
        uiHandler.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        uiHandler.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        uiHandler.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and callback. State is marked DESTORYED
        // afterwards, so nothing already queued reaches processUIMessage.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.onDestory();

        // Closes any dialogs still open so they are not left attached to a finished window.
        dismissDialog();
        dismissPgDialog();
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Fragment
    ////////////////////////////////////////////////////////////////////////////////

    // 切换Fragment
    public void showFragment(Fragment targetFragment) {
        // 需要替换的Fragment跟目前Fragment一样，则不替换
        if (targetFragment == mTempFragment) return;

        // 开启事务
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // 隐藏旧窗口
        if (mTempFragment != null) {
            // Hiding instead of replacing keeps the old fragment's views and state. Showing it
            // again later does not rebuild it.
            transaction.hide(mTempFragment);
        }

        // 显示新窗口
        if (!targetFragment.isAdded()) {
            // Example: showing A, then B, then A adds A, then hides A and adds B, then hides B and
            // shows the already added A.
            transaction.add(R.id.fragment_container, targetFragment).commit();
        } else {
            // 如果窗口添加过，则直接显示
            transaction.show(targetFragment).commit();
        }

        // Recorded only after commit is requested, so a repeat call with the same fragment returns
        // early above.
        mTempFragment = targetFragment;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Navigate
    ////////////////////////////////////////////////////////////////////////////////

    public void goActivity(Class<? extends Activity> activity) {
        // This and the next two overloads fill in finish=false and null extras, then delegate to
        // the full version.
        goActivity(activity, false, null);
    }

    public void goActivity(Class<? extends Activity> activity, Bundle extras) {
        goActivity(activity, false, extras);
    }

    public void goActivity(Class<? extends Activity> activity, boolean finish) {
        goActivity(activity, finish, null);
    }

    public void goActivity(Class<? extends Activity> activity, boolean finish, Bundle extras) {
        // getAndSet returns the previous value. If a navigation already claimed the flag, this
        // call does nothing until onResume clears it.
        if (redirecting.getAndSet(true)) {
            return;
        }

        Intent intent = new Intent();
        // Null extras are skipped, so the started activity simply receives no extras.
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.setClass(this, activity);
        startActivity(intent);
        //前一个界面是否销毁
        if (finish) {
            // Finishing after startActivity removes this screen from the back stack, so Back from
            // the new screen skips it.
            finish();
        }
    }

    /**
     * Same behaviour as the overload above, with extras and finish in the reverse order; extras is
     * passed straight to putExtras.
     */
    public void goActivity(Class<? extends Activity> activity, Bundle extras, boolean finish) {
        if (redirecting.getAndSet(true)) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, activity);
        intent.putExtras(extras);
        startActivity(intent);
        //前一个界面是否销毁
        if (finish) {
            finish();
        }
    }

    public void goContactInfoActivity(String contactId, boolean finish) {
        if (redirecting.getAndSet(true)) {
            return;
        }

        // The actual start is delegated to NavigateUtil. This wrapper and the three that follow
        // add only the shared redirect guard and the optional finish.
        NavigateUtil.goContactInfoActivity(this, contactId);
        //前一个界面是否销毁
        if (finish) {
            finish();
        }
    }

    public void goChatMessageActivity(String contactId, boolean finish) {
        if (redirecting.getAndSet(true)) {
            return;
        }

        NavigateUtil.goChatMessageActivity(this, contactId);
        //前一个界面是否销毁
        if (finish) {
            finish();
        }
    }

    public void goImageViewActivity(String imagePath, boolean isGiftImage, boolean finish) {
        if (redirecting.getAndSet(true)) {
            return;
        }

        NavigateUtil.goImageViewActivity(this, imagePath, isGiftImage);
        //前一个界面是否销毁
        if (finish) {
            finish();
        }
    }

    public void goBuyProductActivity(ProductTypeEnum productType, String itemId, boolean finish) {
        if (redirecting.getAndSet(true)) {
            return;
        }

        NavigateUtil.goBuyProductActivity(this, productType, itemId);
        //前一个界面是否销毁
        if (finish) {
            finish();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Dialogs
    ////////////////////////////////////////////////////////////////////////////////

    public void showMDialog(String title, String message, String positiveText, MaterialDialog.SingleButtonCallback onPositiveCallback, boolean canceledOnTouch) {
        // Passes null for the negative and neutral button texts and callbacks.
        showMDialog(title, message, positiveText, onPositiveCallback, null, null, null, null, canceledOnTouch);
    }

    public void showMDialog(String title, String message, String positiveText, MaterialDialog.SingleButtonCallback onPositiveCallback, String negativeText, MaterialDialog.SingleButtonCallback onNegativeCallback, boolean canceledOnTouch) {
        showMDialog(title, message, positiveText, onPositiveCallback, negativeText, onNegativeCallback, null, null, canceledOnTouch);
    }


    public void showMDialog(String title, String message, String positiveText, MaterialDialog.SingleButtonCallback onPositiveCallback, String negativeText, MaterialDialog.SingleButtonCallback onNegativeCallback, String nutralText, MaterialDialog.SingleButtonCallback onNeutralCallback, boolean canceledOnTouch) {
        // autoDismiss defaults to false, so MaterialDialog does not close itself on a button
        // press. The callbacks, or dismissDialog, must close it.
        showMDialog(title, message, positiveText, onPositiveCallback, negativeText, onNegativeCallback, nutralText, onNeutralCallback, canceledOnTouch, false);
    }

    public void showMDialog(String title, String message, String positiveText, MaterialDialog.SingleButtonCallback onPositiveCallback, String negativeText, MaterialDialog.SingleButtonCallback onNegativeCallback, String nutralText, MaterialDialog.SingleButtonCallback onNeutralCallback, boolean canceledOnTouch, boolean autoDismiss) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(title)
                .content(message)
                .positiveText(positiveText)
                .negativeText(negativeText)
                .neutralText(nutralText)

                .onPositive(onPositiveCallback)
                .onNegative(onNegativeCallback)
                .onNeutral(onNeutralCallback)

                .autoDismiss(autoDismiss)
                .canceledOnTouchOutside(canceledOnTouch);
        // Only the most recent dialog is tracked. dismissDialog and onDestroy close whichever one
        // this field holds.
        materialDialog = builder.show();
    }

    //隐藏对话框
    public void dismissDialog() {
        // Nulling the field after dismissing makes repeated calls harmless.
        if (materialDialog != null) {
            materialDialog.dismiss();
            materialDialog = null;
        }
    }

    public void showPgDialog(String title, String message) {
        showPgDialog(title, message, false);
    }

    public void showPgDialog(String title, String message, boolean closeable) {
        // An existing progress dialog is shown again as it is. title, message and closeable only
        // take effect when a new dialog is built.
        if (progressDialog != null) {
            progressDialog.show();
        } else {
            // progress(true, 0) gives an indeterminate spinner. cancelable ties the Back key to
            // closeable, while touches outside never cancel it.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                    .title(title)
                    .content(message)
                    .progress(true, 0)
                    .cancelable(closeable)
                    .canceledOnTouchOutside(false);
            // When closeable, a close button dismisses the dialog but leaves the field set. The
            // next showPgDialog therefore reshows that same dialog.
            if (closeable) {
                builder.positiveText("关闭")
                        .onPositive((dialog, which) -> {
                            dialog.dismiss();
                        });
            }
            progressDialog = builder.show();
        }
    }

    public void showPgDialog() {
        showPgDialog("加载中", "正在加载数据，请稍后...");
    }

    /**
     * Clears the field so the next showPgDialog builds a fresh dialog with the new title and
     * message.
     */
    public void dismissPgDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void updatePgDialogContent(String message) {
        // Requires a progress dialog currently held in the field, so call it after showPgDialog
        // and before dismissPgDialog.
        progressDialog.setContent(message);
    }
    ////////////////////////////////////////////////////////////////////////////////
    // Toast
    ////////////////////////////////////////////////////////////////////////////////

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    ////////////////////////////////////////////////////////////////////////////////
    // EventBus
    ////////////////////////////////////////////////////////////////////////////////

    public void postEvent(Object event) {
        // Posts to the default EventBus instance; only subscribers registered there receive the
        // event.
        EventBus.getDefault().post(event);
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Toolbar
    ////////////////////////////////////////////////////////////////////////////////

    private void internalInitToolbar() {
        //toolbar相关
        toolbar = findViewById(R.id.toolbar);
        // The built-in title is blanked because the text is shown in the separate toolbar_title
        // view instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar_title = findViewById(R.id.toolbar_title);
    }

    protected abstract int getLayoutId();

    /**
     * Default behaviour is the system back action. Subclasses override this to change what the
     * navigation icon does.
     */
    public void onToolbarLeftIconClicked() {
        onBackPressed();
    }

    /**
     * Empty hook that onCreate calls once, after the layout and toolbar are ready.
     */
    protected void initView() {
    }

    public BaseActivity setToolbarLeftIcon(@DrawableRes int icon) {
        // A resource id of 0 means no icon, and the navigation icon is cleared.
        if (icon != 0) {
            toolbar.setNavigationIcon(icon);
            //监听返回按钮
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToolbarLeftIconClicked();
                }
            });
        } else {
            toolbar.setNavigationIcon(null);
        }
        // Returning this allows chaining, e.g. setToolbarLeftIcon(icon).setToolbarTitle(title).
        return this;
    }

    public BaseActivity setToolbarTitle(String title) {
        toolbar_title.setText(title);
        return this;
    }

    public BaseActivity setToolbarColor(Drawable color) {
        // View.setBackground needs API 16. On older versions the colour is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            toolbar.setBackground(color);
        }
        return this;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Keyboard Input
    ////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //获取触摸动作，如果ACTION_DOWN的话，则隐藏键盘
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // On each touch down, the keyboard is hidden when the focused view is an EditText and
            // the touch falls outside it. The event is still dispatched normally below.
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 是否需要隐藏键盘
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        //判断得到的焦点控件是否包含EditText
        if (v != null && (v instanceof EditText)) {
            // Example: an EditText at window position (100, 200) and 300x50 in size spans x
            // 100..400 and y 200..250. A touch at (150, 220) keeps the keyboard; one at (150, 300)
            // hides it.
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // Returns false when nothing has focus or the focus is not an EditText, so the keyboard is
        // left alone.
        return false;
    }

    /**
     * 多种隐藏软件盘方法的其中一种
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            // The input method service exists from API 3, so this check passes on any supported
            // device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
                imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // UI Message
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * 添加信息
     *
     * @param messageCode 信息码
     */
    public void postUIMessage(final int messageCode) {
        // Message.obtain(uiHandler) takes a pooled Message targeted at uiHandler. sendToTarget
        // queues it, and processUIMessage receives it later on the handler's looper thread.
        Message msg = Message.obtain(uiHandler);
        msg.what = messageCode;
        msg.sendToTarget();
    }

    /**
     * 添加信息
     *
     * @param messageCode 信息码
     */
    public void postUIMessage(final int messageCode, final int arg1, final int arg2, final Object object) {
        // arg1, arg2 and obj are carried unchanged to processUIMessage.
        Message msg = Message.obtain(uiHandler);
        msg.what = messageCode;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = object;
        msg.sendToTarget();
    }

    /**
     * 添加信息
     *
     * @param messageCode 信息码
     */
    public void postUIMessage(final int messageCode, final Bundle extras) {
        Message msg = Message.obtain(uiHandler);
        msg.what = messageCode;
        msg.setData(extras);
        // The default processUIMessage does nothing, so subclasses must override it to react to
        // these codes.
        msg.sendToTarget();
    }

    /**
     * 响应UI解析数据受到的消息
     */
    public void processUIMessage(Message message) {

    }
}
