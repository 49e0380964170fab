package com.pribevel.wechatrestore.core.database;

import com.pribevel.wechatrestore.ui.WxRApplication;
import com.pribevel.wechatrestore.utils.AppExecutors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private static Task task(long id, String user, long createTime) {
        Task t = new Task();
        t.setId(id);
        t.setUsername(user);
        t.setCreateTime(createTime);
        t.setAbility("WORD_TO_PDF");
        t.setStatus("NEW_TASK");
        return t;
    }

    private static ZipItemOrder item(long taskId, String name, int orderNo) {
        ZipItemOrder o = new ZipItemOrder();
        o.setTaskId(taskId);
        o.setFilename(name);
        o.setOrderNo(orderNo);
        return o;
    }

    @Test
    public void tasksAndImageOrderAreStoredAndReadBack() throws Exception {
        FutureTask<Void> work = new FutureTask<>(AppDatabaseTest::storeAndReadBack, null);
        AppExecutors.runDbThread(work);
        work.get(20, TimeUnit.SECONDS);
    }

    private static void storeAndReadBack() {
        AppDatabase db = WxRApplication.getDatabase();
        TaskDao tasks = db.taskDao();
        tasks.insertAll(task(7, "u1", 100), task(8, "u1", 200), task(9, "u2", 300));
        Task done = tasks.getById(7);
        done.setStatus("DOWNLOADED");
        tasks.updateAll(done);

        assertEquals("DOWNLOADED", tasks.getById(7).getStatus());
        List<Task> mine = tasks.findByUserName("u1");
        assertEquals(2, mine.size());
        assertEquals(8, mine.get(0).getId());

        db.zipItemOrderDao().insertAll(Arrays.asList(item(7, "b.png", 2), item(7, "a.png", 1), item(9, "c.png", 1)));
        List<ZipItemOrder> order = db.zipItemOrderDao().getByTaskId(7);
        assertEquals(2, order.size());
        assertEquals("a.png", order.get(0).getFilename());
    }
}
