package com.pribevel.wechatrestore.core.beans;

import android.content.Context;
import android.text.TextUtils;

import com.pribevel.wechatrestore.core.beans.tables.ImgFlag;
import com.pribevel.wechatrestore.core.beans.tables.RContact;
import com.pribevel.wechatrestore.core.beans.tables.RConversation;
import com.pribevel.wechatrestore.core.beans.tables.RMessage;
import com.pribevel.wechatrestore.core.beans.tables.UserInfo;
import com.pribevel.wechatrestore.core.services.IWechatDbReader;
import com.pribevel.wechatrestore.core.services.WechatDbReader;
import com.pribevel.wechatrestore.utils.SqlChipherDb;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One account's data, read from its opened EnMicroMsg.db; messages are read again per talker.
 */
public class UserData {
    private String dbPath;
    private String dbPassword;
    /**
     * The account's MicroMsg/&lt;hash&gt; folder name, which also names its media folder on the SD card.
     */
    private String userDir;
    private String username;
    private String nickname;
    private Map<String, RContact> rContacts = new LinkedHashMap<>();
    private List<RConversation> rConversations;
    private Map<String, String> thumImgUrls = new HashMap<>();

    public UserData(String dbPath, String dbPassword, SqlChipherDb db) {
        this.dbPath = dbPath;
        this.dbPassword = dbPassword;
        userDir = new File(dbPath).getParentFile().getName();
        IWechatDbReader reader = new WechatDbReader();
        // userinfo id 2 holds the account's username, id 4 its nickname.
        for (UserInfo info : reader.getUserInfos(db)) {
            if (info.getId() == 2) {
                username = info.getValue();
            } else if (info.getId() == 4) {
                nickname = info.getValue();
            }
        }
        for (RContact rContact : reader.getRContacts(db)) {
            rContacts.put(rContact.getUsername(), rContact);
        }
        rConversations = reader.getRConversations(db);
        Collections.sort(rConversations, (l, r) -> Long.compare(r.getConversationTime(), l.getConversationTime()));
        // reserved2 holds the small avatar URL, reserved1 the big one.
        for (ImgFlag imgFlag : reader.getImgFlags(db)) {
            thumImgUrls.put(imgFlag.getUsername(), TextUtils.isEmpty(imgFlag.getReserved2()) ? imgFlag.getReserved1() : imgFlag.getReserved2());
        }
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserDir() {
        return userDir;
    }

    public String getContactName(String username) {
        RContact rContact = rContacts.get(username);
        if (rContact == null) {
            return username;
        }
        if (!TextUtils.isEmpty(rContact.getConRemark())) {
            return rContact.getConRemark();
        }
        if (!TextUtils.isEmpty(rContact.getNickname())) {
            return rContact.getNickname();
        }
        return username;
    }

    public RContact getrContact(String username) {
        return rContacts.get(username);
    }

    public String getUserThumImgUrl(String username) {
        return thumImgUrls.get(username);
    }

    public List<RConversation> getrConversations() {
        return rConversations;
    }

    public Map<String, RContact> getrContacts() {
        return rContacts;
    }

    public List<RMessage> getChatMessage(Context context, String talker) {
        SqlChipherDb db = new SqlChipherDb(context, dbPath, dbPassword);
        if (!db.open()) {
            return new ArrayList<>();
        }
        try {
            return new WechatDbReader().getMessages(db, talker);
        } finally {
            db.close();
        }
    }
}
