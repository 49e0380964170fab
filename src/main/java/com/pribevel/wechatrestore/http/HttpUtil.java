/*
 * Runs the blocking OkHttp calls behind HttpManager: form posts, multipart file posts, plain GETs
 * and file downloads. Both post methods first add device and app fields to the caller's map and
 * log every field, with password and token masked. They return the body only on status 200 and
 * throw with the status message otherwise. One shared client serves post and get, while uploads
 * and downloads build a fresh client with much longer timeouts on each call.
 */
package com.pribevel.wechatrestore.http;

import android.os.Build;
import android.util.Log;

import com.pribevel.wechatrestore.utils.EnvironmentUtil;
import com.pribevel.wechatrestore.utils.PublicUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class HttpUtil {

    /**
     * Built once, at class load, and reused, so every post and get shares its connection pool.
     */
    private static final OkHttpClient client = getOkHttpClient();

    /**
     * Runs after the caller has filled the map, so these keys replace any caller value with the
     * same key.
     */
    static void addCommonParams(Map<String, String> params){
        params.put("devicename", Build.MODEL + "," + Build.VERSION.SDK + "," + Build.VERSION.RELEASE);
        params.put("deviceid", EnvironmentUtil.getIMEI());
        params.put("devicechannel", PublicUtil.metadata("AGENCY_CHANNEL"));
        params.put("deviceplatformno", "2000");
        params.put("apppackage", PublicUtil.getAppPackage());
        params.put("appname", PublicUtil.getAppName());
        params.put("appmarket", PublicUtil.metadata("UMENG_CHANNEL"));
        // When the app info lookup returns null, both version fields are sent as empty strings.
        params.put("appversioncode", PublicUtil.getAppInfo() == null ? "" : ((PublicUtil.getAppInfo().versionCode) + ""));
        params.put("appversionname", PublicUtil.getAppInfo() == null ? "" : PublicUtil.getAppInfo().versionName);
    }

    // 日志中隐藏敏感参数
    private static String logValue(String key, String value) {
        // Only the log text is masked. The request still carries the real values.
        if ("password".equals(key) || "token".equals(key)) {
            return "***";
        }
        return value;
    }

    public static String post(String url, Map<String, String> params) throws Exception {
        // 添加通用参数
        addCommonParams(params);

        StringBuffer logs = new StringBuffer();

        FormBody.Builder formBuilder = new FormBody.Builder();

        for(String key : params.keySet()){
            // A null value is sent as an empty field rather than dropped.
            formBuilder.add(key, params.get(key) == null ? "" : params.get(key));
            logs.append("\t\t" + key +"=" + logValue(key, params.get(key)) + "\n");
        }

        Log.d("http", "url: "+ url +"\nparams:\n" + logs.toString());

        Request req = new Request.Builder().url(url).post(formBuilder.build()).build();

        // execute blocks until the reply arrives or a timeout fires, so Android will not allow it
        // on the main thread.
        Response res = client.newCall(req).execute();

        String respBody = "";

        if (res.body() != null) {
            // The body is read and logged before the status check, so error replies also appear in
            // the debug log.
            respBody = res.body().string();
        }

        Log.d("http", "response:\n" + respBody);

        if (res.code() == 200) {
            return respBody;
        }

        // Any status other than 200, including other 2xx codes, becomes an exception carrying the
        // HTTP reason phrase.
        throw new Exception(res.message());
    }

    public static String postFile(String url, Map<String, String> params, List<String> filePaths) throws Exception {
        // 添加通用参数
        addCommonParams(params);

        StringBuffer logs = new StringBuffer();

        MultipartBody.Builder formBuilder = new MultipartBody.Builder();
        formBuilder.setType(MultipartBody.FORM);
        for(String key : params.keySet()){
            formBuilder.addFormDataPart(key, params.get(key) == null ? "" : params.get(key));
            logs.append("\t\t" + key +"=" + logValue(key, params.get(key)) + "\n");
        }

        for(String filePath : filePaths) {
            // Each file becomes a part named "file", and its filename is the text after the last
            // separator: "/sdcard/doc/a.pdf" gives "a.pdf".
            formBuilder.addFormDataPart("file", filePath.substring(filePath.lastIndexOf(File.separator) + 1),
                    RequestBody.create(MediaType.parse("multipart/form-data"), new File(filePath))
            );
        }

        Log.d("http", "url: "+ url +"\nparams:\n" + logs.toString());

        Request req = new Request.Builder().url(url).post(formBuilder.build()).build();

        // A new long-timeout client is built for each upload.
        Response res = getFileClient().newCall(req).execute();

        String respBody = "";

        if (res.body() != null) {
            respBody = res.body().string();
        }

        Log.d("http", "response:\n" + respBody);

        if (res.code() == 200) {
            return respBody;
        }

        throw new Exception(res.message());
    }

    private static OkHttpClient getOkHttpClient() {
        // The shared client's limits are a 30-second connect timeout and one-minute read and write
        // timeouts, with a retry on connection failure.
        return new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(30, TimeUnit.SECONDS) // 连接超时
                .readTimeout(1, TimeUnit.MINUTES) // 读取超时
                .writeTimeout(1, TimeUnit.MINUTES) // 写入超时
                .build();
    }

    /**
     * Returns the body whatever the status, and an empty string when there is no body.
     */
    public static String get(String url) throws IOException {
        Request req = new Request.Builder().url(url).get().build();

        Response res = client.newCall(req).execute();

        String respBody = "";

        if (res.body() != null) {
            respBody = res.body().string();
        }

        return respBody;
    }

    public static boolean downloadFile(String url, String destFile) throws IOException {
        Request req = new Request.Builder().url(url).build();

        // try-with-resources closes the response on every exit path, which releases its
        // connection.
        try (Response res = getFileClient().newCall(req).execute()) {

            // A non-2xx status returns false without touching the destination file.
            if (!res.isSuccessful()) {
                return false;
            }

            ResponseBody body = res.body();

            body.contentLength();

            BufferedSource source = body.source();

            // The destination file is created or overwritten, and the whole body is streamed into
            // it without being held in memory.
            try (BufferedSink sink = Okio.buffer(Okio.sink(new File(destFile)))) {
                sink.writeAll(source);
                sink.flush();
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static OkHttpClient getFileClient() {
        // A new client is built on every call, with a 10-minute connect timeout and 30-minute read
        // and write timeouts.
        return new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(10, TimeUnit.MINUTES) // 连接超时
                .readTimeout(30, TimeUnit.MINUTES) // 读取超时
                .writeTimeout(30, TimeUnit.MINUTES) // 写入超时
                .build();
    }

}
