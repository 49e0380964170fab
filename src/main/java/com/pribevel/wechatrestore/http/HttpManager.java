/*
 * Wraps each server endpoint in a static call that builds a form map, posts it through HttpUtil
 * and turns the JSON reply into a BaseResponse or a typed DataResponse. Most calls put the cached
 * token from CacheUtil into the map, and HttpUtil then adds device and app fields to that same map
 * before sending. Failures are returned rather than thrown: an empty body gives code "-1", and any
 * exception gives code "-2", including the one HttpUtil raises for a non-200 status. Download
 * calls build a URL under a separate base and report success as a boolean instead of a response
 * object.
 */
package com.pribevel.wechatrestore.http;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.pribevel.wechatrestore.constants.AbilityEnum;
import com.pribevel.wechatrestore.core.database.Task;
import com.pribevel.wechatrestore.http.response.BaseResponse;
import com.pribevel.wechatrestore.http.response.DataResponse;
import com.pribevel.wechatrestore.http.response.FileTaskData;
import com.pribevel.wechatrestore.http.response.LoginData;
import com.pribevel.wechatrestore.http.response.OrderStatusData;
import com.pribevel.wechatrestore.http.response.PayData;
import com.pribevel.wechatrestore.http.response.PayEnum;
import com.pribevel.wechatrestore.http.response.ProductData;
import com.pribevel.wechatrestore.http.response.RecoverHistoryData;
import com.pribevel.wechatrestore.http.response.UserProduct;
import com.pribevel.wechatrestore.http.response.VipInfoData;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.gson.GsonUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has only static members, and every call blocks the calling thread until HttpUtil's synchronous
 * request finishes or times out.
 */
public class HttpManager {

    private static final String TAG = "HttpUtil";

    /**
     * Both base URLs are read once, at class load, from JVM system properties, with the given
     * defaults as fallback. Endpoint paths are appended to BASE_URL, and download paths are
     * appended to BASE_DOWNLOAD_URL after a slash.
     */
    private static final String BASE_URL = System.getProperty("doctool.base.url", "https://api.appserver.example/doctool");
    private static final String BASE_DOWNLOAD_URL = System.getProperty("doctool.download.url", "https://api.appserver.example/doctool_static");

    /**
     * Each path is joined to BASE_URL with no separator, so each must keep its leading slash.
     */
    private static final String URL_CONFIGS = "/api/configs";
    private static final String URL_LOGIN = "/api/login";
    private static final String URL_REGISTER = "/api/register";
    private static final String URL_REGISTER_BY_USER = "/api/register_byuser";
    private static final String URL_DELETE_USER_SELF = "/api/delete_user_self";
    private static final String URL_VIP_LIST = "/api/viplist";
    private static final String URL_PRODUCT_LIST = "/api/productlist/v2";
    private static final String URL_PAY = "/api/pay";
    private static final String URL_ORDER_STATUS = "/api/order_status";
    private static final String URL_VIP_INFO = "/api/vipinfo";
    private static final String URL_ZIXUN_INFO = "/api/zixuninfo";
    private static final String URL_USER_PRODUCT = "/api/user_product";
    private static final String URL_RECOVERY_HISTORY = "/api/recoverhistory";
    private static final String URL_UPLOAD_TASK = "/api/upload_task";
    private static final String URL_TASK_STATUS = "/api/task_status";
    private static final String URL_EXPORT_WORD = "/api/export_word";
    private static final String URL_EXPORT_PDF = "/api/export_pdf";
    private static final String URL_TRANSLATE = "/api/translate";
    private static final String URL_FEEDBACK = "/api/feedback";


    /**
     * This is the shared path for endpoints whose reply has no typed data field: it posts the map
     * and parses the body as a plain BaseResponse. HttpUtil adds the common device fields to the
     * caller's map, so the map is changed by this call.
     */
    static BaseResponse postForBaseResponse(String url, Map<String, String> params){
        String totalUrl = BASE_URL + url;
        BaseResponse resp = new BaseResponse();
        try {
            String respBody = HttpUtil.post(totalUrl, params);
            // A 200 reply with an empty body counts as failure "-1". Non-200 statuses never reach
            // this point, because HttpUtil.post throws and the catch below turns that into "-2".
            if(!TextUtils.isEmpty(respBody)){
                resp = GsonUtil.fromJson(respBody, BaseResponse.class);
            } else {
                resp = BaseResponse.fail("-1", "请求失败");
            }
        } catch (Exception e) {
            // This path logs the stack trace through Log.e under the tag "http", while most typed
            // calls below only print it.
            Log.e("http", e.getMessage(), e);
            resp = BaseResponse.fail("-2", "网络错误");
        }
        return resp;
    }

    // 平台配置参数
    public static DataResponse<Map<String,String>> configs(){
        // No endpoint fields are added, so the form carries only the common device and app fields
        // that HttpUtil inserts.
        String url = URL_CONFIGS;

        Map<String, String> params = new HashMap<>();

        DataResponse<Map<String,String>> result = new DataResponse<>();

        try {
            String respBody = HttpUtil.post(BASE_URL + url, params);
            if(!TextUtils.isEmpty(respBody)){
                // The anonymous TypeToken subclass keeps the full generic type, which a class
                // literal cannot express, so Gson parses the data field as Map<String,String>.
                result = GsonUtil.fromJson(respBody, new TypeToken<DataResponse<Map<String,String>>>(){}.getType());
            } else {
                // fail is called on the fresh empty response, and its return value is what the
                // caller receives.
                result = result.fail("-1", "请求失败");
            }
        } catch (Exception e) {
            Log.e("http", e.getMessage(), e);
            result = result.fail("-2", "网络错误");
        }

        return result;
    }


    // 登录
    public static DataResponse<LoginData> login(String username, String password) {
        String url = URL_LOGIN;

        Map<String, String> params = new HashMap<>();
        // Credentials go out as plain form fields. HttpUtil masks the password only in its debug
        // log, never in the request itself.
        params.put("username", username);
        params.put("password", password);

        DataResponse<LoginData> result = new DataResponse<>();
        try {
            String respBody = HttpUtil.post(BASE_URL + url, params);
            if(!TextUtils.isEmpty(respBody)){
                // The same parse-or-fail pattern as configs, with LoginData as the type of the
                // data field.
                result = GsonUtil.fromJson(respBody, new TypeToken<DataResponse<LoginData>>(){}.getType());
            } else {
                result = result.fail("-1", "请求失败");
            }
        } catch (Exception e) {
            Log.e("http", e.getMessage(), e);
            result = result.fail("-2", "网络错误");
        }
        return result;
    }

    // 游客注册
    public static BaseResponse register(){
        // A fresh empty map is passed, so the request holds only the common device and app fields.
        return postForBaseResponse(URL_REGISTER, new HashMap<String, String>());
    }

    // 用户注册
    public static BaseResponse registerByUser(String username, String password) {
        String url = URL_REGISTER_BY_USER;

        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);

        return postForBaseResponse(url, params);
    }

    // 用户删除自己的账户
    public static BaseResponse deleteUserSelf(String password) {
        String url = URL_DELETE_USER_SELF;

        Map<String, String> params = new HashMap<>();
        params.put("password", password);
        // The token is read from CacheUtil at call time. If getToken returns null, HttpUtil sends
        // the field as an empty value.
        params.put("token", CacheUtil.getToken());

        return postForBaseResponse(url, params);
    }

    // 查询vip列表
    public static DataResponse<List<ProductData>> getVipList() {
        String url = URL_VIP_LIST;

        Map<String, String> params = new HashMap<>();
        // The token is the only endpoint field. Failures here are printed with printStackTrace
        // instead of Log.e.
        params.put("token", CacheUtil.getToken());

        DataResponse<List<ProductData>> result = new DataResponse<>();
        try {
            String respBody = HttpUtil.post(BASE_URL + url, params);
            if(!TextUtils.isEmpty(respBody)){
                // The data field is parsed as a list of ProductData. The element type comes from
                // the TypeToken, not from the JSON.
                result = GsonUtil.fromJson(respBody, new TypeToken<DataResponse<List<ProductData>>>(){}.getType());
            } else {
                result = result.fail("-1", "请求失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = result.fail("-2", "网络错误");
        }
        return result;
    }

    // 获取咨询信息
    public static DataResponse<ProductData> getZixuninfo(){
        String url = URL_ZIXUN_INFO;

        Map<String, String> params = new HashMap<>();
        // The same token-only request as the VIP list, but the data field is parsed as a single
        // ProductData instead of a list.
        params.put("token", CacheUtil.getToken());

        DataResponse<ProductData> result = new DataResponse<>();
        try {
            String respBody = HttpUtil.post(BASE_URL + url, params);
            if(!TextUtils.isEmpty(respBody)){
                result = GsonUtil.fromJson(respBody, new TypeToken<DataResponse<ProductData>>(){}.getType());
            } else {
                result = result.fail("-1", "请求失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = result.fail("-2", "网络错误");
        }
        return result;
    }

    // 查询商品列表
    public static DataResponse<List<ProductData>> getProducts(int producttypeno) {
        String url = URL_PRODUCT_LIST;

        Map<String, String> params = new HashMap<>();
        params.put("token", CacheUtil.getToken());
        // The int is sent as text, so for example 3 becomes "3".
        params.put("producttypeno", producttypeno + "");

        DataResponse<List<ProductData>> result = new DataResponse<>();
        try {
            String respBody = HttpUtil.post(BASE_URL + url, params);
            if(!TextUtils.isEmpty(respBody)){
                result = GsonUtil.fromJson(respBody, new TypeToken<DataResponse<List<ProductData>>>(){}.getType());
            } else {
                result = result.fail("-1", "请求失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = result.fail("-2", "网络错误");
        }
        return result;
    }

    // 创建订单
    public static DataResponse<PayData> pay(String productsku, String contactphone, PayEnum payEnum, String paydesc){
        String url = URL_PAY;

        Map<String, String> params = new HashMap<>();
        params.put("token", CacheUtil.getToken());
        params.put("productsku", productsku);
        params.put("contactphone", contactphone);
        // The payment platform is sent as the enum's pay code turned into text, not as the enum's
        // name.
        params.put("payplatformno", "" + payEnum.getPaycode());
        params.put("paydesc", paydesc);

        DataResponse<PayData> result = new DataResponse<>();
        try {
            String respBody = HttpUtil.post(BASE_URL + url, params);
            if(!TextUtils.isEmpty(respBody)){
                // A reply that parses is returned as is, whatever its own code says, so callers
                // must check the response's code before using its data.
                result = GsonUtil.fromJson(respBody, new TypeToken<DataResponse<PayData>>(){}.getType());
            } else {
                result = result.fail("-1", "请求失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = result.fail("-2", "网络错误");
        }
        return result;
    }

    // 订单状态
    public static DataResponse<OrderStatusData> orderStatus(String orderNo, PayEnum payEnum){
        String url = URL_ORDER_STATUS;

        Map<String, String> params = new HashMap<>();
        params.put("token", CacheUtil.getToken());
        // The order number goes under the key payorderno, next to the cached token.
        params.put("payorderno", orderNo);

        DataResponse<OrderStatusData> result = new DataResponse<>();
        try {
            String respBody = HttpUtil.post(BASE_URL + url, params);
            if(!TextUtils.isEmpty(respBody)){
                result = GsonUtil.fromJson(respBody, new TypeToken<DataResponse<OrderStatusData>>(){}.getType());
            } else {
                result = result.fail("-1", "请求失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = result.fail("-2", "网络错误");
        }
        return result;
    }

    // 查询vip信息
    public static DataResponse<VipInfoData> getvipInfo(){
        String url = URL_VIP_INFO;

        Map<String, String> params = new HashMap<>();
        // A token-only request whose data field is parsed as VipInfoData.
        params.put("token", CacheUtil.getToken());

        DataResponse<VipInfoData> result = new DataResponse<>();
        try {
            String respBody = HttpUtil.post(BASE_URL + url, params);
            if(!TextUtils.isEmpty(respBody)){
                result = GsonUtil.fromJson(respBody, new TypeToken<DataResponse<VipInfoData>>(){}.getType());
            } else {
                result = result.fail("-1", "请求失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = result.fail("-2", "网络错误");
        }
        return result;
    }

    // 查询用户商品列表
    public static DataResponse<List<UserProduct>> getUserProducts(){
        String url = URL_USER_PRODUCT;

        Map<String, String> params = new HashMap<>();
        // A token-only request whose data field is parsed as a list of UserProduct.
        params.put("token", CacheUtil.getToken());

        DataResponse<List<UserProduct>> result = new DataResponse<>();
        try {
            String respBody = HttpUtil.post(BASE_URL + url, params);
            if(!TextUtils.isEmpty(respBody)){
                result = GsonUtil.fromJson(respBody, new TypeToken<DataResponse<List<UserProduct>>>(){}.getType());
            } else {
                result = result.fail("-1", "请求失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = result.fail("-2", "网络错误");
        }
        return result;
    }

    // 查询恢复历史记录
    public static DataResponse<List<RecoverHistoryData>> getRecoveryHistory(){
        String url = URL_RECOVERY_HISTORY;

        Map<String, String> params = new HashMap<>();
        // A token-only request whose data field is parsed as a list of RecoverHistoryData.
        params.put("token", CacheUtil.getToken());

        DataResponse<List<RecoverHistoryData>> result = new DataResponse<>();
        try {
            String respBody = HttpUtil.post(BASE_URL + url, params);
            if(!TextUtils.isEmpty(respBody)){
                result = GsonUtil.fromJson(respBody, new TypeToken<DataResponse<List<RecoverHistoryData>>>(){}.getType());
            } else {
                result = result.fail("-1", "请求失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = result.fail("-2", "网络错误");
        }
        return result;
    }

    // 上传任务文件，水印任务附带水印参数
    public static DataResponse<FileTaskData> uploadTask(AbilityEnum abilityEnum, String filePath, StampParam param, List<String> zipItemOrder){
        String url = URL_UPLOAD_TASK;

        Map<String, String> params = new HashMap<>();
        params.put("token", CacheUtil.getToken());
        // The ability is sent as its enum constant name, so renaming a constant changes the value
        // the server receives.
        params.put("ability", abilityEnum.name());

        // The item order is sent as a JSON array string only when the list has entries. A null or
        // empty list leaves the key out entirely.
        if(zipItemOrder != null && zipItemOrder.size() > 0){
            params.put("zipItemOrder", GsonUtil.toJson(zipItemOrder));
        }

        // Watermark settings are sent only for PDF_ADD_WATER. A null param is replaced by a
        // default StampParam, so every watermark key is still present.
        if(abilityEnum == AbilityEnum.PDF_ADD_WATER){
            if(param == null){
                param = new StampParam();
            }
            params.put("fontColorR", param.getFontColorR() + "");
            params.put("fontColorG", param.getFontColorG() + "");
            params.put("fontColorB", param.getFontColorB() + "");
            params.put("textSize", param.getTextSize() + "");
            params.put("horizontalSpace", param.getHorizontalSpace() + "");
            params.put("verticalSpace", param.getVerticalSpace() + "");
            params.put("margin", param.getMargin() + "");
            params.put("opacity", param.getOpacity() + "");
            params.put("rotate", param.getRotate() + "");
            // The alignment is sent by its enum name. A null alignment throws here, before the try
            // block, so it would reach the caller as an exception.
            params.put("alignment", param.getAlignment().name());
            // String concatenation turns a null content into the text "null".
            params.put("content", param.getContent() + "");
        }

        DataResponse<FileTaskData> result = new DataResponse<>();
        try {
            // The multipart path sends the file under the part name "file" and uses the
            // long-timeout file client.
            String respBody = HttpUtil.postFile(BASE_URL + url, params, Arrays.asList(filePath));
            if(!TextUtils.isEmpty(respBody)){
                result = GsonUtil.fromJson(respBody, new TypeToken<DataResponse<FileTaskData>>(){}.getType());
            } else {
                result = result.fail("-1", "请求失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This call appends the exception message to the "-2" text, so the cause can be shown,
            // which the other calls do not do.
            result = result.fail("-2", "网络错误:" + e.getMessage());
        }
        return result;
    }

    // 查询任务状态
    public static DataResponse<List<FileTaskData>> taskStatus(FileTaskData t){
        // The single task is wrapped in a one-element list and passed to an overload that sends
        // its id.
        return taskStatus(Arrays.asList(t));
    }

    // 查询任务状态
    public static DataResponse<List<FileTaskData>> taskStatus(List<Task> tasks){

        String url = URL_TASK_STATUS;

        Map<String, String> params = new HashMap<>();
        params.put("token", CacheUtil.getToken());

        // The ids are joined with commas and no spaces: tasks with ids 4, 9 and 12 give "4,9,12".
        // An empty list sends an empty taskIds value.
        StringBuffer ids = new StringBuffer();
        for(Task ft : tasks){
            if(ids.length() == 0){
                ids.append(ft.getId());
            } else {
                ids.append("," + ft.getId());
            }
        }

        params.put("taskIds", ids.toString());

        DataResponse<List<FileTaskData>> result = new DataResponse<>();
        try {
            String respBody = HttpUtil.post(BASE_URL + url, params);
            if(!TextUtils.isEmpty(respBody)){
                result = GsonUtil.fromJson(respBody, new TypeToken<DataResponse<List<FileTaskData>>>(){}.getType());
            } else {
                result = result.fail("-1", "请求失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = result.fail("-2", "网络错误");
        }
        return result;
    }

    // 查询任务状态
    public static DataResponse<List<FileTaskData>> taskStatus(Iterable<FileTaskData> tasks){

        // This builds the same request as the List<Task> version, but from FileTaskData ids, and
        // it accepts any Iterable.
        String url = URL_TASK_STATUS;

        Map<String, String> params = new HashMap<>();
        params.put("token", CacheUtil.getToken());

        StringBuffer ids = new StringBuffer();
        for(FileTaskData ft : tasks){
            if(ids.length() == 0){
                ids.append(ft.getId());
            } else {
                ids.append("," + ft.getId());
            }
        }

        params.put("taskIds", ids.toString());

        DataResponse<List<FileTaskData>> result = new DataResponse<>();
        try {
            String respBody = HttpUtil.post(BASE_URL + url, params);
            if(!TextUtils.isEmpty(respBody)){
                result = GsonUtil.fromJson(respBody, new TypeToken<DataResponse<List<FileTaskData>>>(){}.getType());
            } else {
                result = result.fail("-1", "请求失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = result.fail("-2", "网络错误");
        }
        return result;
    }

    // 下载任务文件
    public static boolean downloadTaskFile(FileTaskData task, String destFile){
        Map<String, String> params = new HashMap<>();

        // Backslashes in the target path become slashes: "out\x.pdf" becomes BASE_DOWNLOAD_URL +
        // "/out/x.pdf".
        String targetUrl = BASE_DOWNLOAD_URL + "/" + task.getTargetPath().replace("\\", "/");
        try {
            // HttpUtil returns false for a non-success status. An IOException that escapes it is
            // printed and also reported as false.
            return HttpUtil.downloadFile(targetUrl, destFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean downloadFile(String path, String destFile){
        Map<String, String> params = new HashMap<>();

        // Unlike the task variants, this appends the path exactly as given, with no backslash
        // conversion.
        String targetUrl = BASE_DOWNLOAD_URL + "/" + path;
        try {
            return HttpUtil.downloadFile(targetUrl, destFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    // 下载任务文件
    public static boolean downloadTaskFile(Task task, String destFile){
        Map<String, String> params = new HashMap<>();

        // The same slash conversion and boolean result as the FileTaskData variant, but the path
        // comes from a stored Task.
        String targetUrl = BASE_DOWNLOAD_URL + "/" + task.getTargetPath().replace("\\", "/");
        try {
            return HttpUtil.downloadFile(targetUrl, destFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    // 导出doc
    public static DataResponse<String> exportWord(String content){
        String url = URL_EXPORT_WORD;

        Map<String, String> params = new HashMap<>();
        params.put("token", CacheUtil.getToken());
        // The whole text goes as one form field, and the reply's data field is parsed as a single
        // string.
        params.put("content", content);

        DataResponse<String> result = new DataResponse<>();
        try {
            String respBody = HttpUtil.post(BASE_URL + url, params);
            if(!TextUtils.isEmpty(respBody)){
                result = GsonUtil.fromJson(respBody, new TypeToken<DataResponse<String>>(){}.getType());
            } else {
                result = result.fail("-1", "请求失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = result.fail("-2", "网络错误");
        }
        return result;
    }

    // 导出pdf
    public static DataResponse<String> exportPdf(String content){
        String url = URL_EXPORT_PDF;

        Map<String, String> params = new HashMap<>();
        params.put("token", CacheUtil.getToken());
        // The request has the same shape as exportWord, sent to the PDF export endpoint.
        params.put("content", content);

        DataResponse<String> result = new DataResponse<>();
        try {
            String respBody = HttpUtil.post(BASE_URL + url, params);
            if(!TextUtils.isEmpty(respBody)){
                result = GsonUtil.fromJson(respBody, new TypeToken<DataResponse<String>>(){}.getType());
            } else {
                result = result.fail("-1", "请求失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = result.fail("-2", "网络错误");
        }
        return result;
    }

    // 翻译
    public static DataResponse<List<String>> translate(List<String> content, String sourceLanguage, String targetLanguage){
        String url = URL_TRANSLATE;

        Map<String, String> params = new HashMap<>();
        params.put("token", CacheUtil.getToken());
        // The list is sent as one JSON array string, for example ["a","b"]. The two language
        // values are passed through unchanged.
        params.put("content", GsonUtil.toJson(content));
        params.put("sourceLanguage", sourceLanguage);
        params.put("targetLanguage", targetLanguage);

        DataResponse<List<String>> result = new DataResponse<>();
        try {
            String respBody = HttpUtil.post(BASE_URL + url, params);
            if(!TextUtils.isEmpty(respBody)){
                // The reply's data field is parsed as a list of strings.
                result = GsonUtil.fromJson(respBody, new TypeToken<DataResponse<List<String>>>(){}.getType());
            } else {
                result = result.fail("-1", "请求失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = result.fail("-2", "网络错误");
        }
        return result;
    }
}
