package com.pribevel.wechatrestore.core.services.backupfilefinder;

import java.util.Arrays;
import java.util.List;

public class BackupFileNames {
    public static List<String> shouldCopyFileNames = Arrays.asList(
            "EnMicroMsg.db", "system_config_prefs.xml", "auth_info_key_prefs.xml");
}
