package com.pribevel.wechatrestore.core.beans;

import android.content.Context;

import com.pribevel.wechatrestore.core.services.XmlUtil;
import com.pribevel.wechatrestore.core.xml.XElement;
import com.pribevel.wechatrestore.utils.EnvironmentUtil;
import com.pribevel.wechatrestore.utils.SqlChipherDb;
import com.pribevel.wechatrestore.utils.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Every account found in one unpacked backup. The layout differs per backup format, so the tree is
 * searched for each MicroMsg/&lt;hash&gt;/EnMicroMsg.db and for the prefs holding the uin; a
 * database's key is the first 7 lowercase hex characters of md5(IMEI + uin).
 */
public class WxData {
    private List<UserData> userdatas = new ArrayList<>();

    public WxData(Context context, String unpackedDirPath) throws Exception {
        List<File> dbFiles = new ArrayList<>();
        Set<String> uins = new LinkedHashSet<>();
        collect(new File(unpackedDirPath), dbFiles, uins);
        String imei = EnvironmentUtil.getIMEI();
        for (File dbFile : dbFiles) {
            for (String uin : uins) {
                String key = TextUtil.md5(imei + uin).toLowerCase().substring(0, 7);
                SqlChipherDb db = new SqlChipherDb(context, dbFile.getAbsolutePath(), key);
                if (!db.open()) {
                    continue;
                }
                try {
                    userdatas.add(new UserData(dbFile.getAbsolutePath(), key, db));
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.close();
                }
            }
        }
        if (userdatas.isEmpty()) {
            throw new Exception("没有找到可以读取的微信数据");
        }
    }

    private void collect(File dir, List<File> dbFiles, Set<String> uins) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, dbFiles, uins);
            } else if (f.getName().equals("EnMicroMsg.db")) {
                dbFiles.add(f);
            } else if (f.getName().equals("system_config_prefs.xml") || f.getName().equals("auth_info_key_prefs.xml")) {
                for (XElement e : XmlUtil.readXml2XElement(f, "UTF-8").getChildren()) {
                    String name = e.getAttributes().get("name");
                    if ("default_uin".equals(name) || "_auth_uin".equals(name)) {
                        uins.add(e.getAttributes().get("value"));
                    }
                }
            }
        }
    }

    public List<UserData> getUserdatas() {
        return userdatas;
    }
}
