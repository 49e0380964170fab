package com.pribevel.wechatrestore.ui.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pribevel.wechatrestore.constants.FileTaskStatusEnum;
import com.pribevel.wechatrestore.core.database.Task;
import com.pribevel.wechatrestore.core.services.PathUtil;
import com.pribevel.wechatrestore.http.HttpManager;
import com.pribevel.wechatrestore.http.response.DataResponse;
import com.pribevel.wechatrestore.http.response.FileTaskData;
import com.pribevel.wechatrestore.ui.AppConfig;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.WxRApplication;
import com.pribevel.wechatrestore.ui.adapters.TaskAdapter;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.pribevel.wechatrestore.utils.CacheUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The logged-in user's conversion tasks, filtered by name. While shown, unfinished tasks are
 * polled every LOAD_TASK_STATUS_TICK and converted results are downloaded.
 */
public class TaskListFragment extends BaseFragment {
    private static final int MSG_TASKS_LOADED = 871;
    private static final int MSG_TASKS_POLLED = 872;
    private TaskAdapter adapter;
    private EditText etKeyWord;
    private List<Task> tasks = new ArrayList<>();
    private AtomicBoolean polling = new AtomicBoolean(false);
    private Runnable pollRunner = this::pollTasks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_task_list, container, false);
        etKeyWord = rootView.findViewById(R.id.etKeyWord);
        etKeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        RecyclerView rvTaskList = rootView.findViewById(R.id.rvTaskList);
        rvTaskList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TaskAdapter(getContext());
        rvTaskList.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) loadTasks();
    }

    @Override
    public void onPause() {
        super.onPause();
        uiHandler.removeCallbacks(pollRunner);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) uiHandler.removeCallbacks(pollRunner);
        else loadTasks();
    }

    private void loadTasks() {
        String username = CacheUtil.getLoginData().getUsername();
        AppExecutors.runDbThread(() -> postUIMessage(MSG_TASKS_LOADED, 0, 0,
                WxRApplication.getDatabase().taskDao().findByUserName(username)));
    }

    @Override
    public void processUIMessage(Message message) {
        super.processUIMessage(message);
        if (message.what == MSG_TASKS_LOADED) {
            tasks = (List<Task>) message.obj;
            adapter.setAllTasks(tasks);
            adapter.filter(etKeyWord.getText().toString());
            pollTasks();
        } else if (message.what == MSG_TASKS_POLLED) {
            for (long id : (List<Long>) message.obj) {
                adapter.updateTask(id);
            }
            uiHandler.removeCallbacks(pollRunner);
            if (isResumed() && !isHidden())
                uiHandler.postDelayed(pollRunner, AppConfig.LOAD_TASK_STATUS_TICK);
        }
    }

    private void pollTasks() {
        List<Task> running = new ArrayList<>();
        for (Task task : tasks) {
            String status = task.getStatus();
            if (FileTaskStatusEnum.NEW_TASK.name().equals(status) || FileTaskStatusEnum.RUNNING.name().equals(status)
                    || FileTaskStatusEnum.CONVERTED.name().equals(status))
                running.add(task);
        }
        if (running.isEmpty() || polling.getAndSet(true)) return;
        AppExecutors.runOnMulti(() -> {
            List<Long> updated = new ArrayList<>();
            DataResponse<List<FileTaskData>> response = HttpManager.taskStatus(running);
            if (response.isOk()) {
                for (FileTaskData data : response.getData()) {
                    for (Task task : running) {
                        if (task.getId() != data.getId()) continue;
                        task.setStatus(data.getStatus().name());
                        if (data.getStatus() == FileTaskStatusEnum.CONVERTED) {
                            task.setTargetPath(data.getTargetPath());
                            String savePath = getSavePath(task);
                            if (HttpManager.downloadTaskFile(task, savePath)) {
                                task.setSavedPath(savePath);
                                task.setStatus(FileTaskStatusEnum.DOWNLOADED.name());
                            }
                        }
                        AppExecutors.runDbThread(() -> WxRApplication.getDatabase().taskDao().updateAll(task));
                        updated.add(task.getId());
                    }
                }
            }
            polling.set(false);
            postUIMessage(MSG_TASKS_POLLED, 0, 0, updated);
        });
    }

    private String getSavePath(Task task) {
        File f = new File(PathUtil.getConvertedFileDir(), task.getFilename());
        for (int i = 1; f.exists(); i++) {
            f = new File(PathUtil.getConvertedFileDir(), i + "_" + task.getFilename());
        }
        return f.getAbsolutePath();
    }
}
