/*
 * Lets the user review a set of images, packs them into one zip and submits it for conversion of
 * the ability type passed in the intent, then follows the task until the converted file is on
 * disk. The click handler runs on a background executor: it builds the path list, zips it, checks
 * size limits and uploads, storing a Task row and posting the server reply to the UI thread.
 * processUIMessage starts status polling every 4 seconds; a converted status starts a download
 * that retries every 5 seconds, after which the row is updated and the completion screen opens.
 * The two AtomicBoolean flags end both loops, and onDestroy clears both.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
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
import com.pribevel.wechatrestore.ui.modules.GlideApp;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.ImageUtil;
import com.pribevel.wechatrestore.utils.NavigateUtil;
import com.pribevel.wechatrestore.utils.ZipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

public class OcrFileSelectActivity extends BaseActivity {
    public static final String EXTRA_FILE_PATH_LSIT = "EXTRA_FILE_PATH_LSIT";
    public static final String EXTRA_CONTENT_RESOLOVE_FILE_LSIT = "EXTRA_CONTENT_RESOLOVE_FILE_LSIT";
    public static final String EXTRA_CONVERT_TYPE = "EXTRA_CONVERT_TYPE";
    public static final String EXTRA_IMAGE_URIS = "EXTRA_IMAGE_URIS";

    public static final int REQUEST_CODE_WATERMARK_SETTING = 200;

    private ImageListAdapter adapter;
    private RecyclerView rvfileList;
    private TextView tvBeginConvertFile;
    private ArrayList<String> filePaths;
    private ArrayList<ContentResolveFile> files;
    private ArrayList<Uri> images;
    private ImageView vfileIcon;
    private TextView tvNoVipMaxFileSizeDesc, tvNoVipMaxRecgCount;
    private AbilityEnum convertType;
    private FileTaskData fileTask;

    /**
     * Distinct message codes that background work posts through postUIMessage; processUIMessage
     * switches on them to update the dialogs and navigation.
     */
    private static final int MSG_NO_FILE = 631;
    private static final int MSG_FILE_CONVERTED_FAILED = 874;
    private static final int MSG_FILE_SIZE_OVERFLOW = 269;
    private static final int MSG_NO_VIP_FILE_SIZE_OVERFLOW = 354;
    private static final int MSG_UPLOAD_TASK_COMPLETE = 520;
    private static final int MSG_FILE_CONVERTED = 968;
    private static final int MSG_FILE_DOWNLOADED = 942;
    /**
     * Polling keeps going only while this is true; a converted or failed status clears it, and so
     * does onDestroy.
     */
    private AtomicBoolean shouldLoading = new AtomicBoolean(true);
    /**
     * The download retry loop keeps going only while this is true; only onDestroy clears it.
     */
    private AtomicBoolean shouldDownload = new AtomicBoolean(true);

    /**
     * Starts as a default StampParam and is replaced by the watermark screen's result; it is sent
     * with every upload.
     */
    private StampParam stampParam = new StampParam();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ocr_file_select;
    }

    @Override
    protected void initView() {
        super.initView();
        // Must run before the title is set, because title() reads convertType, which
        // parseArguments fills.
        parseArguments();
        setToolbarTitle(title()).setToolbarLeftIcon(R.drawable.ic_arrow_back_white);

        vfileIcon = findViewById(R.id.vFileIcon);
        tvBeginConvertFile = findViewById(R.id.tvBeginConvertFile);
        tvNoVipMaxFileSizeDesc = findViewById(R.id.tvNoVipMaxFileSizeDesc);
        tvNoVipMaxRecgCount = findViewById(R.id.tvNoVipMaxRecgCount);

        rvfileList = findViewById(R.id.file_list);
        rvfileList.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ImageListAdapter(this);
        rvfileList.setAdapter(adapter);

        // Parcelable files take priority for the preview grid; the path list is shown only when
        // there are none. The images list, which is what gets uploaded, is not shown here.
        if(files != null && files.size() > 0){
            adapter.setFiles(files);
            adapter.notifyDataSetChanged();
        }else if(filePaths != null && filePaths.size() > 0){
            adapter.setFiles(filePaths);
            adapter.notifyDataSetChanged();
        }

        // During free time the size hint drops the non-member wording and the recognition count
        // hint is hidden.
        if(CacheUtil.isFreeTime()){
            tvNoVipMaxFileSizeDesc.setText("仅支持"+ CacheUtil.getLoginData().getNoVipMaxFileSize()+"M大小的文档");
            tvNoVipMaxRecgCount.setVisibility(View.GONE);
        }else{
            tvNoVipMaxFileSizeDesc.setText("非会员仅支持"+ CacheUtil.getLoginData().getNoVipMaxFileSize()+"M大小的文档");
            tvNoVipMaxRecgCount.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.tvWaterMarkSetting).setOnClickListener((View v)->{
            NavigateUtil.goWatermarkSettingActivity(this, stampParam);
        });

        tvBeginConvertFile.setOnClickListener(v->{
            showPgDialog("提示", "正在识别, 请稍候...", false);
            AppExecutors.runOnMulti(()->{
                // The upload is built from images alone, so an empty or missing URI list ends
                // here, even when the preview shows files.
                if(images == null || images.size() == 0){
                    postUIMessage(MSG_NO_FILE);
                    return;
                }
                List<String> list = new ArrayList<>();
                // One path per image, in order: a supplied path at the same index wins, and
                // otherwise the URI is resolved. With three images and two paths, the third entry
                // comes from its URI.
                for (int i = 0; i < images.size(); i++) {
                    if(filePaths != null && filePaths.size() > i){
                        list.add(filePaths.get(i));
                    }else{
                        list.add(ImageUtil.getRealPathFromURI(this, images.get(i)));
                    }
                }
                // A random UUID name gives each attempt its own zip in the temp directory, and
                // that path is later stored as the task's original file.
                String zipPath = PathUtil.getConvertFileTempDir() + File.separator+ UUID.randomUUID().toString()+".zip";
                try {
                    ZipUtil.zipFiles(list, zipPath);
                    File file = new File(zipPath);
                    if(file.exists()){
                        // The non-member limit applies only when the user cannot use this ability.
                        // With a limit of 10 it is 10 × 1024 × 1024 = 10485760 bytes, so an 11 MB
                        // zip stops here before the limit for all users is checked.
                        if(!CacheUtil.canUse(convertType) && file.length() > CacheUtil.getLoginData().getNoVipMaxFileSize()*1024*1024){
                            postUIMessage(MSG_NO_VIP_FILE_SIZE_OVERFLOW);//非会员判断
                            return;
                        }
                        if(file.length() > CacheUtil.getLoginData().getMaxFileSize()*1024*1024){
                            postUIMessage(MSG_FILE_SIZE_OVERFLOW);//所有用户判断
                            return;
                        }
                        // Only the bare file names are kept. They go to the upload and set the
                        // order of the saved ZipItemOrder rows.
                        List<String> fileNames = new ArrayList();
                        for (String p : list) {
                            File f = new File(p);
                            fileNames.add(f.getName());
                        }
                        DataResponse<FileTaskData> resp = HttpManager.uploadTask(convertType, zipPath, stampParam, fileNames);
                        // Runs before the reply is posted, but the database insert happens on the
                        // database thread, so the row may not exist yet when polling begins.
                        saveTask(resp, zipPath, fileNames);
                        postUIMessage(MSG_UPLOAD_TASK_COMPLETE, 0, 0, resp);
                    }else{
                        postUIMessage(MSG_FILE_CONVERTED_FAILED);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    postUIMessage(MSG_FILE_CONVERTED_FAILED);
                }
            });
        });
    }

    /**
     * Does nothing for a failed reply. For an accepted one it stores a Task under the server's
     * task id with an empty saved path, which is filled once the download succeeds.
     */
    private void saveTask(DataResponse<FileTaskData> resp, String zipPath, List<String> fileNames){
        if(resp.isOk()){
            FileTaskData ftd = resp.getData();
            AppExecutors.runDbThread(()->{
                Task task = new Task();
                task.setId(ftd.getId());
                task.setFilename(ftd.getConvertedSavedFileName());
                task.setAbility(ftd.getAbility().name());
                task.setTargetPath(ftd.getTargetPath());
                task.setSavedPath("");
                task.setStatus(ftd.getStatus().name());
                task.setCreateTime(ftd.getCreateTime());
                task.setUsername(CacheUtil.getLoginData().getUsername());
                task.setFileSize(ftd.getFileSize());
                task.setOriginalFilePath(zipPath);
                // A null name list counts as one original file.
                task.setOriginalFileCount(fileNames == null ? 1: fileNames.size());
                WxRApplication.getDatabase().taskDao().insertAll(task);
                // Order rows are written only for a zip of two or more files. orderNo is the list
                // index, so the first name gets 0.
                if(fileNames != null && fileNames.size() > 1){
                    List<ZipItemOrder> orderList = new ArrayList<>();
                    for (int i = 0; i < fileNames.size(); i++) {
                        String fileName = fileNames.get(i);
                        ZipItemOrder order = new ZipItemOrder();
                        order.setTaskId(task.getId());
                        order.setFilename(fileName);
                        order.setOrderNo(i);
                        orderList.add(order);
                    }
                    WxRApplication.getDatabase().zipItemOrderDao().insertAll(orderList);
                }
            });
        }
    }

    private String title() {
        return convertType.getDesc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful watermark result with data replaces stampParam; a cancelled screen
        // keeps the previous settings.
        if (requestCode == REQUEST_CODE_WATERMARK_SETTING && resultCode == RESULT_OK) {
            if (data != null) {
                stampParam = data.getParcelableExtra("EXTRA_STAMP_PARAM");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void processUIMessage(Message msg) {
        switch (msg.what) {
            case MSG_NO_FILE:
                dismissPgDialog();
                showToast("请选择文件");
                break;
            case MSG_NO_VIP_FILE_SIZE_OVERFLOW:
                dismissPgDialog();
                if(CacheUtil.isFreeTime()){
                    showMDialog("提示", "只能转换"+CacheUtil.getLoginData().getNoVipMaxFileSize()+"MB以内的文件.",
                            "知道了", (dialog, which) -> dialog.dismiss(), false);
                }else{
                    showMDialog("温馨提示", "非会员只能转换"+CacheUtil.getLoginData().getNoVipMaxFileSize()+"MB以内的文件,是否立即购买会员?",
                            "购买会员", (dialog, which) -> NavigateUtil.goBuyProductActivity(this, convertType.getProductType(), "购买文档转换会员"),
                            "取消", (dialog, which) -> dialog.dismiss(), false);
                }
                break;
            case MSG_FILE_SIZE_OVERFLOW:
                dismissPgDialog();
                showMDialog("温馨提示", "非常抱歉，目前最大只能转换" + CacheUtil.getLoginData().getMaxFileSize() + "MB以内的文件",
                        "关闭", (dialog, which)-> dialog.dismiss(), true);
                break;
            // The progress dialog stays up on success and is dismissed later by the download or
            // failure message. A rejected upload dismisses it and shows the server's message.
            case MSG_UPLOAD_TASK_COMPLETE:
                DataResponse<FileTaskData> resp = (DataResponse) msg.obj;
                if(resp.isOk()){
                    FileTaskData ftd = resp.getData();
                    fileTask = ftd;
                    // A failed conversion ended the polling; a new upload polls again.
                    shouldLoading.set(true);
                    getTaskStatus();
                    Log.d("lhp", "ft:"+ftd);
                }else{
                    dismissPgDialog();
                    showToast(resp.getMessage());
                }
                break;
            // The task is already assigned and its download started on the polling thread; this
            // only stores the converted data from the UI side.
            case MSG_FILE_CONVERTED:
                fileTask = (FileTaskData) msg.obj;
                break;
            case MSG_FILE_DOWNLOADED:
                dismissPgDialog();
                Task t = (Task) msg.obj;
                long taskId = t.getId();
                // The completion screen receives the stored row's id, and this screen finishes so
                // Back does not return to the upload.
                NavigateUtil.goOcrFileCompleteActivity(this, taskId, convertType);
                finish();
                break;
            case MSG_FILE_CONVERTED_FAILED:
                dismissPgDialog();
                showToast("转换失败,请重试");
                break;
        }
        super.processUIMessage(msg);
    }


    /**
     * Each call submits one status request to the executor and looks only at the first returned
     * task. A non-ok reply, an empty list or any other status leaves shouldLoading set, so the
     * work sleeps 4 seconds and calls this again, which submits a fresh task.
     */
    private void getTaskStatus(){
        AppExecutors.runOnMulti(()->{
            DataResponse<List<FileTaskData>> resp = HttpManager.taskStatus(fileTask);
            if(resp.isOk()){
                List<FileTaskData> tasks = resp.getData();
                if(tasks.size() > 0){
                    FileTaskData ft = tasks.get(0);
                    if(ft.getStatus() == FileTaskStatusEnum.CONVERTED) {
                        // The converted task is posted to the UI and the download is started here;
                        // downloadFile reads fileTask, set to the converted task first.
                        postUIMessage(MSG_FILE_CONVERTED, 0, 0, ft);
                        fileTask = ft;
                        downloadFile();
                        shouldLoading.set(false);
                    }else if(ft.getStatus() == FileTaskStatusEnum.CONVERT_FAILED) {
                        AppExecutors.runDbThread(()->{
                            // Marks the stored row with the failed status, found by the id of the
                            // task being polled.
                            Task task = WxRApplication.getDatabase().taskDao().getById(fileTask.getId());
                            task.setStatus(ft.getStatus().name());
                            WxRApplication.getDatabase().taskDao().updateAll(task);
                        });
                        postUIMessage(MSG_FILE_CONVERTED_FAILED);
                        shouldLoading.set(false);
                    }
                }
            }
            // 未完成时每4秒轮询一次
            if(shouldLoading.get()){
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getTaskStatus();
            }
        });
    }

    /**
     * Returns the base name in the converted directory if it is free. Otherwise it tries numbered
     * variants starting at 1: if the base and variant 1 exist but variant 2 does not, variant 2's
     * path is returned. The loop stops after variant 99, and that path is returned whether it
     * exists or not.
     */
    String getSavePath(FileTaskData fileTask){
        String path = PathUtil.getConvertedFileDir()+ File.separator+ fileTask.getConvertedSavedFileName();
        File file = new File(path);
        if(file.exists()){
            int i = 1;
            while (file.exists() && i < 100){
                path = PathUtil.getConvertedFileDir()+ File.separator+ fileTask.getConvertedSavedFileName(i);
                file = new File(path);
                i++;
            }
        }
        return path;
    }

    /**
     * Downloads to a free path and, on success, updates the row on the database thread before
     * posting it to the UI. A failed download sleeps 5 seconds and calls this again, which also
     * picks a new save path.
     */
    private void downloadFile(){
        AppExecutors.runOnMulti(()->{
            String path = getSavePath(fileTask);
            boolean downloaded = HttpManager.downloadTaskFile(fileTask, path);
            if(downloaded){
                AppExecutors.runDbThread(()->{
                    Task task = WxRApplication.getDatabase().taskDao().getById(fileTask.getId());
                    task.setStatus(FileTaskStatusEnum.DOWNLOADED.name());
                    task.setSavedPath(path);
                    // The stored name is the last path segment, so ".../a.docx" becomes "a.docx".
                    task.setFilename(path.substring(path.lastIndexOf(File.separator)+1));
                    WxRApplication.getDatabase().taskDao().updateAll(task);
                    postUIMessage(MSG_FILE_DOWNLOADED, 0, 0, task);
                });
            }else{
                //下载失败,自动轮询重试
                if(shouldDownload.get()){
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    downloadFile();
                }

            }
        });
    }

    private void parseArguments() {
        Intent intent = getIntent();
        // Enum.valueOf throws if the extra is missing or not a constant name, so every launch must
        // supply a valid ability.
        convertType = AbilityEnum.valueOf(getIntent().getStringExtra(EXTRA_CONVERT_TYPE));
        filePaths = intent.getStringArrayListExtra(EXTRA_FILE_PATH_LSIT);
        files = intent.getParcelableArrayListExtra(EXTRA_CONTENT_RESOLOVE_FILE_LSIT);
        images = intent.getParcelableArrayListExtra(EXTRA_IMAGE_URIS);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing both flags lets a running poll or download retry end after its current step
        // instead of scheduling another.
        shouldLoading.set(false);
        shouldDownload.set(false);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public final ImageView ivImage;
        public final TextView tvFileSize;

        public ImageViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            tvFileSize = itemView.findViewById(R.id.tvFileSize);
        }
    }

    /**
     * Holds a raw list whose items are either ContentResolveFile or String paths; any other item
     * type binds nothing.
     */
    public static class ImageListAdapter extends RecyclerView.Adapter<ImageViewHolder> {
        private ArrayList files;
        private Context context;

        public ImageListAdapter(Context context) {
            files = new ArrayList();
            this.context = context;
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(context).inflate(R.layout.rv_ocr_image_item, parent, false);
            return new ImageViewHolder(layoutView);
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            Object obj = files.get(position);
            if(obj instanceof ContentResolveFile) {
                GlideApp.with(context).load(((ContentResolveFile)obj).getFilePath()).into(holder.ivImage);
                // The size label shows a raw byte count, taken from the object for parcelable
                // files and from the file on disk for paths.
                holder.tvFileSize.setText(((ContentResolveFile)obj).getFileSize()+"");
            }else if(obj instanceof String){
                String f = (String)obj;
                GlideApp.with(context).load(obj.toString()).into(holder.ivImage);
                holder.tvFileSize.setText(new File(f).length()+"");
            }
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        public ArrayList getFiles() {
            return files;
        }

        /**
         * Replaces the list reference rather than copying it, and does not refresh the view, so
         * callers must call notifyDataSetChanged, as initView does.
         */
        public ImageListAdapter setFiles(ArrayList files) {
            this.files = files;
            return this;
        }
    }

}
