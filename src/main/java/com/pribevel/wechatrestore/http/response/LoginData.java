/*
 * Payload returned at login. It carries the user name and token, VIP details, support contact, app
 * and backup-APK links, file-size and page-count limits, the user's products, feature-visibility
 * flags and a free-form string map of settings. Fields have no initialisers, so any value missing
 * from the reply stays null or 0. All setters chain except setConfigs, which returns void.
 */
package com.pribevel.wechatrestore.http.response;

import java.util.List;
import java.util.Map;

/**
 * Fields are package-private, so other classes in this package can read and write them without the
 * accessors.
 */
public class LoginData {
    String username;               //用户名
    String kefuqq;               //客服QQ
    String token;               //用户token值
    VipInfoData vipinfo;                //VIP信息
    String appUrl;                //应用地址
    String huaweiBackupApkUrl;  //华为备份APK地址
    /**
     * The unit of this limit and of the non-VIP limits below is not defined here; all are plain
     * ints taken from the reply.
     */
    int maxFileSize;            //最大文件大小
    int noVipMaxFileSize;       //非VIP用户最大文件大小
    int noVipMaxPageCount;      //非VIP用户最大页数
    /**
     * Null when the reply has no product list, so check it before iterating.
     */
    List<UserProduct> userProducts;             //用户产品列表
    PackageConfig packageConfig;                //功能显示配置
    /**
     * Holds string settings that have no dedicated field; it is null if the reply omits them.
     */
    Map<String, String> configs;                //配置项

    public String getUsername() {
        return username;
    }

    public LoginData setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getKefuqq() {
        return kefuqq;
    }

    public LoginData setKefuqq(String kefuqq) {
        this.kefuqq = kefuqq;
        return this;
    }


    public String getToken() {
        return token;
    }

    public LoginData setToken(String token) {
        this.token = token;
        return this;
    }

    public VipInfoData getVipinfo() {
        return vipinfo;
    }

    public LoginData setVipinfo(VipInfoData vipinfo) {
        this.vipinfo = vipinfo;
        return this;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public LoginData setAppUrl(String appUrl) {
        this.appUrl = appUrl;
        return this;
    }

    public String getHuaweiBackupApkUrl() {
        return huaweiBackupApkUrl;
    }

    public LoginData setHuaweiBackupApkUrl(String huaweiBackupApkUrl) {
        this.huaweiBackupApkUrl = huaweiBackupApkUrl;
        return this;
    }

    public int getMaxFileSize() {
        return maxFileSize;
    }

    public LoginData setMaxFileSize(int maxFileSize) {
        this.maxFileSize = maxFileSize;
        return this;
    }

    public int getNoVipMaxFileSize() {
        return noVipMaxFileSize;
    }

    public LoginData setNoVipMaxFileSize(int noVipMaxFileSize) {
        this.noVipMaxFileSize = noVipMaxFileSize;
        return this;
    }

    public int getNoVipMaxPageCount() {
        return noVipMaxPageCount;
    }

    public LoginData setNoVipMaxPageCount(int noVipMaxPageCount) {
        this.noVipMaxPageCount = noVipMaxPageCount;
        return this;
    }

    public List<UserProduct> getUserProducts() {
        return userProducts;
    }

    public LoginData setUserProducts(List<UserProduct> userProducts) {
        this.userProducts = userProducts;
        return this;
    }

    public PackageConfig getPackageConfig() {
        return packageConfig;
    }

    public LoginData setPackageConfig(PackageConfig packageConfig) {
        this.packageConfig = packageConfig;
        return this;
    }

    public Map<String, String> getConfigs() {
        return configs;
    }

    public void setConfigs(Map<String, String> configs) {
        this.configs = configs;
    }
}
