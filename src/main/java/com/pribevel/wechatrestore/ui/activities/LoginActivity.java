/*
 * Collects a username and password, rejects blank ones, and logs in on a background thread through
 * HttpManager. The worker thread reports the outcome to the UI thread through uiHandler messages.
 * processUIMessage turns success into a RESULT_OK finish and failure into a toast with the
 * response's message. Static helpers start the screen plainly or for a result from an Activity or
 * a Fragment, and back presses do nothing here.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.EditText;

import com.pribevel.wechatrestore.http.HttpManager;
import com.pribevel.wechatrestore.http.response.DataResponse;
import com.pribevel.wechatrestore.http.response.LoginData;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.pribevel.wechatrestore.utils.CacheUtil;

public class LoginActivity extends BaseActivity {
    public String appName;
    /**
     * These are the message codes posted from the worker thread and matched in processUIMessage.
     */
    private static final int MSG_LOGIN_SUCCESS = 100;
    private static final int MSG_LOGIN_FAILED = 101;
    public static void startActivity(Context context){
        Intent intent = new Intent(context,LoginActivity.class);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity context, int requestCode){
        Intent intent = new Intent(context,LoginActivity.class);
        context.startActivityForResult(intent,requestCode);
    }

    public static void startActivityForResult(Fragment fragment, int requestCode){
        // This version goes through the Fragment, so the result comes back to the fragment's
        // onActivityResult.
        Intent intent = new Intent(fragment.getContext(),LoginActivity.class);
        fragment.startActivityForResult(intent,requestCode);
    }


    @Override
    public void onBackPressed() {
        // Back navigation is disabled on the login screen
    }

    @Override
    protected void initView() {
        appName = getIntent().getStringExtra("appName");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("登录");
        }
        findViewById(R.id.tvLogin).setOnClickListener(v->login());
        findViewById(R.id.tvRegister).setOnClickListener(v->register());
    }

    private void login() {
        // Both fields are trimmed, so input made only of spaces counts as empty, and the trimmed
        // password is what gets sent and cached.
        String userName = ((EditText)findViewById(R.id.etUserName)).getText().toString().trim();
        String password = ((EditText)findViewById(R.id.etPassword)).getText().toString().trim();
        if(TextUtils.isEmpty(userName)){
            showToast("账号不能为空");
            return;
        }
        if(TextUtils.isEmpty(password)){
            showToast("密码不能为空");
            return;
        }
        // The network call runs off the UI thread, and the lambda captures the two validated
        // strings.
        AppExecutors.runOnMulti(()->{
            DataResponse<LoginData> rst = HttpManager.login(userName,password);
            if(rst.isOk()){
                // The login data is cached before success is posted, so it is stored by the time
                // the caller sees RESULT_OK.
                CacheUtil.setLoginData(rst.getData(),password,false);
                uiHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
                return;
            }
            // The failure text travels as msg.obj and is turned into a string when the toast is
            // shown.
            Message message = uiHandler.obtainMessage(MSG_LOGIN_FAILED,rst.getMessage());
            uiHandler.sendMessage(message);
        });

    }

    private void register() {
        RegisterActivity.startActivity(this);

    }


    @Override
    public void processUIMessage(Message msg) {
        // The superclass runs first, so any handling BaseActivity does for other codes is kept.
        super.processUIMessage(msg);
        switch (msg.what){
            case MSG_LOGIN_SUCCESS:{
                // RESULT_OK tells a caller that used startActivityForResult that the login
                // succeeded; plain startActivity callers get no result.
                setResult(RESULT_OK);
                finish();
                break;
            }
            case MSG_LOGIN_FAILED:{
                showToast(msg.obj.toString());
                break;
            }

        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }
}
