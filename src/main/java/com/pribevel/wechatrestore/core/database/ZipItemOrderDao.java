package com.pribevel.wechatrestore.core.database;

import java.util.List;

/**
 * Data access for the zip_item_order table; getByTaskId returns a task's items by orderNo.
 */
public interface ZipItemOrderDao {
    void insertAll(ZipItemOrder... zipItemOrders);

    void insertAll(List<ZipItemOrder> zipItemOrders);

    void delete(ZipItemOrder zipItemOrder);

    void updateAll(ZipItemOrder... zipItemOrders);

    List<ZipItemOrder> getAll();

    ZipItemOrder getById(long id);

    List<ZipItemOrder> getByTaskId(long taskId);

    List<ZipItemOrder> loadAllByIds(long[] ids);
}
