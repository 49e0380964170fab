/*
 * Registers a new account. The register button's enabled state follows the user-agreement
 * checkbox. Input is checked on the main thread, and the HTTP call then runs on a worker via
 * AppExecutors.runOnMulti. The worker reports back through uiHandler with MSG_REGISTER_SUCCESS or
 * MSG_REGISTER_FAILED. processUIMessage turns these into a toast and, on success, closes the
 * screen. Credentials are cached with CacheUtil before the success message is sent.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import com.pribevel.wechatrestore.http.HttpManager;
import com.pribevel.wechatrestore.http.response.BaseResponse;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.pribevel.wechatrestore.utils.CacheUtil;

public class RegisterActivity extends BaseActivity {
    private static final int MSG_REGISTER_SUCCESS = 100;
    private static final int MSG_REGISTER_FAILED = 101;

    public static void startActivity(Context context) {
        Intent i = new Intent(context, RegisterActivity.class);
        context.startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts as back and consumes the event.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initView() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("注册");
        }

        Button tvRegister = findViewById(R.id.tvRegister);
        tvRegister.setOnClickListener(view -> register());
        findViewById(R.id.tvUserAgreement).setOnClickListener(view -> {
            LocalWebviewActivity.startUserAgreement(this);
        });
        AppCompatCheckBox chkReadUserAgreement = findViewById(R.id.chkReadUserAgreement);
        chkReadUserAgreement.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only the enabled state is tied to the checkbox. The state before the first toggle
            // comes from the layout.
            tvRegister.setEnabled(isChecked);
        });
    }

    private void register() {
        String userName = ((EditText) findViewById(R.id.etUserName)).getText().toString().trim();
        // Trimming also applies to passwords, so " abc " is sent as "abc".
        String password = ((EditText) findViewById(R.id.etPassword)).getText().toString().trim();
        String confirmPassword = ((EditText) findViewById(R.id.etConfirmPassword)).getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            showToast("账号不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("密码不能为空");
            return;
        }
        // The comparison is exact and made after trimming. An empty password was already rejected
        // above.
        if (!password.equals(confirmPassword)) {
            showToast("两次密码不一致");
            return;
        }
        AppExecutors.runOnMulti(() -> {
            // This call runs on a worker thread, so results reach the UI only through uiHandler
            // messages.
            BaseResponse response = HttpManager.registerByUser(userName, password);
            if (response.isOk()) {
                CacheUtil.setUserNamePassword(userName, password, false);
                uiHandler.sendEmptyMessage(MSG_REGISTER_SUCCESS);
            } else {
                // The server message travels in msg.obj, and processUIMessage calls toString on
                // it. It must therefore be non-null.
                Message msg = uiHandler.obtainMessage(MSG_REGISTER_FAILED, response.getMessage());
                uiHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void processUIMessage(Message msg) {
        // The base handler sees every message first. Only the two register codes are handled here,
        // and any other code falls through unchanged.
        super.processUIMessage(msg);
        switch (msg.what) {
            case MSG_REGISTER_SUCCESS:
                showToast("注册成功");
                finish();
                break;
            case MSG_REGISTER_FAILED:
                showToast(msg.obj.toString());
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }
}
