/*
 * Splash screen that runs the app's startup sequence. It first fetches the server config map on a
 * background thread, then asks for storage permission (and phone-state permission on the
 * auto-login path), then logs in, and finally routes the user. If the activity was opened by a
 * share (ACTION_SEND) or open-with (ACTION_VIEW) intent, it offers a conversion choice for that
 * file. Otherwise it goes to the main screen. Background tasks never touch the UI: they post
 * message codes to UIHandler, and processUIMessage acts on them on the main thread. processType
 * must run before processUri, because it fills the two parallel arrays that the conversion dialog
 * reads.
 */
package com.pribevel.wechatrestore.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pribevel.wechatrestore.constants.AbilityEnum;
import com.pribevel.wechatrestore.http.HttpManager;
import com.pribevel.wechatrestore.http.response.DataResponse;
import com.pribevel.wechatrestore.http.response.LoginData;
import com.pribevel.wechatrestore.ui.activities.LoginActivity;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.FileUtil;
import com.pribevel.wechatrestore.utils.Linq;
import com.pribevel.wechatrestore.utils.ListUtil;
import com.pribevel.wechatrestore.utils.NavigateUtil;
import com.pribevel.wechatrestore.utils.PermissionRequest;
import com.pribevel.wechatrestore.utils.ToastUtil;
import com.pribevel.wechatrestore.utils.UserPassword;
import com.pribevel.wechatrestore.utils.UserUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class StartActivity extends AppCompatActivity {

    /**
     * Message codes sent to UIHandler by the background tasks and dispatched in processUIMessage;
     * they only need to be distinct from one another.
     */
    private static final int MSG_GET_CONFIG_SUCCESS = 101;
    private static final int MSG_GET_CONFIG_FAILED = 103;
    private static final int MSG_LOGIN_SUCCESS = 744;
    private static final int MSG_LOGIN_FAILED = 628;

    /**
     * Request code for LoginActivity; onActivityResult continues startup only for this code with
     * RESULT_OK.
     */
    private static final int REQUEST_CODE_LOGIN= 102;

    String[] allPermissions =  new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };


    /**
     * Parallel to other2pdfAbility: the label at index i names the ability at index i, e.g. index
     * 2 "ppt转pdf" maps to PPT_TO_PDF. Reordering one array without the other would convert to the
     * wrong type.
     */
    final String[] other2pdf = new String[]{
            "word转pdf" ,
            "excel转pdf",
            "ppt转pdf"  ,
            "图片转pdf" };
    final String[] pdf2other = new String[]{"pdf转word", "pdf转excel", "pdf转ppt", "pdf转图片", };


    final AbilityEnum[] other2pdfAbility = new AbilityEnum[]{
            AbilityEnum.WORD_TO_PDF,
            AbilityEnum.EXCEL_TO_PDF,
            AbilityEnum.PPT_TO_PDF,
            AbilityEnum.IMAGE_TO_PDF
    };

    /**
     * Parallel to pdf2other in the same index-for-index way.
     */
    final AbilityEnum[] pdf2otherAbility = new AbilityEnum[]{
            AbilityEnum.PDF_TO_WORD,
            AbilityEnum.PDF_TO_EXCEL,
            AbilityEnum.PDF_TO_PPT,
            AbilityEnum.PDF_TO_IMAGE,
    };
    /**
     * Set by processType to one of the two label/ability array pairs; they stay null until a share
     * or view intent is handled.
     */
    String[] currentConvertTypeDescs=null;
    AbilityEnum[] currentConvertTypes=null;
    AbilityEnum selectAbiblity;

    final String pdfMimeType = "application/pdf";

    UIHandler uiHandler;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must exist before configs() below, because the background task posts its result to this
        // handler. It is built on the main thread, so it handles messages there.
        uiHandler = new UIHandler(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_start);
        initView();
        configs();
    }

    private void initView() {
        // Looks the drawable up by name at run time; getIdentifier returns 0 when no drawable of
        // that name exists.
        int r_drawable_welcomedoc = getResources().getIdentifier("welcome_doc", "drawable", getPackageName());
        ((ImageView) findViewById(R.id.ivWelcome)).setImageResource(r_drawable_welcomedoc);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    void startAfterPermissionGranted(){
        configs();
    }

    /**
     * Final routing step, reached after a successful login either from a handler message or from
     * LoginActivity's result.
     */
    void startAfterLogin(){
        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_SEND.equals(action)) {
            processSend(intent);
        } else if (Intent.ACTION_VIEW.equals(action)) {
            processView(intent);
        } else {
            gomain();
            // Finishing after navigation keeps the splash screen out of the back stack.
            StartActivity.this.finish();
        }
    }


    /*获取其他应用程序Uri*/
    private void processView(Intent intent) {
        processType(intent);
        Uri data = intent.getData();
        processUri(data);
    }
    /*获取其他应用程序Uri*/
    private void processSend(Intent intent) {
        processType(intent);
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        processUri(uri);
    }

    /*解析文件MimeType如果是pdf切换转换类型*/
    private void processType(Intent intent) {
        // A null or unknown MIME type also falls to the else branch, so only exactly
        // "application/pdf" offers the PDF-to-other choices.
        String type = intent.getType();

        if (pdfMimeType.equals(type)) {
            currentConvertTypeDescs = pdf2other;
            currentConvertTypes = pdf2otherAbility;
        } else {
            currentConvertTypeDescs = other2pdf;
            currentConvertTypes = other2pdfAbility;
        }
    }

    /*通过文件名校验转换类型*/
    private boolean  isFileSupported(File file){
        // Returns true as soon as any ability's source file type lists this extension, so a file
        // is accepted if at least one conversion can read it.
        String fileExtension = FileUtil.getFileExtension(file.getName());
        for (AbilityEnum abilityEnum : AbilityEnum.values()) {
            if (abilityEnum.getSrcFileType().getFileExtensionWithDot().contains(fileExtension)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Flattens every ability's source extensions into one comma-separated string for the error
     * dialog. No distinct step is applied, so an extension shared by several abilities appears
     * once per ability.
     */
    public String getAllSupportFileExtensions(){
        return Linq.of(AbilityEnum.values())
                .flatMap(x -> x.getSrcFileType().getFileExtensionWithDot())
                .join(",");
    }
    /*处理文件路径*/
    private void processUri(Uri uri) {
        ArrayList<String> srcFilePath = new ArrayList<>();
        // File resolved from a content or file Uri; its name drives both the support check and the
        // dialog title.
        File file = FileUtil.getFileFromUri(uri,this);
        String fileExtension = FileUtil.getFileExtension(file.getName());
        // Unsupported files get a non-cancelable dialog listing the supported extensions, and its
        // only button closes the activity.
        if(!isFileSupported(file)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("温馨提示")
                    .setMessage("非常抱歉，暂时不支持" + fileExtension+ "文件转换. 目前只支持下列各式的文件转换:\n" + getAllSupportFileExtensions())
                    .setCancelable(false)
                    .setPositiveButton("确定并关闭程序", (d, x) -> {
                        d.dismiss();
                        finish();
                    })
                    .show();
            return;
        }
        // A resolved file that does not exist on disk goes to the else branch, which explains that
        // no path was obtained and exits.
        if (file.exists()) {

            new MaterialDialog.Builder(this)
                    .title("请选择转换类型")
                    .content(file.getName())
                    .items(currentConvertTypeDescs)
                    .positiveText("确定")
                    .onPositive((d, x) -> {
                    }).itemsCallbackSingleChoice(0, (dialog, itemView, which, text) -> {
                srcFilePath.add(file.getAbsolutePath());
                // Maps the chosen label back to its position in the current label array; that
                // position indexes the parallel ability array.
                int index = ListUtil.indexOf(currentConvertTypeDescs, text.toString());
                if(index!=-1) {
                    selectAbiblity = currentConvertTypes[index];
                    dialog.dismiss();
                    // Image-to-PDF also receives the original Uri in a one-element list alongside
                    // the file path, while other conversions receive only the path list.
                    if (selectAbiblity == AbilityEnum.IMAGE_TO_PDF)
                        NavigateUtil.goConvertFileSelectActivityForImage(this, selectAbiblity, new ArrayList<>(Arrays.asList(uri)), srcFilePath);
                    else
                        NavigateUtil.goConvertFileSelectActivity(this, selectAbiblity, srcFilePath, null);
                    StartActivity.this.finish();
                }else{
                    ToastUtil.showToast("请选择转换类型");
                }
                return true;
            })
                    .autoDismiss(false)
                    .canceledOnTouchOutside(false)
                    .show();
        } else {
            new MaterialDialog.Builder(this)
                    .title("温馨提示")
                    .content("很抱歉，没有获取到文件路径，无法打开，程序即将退出。")
                    .positiveText("确定")
                    .onPositive((d, x) -> {
                        d.dismiss();
                        finish();
                    })
                    .autoDismiss(true)
                    .canceledOnTouchOutside(false)
                    .show();
        }
    }

    /**
     * Always runs on the main thread via UIHandler, so dialogs and permission prompts are safe to
     * show here.
     */
    public void processUIMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOGIN_SUCCESS:
                startAfterLogin();
                break;

            case MSG_LOGIN_FAILED:
                new MaterialDialog.Builder(this)
                        .title("温馨提示")
                        .content("非常抱歉，登录服务器失败，应用程序即将关闭， 请重新打开使用。")
                        .positiveText("确定")
                        .onPositive((d, x) -> {
                            d.dismiss();
                            StartActivity.this.finish();
                        })
                        .autoDismiss(true)
                        .canceledOnTouchOutside(false)
                        .show();
                break;

            case MSG_GET_CONFIG_SUCCESS:
                // Auto-login asks for phone-state permission as well, then registers a device
                // account and logs in with it. The other branch asks only for storage permission
                // and uses saved credentials or the login screen.
                if (CacheUtil.isAutoLogin()) {

                    new PermissionRequest(this, Arrays.asList("android.permission.READ_PHONE_STATE",
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"),
                            "权限说明",
                            "存储权限：存储用户数据，生成本地数据库。\n电话权限：生成用户ID。\n\n没有这些权限将无法正常使用本软件。")
                            .setCancelText("退出APP")
                            .setSuccessCallback(()->{
                                register();
                            })
                            .setCancelCallback(()->{
                                StartActivity.this.finish();
                            }).requestPermissionAfterAlert();

                } else {

                    new PermissionRequest(this, Arrays.asList("android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"),
                            "权限说明",
                            "存储权限：存储用户数据，生成本地数据库。\n\n没有这些权限将无法正常使用本软件。")
                            .setCancelText("退出APP")
                            .setSuccessCallback(()->{
                                UserPassword userPassword = CacheUtil.getUserPassword();
                                // Without saved credentials, or when the saved ones came from
                                // system auto-login, the user must log in by hand. Otherwise the
                                // saved name and password are retried silently, with the save flag
                                // set to false.
                                if (userPassword == null || userPassword.isSystemAutoLogin()) {
                                    LoginActivity.startActivityForResult(this, REQUEST_CODE_LOGIN);
                                } else {

                                    login(userPassword.getUserName(), userPassword.getPassword(), false);
                                }
                            })
                            .setCancelCallback(()->{
                                StartActivity.this.finish();
                            }).requestPermissionAfterAlert();
                }
                break;
            case MSG_GET_CONFIG_FAILED:
                // Shows only the server's message; no permission request or login follows on this
                // path.
                ToastUtil.showToast(msg.obj.toString());
                break;
        }
    }

    private void gomain() {
        NavigateUtil.goMainActivity(this);
    }

    /**
     * Static, with only a weak reference to the activity, so a pending message does not keep a
     * finished activity alive. Messages that arrive after the activity has been collected are
     * dropped.
     */
    public static class UIHandler extends Handler {
        public WeakReference<StartActivity> activityWeakReference;

        public UIHandler(StartActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            StartActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.processUIMessage(msg);
            }
        }
    }


    private void register() {

        // Runs off the main thread. It registers, then logs in with the credentials from UserUtil,
        // and tries the login at most twice before reporting failure. A success stores the login
        // data with the save flag set to true.
        AppExecutors.runOnMulti(()->{
                HttpManager.register();
                String userName = UserUtil.getUsername();
                String password = UserUtil.getPassword();
                DataResponse<LoginData> dataResponse = HttpManager.login(userName, password);
                if (dataResponse.isOk()) {
                    CacheUtil.setLoginData(dataResponse.getData(), password, true);
                    uiHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
                }else {
                    dataResponse = HttpManager.login(userName, password);
                    if(dataResponse .isOk()) {
                        CacheUtil.setLoginData(dataResponse.getData(), password, true);
                        uiHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
                    }else {
                        uiHandler.sendEmptyMessage(MSG_LOGIN_FAILED);
                    }
                }
        });
    }

    /**
     * Same two-attempt login as register, but isSaveForLastLogin is passed through to CacheUtil
     * unchanged.
     */
    private void login(String userName, String password,boolean isSaveForLastLogin) {

        AppExecutors.runOnMulti(()->{
            DataResponse<LoginData> dataResponse = HttpManager.login(userName, password);
            if (dataResponse.isOk()) {
                CacheUtil.setLoginData(dataResponse.getData(), password, isSaveForLastLogin);
                uiHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
            } else {
                dataResponse = HttpManager.login(userName, password);
                if(dataResponse .isOk()) {
                    CacheUtil.setLoginData(dataResponse.getData(), password, isSaveForLastLogin);
                    uiHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
                }else {
                    uiHandler.sendEmptyMessage(MSG_LOGIN_FAILED);
                }
            }
        });
    }


    private void configs() {

        AppExecutors.runOnMulti(()-> {
            // The fetched map is cached before the success message is sent, so the handler can
            // read the configs (for example isAutoLogin) once it runs.
            DataResponse<Map<String, String>> dataResponse = HttpManager.configs();
            if (dataResponse.isOk()) {
                CacheUtil.setConfigs(dataResponse.getData());
                uiHandler.sendEmptyMessage(MSG_GET_CONFIG_SUCCESS);
            } else {
                Message message = uiHandler.obtainMessage();
                message.what = MSG_GET_CONFIG_FAILED;
                // The failure text travels in obj; the MSG_GET_CONFIG_FAILED case calls toString
                // on it.
                message.obj = dataResponse.getMessage();
                uiHandler.sendMessage(message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login or any other request code leaves the splash screen open without
        // routing.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == Activity.RESULT_OK) {
            startAfterLogin();
        }
    }

}
