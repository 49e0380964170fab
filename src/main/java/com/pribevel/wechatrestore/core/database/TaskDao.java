package com.pribevel.wechatrestore.core.database;

import java.util.List;

/**
 * Data access for tasks; Room generates the implementation.
 */
public interface TaskDao {
    void insertAll(Task... tasks);

    void delete(Task task);

    void updateAll(Task... tasks);

    List<Task> getAll();

    List<Task> loadAllByIds(long[] ids);

    List<Task> findByUserName(String userName);

    Task getById(long id);
}
