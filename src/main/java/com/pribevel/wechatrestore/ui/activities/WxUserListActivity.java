/*
 * Lists the WeChat accounts found in AppData and opens the recovery screen for the one tapped.
 * Rows are built in the order of getUserdatas, so a row's position is also the index of its
 * UserData. If there are no accounts, a single placeholder row is shown instead.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pribevel.wechatrestore.core.beans.UserData;
import com.pribevel.wechatrestore.core.services.TextProcessor;
import com.pribevel.wechatrestore.core.services.VipTextProcessor;
import com.pribevel.wechatrestore.ui.AppData;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;

public class WxUserListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView lvBackupFiles;
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wxuser_list;
    }

    @Override
    protected void initView() {
        // Returns before super.initView, so with no loaded data nothing on this screen gets set
        // up.
        if (AppData.getWxData() == null) {
            finish();
            return;
        }
        super.initView();
        setToolbarTitle("选择帐号").setToolbarLeftIcon(R.drawable.ic_arrow_back_white);
        // Must be set before loadBackupFiles, which passes every username through it.
        textProcessor = new VipTextProcessor();
        lvBackupFiles = findViewById(R.id.lvBackupFiles);
        adapter = new ArrayAdapter<String>(this, R.layout.lv_backup_file, R.id.tvBackupFileTitle);
        lvBackupFiles.setAdapter(adapter);
        lvBackupFiles.setOnItemClickListener(this);
        loadBackupFiles();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    TextProcessor textProcessor;

    private void loadBackupFiles() {
        if (AppData.getWxData() != null && AppData.getWxData().getUserdatas().size() > 0) {
            for (UserData ud : AppData.getWxData().getUserdatas()) {
                String name = String.format("%s(微信号：%s)", ud.getNickname(), textProcessor.processUsername(ud.getUsername()));
                adapter.add(name);
            }
        } else {
            // The placeholder gives the list one row while getUserdatas is empty. Tapping it gives
            // position 0, which fails the bounds check in onItemClick (0 < 0 is false) and shows a
            // toast.
            adapter.addAll("没有检测到微信帐号");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same list the rows were built from, in the same order.
        if (position >= 0 && position < AppData.getWxData().getUserdatas().size()) {
            UserData userData = AppData.getWxData().getUserdatas().get(position);
            AppData.setCurrentUserData(userData);
            goActivity(RecoverMainActivity.class);
        } else {
            showToast("没有检测到微信帐号");
        }
    }
}
