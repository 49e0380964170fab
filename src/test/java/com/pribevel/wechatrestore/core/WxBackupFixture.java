package com.pribevel.wechatrestore.core;

import com.pribevel.wechatrestore.utils.EnvironmentUtil;

import org.sqlite.mc.SQLiteMCSqlCipherConfig;
import org.xeustechnologies.jtar.TarEntry;
import org.xeustechnologies.jtar.TarOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds one WeChat account (EnMicroMsg.db encrypted as SQLCipher 1.x, key from md5(imei + uin), and
 * the prefs holding the uin) and packs it as each phone's backup, where that phone's finder looks.
 */
public class WxBackupFixture {
    static final String UIN = "1234567";
    static final String DB = "MicroMsg/0123456789abcdef0123456789abcdef/EnMicroMsg.db";
    static final String PREFS = "shared_prefs/system_config_prefs.xml";

    interface Backup {
        String write(String imei) throws Exception;
    }

    static final Map<String, Backup> FORMATS = new LinkedHashMap<>();

    static {
        FORMATS.put("HUAWEI", WxBackupFixture::huawei);
        FORMATS.put("Xiaomi", WxBackupFixture::miui);
        FORMATS.put("Meizu", WxBackupFixture::meizu);
    }

    static byte[] enMicroMsg(String imei) throws Exception {
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest((imei + UIN).getBytes(StandardCharsets.UTF_8))));
        File f = File.createTempFile("EnMicroMsg", ".db");
        f.delete();
        try (Connection c = SQLiteMCSqlCipherConfig.getV1Defaults().setLegacyPageSize(1024).setKdfIter(4000)
                .setHmacUse(false).withKey(md5.substring(0, 7)).build().createConnection("jdbc:sqlite:" + f);
             Statement s = c.createStatement()) {
            for (String sql : new String[]{
                    "create table userinfo(id integer primary key, type int, value text)",
                    "insert into userinfo values(2, 3, 'wxid_self'), (4, 3, 'Me')",
                    "create table rcontact(username text, alias text, conRemark text, nickname text, type int, verifyFlag int)",
                    "insert into rcontact values('wxid_alice', '', 'Alice', 'alice_n', 3, 0), ('wxid_bob', '', '', 'Bob', 0, 0),"
                            + " ('gh_news', '', '', 'News', 3, 24), ('fmessage', '', '', 'Friends', 33, 0)",
                    "create table rconversation(username text, digest text, digestUser text, conversationTime int, msgCount int)",
                    "insert into rconversation values('wxid_bob', 'ok', '', 1500000000000, 1),"
                            + " ('wxid_alice', 'see you at noon', '', 1600000000000, 2), ('gh_news', 'news', '', 1700000000000, 1),"
                            + " ('123@chatroom', '%s:本周捐款进度已完成80%，谢谢大家', 'wxid_bob', 1400000000000, 1)",
                    "create table img_flag(username text, imgflag int, lastupdatetime int, reserved1 text, reserved2 text)",
                    "create table message(msgId integer primary key, msgSvrId int, type int, status int, isSend int,"
                            + " createTime int, talker text, content text, imgPath text)",
                    "insert into message values(2, 12, 1, 2, 1, 1600000000000, 'wxid_alice', 'sure thing', null),"
                            + " (1, 11, 1, 3, 0, 1590000000000, 'wxid_alice', 'see you at noon', null),"
                            + " (3, 13, 1, 3, 0, 1500000000000, 'wxid_bob', 'ok', null),"
                            + " (4, 14, 34, 3, 0, 1500000001000, 'wxid_bob', 'wxid_bob:2000:0', 'voice1'),"
                            + " (5, 15, 50, 3, 0, 1500000002000, 'wxid_bob', '<voipmsg><VoIPBubbleMsg><msg>call 00:05</msg></VoIPBubbleMsg></voipmsg>', null)"}) {
                s.execute(sql);
            }
        }
        byte[] bytes = Files.readAllBytes(f.toPath());
        f.delete();
        return bytes;
    }

    static byte[] prefs() {
        return ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                + "    <boolean name=\"first_run\" value=\"false\" />\n"
                + "    <int name=\"default_uin\" value=\"" + UIN + "\" />\n</map>\n").getBytes(StandardCharsets.UTF_8);
    }

    static File sd(String path) {
        File f = new File(EnvironmentUtil.getSDPath(), path);
        f.getParentFile().mkdirs();
        f.delete();
        return f;
    }

    /** A plain SQLite index: each file's path in apk_file_info, its bytes in apk_file_data chunks. */
    static String huawei(String imei) throws Exception {
        File f = sd("Huawei/Backup/backupFiles/2024-05-01_10-00-00/com.tencent.mm.db");
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + f); Statement s = c.createStatement()) {
            s.execute("create table apk_file_info(file_path text, file_index int)");
            s.execute("create table apk_file_data(file_index int, data_index int, file_data blob, file_length int)");
            s.execute("insert into apk_file_info values('/data/data/com.tencent.mm/MicroMsg', -1),"
                    + " ('/data/data/com.tencent.mm/" + DB + "', 1), ('/data/data/com.tencent.mm/" + PREFS + "', 2)");
            PreparedStatement p = c.prepareStatement("insert into apk_file_data values(?, ?, ?, ?)");
            byte[][] files = {enMicroMsg(imei), prefs()};
            for (int i = 0; i < files.length; i++) {
                // chunks stored last first: only data_index gives their order
                for (int n = (files[i].length - 1) / 4096; n >= 0; n--) {
                    byte[] chunk = Arrays.copyOfRange(files[i], n * 4096, Math.min(files[i].length, n * 4096 + 4096));
                    p.setInt(1, i + 1);
                    p.setInt(2, n);
                    p.setBytes(3, chunk);
                    p.setInt(4, chunk.length);
                    p.execute();
                }
            }
        }
        return f.getPath();
    }

    /** MIUI's own header, then an Android backup: its header and a zlib-compressed tar. */
    static String miui(String imei) throws Exception {
        ByteArrayOutputStream tar = new ByteArrayOutputStream();
        try (TarOutputStream out = new TarOutputStream(tar)) {
            put(out, "apps/com.tencent.mm/r/" + DB, enMicroMsg(imei));
            put(out, "apps/com.tencent.mm/sp/system_config_prefs.xml", prefs());
        }
        File f = sd("MIUI/backup/AllBackup/20240501_100000/微信(com.tencent.mm).bak");
        try (OutputStream out = new FileOutputStream(f)) {
            out.write("MIUI BACKUP\n2\ncom.tencent.mm\n微信\n-1\n0\nANDROID BACKUP\n5\n1\nnone\n".getBytes(StandardCharsets.UTF_8));
            try (DeflaterOutputStream z = new DeflaterOutputStream(out)) {
                z.write(tar.toByteArray());
            }
        }
        return f.getPath();
    }

    private static void put(TarOutputStream out, String name, byte[] bytes) throws Exception {
        File f = File.createTempFile("entry", null);
        Files.write(f.toPath(), bytes);
        out.putNextEntry(new TarEntry(f, name));
        out.write(bytes);
        f.delete();
    }

    static String meizu(String imei) throws Exception {
        File f = sd("backup/2024-05-01/App/com.tencent.mm.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            out.putNextEntry(new ZipEntry("com.tencent.mm/" + DB));
            out.write(enMicroMsg(imei));
            out.putNextEntry(new ZipEntry("com.tencent.mm/" + PREFS));
            out.write(prefs());
        }
        return f.getPath();
    }
}
