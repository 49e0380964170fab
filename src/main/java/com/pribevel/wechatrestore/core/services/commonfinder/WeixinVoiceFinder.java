package com.pribevel.wechatrestore.core.services.commonfinder;

import com.pribevel.wechatrestore.utils.EnvironmentUtil;

import java.io.File;

public class WeixinVoiceFinder extends VoiceFinder {

    public WeixinVoiceFinder(String dbname) {
        super(dbname);
    }

    @Override
    public void startFind() {
        rootDirs.clear();
        startFind(new File(EnvironmentUtil.getSDPath() + "/tencent/MicroMsg/").getAbsolutePath());
    }
}
