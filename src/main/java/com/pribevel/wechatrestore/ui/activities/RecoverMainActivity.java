/*
 * Shows recovered chat data as two pager pages, conversations and address book, kept in step with
 * a custom bottom tab bar. A tab tap moves the ViewPager, and a page swipe updates the selected
 * tab. Both listeners are needed for the two views to agree. Tab index 2 opens the image list as a
 * separate activity instead of a page. Pressing back asks for confirmation before leaving, because
 * the data must be scanned and recovered again on the next visit.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.pribevel.wechatrestore.ui.AppData;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.fragments.AddressBookFragment;
import com.pribevel.wechatrestore.ui.fragments.BaseFragment;
import com.pribevel.wechatrestore.ui.fragments.ConversationFragment;
import com.pribevel.wechatrestore.ui.viewholder.RecoverMainBottomTab;
import com.pribevel.wechatrestore.utils.NavigateUtil;

import java.util.ArrayList;
import java.util.List;

public class RecoverMainActivity extends BaseActivity implements RecoverMainBottomTab.TabIndexChangedListener, ViewPager.OnPageChangeListener {
    private RecoverMainBottomTab bottomTab;
    private ViewPager viewpager;
    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void initView() {
        // If either AppData value is null, the activity finishes before any view setup. In that
        // case bottomTab and viewpager stay null for this instance.
        if (AppData.getCurrentUserData() == null || AppData.getWxData() == null) {
            finish();
            return;
        }
        setToolbarTitle("微信").setToolbarLeftIcon(R.drawable.ic_arrow_back_white);

        bottomTab = new RecoverMainBottomTab(findViewById(R.id.recoverMainBottomTab));
        bottomTab.setTabIndexChangedListener(this);
        bottomTab.setSelecteIndex(0);

        fragments.add(new ConversationFragment());
        fragments.add(new AddressBookFragment());

        viewpager = findViewById(R.id.viewpager);
        // List order fixes page indices: 0 is conversations and 1 is the address book. These match
        // the tab indices handled in onTabIndexChanged.
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewpager.setCurrentItem(0);
        // The page listener is registered after setCurrentItem(0), so that initial call does not
        // reach onPageSelected.
        viewpager.addOnPageChangeListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_zixun, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_payzixun) {
            kefuClick();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabIndexChanged(int index) {
        // With two fragments, indices 0 and 1 scroll the pager with animation. Index 2 is out of
        // range and launches ImageListActivity, leaving the pager on its current page. Any other
        // index is ignored.
        if (index >= 0 && index < fragments.size()) {
            viewpager.setCurrentItem(index, true);
        } else if (index == 2) {
            goActivity(ImageListActivity.class);
        }
    }

    public void kefuClick() {
        showMDialog("温馨提示", "为节省您的时间，我们提供付费咨询服务", "支付并咨询",
                (dialog, action) -> {
                    NavigateUtil.goBuyZixunActivity(this);
                }, "取消",
                (dialog, action) -> {
                    dismissDialog();
                }, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        bottomTab.setSelecteIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recover_main;
    }

    @Override
    public void onBackPressed() {
        // Back is intercepted here. The default back handling (super.onBackPressed) runs only from
        // the leave button, and cancel just dismisses the dialog.
        showMDialog("温馨提示", "确定要离开该界面吗? 下次进入时需要重新扫描恢复数据哦!", "离开", (dialog, action) -> {
            super.onBackPressed();
        }, "取消",
                (dialog, action) -> {
                    dismissDialog();
                }, false);
    }
}
