package com.pribevel.wechatrestore.utils;

import com.pribevel.wechatrestore.core.services.PathUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Play counts per file name, kept in memory and stored as "name\tcount" lines in voice.data. Saves
 * run one at a time on a single-thread executor.
 */
public class VoicePlayCounter {

    static VoicePlayCounter INSTANCE;

    ConcurrentHashMap<String, Integer> maps = new ConcurrentHashMap<String, Integer>(50);
    String filepath = PathUtil.getRecoveredVideoDir() + File.separator + "voice.data";
    ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Created lazily, once, under the class lock.
     */
    public static VoicePlayCounter getInstance() {
        if (INSTANCE == null) {
            synchronized (VoicePlayCounter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VoicePlayCounter();
                }
            }
        }
        return INSTANCE;
    }

    public int getPlayCount(String fileName) {
        // An empty map triggers a load, so the file is read on first use and read again on each
        // call while it holds no entries.
        if (maps.size() == 0) {
            load();
        }
        Integer count = maps.get(fileName);
        return count == null ? 0 : count;
    }

    /**
     * Each increase queues a full rewrite of the file and returns the new count.
     */
    public int increasePlayCount(String fileName) {
        Integer count = maps.get(fileName);

        if (count != null) {
            count++;
        } else {
            count = 1;
        }

        maps.put(fileName, count);
        executor.execute(new SaveDataRunner());

        return count;
    }

    public void load() {
        // Clearing first makes the file replace what is in memory. Lines without exactly two
        // tab-separated parts are skipped, and a non-numeric count stops the rest of the load.
        maps.clear();
        BufferedReader reader = null;
        try {
            File mapfile = new File(filepath);
            if (mapfile.exists()) {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(filepath), "utf-8"));
                String line = reader.readLine();
                while (line != null) {
                    String[] parts = line.split("\t");
                    if (parts.length == 2) {
                        maps.put(parts[0], Integer.valueOf(parts[1]));
                    }
                    line = reader.readLine();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public class SaveDataRunner implements Runnable {

        @Override
        public void run() {
            StringBuilder sb = new StringBuilder();
            Enumeration<String> keys = maps.keys();
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                sb.append(key + "\t" + maps.get(key) + "\n");
            }

            // Drops the final newline.
            String content = sb.substring(0, sb.length() - 1);

            File file = new File(filepath);
            // Deleting first leaves the file holding only the current snapshot.
            if (file.exists()) {
                file.delete();
            }
            try {
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(content.getBytes("utf-8"));
                } catch (Throwable throwable) {
                    try {
                        fos.close();
                    } catch (Throwable ignored) {
                    }
                    throw throwable;
                }
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }
}
