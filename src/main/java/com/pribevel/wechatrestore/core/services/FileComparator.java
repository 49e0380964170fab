package com.pribevel.wechatrestore.core.services;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator<File> {
    @Override
    public int compare(File lhs, File rhs) {
        return Long.compare(rhs.lastModified(), lhs.lastModified());
    }
}
