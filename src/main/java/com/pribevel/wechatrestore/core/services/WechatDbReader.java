/*
 * Reads WeChat database tables into lists of bean objects, one method per table, by handing a
 * table name and bean class to the caller-supplied SqlChipherDb. The class holds no state and
 * neither opens nor closes the databases it is given, so one instance can serve any number of
 * them. Only the contact, conversation and message queries add a filter or an ordering; the rest
 * fetch every row.
 */
package com.pribevel.wechatrestore.core.services;

import com.pribevel.wechatrestore.core.beans.tables.ChatRoom;
import com.pribevel.wechatrestore.core.beans.tables.DeletedConversationInfo;
import com.pribevel.wechatrestore.core.beans.tables.EmojiGroupInfo;
import com.pribevel.wechatrestore.core.beans.tables.EmojiInfo;
import com.pribevel.wechatrestore.core.beans.tables.EmojiInfoDesc;
import com.pribevel.wechatrestore.core.beans.tables.FMessageMsgInfo;
import com.pribevel.wechatrestore.core.beans.tables.FileDownloadInfo;
import com.pribevel.wechatrestore.core.beans.tables.ImgFlag;
import com.pribevel.wechatrestore.core.beans.tables.ImgInfo2;
import com.pribevel.wechatrestore.core.beans.tables.RContact;
import com.pribevel.wechatrestore.core.beans.tables.RConversation;
import com.pribevel.wechatrestore.core.beans.tables.RMessage;
import com.pribevel.wechatrestore.core.beans.tables.UserInfo;
import com.pribevel.wechatrestore.core.beans.tables.VideoHash;
import com.pribevel.wechatrestore.core.beans.tables.VideoInfo2;
import com.pribevel.wechatrestore.core.beans.tables.VoiceInfo;
import com.pribevel.wechatrestore.utils.SqlChipherDb;

import java.util.List;

public class WechatDbReader implements IWechatDbReader {
    @Override
    public List<ChatRoom> getChatRooms(SqlChipherDb sqlChipherDb) {
        // Like most methods here, this passes only a table name and a bean class, so every row of
        // the table is returned.
        return sqlChipherDb.query("chatroom",ChatRoom.class);
    }

    @Override
    public List<DeletedConversationInfo> getDeletedConversationInfos(SqlChipherDb sqlChipherDb) {
        // Each call runs a fresh query, and nothing is cached between calls, so repeated calls
        // reread the table.
        return sqlChipherDb.query("DeletedConversationInfo",DeletedConversationInfo.class);
    }

    @Override
    public List<EmojiGroupInfo> getEmojiGroupInfos(SqlChipherDb sqlChipherDb) {
        return sqlChipherDb.query("EmojiGroupInfo",EmojiGroupInfo.class);
    }

    @Override
    public List<EmojiInfoDesc> getEmojiInfoDescs(SqlChipherDb sqlChipherDb) {
        return sqlChipherDb.query("EmojiInfoDesc",EmojiInfoDesc.class);
    }

    @Override
    public List<EmojiInfo> getEmojiInfos(SqlChipherDb sqlChipherDb) {
        return sqlChipherDb.query("EmojiInfo",EmojiInfo.class);
    }

    @Override
    public List<FileDownloadInfo> getFileDownloadInfos(SqlChipherDb sqlChipherDb) {
        return sqlChipherDb.query("FileDownloadInfo",FileDownloadInfo.class);
    }

    @Override
    public List<FMessageMsgInfo> getFMessageMsgInfos(SqlChipherDb sqlChipherDb) {
        // The table name here uses an underscore form unlike the bean name FMessageMsgInfo, so
        // renaming a bean does not change which table is read.
        return sqlChipherDb.query("fmessage_msginfo",FMessageMsgInfo.class);
    }

    @Override
    public List<ImgFlag> getImgFlags(SqlChipherDb sqlChipherDb) {
        return sqlChipherDb.query("img_flag",ImgFlag.class);
    }

    @Override
    public List<ImgInfo2> getImgInfo2s(SqlChipherDb sqlChipherDb) {
        return sqlChipherDb.query("ImgInfo2",ImgInfo2.class);
    }

    @Override
    public List<RContact> getRContacts(SqlChipherDb sqlChipherDb) {
        // Skips usernames starting with "gh_" (the underscore escaped, as LIKE reads it as any one
        // character). Contacts of type 33, 35 or 37 are also left out.
        return sqlChipherDb.query("rcontact", RContact.class, "username not like 'gh\\_%' escape '\\' and type not in (33,35,37)", null);
    }

    @Override
    public List<RConversation> getRConversations(SqlChipherDb sqlChipherDb) {
        // Uses the same "gh_" username exclusion as getRContacts, but keeps every conversation
        // type.
        return sqlChipherDb.query("rconversation", RConversation.class, "username not like 'gh\\_%' escape '\\'", null);
    }

    @Override
    public List<RMessage> getMessages(SqlChipherDb sqlChipherDb, String userName) {
        // The talker value is bound as a selection argument rather than spliced into the SQL, and
        // rows come back in ascending msgId order.
        return sqlChipherDb.query("message", RMessage.class, "talker=?", new String[]{userName},"msgId asc");
    }

    @Override
    public List<UserInfo> getUserInfos(SqlChipherDb sqlChipherDb) {
        return sqlChipherDb.query("userinfo",UserInfo.class);
    }

    @Override
    public List<VideoHash> getVideoHashs(SqlChipherDb sqlChipherDb) {
        return sqlChipherDb.query("VideoHash",VideoHash.class);
    }

    @Override
    public List<VideoInfo2> getVideoInfo2s(SqlChipherDb sqlChipherDb) {
        return sqlChipherDb.query("videoinfo2",VideoInfo2.class);
    }

    @Override
    public List<VoiceInfo> getVoiceInfos(SqlChipherDb sqlChipherDb) {
        return sqlChipherDb.query("voiceinfo",VoiceInfo.class);
    }
}
