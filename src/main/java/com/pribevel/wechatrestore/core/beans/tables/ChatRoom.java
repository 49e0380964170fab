package com.pribevel.wechatrestore.core.beans.tables;

import net.sqlcipher.Cursor;

public class ChatRoom implements CursorMapper {
    private String chatroomname;
    private String memberlist;
    private String displayname;
    private String roomowner;

    @Override
    public void mapFromCursor(Cursor cursor) {
        chatroomname = cursor.getString(cursor.getColumnIndex("chatroomname"));
        memberlist = cursor.getString(cursor.getColumnIndex("memberlist"));
        displayname = cursor.getString(cursor.getColumnIndex("displayname"));
        roomowner = cursor.getString(cursor.getColumnIndex("roomowner"));
    }

    public String getChatroomname() {
        return chatroomname;
    }

    public String getMemberlist() {
        return memberlist;
    }

    public String getDisplayname() {
        return displayname;
    }

    public String getRoomowner() {
        return roomowner;
    }
}
