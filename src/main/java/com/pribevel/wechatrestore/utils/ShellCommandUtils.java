package com.pribevel.wechatrestore.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShellCommandUtils {
    /**
     * Used when the device's package manager command cannot be run or lists nothing.
     */
    private static final List<String> DEFAULT_DANGER_PERMISSIONS = Arrays.asList(
            "android.permission.READ_PHONE_STATE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO",
            "android.permission.READ_CONTACTS",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION");

    /**
     * Parses the "permission:" lines of `pm list permissions -g -d`.
     */
    public static List<String> getAllDangerPermissions() {
        List<String> permissions = new ArrayList<>();
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"pm", "list", "permissions", "-g", "-d"});
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.startsWith("permission:")) {
                        permissions.add(line.substring("permission:".length()));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return permissions.isEmpty() ? new ArrayList<>(DEFAULT_DANGER_PERMISSIONS) : permissions;
    }
}
