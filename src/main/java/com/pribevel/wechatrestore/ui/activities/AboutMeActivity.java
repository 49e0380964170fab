package com.pribevel.wechatrestore.ui.activities;

import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.fragments.AboutMeFragment;

/**
 * Hosts AboutMeFragment in R.id.container under a toolbar with a back icon.
 */
public class AboutMeActivity extends BaseActivity {

    AboutMeFragment fragment;

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle("关于").setToolbarLeftIcon(R.drawable.ic_arrow_back_white);
        fragment = new AboutMeFragment();
        // Replaces whatever the container holds, so a recreated activity does not stack the restored
        // fragment under a new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_me;
    }
}
