/*
 * Groups public static final constants (strings, flags and numeric limits) that other classes read
 * as fixed configuration values.
 */
package com.pribevel.wechatrestore.ui;

public class AppConfig {


    public static final String MAIN_FUNCTION = "doc";


    public static final boolean SHOW_PRIVACY_ON_FIRST_BOOT = false;

    public static final long FREE_EXPIRE_TIME = 1552974002;

    /**
     * Evaluates to 4000.
     */
    public static final int LOAD_TASK_STATUS_TICK = 4 * 1000;

    /**
     * 语音转换免费播放次数
     */
    public static final int VOICE_FREE_PALY_COUNT = 3;

}
