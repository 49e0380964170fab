package com.pribevel.wechatrestore.core.beans.tables;

import net.sqlcipher.Cursor;

public class EmojiGroupInfo implements CursorMapper {
    private String productID;
    private String packName;

    @Override
    public void mapFromCursor(Cursor cursor) {
        productID = cursor.getString(cursor.getColumnIndex("productID"));
        packName = cursor.getString(cursor.getColumnIndex("packName"));
    }

    public String getProductID() {
        return productID;
    }

    public String getPackName() {
        return packName;
    }
}
