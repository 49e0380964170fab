/*
 * Shows the loaded user's conversations in a RecyclerView, with a button that opens the purchase
 * screen for video-recovery membership. The adapter and the fragment share one VipTextProcessor.
 * On every resume the processor's view permission is refreshed from CacheUtil.canViewChat() and
 * all rows are redrawn. A purchase made on another screen therefore shows up when the user
 * returns.
 */
package com.pribevel.wechatrestore.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevel.wechatrestore.constants.ProductTypeEnum;
import com.pribevel.wechatrestore.core.services.TextProcessor;
import com.pribevel.wechatrestore.core.services.VipTextProcessor;
import com.pribevel.wechatrestore.ui.AppData;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.adapters.ConversationAdatper;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.NavigateUtil;

import java.util.ArrayList;

public class ConversationFragment extends BaseFragment {

    private View rootView;
    private RecyclerView lvConversation;
    ConversationAdatper conversationAdatper;
    private TextView tvbtnBuyVip;
    private View vNoVipTip;
    TextProcessor textProcessor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the other fragments, this one passes the container with attachToRoot false, so
        // the root's layout params are resolved against the parent without adding the view twice.
        rootView = inflater.inflate(R.layout.fragment_wechat_conversation, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        // Created before the adapter because the adapter receives this same instance and reads its
        // permission flag when binding rows.
        textProcessor = new VipTextProcessor();
        lvConversation = rootView.findViewById(R.id.lvConverstion);
        tvbtnBuyVip = rootView.findViewById(R.id.tvbtnBuyVip);
        vNoVipTip = rootView.findViewById(R.id.vNoVipTip);
        // With no loaded user data the adapter gets a fresh empty list, so the screen stays blank
        // rather than failing.
        if (AppData.getCurrentUserData() == null) {
            conversationAdatper = new ConversationAdatper(getContext(), new ArrayList<>(), textProcessor);
        } else {
            conversationAdatper = new ConversationAdatper(getContext(), AppData.getCurrentUserData().getrConversations(), textProcessor);
        }
        lvConversation.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        lvConversation.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        lvConversation.setAdapter(conversationAdatper);
        tvbtnBuyVip.setOnClickListener((v) -> {
            NavigateUtil.goBuyProductActivity(getContext(), ProductTypeEnum.TYPE_VIDEO_RECOVER, "购买视频恢复会员");
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on initView having set textProcessor and the adapter; in the normal lifecycle
        // onCreateView runs before onResume.
        textProcessor.setCanViewText(CacheUtil.canViewChat());
        // Every row is rebound because a changed permission can alter what any row displays.
        conversationAdatper.notifyDataSetChanged();
    }
}
