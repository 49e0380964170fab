/*
 * Lists conversion tasks, each row showing an icon, name, creation time, size, status and
 * conversion type. allTasks holds the full list passed to setAllTasks, and showTasks holds the
 * subset that filter lets through; the RecyclerView reads only showTasks. A tap opens the task's
 * output only when its status is DOWNLOADED, using an image list screen for abilities ending in
 * TO_IMAGE and OpenFileUtil for the rest. A context menu offers sharing. Both opening and sharing
 * first check that the saved file still exists.
 */
package com.pribevel.wechatrestore.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pribevel.wechatrestore.constants.AbilityEnum;
import com.pribevel.wechatrestore.constants.FileTaskStatusEnum;
import com.pribevel.wechatrestore.core.database.Task;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.FileUtil;
import com.pribevel.wechatrestore.utils.NavigateUtil;
import com.pribevel.wechatrestore.utils.OpenFileUtil;
import com.pribevel.wechatrestore.utils.ShareFileUtils;
import com.pribevel.wechatrestore.utils.ToastUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskItemHolder> {
    private List<Task> allTasks = new ArrayList<>();    // 所有任务，用于过滤
    private List<Task> showTasks = new ArrayList<>();   // 要展示的任务
    private Context context;

    /**
     * Menu item ids; the context menu below adds only the share item.
     */
    public static final int MENU_ID_SHARE_FILE = 0x176;     // 分享文件
    public static final int MENU_ID_OPEN_FILE = 0x387;      // 打开文件


    DecimalFormat filesizeFormat = new DecimalFormat(".##");

    public TaskAdapter(Context context) {
        this.context = context;
    }

    @Override
    public TaskItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.rv_task_item, parent, false);
        return new TaskItemHolder(view);
    }

    @Override
    public void onBindViewHolder(TaskItemHolder holder, final int position) {
        if (showTasks == null) return;
        final Task file = showTasks.get(position);

        // The icon is chosen from the extension of the stored file name, not from the saved path.
        holder.ivFileIcon.setImageResource(FileUtil.getFileIconByExtension(FileUtil.getFileExtension(file.getFilename())));
        holder.tvFileName.setText(file.getFilename());
        holder.tvConvertTime.setText(formatTime(file.getCreateTime()));
        holder.tvFileSize.setText(FileUtil.formatFileSize(file.getFileSize()));
        holder.tvTaskStatus.setText(formatStatus(file.getStatus()));
        holder.tvConvertType.setText(formatConvertType(file.getAbility()));

        // The menu is built each time it opens and captures this row's task, so sharing uses that
        // task's saved path.
        holder.itemView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.add(0, MENU_ID_SHARE_FILE, 1, "分享文件")
                        .setOnMenuItemClickListener(item -> {
                            shareFile(file.getSavedPath());
                            return true;
                        });
            }
        });
        holder.itemView.setOnClickListener(v -> {
            // Status is compared by enum name, so every other state, including failure, only shows
            // a toast.
            if (FileTaskStatusEnum.DOWNLOADED.name().equals(file.getStatus())) {
                openFile(file);
            } else {
                ToastUtil.showToast("该文件没完成转换,无法打开");
            }
        });
    }

    private void openFile(Task file) {
        // The stored path can outlive the file on disk, so existence is checked before anything is
        // opened.
        if (!new File(file.getSavedPath()).exists()) {
            ToastUtil.showToast("文件已不存在");
        } else {
            // Abilities whose name ends in TO_IMAGE go to goZipImageListActivity; every other
            // result is handed to OpenFileUtil.
            if (file.getAbility().endsWith("TO_IMAGE"))
                NavigateUtil.goZipImageListActivity(context, file.getSavedPath());
            else OpenFileUtil.openFile(context, file.getSavedPath());
        }
    }

    private void shareFile(String fileName) {
        if (!new File(fileName).exists()) {
            ToastUtil.showToast("文件已不存在");
        } else {
            ShareFileUtils.shareFile(context, fileName);
        }
    }

    public void showMDialog(String title, String content, String positiveBtnMsg, MaterialDialog.SingleButtonCallback positiveCallBack,
                            String negativeBtnMsg, MaterialDialog.SingleButtonCallback negativeCallBack) {
        // Outside taps do not cancel the dialog, and autoDismiss closes it once either button's
        // callback has run.
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(positiveBtnMsg)
                .negativeText(negativeBtnMsg)
                .onPositive(positiveCallBack)
                .onNegative(negativeCallBack)
                .canceledOnTouchOutside(false)
                .autoDismiss(true)
                .show();
    }

    private String formatConvertType(String ability) {
        // An unknown name gives null here, so the text fallback below is used.
        AbilityEnum abilityEnum = null;
        try {
            abilityEnum = AbilityEnum.valueOf(ability);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Fallback example: an unlisted "PDF_TO_WORD" becomes "PDF转WORD"; a listed name shows its
        // description instead.
        return abilityEnum == null ? ability.replace("_TO_", "转") : abilityEnum.getDesc();
    }


    private String formatStatus(String status) {
        // status must be an exact FileTaskStatusEnum name, since valueOf throws on anything else;
        // NEW_TASK, RUNNING and CONVERTED all read as in progress, DOWNLOADED as done, and any
        // other constant as failed.
        switch (FileTaskStatusEnum.valueOf(status)) {
            case NEW_TASK:
            case RUNNING:
            case CONVERTED:
                return "正在转换";
            case DOWNLOADED:
                return "已转换";
            default:
                return "转换失败";
        }
    }

    private String formatTime(long time) {
        // A fresh formatter per call, with minute precision in the device's default time zone, so
        // no formatter state is shared between calls.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    private boolean canRecoverFile() {
        return CacheUtil.isFreeTime() || CacheUtil.canRecoverFile();
    }

    public void setAllTasks(List<Task> tasks) {
        // Keeps the caller's list by reference as the filter source, while showTasks gets its own
        // copy, so later filtering never changes the caller's list.
        this.allTasks = tasks;
        showTasks.clear();
        for (Task task : allTasks) {
            showTasks.add(task);
        }
        notifyDataSetChanged();
    }

    public void filter(String keyword) {
        showTasks.clear();
        for (Task task : allTasks) {
            // Case-sensitive substring match; an empty keyword matches every task because indexOf
            // returns 0, and the keyword must not be null.
            if (task.getFilename().indexOf(keyword) != -1) {
                showTasks.add(task);
            }
        }
        notifyDataSetChanged();
    }

    public void updateTask(long id) {
        // Searches only visible tasks and refreshes the first row with that id; a task hidden by
        // the filter gets no notification.
        for (int i = 0; i < showTasks.size(); i++) {
            if (showTasks.get(i).getId() == id) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void clear() {
        // Only the visible list is emptied; allTasks is kept, so a later filter call shows its
        // matches again.
        showTasks.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return showTasks.size();
    }


    public class TaskItemHolder extends RecyclerView.ViewHolder {
        public final ImageView ivFileIcon;        // 文件图标
        public final TextView tvConvertTime;        // 转换时间
        public final TextView tvFileSize;           // 文件大小
        public final TextView tvFileName;           // 文件名称
        public final TextView tvTaskStatus;         // 任务状态
        public final TextView tvConvertType;            // 任务转换类型

        public TaskItemHolder(View itemView) {
            super(itemView);
            ivFileIcon = itemView.findViewById(R.id.ivFileIcon);
            tvConvertTime = itemView.findViewById(R.id.tvConvertTime);
            tvFileSize = itemView.findViewById(R.id.tvFileSize);
            tvFileName = itemView.findViewById(R.id.tvFileName);
            tvTaskStatus = itemView.findViewById(R.id.tvTaskStatus);
            tvConvertType = itemView.findViewById(R.id.tvConvertType);
        }
    }
}
