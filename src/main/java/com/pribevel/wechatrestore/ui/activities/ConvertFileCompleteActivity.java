/*
 * Shows the result of a finished file conversion. parseArguments reads the task id and conversion
 * type from the intent. initView then sets the icon for the source type and the
 * membership-dependent tips, and loads the task row on the database thread. Once MSG_DATA_LOADED
 * reaches processUIMessage, the file name and the output-type icon replace the first icon. Only
 * after that do the view and share buttons act on the task's saved path.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.constants.AbilityEnum;
import com.pribevel.wechatrestore.core.database.Task;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.WxRApplication;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.FileUtil;
import com.pribevel.wechatrestore.utils.NavigateUtil;
import com.pribevel.wechatrestore.utils.OpenFileUtil;
import com.pribevel.wechatrestore.utils.ShareFileUtils;

import java.io.File;

public class ConvertFileCompleteActivity extends BaseActivity {
    /**
     * Message code posted from the database thread once task is set; processUIMessage reacts only
     * to this code.
     */
    private static final int MSG_DATA_LOADED=302;
    public static final String EXTRA_TASK_ID="EXTRA_TASK_ID";
    public static final String EXTRA_CONVERT_TYPE="EXTRA_CONVERT_TYPE";
    private TextView tvFileName;
    private ImageView vfileIcon;

    private TextView tvBuyVip;
    private TextView tvViewFile;
    private TextView tvShareFile;
    private TextView tvVipCanConvertMore;
    private TextView tvVipOnlyFirst5Pages;
    private long taskId;
    private AbilityEnum convertType;
    private Task task;

    @Override
    protected void initView() {
        super.initView();
        parseArguments();
        setToolbarTitle("转换成功")
                .setToolbarLeftIcon(R.drawable.ic_arrow_back_white);

        vfileIcon =this.findViewById(R.id.vFileIcon);
        tvBuyVip =this.findViewById(R.id.tvBuyVip);
        tvViewFile=this.findViewById(R.id.tvViewFile);
        tvShareFile=this.findViewById(R.id.tvShareFile);
        tvFileName=this.findViewById(R.id.tvFileName);
        tvVipCanConvertMore=this.findViewById(R.id.tvVipCanConvertMore);
        tvVipOnlyFirst5Pages=this.findViewById(R.id.tvVipOnlyFirst5Pages);

        tvBuyVip.setOnClickListener((v)-> goBuyProductActivity(convertType.getProductType(),"购买文档转换服务",true));
        tvViewFile.setOnClickListener((v)->openFile());
        tvShareFile.setOnClickListener((v)->shareFile());
        // The first extension of the source file type picks the initial icon. An unknown result
        // falls back to the generic icon from FileUtil.getFileIcon.
        int fileIconResId=FileUtil.getFileIconByExtension(convertType.getSrcFileType().getFileExtensionWithDot().get(0));
        if (fileIconResId==R.drawable.ic_f_unknown){
            fileIconResId=FileUtil.getFileIcon("'");
        }
        vfileIcon.setImageResource(fileIconResId);

        // When the conversion type can be used, the purchase prompts are hidden and the line just
        // reports success. Otherwise the line states the page limit taken from the login data.
        if (CacheUtil.canUse(convertType)){
            tvVipCanConvertMore.setVisibility(View.GONE);
            tvVipOnlyFirst5Pages.setVisibility(View.VISIBLE);
            tvBuyVip.setVisibility(View.GONE);
            tvVipOnlyFirst5Pages.setText("转换成功");
        }
        else{
            tvVipCanConvertMore.setVisibility(View.VISIBLE);
            tvVipOnlyFirst5Pages.setVisibility(View.VISIBLE);
            tvBuyVip.setVisibility(View.VISIBLE);
            tvVipOnlyFirst5Pages.setText("由于未开通会员,只享受前"+ CacheUtil.getLoginData().getNoVipMaxPageCount()+"页转换");
        }

        //会员免费时间
        if (CacheUtil.isFreeTime()){
            // Runs after the block above, so during free time all three tips are hidden whatever
            // canUse returned.
            tvVipCanConvertMore.setVisibility(View.GONE);
            tvVipOnlyFirst5Pages.setVisibility(View.GONE);
            tvBuyVip.setVisibility(View.GONE);
        }

        // The task is read on the database thread; until MSG_DATA_LOADED arrives, task is null, so
        // opening or sharing the file does nothing before then.
        AppExecutors.runDbThread(()->{
            task=WxRApplication.getDatabase().taskDao().getById(taskId);
            postUIMessage(MSG_DATA_LOADED);
        });

    }

    private void openFile(){
        if (task == null) {
            return;
        }
        File file=new File(task.getSavedPath());
        if (!file.exists()){
            showToast("文件不存在。");
        }
        else{
            // Abilities whose name ends in TO_IMAGE open the saved path in the image list screen;
            // every other output opens with OpenFileUtil.
            if (task.getAbility().endsWith("TO_IMAGE")){
                NavigateUtil.goZipImageListActivity(this,task.getSavedPath());
            }
            else{
                OpenFileUtil.openFile(this,task.getSavedPath());
            }
        }
    }

    private void shareFile(){
        if (task == null) {
            return;
        }
        ShareFileUtils.shareFile(this,task.getSavedPath());
    }

    @Override
    public void processUIMessage(Message msg) {
        if (msg.what==MSG_DATA_LOADED){
            // The icon now follows the output file extension of the task's ability and replaces
            // the source-type icon set in initView.
            int fileIconResId=FileUtil.getFileIconByExtension(AbilityEnum.valueOf(task.getAbility()).getFileExtension());
            if (fileIconResId==R.drawable.ic_f_unknown){
                fileIconResId=FileUtil.getFileIcon("'");
            }
            tvFileName.setText(task.getFilename());
            vfileIcon.setImageResource(fileIconResId);
        }
        // Every message is still passed on to the base class.
        super.processUIMessage(msg);
    }

    private void parseArguments(){
        Intent intent=getIntent();
        // A missing id becomes 0. AbilityEnum.valueOf throws if the type extra is missing or names
        // no constant, so callers must pass EXTRA_CONVERT_TYPE.
        taskId=intent.getLongExtra(EXTRA_TASK_ID,0);
        convertType=AbilityEnum.valueOf(intent.getStringExtra(EXTRA_CONVERT_TYPE));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_convert_file_complete;
    }
}
