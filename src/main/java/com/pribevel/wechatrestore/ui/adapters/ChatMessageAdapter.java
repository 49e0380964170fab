package com.pribevel.wechatrestore.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.jzvd.JZVideoPlayer;

import com.pribevel.wechatrestore.core.beans.UserData;
import com.pribevel.wechatrestore.core.beans.tables.RMessage;
import com.pribevel.wechatrestore.core.services.TextProcessor;
import com.pribevel.wechatrestore.core.services.WxUtil;
import com.pribevel.wechatrestore.core.services.XmlUtil;
import com.pribevel.wechatrestore.ui.AppData;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.modules.GlideApp;
import com.pribevel.wechatrestore.ui.viewholder.message.CustomEmojiMessageHolder;
import com.pribevel.wechatrestore.ui.viewholder.message.EmojiMessageHolder;
import com.pribevel.wechatrestore.ui.viewholder.message.FileMessageHolder;
import com.pribevel.wechatrestore.ui.viewholder.message.ImageMessageHolder;
import com.pribevel.wechatrestore.ui.viewholder.message.LocationSharingHolder;
import com.pribevel.wechatrestore.ui.viewholder.message.MessageHolder;
import com.pribevel.wechatrestore.ui.viewholder.message.PublicMessageHolder;
import com.pribevel.wechatrestore.ui.viewholder.message.SpeakMessageHolder;
import com.pribevel.wechatrestore.ui.viewholder.message.TextMessageHolder;
import com.pribevel.wechatrestore.ui.viewholder.message.VideoMessageHolder;
import com.pribevel.wechatrestore.ui.viewholder.message.YuyinTipHolder;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.FileUtil;
import com.pribevel.wechatrestore.utils.NavigateUtil;
import com.pribevel.wechatrestore.utils.VoicePlayCounter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One row per message of a chat, by WeChat message type; sent messages put the avatar on the right.
 * Text is masked by the TextProcessor and videos are covered unless the chat may be viewed.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VOICE = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_EMOJI = 4;
    private static final int TYPE_CUSTOM_EMOJI = 5;
    private static final int TYPE_LOCATION = 6;
    private static final int TYPE_FILE = 7;
    private static final int TYPE_SYSTEM = 8;
    private static final int TYPE_CALL = 9;
    private static final Pattern VOICE_LENGTH = Pattern.compile(":(\\d+):");

    private Context context;
    private LayoutInflater layoutInflater;
    private String ownUsername;
    private Mp3Palyer mp3Palyer;
    private TextProcessor textProcessor;
    private boolean canViewMessage;
    private List<RMessage> messages = new ArrayList<>();

    public ChatMessageAdapter(Context context, String ownUsername, Mp3Palyer mp3Palyer, TextProcessor textProcessor) {
        this.context = context;
        this.ownUsername = ownUsername;
        this.mp3Palyer = mp3Palyer;
        this.textProcessor = textProcessor;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setCanViewMessage(boolean canViewMessage) {
        this.canViewMessage = canViewMessage;
        textProcessor.setCanViewText(canViewMessage);
    }

    public void setMessages(List<RMessage> messages) {
        this.messages = messages;
    }

    @Override
    public int getItemViewType(int position) {
        RMessage m = messages.get(position);
        switch (m.getType()) {
            case 3:
                return TYPE_IMAGE;
            case 34:
                return TYPE_VOICE;
            case 43:
            case 62:
                return TYPE_VIDEO;
            case 47:
                // emoji from a store pack carry their product id; the user's own ones do not
                return xml(body(m), "//msg/emoji/@productid").isEmpty() ? TYPE_CUSTOM_EMOJI : TYPE_EMOJI;
            case 48:
                return TYPE_LOCATION;
            case 49:
                return TYPE_FILE;
            case 50:
                return TYPE_CALL;
            case 10000:
                return TYPE_SYSTEM;
            default:
                return TYPE_TEXT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_IMAGE:
                return new ImageMessageHolder(inflate(R.layout.rv_msg_image, parent));
            case TYPE_VOICE:
                return new SpeakMessageHolder(inflate(R.layout.rv_msg_voice, parent));
            case TYPE_VIDEO:
                return new VideoMessageHolder(inflate(R.layout.rv_msg_video, parent));
            case TYPE_EMOJI:
                return new EmojiMessageHolder(inflate(R.layout.rv_msg_image, parent));
            case TYPE_CUSTOM_EMOJI:
                return new CustomEmojiMessageHolder(inflate(R.layout.rv_msg_image, parent));
            case TYPE_LOCATION:
                return new LocationSharingHolder(inflate(R.layout.rv_msg_text, parent));
            case TYPE_FILE:
                return new FileMessageHolder(inflate(R.layout.rv_msg_file, parent));
            case TYPE_SYSTEM:
                return new PublicMessageHolder(inflate(R.layout.rv_msg_tip, parent));
            case TYPE_CALL:
                return new YuyinTipHolder(inflate(R.layout.rv_msg_tip, parent));
            default:
                return new TextMessageHolder(inflate(R.layout.rv_msg_text, parent));
        }
    }

    private View inflate(int layout, ViewGroup parent) {
        return layoutInflater.inflate(layout, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RMessage m = messages.get(position);
        UserData userData = AppData.getCurrentUserData();
        String userDir = userData.getUserDir();
        String body = body(m);
        if (holder instanceof MessageHolder) {
            MessageHolder mh = (MessageHolder) holder;
            LinearLayout row = (LinearLayout) mh.itemView;
            boolean sent = m.getIsSend() == 1;
            row.removeView(mh.ivContactPic);
            row.addView(mh.ivContactPic, sent ? row.getChildCount() : 0);
            row.setGravity(sent ? Gravity.END : Gravity.START);
            GlideApp.with(context)
                    .load(userData.getUserThumImgUrl(sender(m)))
                    .placeholder(R.drawable.afo)
                    .fitCenter()
                    .into(mh.ivContactPic);
        }
        if (holder instanceof TextMessageHolder) {
            ((TextMessageHolder) holder).tvMessage.setText(textProcessor.processMessage(body));
        } else if (holder instanceof LocationSharingHolder) {
            String location = "[位置] " + xml(body, "//msg/location/@poiname") + " " + xml(body, "//msg/location/@label");
            ((LocationSharingHolder) holder).tvMessage.setText(textProcessor.processMessage(location));
        } else if (holder instanceof ImageMessageHolder) {
            String path = WxUtil.getImg2Path(userDir, m.getImgPath().substring(m.getImgPath().lastIndexOf('/') + 1));
            ImageMessageHolder h = (ImageMessageHolder) holder;
            GlideApp.with(context).load(new File(path)).into(h.ivImage);
            h.ivImage.setOnClickListener(v -> NavigateUtil.goImageViewActivity(context, path, false));
        } else if (holder instanceof EmojiMessageHolder || holder instanceof CustomEmojiMessageHolder) {
            File file = new File(WxUtil.getEmojiDir(userDir), m.getImgPath());
            Object source = file.exists() ? file : xml(body, "//msg/emoji/@cdnurl");
            GlideApp.with(context).load(source)
                    .into(holder instanceof EmojiMessageHolder ? ((EmojiMessageHolder) holder).ivImage : ((CustomEmojiMessageHolder) holder).ivImage);
        } else if (holder instanceof SpeakMessageHolder) {
            SpeakMessageHolder h = (SpeakMessageHolder) holder;
            // content is "<talker>:<length in ms>:<flag>"
            Matcher matcher = VOICE_LENGTH.matcher(body);
            h.tvVoiceLength.setText(matcher.find() ? Math.max(1, Long.parseLong(matcher.group(1)) / 1000) + "\"" : "");
            h.llVoice.setOnClickListener(v -> {
                try {
                    String voice = WxUtil.getVoice2Path(userDir, m.getImgPath());
                    // without the voice service only a few plays per file are allowed, as in the voice list
                    if (!CacheUtil.canRecoverVoice() && VoicePlayCounter.getInstance().getPlayCount(voice) >= 3) {
                        NavigateUtil.showBuyVoiceVipTip(context, "\u8d2d\u4e70\u89c6\u9891\u6062\u590d\u670d\u52a1");
                        return;
                    }
                    mp3Palyer.setCurrenViewHolder(h).playMp3(context, voice, h.ivVoiceIcon);
                    VoicePlayCounter.getInstance().increasePlayCount(voice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } else if (holder instanceof VideoMessageHolder) {
            VideoMessageHolder h = (VideoMessageHolder) holder;
            String thumb = WxUtil.getVideoImagePath(userDir, m.getImgPath());
            h.videoplayer.setVisibility(canViewMessage ? View.VISIBLE : View.GONE);
            h.shaderLayer.setVisibility(canViewMessage ? View.GONE : View.VISIBLE);
            if (canViewMessage) {
                h.videoplayer.setUp(WxUtil.getVideoPath(userDir, m.getImgPath()), JZVideoPlayer.SCREEN_WINDOW_LIST, "");
                GlideApp.with(context).load(new File(thumb)).into(h.videoplayer.thumbImageView);
            } else {
                GlideApp.with(context).load(new File(thumb)).into(h.shaderLayerVideoImg);
            }
        } else if (holder instanceof FileMessageHolder) {
            FileMessageHolder h = (FileMessageHolder) holder;
            String size = xml(body, "//msg/appmsg/appattach/totallen");
            h.tvFileName.setText(textProcessor.processMessage(xml(body, "//msg/appmsg/title")));
            h.tvFileSize.setText(size.isEmpty() ? "" : FileUtil.formatFileSize(Long.parseLong(size)));
            h.ivFileIcon.setImageResource(FileUtil.getFileIconByExtension(xml(body, "//msg/appmsg/appattach/fileext")));
        } else if (holder instanceof PublicMessageHolder) {
            ((PublicMessageHolder) holder).tvText.setText(textProcessor.processMessage(body));
        } else if (holder instanceof YuyinTipHolder) {
            ((YuyinTipHolder) holder).tvText.setText(textProcessor.processMessage("[语音通话] " + xml(body, "//voipmsg/VoIPBubbleMsg/msg")));
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    private static boolean isGroupReceived(RMessage m) {
        return m.getIsSend() == 0 && m.getTalker().endsWith("@chatroom") && m.getContent() != null && m.getContent().indexOf(":\n") > 0;
    }

    /**
     * In a group chat a received message's content starts with "&lt;sender&gt;:\n".
     */
    private String sender(RMessage m) {
        if (m.getIsSend() == 1) {
            return ownUsername;
        }
        return isGroupReceived(m) ? m.getContent().substring(0, m.getContent().indexOf(":\n")) : m.getTalker();
    }

    private static String body(RMessage m) {
        if (m.getContent() == null) {
            return "";
        }
        return isGroupReceived(m) ? m.getContent().substring(m.getContent().indexOf(":\n") + 2) : m.getContent();
    }

    /**
     * A value of the message's XML content by XmlUtil.readXml2Map's path, or "" when absent.
     */
    private static String xml(String body, String path) {
        try {
            String value = XmlUtil.readXml2Map(body.substring(body.indexOf('<'))).get(path);
            return value == null ? "" : value.trim();
        } catch (Exception e) {
            return "";
        }
    }
}
