package com.pribevel.wechatrestore.ui;

import android.support.v4.app.Fragment;

import com.pribevel.wechatrestore.ui.fragments.AboutMeFragment;
import com.pribevel.wechatrestore.ui.fragments.HomeFragment;
import com.pribevel.wechatrestore.ui.fragments.TaskListFragment;
import com.pribevel.wechatrestore.utils.PublicUtil;

/**
 * Main screen: the conversion tiles, the conversion history and the about page, switched by the
 * bottom tabs. Picker results reach the fragments through FragmentActivity.onActivityResult.
 */
public class DocMainActivity extends BaseActivity {
    private HomeFragment homeFragment = new HomeFragment();
    private TaskListFragment taskListFragment = new TaskListFragment();
    private AboutMeFragment aboutMeFragment = new AboutMeFragment();

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.tabHome).setOnClickListener(v -> showTab(homeFragment, PublicUtil.getAppName()));
        findViewById(R.id.tabTasks).setOnClickListener(v -> showTab(taskListFragment, "转换记录"));
        findViewById(R.id.tabMe).setOnClickListener(v -> showTab(aboutMeFragment, "我的信息"));
        showTab(homeFragment, PublicUtil.getAppName());
    }

    private void showTab(Fragment fragment, String title) {
        showFragment(fragment);
        setToolbarTitle(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doc_main;
    }
}
