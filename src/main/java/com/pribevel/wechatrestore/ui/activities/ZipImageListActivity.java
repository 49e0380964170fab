/*
 * Unpacks a zip file, whose path comes in the intent, and shows the images inside it in a
 * four-column grid. Unzipping, the recursive search for image files and the sort all run on a
 * background executor. The result list, or a failure code, is posted as a message and handled on
 * the UI thread by processUIMessage. That method fills the adapter and closes the progress dialog
 * opened in initView. Files whose base names parse as integers come first, in numeric order.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.adapters.ImageListAdapter;
import com.pribevel.wechatrestore.ui.adapters.ZipImageListAdapter;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.pribevel.wechatrestore.utils.NavigateUtil;
import com.pribevel.wechatrestore.utils.ZipUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ZipImageListActivity extends BaseActivity implements ImageListAdapter.ImageSelectChangedListener {
    public static final String EXTRA_ZIP_FILE_PATH = "EXTRA_ZIP_FILE_PATH";
    /**
     * Both message codes go through the same switch in processUIMessage, so this value and
     * MSG_LIST_FILE_COMPLETE must differ.
     */
    private static final int MSG_UNZIP_FAILED = 4;
    private ViewGroup loadingView;
    private RecyclerView rvImageList;
    private TextView tvbtnSelectAll;
    private TextView tvbtnRecover;
    private TextView tvbtnRecoveredImage;
    private TextView tvSelectCount;
    private List<File> tempImgs = new ArrayList<>();
    /**
     * Lower-case suffixes that include the dot, compared against each file's lower-cased suffix.
     */
    private final List<String> extensions = Arrays.asList(".jpg", ".jpeg", ".png", ".bmp");
    private ZipImageListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zipimagelist;
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle("图片预览").setToolbarLeftIcon(R.drawable.ic_arrow_back_white);
        tvbtnSelectAll = findViewById(R.id.tvbtnSelectAll);
        tvbtnRecover = findViewById(R.id.tvbtnRecover);
        tvSelectCount = findViewById(R.id.tvSelectCount);
        tvbtnRecoveredImage = findViewById(R.id.tvbtnRecoveredImage);
        rvImageList = findViewById(R.id.rvImagelist);
        int spanCount = 4;
        rvImageList.setLayoutManager(new GridLayoutManager(this, spanCount));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Passes the screen width divided by the column count; for example, 1080 px / 4 = 270 px.
        adapter = new ZipImageListAdapter(dm.widthPixels / spanCount);
        rvImageList.setAdapter(adapter);
        // Opened before the background work starts; both result messages close it.
        showPgDialog("加载图片", "正在解压文件，请稍候...");
        parseIntent();
        tvbtnSelectAll.setOnClickListener(v -> onSelectAllClick(v));
        tvbtnRecover.setOnClickListener(v -> onRecoverClick(v));
        tvbtnRecoveredImage.setOnClickListener(v -> NavigateUtil.goRecoveredImageActivity(this));
    }

    void parseIntent() {
        String filePath = getIntent().getStringExtra(EXTRA_ZIP_FILE_PATH);
        File zipFile = new File(filePath);
        // Extract next to the zip into a folder named after the zip's name hash and modification time
        String dirname = zipFile.getName().hashCode() + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(zipFile.lastModified()));
        // The same zip with the same modification time always gives the same folder name. Opening
        // it again reuses the existing directory instead of creating a new one.
        File dir = new File(zipFile.getParent() + File.separator + dirname);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Runs off the UI thread, and results reach the screen only through postUIMessage.
        AppExecutors.runOnMulti(new Runnable() {
            @Override
            public void run() {
                try {
                    ZipUtil.unzip(zipFile, dir);
                    List<File> files = new ArrayList<>();
                    listFiles(dir, files);
                    Collections.sort(files, new FileNameNumberComparator());
                    // The list travels as msg.obj and is cast back to List<File> in
                    // processUIMessage.
                    postUIMessage(MSG_LIST_FILE_COMPLETE, 0, 0, files);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from unzipping, listing or sorting ends up as this one failure
                    // message.
                    postUIMessage(MSG_UNZIP_FAILED);
                }
            }
        });
    }

    void listFiles(File dir, List<File> files) {
        for (File f : dir.listFiles()) {
            if (f.isFile()) {
                int dotIndex = f.getName().lastIndexOf(".");
                // "IMG.JPG" gives ".jpg" and is kept, while "readme" has no dot, gives "" and is
                // skipped. Subdirectories are searched recursively, so images in nested folders
                // are included.
                String suffix = dotIndex < 0 ? "" : f.getName().substring(dotIndex).toLowerCase();
                if (extensions.contains(suffix)) {
                    files.add(f);
                }
            } else if (f.isDirectory()) {
                listFiles(f, files);
            }
        }
    }

    /**
     * Orders files with a numeric base name first, by that number, then the others by a
     * case-insensitive name comparison, so the order holds when both kinds are mixed.
     */
    public static class FileNameNumberComparator implements Comparator<File> {
        public String getNameWithoutExtension(File file) {
            // Files that reach the sort always have a dot because of the extension filter. For a
            // name without one, substring throws and getNumber treats the file as non-numeric.
            return file.getName().substring(0, file.getName().lastIndexOf("."));
        }

        @Override
        public int compare(File file1, File file2) {
            Integer x = getNumber(file1);
            Integer y = getNumber(file2);
            if (x != null && y != null) {
                // For example, "9.png" sorts before "10.jpg" by number, "2.jpg" before "a.jpg"
                // because numeric names come first, and "a.jpg" before "B.png" by the
                // case-insensitive fallback.
                return Integer.compare(x, y);
            } else if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return file1.getName().compareToIgnoreCase(file2.getName());
        }

        private Integer getNumber(File file) {
            try {
                // Names with other characters, such as "12a.jpg", or numbers beyond the int range
                // throw and count as non-numeric. A name like "-3.jpg" parses and sorts before
                // "0.jpg".
                return Integer.parseInt(getNameWithoutExtension(file));
            } catch (Exception ex) {
                return null;
            }
        }
    }

    private static final int MSG_LIST_FILE_COMPLETE = 899;

    @Override
    public void processUIMessage(Message msg) {
        super.processUIMessage(msg);
        switch (msg.what) {
            case MSG_LIST_FILE_COMPLETE:
                List<File> files = (List<File>) msg.obj;
                adapter.addImages(files);
                dismissPgDialog();
                break;
            case MSG_UNZIP_FAILED:
                dismissPgDialog();
                showToast("非常抱歉,解压失败,请返回重试.");
                break;
        }
    }

    @Override
    public void onImageSelectChanged(boolean isSelected, int position, File image, int selectedCount) {
        // Shows the count passed in by the adapter callback as it is.
        tvSelectCount.setText("已选择" + selectedCount + "张");
    }

    public void onSelectAllClick(View view) {
        // The current label decides the next one, switching between the select-all and
        // deselect-all texts.
        if (tvbtnSelectAll.getText().equals("全选")) {
            tvbtnSelectAll.setText("全不选");
        } else {
            tvbtnSelectAll.setText("全选");
        }

    }

    public void onRecoverClick(View view) {
    }

    public class MessageRecoverImageComplete {

    }
}
