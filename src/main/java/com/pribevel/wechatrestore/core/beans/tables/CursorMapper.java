package com.pribevel.wechatrestore.core.beans.tables;

import net.sqlcipher.Cursor;

public interface CursorMapper {
    void mapFromCursor(Cursor cursor);
}
