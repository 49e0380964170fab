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

public interface IWechatDbReader {
    List<ChatRoom> getChatRooms(SqlChipherDb db);

    List<DeletedConversationInfo> getDeletedConversationInfos(SqlChipherDb db);

    List<EmojiGroupInfo> getEmojiGroupInfos(SqlChipherDb db);

    List<EmojiInfoDesc> getEmojiInfoDescs(SqlChipherDb db);

    List<EmojiInfo> getEmojiInfos(SqlChipherDb db);

    List<FileDownloadInfo> getFileDownloadInfos(SqlChipherDb db);

    List<FMessageMsgInfo> getFMessageMsgInfos(SqlChipherDb db);

    List<ImgFlag> getImgFlags(SqlChipherDb db);

    List<ImgInfo2> getImgInfo2s(SqlChipherDb db);

    List<RContact> getRContacts(SqlChipherDb db);

    List<RConversation> getRConversations(SqlChipherDb db);

    List<RMessage> getMessages(SqlChipherDb db, String userName);

    List<UserInfo> getUserInfos(SqlChipherDb db);

    List<VideoHash> getVideoHashs(SqlChipherDb db);

    List<VideoInfo2> getVideoInfo2s(SqlChipherDb db);

    List<VoiceInfo> getVoiceInfos(SqlChipherDb db);
}
