/*
 * Lets the user review the files picked for one conversion ability, uploads them as a server task,
 * waits for the conversion and downloads the result. initView reads the intent through
 * parseArguments and binds the file list. The start button runs the upload on a worker thread:
 * image abilities zip the selected images first, and every upload passes size checks, then
 * HttpManager.uploadTask and saveTask. processUIMessage receives the upload result on the UI
 * thread and starts getTaskStatus, which polls every 4 s; on CONVERTED it hands over to
 * downloadFile, which retries every 5 s and updates the stored Task. The shouldLoading and
 * shouldDownload flags end these loops, and onDestroy clears both.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.constants.AbilityEnum;
import com.pribevel.wechatrestore.constants.FileTaskStatusEnum;
import com.pribevel.wechatrestore.core.database.Task;
import com.pribevel.wechatrestore.core.database.ZipItemOrder;
import com.pribevel.wechatrestore.core.services.PathUtil;
import com.pribevel.wechatrestore.core.services.commonfinder.ContentResolveFile;
import com.pribevel.wechatrestore.http.HttpManager;
import com.pribevel.wechatrestore.http.StampParam;
import com.pribevel.wechatrestore.http.response.DataResponse;
import com.pribevel.wechatrestore.http.response.FileTaskData;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.WxRApplication;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.FileUtil;
import com.pribevel.wechatrestore.utils.ImageUtil;
import com.pribevel.wechatrestore.utils.NavigateUtil;
import com.pribevel.wechatrestore.utils.ZipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Worker threads report to the UI thread by sending one of the MSG_ codes through postUIMessage,
 * and processUIMessage handles them. Callers start the screen with EXTRA_CONVERT_TYPE and at least
 * one of the three list extras.
 */
public class ConvertFileSelectActivity extends BaseActivity {
    /**
     * Must hold the exact name of an AbilityEnum constant, because parseArguments passes it to
     * valueOf, which throws on an unknown or null name.
     */
    public static final String EXTRA_CONVERT_TYPE = "EXTRA_CONVERT_TYPE";
    /**
     * Plain file system paths. Single-file abilities use only the first entry; image abilities use
     * them index by index.
     */
    public static final String EXTRA_FILE_PATH_LSIT = "EXTRA_FILE_PATH_LSIT";
    /**
     * Uploaded only when no file paths were given, because the upload branches check filePaths
     * first.
     */
    public static final String EXTRA_CONTENT_RESOLOVE_FILE_LSIT = "EXTRA_CONTENT_RESOLOVE_FILE_LSIT";
    /**
     * Image Uris, resolved to paths with ImageUtil.getRealPathFromURI for any index that has no
     * file path.
     */
    public static final String EXTRA_IMAGE_URIS = "EXTRA_IMAGE_URIS";
    /**
     * Message codes sent between worker threads and processUIMessage; only their distinctness
     * matters.
     */
    private static final int MSG_NO_FILE = 631;
    private static final int MSG_FILE_SIZE_OVERFLOW = 269;
    private static final int MSG_NO_VIP_FILE_SIZE_OVERFLOW = 354;
    private static final int MSG_UPLOAD_TASK_COMPLETE = 520;
    private static final int MSG_FILE_CONVERTED = 968;
    private static final int MSG_FILE_DOWNLOADED = 942;
    private static final int MSG_FILE_CONVERTED_FAILED = 874;
    /**
     * onActivityResult accepts a new stamp setting only under this request code.
     */
    public static final int REQUEST_CODE_WATERMARK_SETTING = 200;
    /**
     * Set by parseArguments. It selects the title, the icon, whether the watermark button shows
     * and which upload branch runs.
     */
    private AbilityEnum convertType;
    private ArrayList<String> filePaths;
    private ArrayList<ContentResolveFile> files;
    private ArrayList<Uri> images;
    private RecyclerView rvfileList;
    private ImageView vfileIcon;
    private TextView tvNoVipMaxFileSizeDesc;
    private TextView tvBeginConvertFile;
    private FileListAdapter adapter;

    /**
     * Keeps the status polling loop running. It is cleared on CONVERTED, on CONVERT_FAILED or in
     * onDestroy, and set again after each successful upload.
     */
    private AtomicBoolean shouldLoading = new AtomicBoolean(true);
    /**
     * A failed download is retried only while this is true; only onDestroy clears it.
     */
    private AtomicBoolean shouldDownload = new AtomicBoolean(true);
    /**
     * Task returned by the upload, later replaced by the converted data. getTaskStatus,
     * downloadFile and getSavePath read it from worker threads.
     */
    private FileTaskData fileTask;
    /**
     * Starts as a default instance, is replaced by the watermark screen's result and is sent with
     * every upload, whatever the ability.
     */
    private StampParam stampParam = new StampParam();

    /**
     * parseArguments must run first, because title() and the icon lookup both read convertType.
     * The EventBus registration here pairs with the unregister in onDestroy.
     */
    @Override
    protected void initView() {
        super.initView();
        parseArguments();
        setToolbarTitle(title()).setToolbarLeftIcon(R.drawable.ic_arrow_back_white);
        EventBus.getDefault().register(this);
        vfileIcon = findViewById(R.id.vFileIcon);
        tvBeginConvertFile = findViewById(R.id.tvBeginConvertFile);
        tvNoVipMaxFileSizeDesc = findViewById(R.id.tvNoVipMaxFileSizeDesc);
        rvfileList = findViewById(R.id.file_list);
        rvfileList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FileListAdapter(this);
        rvfileList.setAdapter(adapter);
        // The ContentResolveFile list is shown in preference to paths, while the upload below
        // checks filePaths before files.
        if (files != null && files.size() > 0) {
            adapter.setFiles(files).notifyDataSetChanged();
        } else if (filePaths != null && filePaths.size() > 0) {
            adapter.setFiles(filePaths).notifyDataSetChanged();
        }
        // Both wordings show the same getNoVipMaxFileSize limit; only the non-member qualifier
        // differs.
        if (CacheUtil.isFreeTime()) {
            tvNoVipMaxFileSizeDesc.setText("仅支持" + CacheUtil.getLoginData().getNoVipMaxFileSize() + "M大小的文档");
        } else {
            tvNoVipMaxFileSizeDesc.setText("非会员仅支持" + CacheUtil.getLoginData().getNoVipMaxFileSize() + "M大小的文档");

        }


        // The icon comes from the first extension of the ability's source file type. If that
        // extension maps to the unknown icon, FileUtil.getFileIcon supplies one instead.
        int iconId = FileUtil.getFileIconByExtension(convertType.getSrcFileType().getFileExtensionWithDot().get(0));
        if (iconId == R.drawable.ic_f_unknown) {
            iconId = FileUtil.getFileIcon("'");
        }
        vfileIcon.setImageResource(iconId);
        // Re-selecting simply closes this screen; nothing here is kept.
        findViewById(R.id.btnReSelectFile).setOnClickListener(v -> finish());

        findViewById(R.id.tvWaterMarkSetting).setOnClickListener(v -> {
            NavigateUtil.goWatermarkSettingActivity(this, stampParam);
        });
        // Only PDF_ADD_WATER offers watermark settings, but stampParam is still sent with its
        // default for the other abilities.
        if (convertType != AbilityEnum.PDF_ADD_WATER) {
            findViewById(R.id.tvWaterMarkSetting).setVisibility(View.GONE);
        }
        // The dialog is not cancellable and stays up until processUIMessage dismisses it. The work
        // runs off the UI thread through runOnMulti, and its branches report back through
        // postUIMessage.
        tvBeginConvertFile.setOnClickListener(v -> {
            showPgDialog("提示", "正在转换, 请稍候...", false);
            AppExecutors.runOnMulti(() -> {
                // Image abilities send all selected images as a single zip; the other abilities
                // upload one file.
                if (convertType == AbilityEnum.IMAGE_TO_PDF || convertType == AbilityEnum.OCR_COMMON) {
                    // When the paths are the list shown, the entries the user kept are converted.
                    int count = images == null ? 0 : adapter.getFiles() == filePaths ? filePaths.size() : images.size();
                    // The adapter holds the filePaths object itself, so row deletions shrink it.
                    // For example, three paths with one row deleted give a count of 2.
                    if (count == 0) {
                        postUIMessage(MSG_NO_FILE);
                        return;
                    }
                    // For each index the plain path is used when one exists; otherwise the image
                    // Uri at that index is resolved to a path.
                    List<String> fps = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        if (filePaths != null && filePaths.size() > i) {
                            fps.add(filePaths.get(i));
                        } else {
                            fps.add(ImageUtil.getRealPathFromURI(this, images.get(i)));
                        }
                    }
                    //zip
                    String zipPath = PathUtil.getConvertFileTempDir() + File.separator + UUID.randomUUID().toString() + ".zip";
                    try {
                        ZipUtil.zipFiles(fps, zipPath);
                        File zipFile = new File(zipPath);
                        if (zipFile.exists()) {
                            // The non-member limit applies only when CacheUtil.canUse refuses the
                            // ability. A limit of 10 gives 10 × 1024 × 1024 = 10,485,760 bytes.
                            if (!CacheUtil.canUse(convertType)) {
                                if (zipFile.length() > CacheUtil.getLoginData().getNoVipMaxFileSize() * 1024 * 1024) {
                                    postUIMessage(MSG_NO_VIP_FILE_SIZE_OVERFLOW);
                                    return;
                                }
                            }
                            // The overall maximum applies to everyone, after the non-member check.
                            if (zipFile.length() > (CacheUtil.getLoginData().getMaxFileSize() * 1024 * 1024)) {
                                postUIMessage(MSG_FILE_SIZE_OVERFLOW);
                                return;
                            }
                            // Only base names are sent and stored; saveTask records their order
                            // for the zip entries.
                            List<String> relaFilenames = new ArrayList<>();
                            for (String s : fps) {
                                File file = new File(s);
                                relaFilenames.add(file.getName());
                            }
                            // This is a blocking call on the worker thread. saveTask writes
                            // nothing unless the response is ok, and the response still goes to
                            // the UI thread so that errors can be shown.
                            DataResponse<FileTaskData> result = HttpManager.uploadTask(convertType, zipPath, stampParam, relaFilenames);
                            saveTask(result, zipPath, relaFilenames);
                            postUIMessage(MSG_UPLOAD_TASK_COMPLETE, 0, 0, result);
                        } else {
                            postUIMessage(MSG_FILE_CONVERTED_FAILED);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        postUIMessage(MSG_FILE_CONVERTED_FAILED);
                    }
                } else if (filePaths != null && filePaths.size() > 0) {
                    String filePath = filePaths.get(0);
                    File file = new File(filePath);
                    if (!CacheUtil.canUse(convertType)) {
                        if (file.length() > CacheUtil.getLoginData().getNoVipMaxFileSize() * 1024 * 1024) {
                            postUIMessage(MSG_NO_VIP_FILE_SIZE_OVERFLOW);
                            return;
                        }
                    }
                    if (file.length() > (CacheUtil.getLoginData().getMaxFileSize() * 1024 * 1024)) {
                        postUIMessage(MSG_FILE_SIZE_OVERFLOW);
                        return;
                    }
                    DataResponse<FileTaskData> result = HttpManager.uploadTask(convertType, filePath, stampParam, null);
                    saveTask(result, filePath, null);
                    postUIMessage(MSG_UPLOAD_TASK_COMPLETE, 0, 0, result);

                } else if (files != null && files.size() > 0) {
                    ContentResolveFile file = files.get(0);
                    if (!CacheUtil.canUse(convertType)) {
                        if (file.getFileSize() > CacheUtil.getLoginData().getNoVipMaxFileSize() * 1024 * 1024) {
                            postUIMessage(MSG_NO_VIP_FILE_SIZE_OVERFLOW);
                            return;
                        }
                    }
                    if (file.getFileSize() > (CacheUtil.getLoginData().getMaxFileSize() * 1024 * 1024)) {
                        postUIMessage(MSG_FILE_SIZE_OVERFLOW);
                        return;
                    }
                    DataResponse<FileTaskData> result = HttpManager.uploadTask(convertType, file.getFilePath(), stampParam, null);
                    saveTask(result, file.getFilePath(), null);
                    postUIMessage(MSG_UPLOAD_TASK_COMPLETE, 0, 0, result);
                    Log.d("lhp", "file path:" + file.getFilePath());

                } else {
                    postUIMessage(MSG_NO_FILE);
                }
            });
        });
    }


    /**
     * Valid only after parseArguments has set convertType.
     */
    private String title() {
        return convertType.getDesc();
    }

    /**
     * Inserts one Task row on the database thread, and only for an ok response. savedPath stays
     * empty until downloadFile fills it. A null name list counts as one original file. With more
     * than one name, a ZipItemOrder row is added per name, numbered by index: a, b, c get 0, 1, 2.
     */
    private void saveTask(DataResponse<FileTaskData> result, String filePath, List<String> filename) {
        if (result.isOk()) {
            FileTaskData fileTaskData = result.getData();
            AppExecutors.runDbThread(() -> {
                Task task = new Task();
                task.setId(fileTaskData.getId());
                task.setFilename(fileTaskData.getConvertedSavedFileName());
                task.setAbility(fileTaskData.getAbility().name());
                task.setTargetPath(fileTaskData.getTargetPath());
                task.setSavedPath("");
                task.setStatus(fileTaskData.getStatus().name());
                task.setCreateTime(fileTaskData.getCreateTime());
                task.setUsername(CacheUtil.getLoginData().getUsername());
                task.setFileSize(fileTaskData.getFileSize());
                task.setOriginalFilePath(filePath);
                task.setOriginalFileCount(filename == null ? 1 : filename.size());

                // The Task row is inserted before its ZipItemOrder rows, which refer to it by task
                // id.
                WxRApplication.getDatabase().taskDao().insertAll(task);
                if (filename != null && filename.size() > 1) {
                    //插入文件顺序
                    List<ZipItemOrder> zipItemOrders = new ArrayList<>();
                    for (int i = 0; i < filename.size(); i++) {
                        String f = filename.get(i);
                        ZipItemOrder o = new ZipItemOrder();
                        o.setTaskId(task.getId());
                        o.setFilename(f);
                        o.setOrderNo(i);
                        zipItemOrders.add(o);
                    }
                    WxRApplication.getDatabase().zipItemOrderDao().insertAll(zipItemOrders);
                }
            });
        }
    }

    /**
     * Cancelling or returning no data keeps the previous stamp settings. The result is read under
     * the key EXTRA_STAMP_PARAM.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_WATERMARK_SETTING && resultCode == RESULT_OK && data != null) {
            stampParam = data.getParcelableExtra("EXTRA_STAMP_PARAM");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the UI thread. Messages that end the flow dismiss the progress dialog, while a
     * successful upload keeps it up during polling and download.
     */
    @Override
    public void processUIMessage(Message msg) {
        switch (msg.what) {
            case MSG_FILE_SIZE_OVERFLOW:
                dismissPgDialog();
                showMDialog("温馨提示",
                        "非常抱歉，目前最大只能转换" + CacheUtil.getLoginData().getMaxFileSize() + "MB以内的文件",
                        "关闭", (dialog, action) -> dialog.dismiss(), true);
                break;
            case MSG_NO_VIP_FILE_SIZE_OVERFLOW:
                dismissPgDialog();
                // During free time the limit is only reported; otherwise the dialog offers a
                // membership purchase for the ability's product type.
                if (CacheUtil.isFreeTime()) {
                    showMDialog("提示", "只能转换" + CacheUtil.getLoginData().getNoVipMaxFileSize() + "MB以内的文件.", "知道了", (dialog, action) -> dialog.dismiss(), false);
                } else {
                    showMDialog("温馨提示", "非会员只能转换" + CacheUtil.getLoginData().getNoVipMaxFileSize() + "MB以内的文件," +
                            "是否立即购买会员?", "购买会员", (dialog, action) -> NavigateUtil.goBuyProductActivity(this, convertType.getProductType(), "购买文档转换会员"), "取消", (dialog, i) -> dialog.dismiss(), false);
                }
                break;
            case MSG_NO_FILE:
                dismissPgDialog();
                showToast("请选择文件");
                break;
            case MSG_UPLOAD_TASK_COMPLETE:
                // The upload branches always attach a DataResponse to this code, so the unchecked
                // cast holds.
                DataResponse<FileTaskData> ftdResponse = (DataResponse<FileTaskData>) msg.obj;
                if (ftdResponse.isOk()) {
                    fileTask = ftdResponse.getData();
                    // A failed conversion ended the polling; a new upload polls again.
                    shouldLoading.set(true);
                    getTaskStatus();
                    Log.d("lhp", "ft:" + ftdResponse.getData());
                } else {
                    dismissPgDialog();
                    showToast(ftdResponse.getMessage());
                }
                break;
            // The Task attached by downloadFile carries the id that the completion screen opens;
            // this screen then closes.
            case MSG_FILE_DOWNLOADED:
                dismissPgDialog();
                Task task = (Task) msg.obj;
                NavigateUtil.goConvertFileCompleteActivity(this, task.getId(), convertType);
                finish();
                break;
            // Only records the converted data; the download was already started from the polling
            // thread.
            case MSG_FILE_CONVERTED:
                fileTask = (FileTaskData) msg.obj;
                break;
            case MSG_FILE_CONVERTED_FAILED:
                dismissPgDialog();
                showToast("转换失败,请重试");
                break;
        }
        super.processUIMessage(msg);
    }


    /**
     * Each round queries the server once on a fresh background task. If the response is not ok,
     * the list is empty or the status is neither CONVERTED nor CONVERT_FAILED, it sleeps 4 s and
     * schedules another round. A conversion that finishes after 10 s is seen around the fourth
     * query, at about 12 s plus request time.
     */
    private void getTaskStatus() {
        AppExecutors.runOnMulti(() -> {

            DataResponse<List<FileTaskData>> dataResponse = HttpManager.taskStatus(fileTask);
            if (dataResponse.isOk()) {
                List<FileTaskData> fileTaskDataList = dataResponse.getData();
                if (fileTaskDataList.size() > 0) {
                    FileTaskData fileTaskData = fileTaskDataList.get(0);
                    // The converted data is handed to the UI thread, and the download starts from
                    // here. downloadFile reads the fileTask field, set to the converted data first.
                    if (fileTaskData.getStatus() == FileTaskStatusEnum.CONVERTED) {
                        postUIMessage(MSG_FILE_CONVERTED, 0, 0, fileTaskData);
                        fileTask = fileTaskData;
                        downloadFile();
                        shouldLoading.set(false);
                    } else if (fileTaskData.getStatus() == FileTaskStatusEnum.CONVERT_FAILED) {
                        // The local Task row takes the failure status so that the stored task
                        // matches the server.
                        AppExecutors.runDbThread(() -> {
                            Task task = WxRApplication.getDatabase().taskDao().getById(fileTask.getId());
                            task.setStatus(fileTaskData.getStatus().name());
                            WxRApplication.getDatabase().taskDao().updateAll(task);
                        });
                        postUIMessage(MSG_FILE_CONVERTED_FAILED);
                        shouldLoading.set(false);
                    }
                }
            }
            // A cleared flag, whether from a terminal status or from onDestroy, stops further
            // rounds after the current one.
            if (shouldLoading.get()) {
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                getTaskStatus();
            }
        });

    }

    /**
     * Starts from the server's saved file name in the converted-file directory. While that path
     * exists it tries getConvertedSavedFileName(i) for i = 1 to 99. After 99 taken candidates it
     * returns the last one even if it exists. downloadFile passes fileTask, so the field and the
     * argument refer to the same data.
     */
    String getSavePath(FileTaskData fileTaskData) {
        String savePath = PathUtil.getConvertedFileDir() + File.separator + fileTask.getConvertedSavedFileName();
        File f = new File(savePath);
        int i = 1;
        while (f.exists()) {
            if (i >= 100) {
                break;
            }
            savePath = PathUtil.getConvertedFileDir() + File.separator + fileTaskData.getConvertedSavedFileName(i);
            i++;
            f = new File(savePath);
        }
        return savePath;
    }

    /**
     * Each attempt recomputes the save path. On success the Task row becomes DOWNLOADED with its
     * saved path and file name, and MSG_FILE_DOWNLOADED is posted from the database thread. On
     * failure it sleeps 5 s and tries again while shouldDownload holds.
     */
    private void downloadFile() {
        AppExecutors.runOnMulti(() -> {
            String savePath = getSavePath(fileTask);
            boolean ok = HttpManager.downloadTaskFile(fileTask, savePath);
            if (ok) {
                AppExecutors.runDbThread(() -> {
                    Task task = WxRApplication.getDatabase().taskDao().getById(fileTask.getId());
                    task.setStatus(FileTaskStatusEnum.DOWNLOADED.name());
                    task.setSavedPath(savePath);
                    // The stored file name is the last path segment, so "/x/y/out.pdf" is stored
                    // as "out.pdf".
                    task.setFilename(savePath.substring(savePath.lastIndexOf(File.separator) + 1));
                    WxRApplication.getDatabase().taskDao().updateAll(task);
                    postUIMessage(MSG_FILE_DOWNLOADED, 0, 0, task);
                });
            } else if (shouldDownload.get()) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                downloadFile();
            }
        });
    }

    /**
     * Any of the three list extras may be absent and stay null; the branches in initView check
     * them for null before use.
     */
    private void parseArguments() {
        Intent intent = getIntent();
        convertType = AbilityEnum.valueOf(intent.getStringExtra(EXTRA_CONVERT_TYPE));
        filePaths = intent.getStringArrayListExtra(EXTRA_FILE_PATH_LSIT);
        files = intent.getParcelableArrayListExtra(EXTRA_CONTENT_RESOLOVE_FILE_LSIT);
        images = intent.getParcelableArrayListExtra(EXTRA_IMAGE_URIS);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_convert_file_select;
    }


    /**
     * Clearing both flags stops the polling and retry loops at their next check; a request already
     * running is not interrupted.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        shouldLoading.set(false);
        shouldDownload.set(false);
    }


    /**
     * Holds one row's views. startConvert swaps the delete button for a "converting" label, and
     * completeConvert hides both.
     */
    public static class FileViewHolder extends RecyclerView.ViewHolder {
        public final ImageView ivFileIcon;
        public final TextView tvFileName;
        public final View btnDelete;
        public final TextView tvTaskStatus;

        public FileViewHolder(View itemView) {
            super(itemView);
            ivFileIcon = itemView.findViewById(R.id.ivFileIcon);
            tvFileName = itemView.findViewById(R.id.tvFileName);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            tvTaskStatus = itemView.findViewById(R.id.tvTaskStatus);
        }

        public void startConvert() {
            btnDelete.setVisibility(View.GONE);
            tvTaskStatus.setVisibility(View.VISIBLE);
            tvTaskStatus.setText("正在转换");
        }

        public void completeConvert() {
            btnDelete.setVisibility(View.GONE);
            tvTaskStatus.setVisibility(View.GONE);
        }
    }

    /**
     * The list is raw and may hold ContentResolveFile or String entries; other types bind nothing.
     * setFiles keeps the caller's list, so deletions here change filePaths or files directly, and
     * the upload sees them.
     */
    public static class FileListAdapter extends RecyclerView.Adapter<FileViewHolder> {
        private ArrayList files = new ArrayList();
        private Context context;

        public FileListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View contactView = LayoutInflater.from(context).inflate(R.layout.rv_file_list_item, viewGroup, false);
            return new FileViewHolder(contactView);
        }

        @Override
        public void onBindViewHolder(FileViewHolder viewHolder, int i) {
            // The entry object is captured so that the delete handler removes this exact item even
            // after other rows shift.
            Object obj = files.get(i);
            if (obj instanceof ContentResolveFile) {
                Resources res = context.getResources();
                ContentResolveFile fi = (ContentResolveFile) obj;
                Drawable fileIcon = res.getDrawable(FileUtil.getFileIconByExtension(fi.getFileExtension()));
                viewHolder.ivFileIcon.setImageDrawable(fileIcon);
                viewHolder.tvFileName.setText(fi.getFileName());
                viewHolder.btnDelete.setOnClickListener(v -> {
                    // The entry is removed by object identity; the row's current position, not the
                    // one it was bound at, is used for the removal animation.
                    int position = viewHolder.getAdapterPosition();
                    files.remove(obj);
                    notifyItemRemoved(position);
                });
            } else if (obj instanceof String) {
                String path = (String) obj;
                String ext = FileUtil.getFileExtension(path);
                Resources res = context.getResources();
                Drawable fileIcon = res.getDrawable(FileUtil.getFileIconByExtension(ext));
                viewHolder.ivFileIcon.setImageDrawable(fileIcon);
                // Only the part after the last separator is shown; a path with no separator is
                // shown whole.
                if (path.lastIndexOf(File.separator) >= 0) {
                    path = path.substring(path.lastIndexOf(File.separator) + 1);
                    viewHolder.tvFileName.setText(path);
                } else {
                    viewHolder.tvFileName.setText(path);
                }
                viewHolder.btnDelete.setOnClickListener(v -> {
                    int position = viewHolder.getAdapterPosition();
                    files.remove(obj);
                    notifyItemRemoved(position);
                });
            }
        }

        /**
         * Opens the system document picker limited to images and PDFs, started with startActivity
         * rather than for a result.
         */
        void viewFile() {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "application/pdf"});
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            context.startActivity(intent);
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        public ArrayList getFiles() {
            return files;
        }

        /**
         * Returns the adapter so that the caller can chain notifyDataSetChanged.
         */
        public FileListAdapter setFiles(ArrayList files) {
            this.files = files;
            return this;
        }
    }

    /**
     * Event carrying the path a recovered file was written to, delivered through EventBus.
     */
    public class MessageFileRecoverComplete {
        public final String newpath;

        public MessageFileRecoverComplete(String newpath) {
            this.newpath = newpath;
        }
    }

    /**
     * MAIN delivery runs this on the UI thread. It needs the registration made in initView, and it
     * dismisses the progress dialog before showing the path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileRecoverComplete(MessageFileRecoverComplete e) {
        dismissPgDialog();
        showToast("文件已恢复至：" + e.newpath);
    }
}
