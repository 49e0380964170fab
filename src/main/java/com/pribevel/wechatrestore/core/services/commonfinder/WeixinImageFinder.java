/*
 * Runs the image filter over the tencent/MicroMsg folder on external storage, pruning a set of
 * subfolders by name before FileFinder's own exclusions apply.
 */
package com.pribevel.wechatrestore.core.services.commonfinder;

import com.pribevel.wechatrestore.utils.EnvironmentUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;

public class WeixinImageFinder extends ImageFinder {
    final static List<String> imgdirs = Arrays.asList("image", "image2", "video");

    public WeixinImageFinder(String dbname) {
        super(dbname);
    }

    public void startFind() {
        rootDirs.clear();
        // Clears earlier roots so the MicroMsg folder becomes the only one.
        startFind(new File(EnvironmentUtil.getSDPath() + "/tencent/MicroMsg/").getAbsolutePath());

    }

    /**
     * Adds each immediate subdirectory of wd to the roots. Only when wd has none does it list wd's
     * children again and recurse into those that are directories.
     */
    public void findUserDirs(File wd) {
        File[] users = wd.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });

        if(users != null && users.length > 0) {
            for(File user : users) {
                rootDirs.add(user.getAbsolutePath());
            }
        } else {
            File[] children = wd.listFiles();
            if(children != null && children.length > 0) {
                for(File d : children) {
                    if(d.isDirectory()) {
                        findUserDirs(d);
                    }
                }
            }
        }
    }

    @Override
    public boolean filterDirectory(File target) {
        // Names are compared ignoring case, and a rejected folder drops its whole subtree from the
        // scan; for example, a folder called Emoji is skipped at any depth.
        if(target.getName().equalsIgnoreCase("emoji"))
            return false;
        if(target.getName().equalsIgnoreCase("brandicon"))
            return false;
        if(target.getName().equalsIgnoreCase("wallet"))
            return false;
        if(target.getName().equalsIgnoreCase("openapi"))
            return false;

        if(target.getName().equalsIgnoreCase("sns_ad_landingpages"))
            return false;

        return super.filterDirectory(target);
    }
}
