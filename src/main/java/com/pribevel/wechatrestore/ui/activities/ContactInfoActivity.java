/*
 * Shows one contact's details. initView looks up the contact for the username extra and loads its
 * avatar. onResume fills in the name, WeChat id and nickname through a VipTextProcessor whose view
 * permission is refreshed from CacheUtil.canViewChat() each time. Buttons hand off to the purchase
 * screen or to the contact's chat messages.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.constants.ProductTypeEnum;
import com.pribevel.wechatrestore.core.beans.tables.RContact;
import com.pribevel.wechatrestore.core.services.TextProcessor;
import com.pribevel.wechatrestore.core.services.VipTextProcessor;
import com.pribevel.wechatrestore.ui.AppData;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.fragments.BaseFragment;
import com.pribevel.wechatrestore.ui.modules.GlideApp;
import com.pribevel.wechatrestore.utils.CacheUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactInfoActivity extends BaseActivity {
    private ImageView ivContactPic;
    private TextView tvContactName;
    private TextView tvContactPhone;
    private TextView tvContactWxId;
    private TextView tvContactNickName;
    private View vNoVipTip;
    private String username;
    private RContact rContact;
    /**
     * Created in initView. onResume sets its view permission before processing any text, so the
     * shown id and nickname follow the current permission.
     */
    TextProcessor textProcessor;

    private List<BaseFragment> fragments=new ArrayList<>();

    @Override
    protected void initView() {
        // Without loaded user and WeChat data the activity closes before any view is looked up.
        if (AppData.getCurrentUserData() == null || AppData.getWxData() == null) {
            finish();
            return;
        }

        setToolbarTitle("详细资料")
                .setToolbarLeftIcon(R.drawable.ic_arrow_back_white);


        ivContactPic=findViewById(R.id.ivContactPic);
        tvContactName=findViewById(R.id.tvContactName);
        tvContactPhone=findViewById(R.id.tvContactPhone);
        tvContactWxId=findViewById(R.id.tvContactWxId);
        tvContactNickName= findViewById(R.id.tvContactNickName);
        vNoVipTip=findViewById(R.id.vNoVipTip);
        textProcessor=new VipTextProcessor();

        Intent intent=getIntent();
        if (intent!=null){
            username=intent.getStringExtra("username");
            // A null contact leaves the avatar view unchanged and later hides the nickname line.
            rContact= AppData.getCurrentUserData().getrContact(username);
            if (rContact!=null){
                // The avatar URL is resolved from the contact's own username, and the placeholder
                // shows until Glide finishes loading.
                GlideApp.with(this)
                        .load(AppData.getCurrentUserData().getUserThumImgUrl(rContact.getUsername()))
                        .fitCenter()
                        .placeholder(R.drawable.afo)
                        .into(ivContactPic);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        tvContactName.setText(AppData.getCurrentUserData().getContactName(username));

        textProcessor.setCanViewText(CacheUtil.canViewChat());
        tvContactWxId.setText("微信号："+textProcessor.processUsername(username));
        // The nickname line appears only when the contact exists and has both a non-empty remark
        // and a non-empty nickname; otherwise it is made INVISIBLE, which keeps its space.
        if (rContact!=null&& !TextUtils.isEmpty(rContact.getConRemark())&& !TextUtils.isEmpty(rContact.getNickname())){
            tvContactNickName.setVisibility(View.VISIBLE);
            tvContactNickName.setText("昵称："+ textProcessor.processUsername(rContact.getNickname()));
        }
        else{
            tvContactNickName.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_info;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_zixun, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void goPayActivity(View view){
        goBuyProductActivity(ProductTypeEnum.TYPE_FILE_RECOVER,"购买文档恢复服务",false);
    }

    public void goChatMessage(View view){
        // Opens the chat for the username this screen was started with.
        goChatMessageActivity(username,false);
    }
}
