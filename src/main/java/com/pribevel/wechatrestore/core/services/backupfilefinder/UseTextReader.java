/*
 * Reads <resBase>/use.txt from the app assets into two lists. The first line is split on commas,
 * and each part, prefixed with resBase and the path separator, goes into the first list. Every
 * later line goes unchanged into the second list. For example, resBase "help/emui" with the first
 * line "a.png,b.png" gives ["help/emui/a.png", "help/emui/b.png"]. Any failure is printed, and
 * whatever was gathered so far is returned, possibly nothing.
 */
package com.pribevel.wechatrestore.core.services.backupfilefinder;

import com.pribevel.wechatrestore.ui.WxRApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class UseTextReader {
    public static List<List<String>> getHelpImages(String resBase){
        List<List<String>> stepImgs  = new ArrayList<>();
        InputStream is = null;
        BufferedReader br = null;
        try {
            is = WxRApplication.getContext().getAssets().open(resBase+ "/use.txt");
            br = new BufferedReader(new InputStreamReader(is));
            // An empty file makes readLine return null, so the split throws and an empty result
            // comes back.
            String[] f1Imgs = br.readLine().split(",");
            List<String> f1ImgPathes = new ArrayList<>();
            for(String f1Img:f1Imgs){
                f1ImgPathes.add(resBase+ File.separator+f1Img);
            }
            stepImgs.add(f1ImgPathes);
            List<String> f2ImgPathes = new ArrayList<>();
            String line;
            // The lines read here are kept as they are, without the resBase prefix.
            while( (line= br.readLine())!=null){
                f2ImgPathes.add(line);
            }
            stepImgs.add(f2ImgPathes);
        }catch (Exception e){e.printStackTrace();}
        finally {
            // The reader and the stream are each closed separately, so a failure closing the
            // reader doesn't stop the stream from closing.
            if(br!=null){
                try{
                    br.close();
                }catch (Exception e){}
            }
            if(is!=null){
                try{
                    is.close();
                }catch (Exception e){e.printStackTrace();}
            }

        }
        return stepImgs;
    }
}
