/*
 * Runs the document filter over only the tencent/MicroMsg folder on external storage, keeping
 * DocumentFinder's directory rules unchanged.
 */
package com.pribevel.wechatrestore.core.services.commonfinder;

import com.pribevel.wechatrestore.utils.EnvironmentUtil;

import java.io.File;

public class WeixinDocumentFinder extends DocumentFinder {

    public WeixinDocumentFinder(String dbName) {
        super(dbName);
    }

    @Override
    public void startFind() {
        rootDirs.clear();
        // The absolute path is added as the single root through startFind(String).
        startFind(new File(EnvironmentUtil.getSDPath() + "/tencent/MicroMsg/").getAbsolutePath());
    }

    @Override
    public boolean filterDirectory(File target) {

        return super.filterDirectory(target);
    }
}
