/*
 * Resolves where media and cache files go and writes bitmaps there. The picture, movie and audio
 * helpers each take a public external directory and add a "PrivateCamera" subfolder. Each then
 * pairs that folder with a name built from the current time to the millisecond. Cache helpers
 * prefer an app folder under external storage when it is mounted and write permission is granted,
 * falling back to the internal cache directory. saveImage writes a JPEG into a fresh cache path,
 * and readable and writable report the external storage state.
 */
package com.zalredor.clockreminder.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 *
 * 存储工具类
 *
 */

public class StorageUtils {

    private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String TAG = "StorageUtils";

    /**
     * 获取存放图片的位置下的文件夹
     *
     * @return
     */
    public static File getPictureDir() {
        // mkdir creates one level and its result is ignored, so the returned subfolder may not
        // exist on disk; null comes back only when the platform gives no public directory.
        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES); //获取返回适合图片文件的公用目录的路径。
        if (mediaStorageDir != null) {
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdir();
            }
            mediaStorageDir = new File(mediaStorageDir,"PrivateCamera");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdir();
            }
        }

        return mediaStorageDir;
    }

    /**
     * 获取存放视频的位置下的文件夹
     *
     * @return
     */
    public static File getMovieDir() {
        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES); //获取返回适合存放文件的公用目录的路径。
        if (mediaStorageDir != null) {
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdir();
            }
            mediaStorageDir = new File(mediaStorageDir,"PrivateCamera");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdir();
            }
        }

        return mediaStorageDir;
    }

    /**
     * 获取存放录音的位置下的文件夹
     *
     * @return
     */
    public static File getAudioDir() {
        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC); //获取返回适合存放文件的公用目录的路径。
        if (mediaStorageDir != null) {
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdir();
            }
            mediaStorageDir = new File(mediaStorageDir,"PrivateCamera");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdir();
            }
        }

        return mediaStorageDir;
    }

    /**
     * 获取拍照的路径
     *
     * @return
     */
    public static File getPictureFile() {
        // The yyyyMMdd_HHmmssSSS pattern makes names differ per millisecond; two calls within the
        // same millisecond get the same path.
        final String picPath = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault())
                .format(new Date()) + ".jpeg";
        File mediaFile = createFile(getPictureDir(), picPath);

        // Deleting any leftover file means the caller receives a path with nothing on disk, ready
        // for a writer to create.
        if (mediaFile.exists()) {
            mediaFile.delete();
        }

        return mediaFile;
    }

    /**
     * 获取录视频的文件路径
     * @return
     */
    public static File getMovieFile() {
        final String picPath = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault())
                .format(new Date()) + ".mp4";
        File mediaFile = createFile(getMovieDir(), picPath);

        if (mediaFile.exists()) {
            mediaFile.delete();
        }

        return mediaFile;
    }

    /**
     * 获取录音的文件路径
     * @return
     */
    public static File getAudioFile() {
        final String path = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault())
                .format(new Date()) + ".m4a";
        File mediaFile = createFile(getAudioDir(), path);

        if (mediaFile.exists()) {
            mediaFile.delete();
        }

        return mediaFile;
    }

    /**
     * Only builds the File object and makes sure dir exists; the file itself is not created. Any
     * exception, such as from a null dir, is logged and yields null.
     */
    private static File createFile(File dir, String path) {
        File mediaFile = null;
        try {
            if (!dir.exists()) {
                dir.mkdir();
            }

            mediaFile = new File(dir, path);

        } catch (Exception e) {
            Log.d("PictureTake", "IOException preparing MediaRecorder: " + e.getMessage());
        }

        return mediaFile;
    }



    /**
     * Returns application cache directory. Cache directory will be created on SD card
     * ("/Android/data/[app_package_name]/cache") if card is mounted and app has appropriate
     * permission. Else - Android defines cache directory on device's file system.
     *
     * @param context Application context
     * @return Cache {@link File directory}
     */
    public static File getCacheDirectory(Context context) {
        File appCacheDir = getExternalCacheDir(context);
        // Falls back to the internal cache when external storage is unmounted, permission is
        // missing, or the external folder cannot be made.
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }

        if (appCacheDir == null) {
            Log.w(TAG, "Can't define system cache directory! The app should be re-installed.");
        }
        return appCacheDir;
    }

    public static File getCacheFile(Context context, String fileSuffix) {
        File cacheDir = getCacheDirectory(context);
        // The name is the current millisecond count plus the suffix, e.g. 12345 and ".jpg" give
        // "12345.jpg"; the file is not created here.
        String fileName = String.valueOf(System.currentTimeMillis()) + fileSuffix;
        File cacheFile = new File(cacheDir, fileName);

        if(!cacheFile.exists()) {
            Log.w(TAG, "Unable to create cache file");
        }

        return cacheFile;
    }

    /**
     * Returns the application cache directory on SD card
     * ("/Android/data/[app_package_name]/cache") if card is mounted and app has
     * appropriate permission. Else returns null.
     *
     * @param context Application context
     * @return Cache {@link File directory}.
     */
    public static File getExternalCacheDir(Context context) {
        // Requires a read-write mount; MEDIA_MOUNTED_READ_ONLY leads to null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && hasExternalStoragePermission(context)) {
            // Builds <external root>/Android/data/<package>/cache by hand from the external
            // storage root and the package name.
            File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
            File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
            if (!appCacheDir.exists()) {
                if (!appCacheDir.mkdirs()) {
                    Log.w(TAG, "Unable to create external cache directory");
                    return null;
                }
                try {
                    // The .nomedia marker keeps the media scanner out of the cache; it is made
                    // only when the folder is first created, and failing to make it still returns
                    // the folder.
                    new File(appCacheDir, ".nomedia").createNewFile();
                } catch (IOException e) {
                    Log.i(TAG, "Can't create \".nomedia\" file in application external cache directory");
                }
            }
            return appCacheDir;
        } else {
            return null;
        }
    }

    public static File getExternalCacheFile(Context context, String fileSuffix) {
        File externalCacheDir = getExternalCacheDir(context);
        // Unlike getCacheFile, there is no fallback to internal storage, so callers must handle
        // null.
        if (externalCacheDir == null) {
            Log.w(TAG, "Unable to create external cache directory");
            return null;
        } else {
            String fileName = String.valueOf(System.currentTimeMillis()) + fileSuffix;
            File cacheFile = new File(externalCacheDir, fileName);
            if (!cacheFile.exists()) {
                Log.w(TAG, "Unable to create cache file");
            }
            return cacheFile;
        }
    }

    public static boolean hasExternalStoragePermission(Context context) {
        // Checks the calling process or this app, so outside an IPC call it reports this app's own
        // grant.
        int perm = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    public static File saveImage(Context context, Bitmap bmp) {
        // Writes into a new cache path, so the image may land on external or internal storage.
        File file = getCacheFile(context, ".jpg");
        return saveImage(bmp, file.getPath());
    }

    /**
     * Returns null if opening or writing the file failed; the error is printed.
     */
    public static File saveImage(Bitmap bmp, String path) {
        File file = new File(path);
        // try-with-resources closes the stream on success and on failure, so a failed write leaves
        // no open handle.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the top JPEG setting; compress's boolean result is not checked, so
            // only an IOException turns into null.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    public static boolean readable() {
        String externalStorageState = Environment.getExternalStorageState();
        // A read-only mount counts as readable but not writable.
        return Environment.MEDIA_MOUNTED.equals(externalStorageState) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(externalStorageState);
    }

    public static boolean writable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
