/*
 * Measures and clears the app's cached files in three places: the internal cache dir, the external
 * cache dir when storage is mounted, and the Cocos2dx writable path. clearAllCache first posts an
 * EventMessage of type 4, so subscribers can drop state that refers to the files, then deletes
 * each location recursively. getTotalCacheSize sums the same three locations and formats the total
 * with getFormatSize.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.greenrobot.eventbus.EventBus;

public class CacheUtil {

    /**
     * 清除所有缓存
     */
    public static void clearAllCache(Context context) {
        // Posted before any file is removed; AdUtil reacts to type 4 by clearing its reward and
        // express tables.
        EventBus.getDefault().post(new EventMessage(4, ""));
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            deleteDir(context.getExternalCacheDir());
        }
        // The writable-path directory itself is removed too, not just its contents.
        File file = new File(Cocos2dxHelper.getWritablePath());

        deleteDir(file);
    }

    /**
     * Depth-first: children go before their directory, and the walk stops at the first failed
     * delete. A null dir returns false, and a plain file is simply deleted.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success  = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir != null && dir.delete();
    }
    
    /**
     * Recursive byte total. Any exception is caught and the sum so far is returned, including the
     * NullPointerException raised when listFiles gives null for a missing directory.
     */
    public static long getFolderSize(File file){

        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++)
            {
                // 如果下面还有文件
                if (fileList[i].isDirectory())
                {
                    size = size + getFolderSize(fileList[i]);
                }
                else
                {
                    size = size + fileList[i].length();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * Divides by 1024 until the value drops below 1 at the next unit, then rounds half-up to two
     * places. For example, 1536 bytes gives 1.50K, and 5000000 bytes gives 4882.81 KB, which
     * becomes 4.77M. Anything under 1024 bytes gives 0K.
     */
    public static String getFormatSize(double size) {
        double kiloByte = size/1024;
        if(kiloByte < 1) {
            return "0K";
        }

        double megaByte = kiloByte/1024;
        if(megaByte < 1) {
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, RoundingMode.HALF_UP).toPlainString() + "K";
        }

        double gigaByte = megaByte/1024;
        if(gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, RoundingMode.HALF_UP).toPlainString() + "M";
        }

        double teraBytes = gigaByte/1024;
        if(teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, RoundingMode.HALF_UP).toPlainString() + "GB";
        }
        return new BigDecimal(teraBytes).setScale(2, RoundingMode.HALF_UP).toPlainString() + "TB";
    }
   
    /**
     * Uses the same three locations that clearAllCache deletes, so the figure matches what
     * clearing would free.
     */
    public static String getTotalCacheSize(Context context){
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        File file = new File(Cocos2dxHelper.getWritablePath());
        cacheSize+=getFolderSize(file);
        return getFormatSize(cacheSize);
    }
    
}
