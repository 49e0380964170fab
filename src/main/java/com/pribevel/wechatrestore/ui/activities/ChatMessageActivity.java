/*
 * Shows one conversation's messages. initView reads the talker extra and loads that talker's
 * messages on the database thread, then hands the list back through an EventBus event to
 * onGetChatMessage on the main thread. That handler fills the adapter, switches between the empty
 * tip and the top tip, and closes the progress dialog. Whether message content can be viewed comes
 * from CacheUtil.canViewChat() and is applied to the adapter again on each resume. Video and audio
 * playback stop on pause, and the video player gets the first chance to handle a back press.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.pribevel.wechatrestore.constants.ProductTypeEnum;
import com.pribevel.wechatrestore.core.beans.tables.RMessage;
import com.pribevel.wechatrestore.core.services.VipTextProcessor;
import com.pribevel.wechatrestore.ui.AppData;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.adapters.ChatMessageAdapter;
import com.pribevel.wechatrestore.ui.adapters.Mp3Palyer;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.pribevel.wechatrestore.utils.CacheUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatMessageActivity extends BaseActivity {
    private RecyclerView rvChatMessage;
    private ChatMessageAdapter chatMessageAdapter;
    private String talker;
    /**
     * Replaced from the database thread by getChatMessage; the adapter takes its list from the
     * event, not from this field.
     */
    private List<RMessage> chatMessages = new ArrayList<>();
    private LinearLayout llTopTip;
    private TextView tvEmptyMessageTip;
    /**
     * Shared with the adapter so onPause can stop playback.
     */
    private Mp3Palyer mp3Palyer = new Mp3Palyer();

    @Override
    protected void initView() {
        super.initView();

        // Without loaded user and WeChat data there is nothing to show, so the activity closes
        // before registering with EventBus or touching any view.
        if (AppData.getCurrentUserData() == null || AppData.getWxData() == null) {
            finish();
            return;
        }

        // Registered before the background load starts so the ChatMessageLoaded event has a
        // subscriber.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        // With no intent, no load runs and the progress dialog is never shown.
        if (intent!=null){
            talker = intent.getStringExtra("talker");
            showPgDialog();
            //获取聊天记录
            AppExecutors.runDbThread(() -> getChatMessage());
        }

        setToolbarTitle(AppData.getCurrentUserData().getContactName(talker))
        .setToolbarLeftIcon(R.drawable.ic_arrow_back_white);

        rvChatMessage=findViewById(R.id.rvMessage);
        llTopTip=findViewById(R.id.llTopTip);
        tvEmptyMessageTip=findViewById(R.id.tvEmptyMessageTip);
        rvChatMessage.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        chatMessageAdapter=new ChatMessageAdapter(this, AppData.getCurrentUserData().getUsername(), mp3Palyer, new VipTextProcessor());
        chatMessageAdapter.setCanViewMessage(CacheUtil.canViewChat());
        rvChatMessage.setAdapter(chatMessageAdapter);
        chatMessageAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_message;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume so a change to the view permission while the activity was
        // hidden shows up in the list.
        chatMessageAdapter.setCanViewMessage(CacheUtil.canViewChat());
        chatMessageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // When the video player consumes the back press, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
        mp3Palyer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void getChatMessage(){
        chatMessages = AppData.getCurrentUserData().getChatMessage(ChatMessageActivity.this, talker);
        postEvent(new ChatMessageLoaded(chatMessages));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetChatMessage(ChatMessageLoaded messageLoaded){
        chatMessageAdapter.setMessages(messageLoaded.getMessages());
        chatMessageAdapter.notifyDataSetChanged();
        // An empty conversation shows only the empty tip. Otherwise the empty tip becomes
        // INVISIBLE, which keeps its layout space, and the top tip is shown.
        if (chatMessageAdapter.getItemCount()==0){
            tvEmptyMessageTip.setVisibility(View.VISIBLE);
            llTopTip.setVisibility(View.GONE);
        }
        else{
            tvEmptyMessageTip.setVisibility(View.INVISIBLE);
            llTopTip.setVisibility(View.VISIBLE);
        }
        dismissPgDialog();
    }

    public void goPayActivity(View view){
        goBuyProductActivity(ProductTypeEnum.TYPE_VIDEO_RECOVER,"购买视频恢复服务",false);

    }

    public class ChatMessageLoaded{
        private List<RMessage> messages;

        public ChatMessageLoaded(List<RMessage> messages) {
            this.messages = messages;
        }

        public List<RMessage> getMessages() {
            return messages;
        }
    }
}
