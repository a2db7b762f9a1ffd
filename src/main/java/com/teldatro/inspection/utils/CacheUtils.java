/*
 * Clears and measures the app's internal cache directory and, only when external storage is
 * mounted, its external cache directory, by walking each directory tree recursively. It also
 * formats byte counts as two-decimal K/M/G/T strings and copies a View's drawing cache into a
 * standalone Bitmap. clearCache and getCacheSize look at the same pair of directories, and
 * getCacheSize passes getFolderSize's total to formatSize.
 */
package com.teldatro.inspection.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.math.BigDecimal;

/**
 *
 *         ClassName: CacheUtils
 *         用于清理应用缓存的Utils
 **/

public class CacheUtils {

    /** 清除本应用内部缓存(/data/data/com.xxx.xxx/cache)
     * @param context Context
     * @return boolean true:成功 false:失败
     */
    public static boolean clearCache(Context context){
        // The result of the internal delete is discarded, so the boolean returned reflects only
        // the external cache; deleteDir also removes the cache directory itself, not just its
        // contents.
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return deleteDir(context.getExternalCacheDir());
        }
        // Reached whenever external storage is not mounted, so false comes back even if the
        // internal cache was removed.
        return false;
    }

    /** 获取缓存大小
     * @param context Context
     * @return String 保留两位小数的缓存大小字符串 i.e. 2.45M
     */
    public static String getCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    /**
     * Depth-first: each child is deleted before its parent, the walk stops at the first child that
     * fails, and a null dir yields false.
     */
    private static boolean deleteDir(File dir) {

        if (dir!= null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir != null && dir.delete();
    }

    /** 获取文件夹大小
     * @param file File 文件夹
     * @return long 文件夹大小
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            // Any exception, such as a null listing for a non-directory, is caught and the total
            // summed so far is returned.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Divides by 1024 repeatedly and uses the first unit whose next step would be below 1, e.g.
     * 1572864 bytes is 1536 K and then 1.5 M, giving "1.50M", while 512 bytes gives "0.50K".
     */
    public static String formatSize(double size) {
        double kiloByte = size / 1024;
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString hands BigDecimal the short decimal form, so HALF_UP rounds the
            // printed value rather than the double's exact binary expansion.
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
        }
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
    }

    public static Bitmap captureView(View view) {

        // store previous values
        view.clearFocus();
        view.setPressed(false);
        final boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        final int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);

        // An existing cache was built over the old background color, so it is dropped to force a
        // rebuild over transparent.
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        final Bitmap cacheBitmap = view.getDrawingCache();
        // When no cache bitmap is available, the saved settings are restored before returning
        // null.
        if (cacheBitmap == null) {
            view.setWillNotCacheDrawing(willNotCache);
            view.setDrawingCacheBackgroundColor(color);
            return null;
        }

        // The copy is needed because destroyDrawingCache on the next step releases the view-owned
        // cache bitmap.
        final Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // restore view original state
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }
}
