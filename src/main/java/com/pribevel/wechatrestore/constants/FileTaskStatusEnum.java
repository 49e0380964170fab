package com.pribevel.wechatrestore.constants;

public enum FileTaskStatusEnum {
    NEW_TASK,
    RUNNING,
    CONVERTED,
    CONVERT_FAILED,
    DOWNLOADED
}
