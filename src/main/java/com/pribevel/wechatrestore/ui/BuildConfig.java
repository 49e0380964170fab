package com.pribevel.wechatrestore.ui;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.hongcaitong.docconverter";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hct_huawei";
  public static final int VERSION_CODE = 102;
  public static final String VERSION_NAME = "102";
}
