package com.lorrarex.gaia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.lorrarex.gaia.GaiaApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The app's folders on external storage and the file helpers that use them.
 */
public class FileUtils {

    public static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/blink_gaia";
    public static final String basePath = rootPath + "/temp";
    /** Feed videos, cached as VIDEO_CACHE_DIR/md5(url)/md5(url); the other three names are the same folder. */
    public static final String VIDEO_CACHE_DIR = rootPath + "/video_cache";
    public static final String videoCacheDir = VIDEO_CACHE_DIR, videoDir = VIDEO_CACHE_DIR, cacheDir = VIDEO_CACHE_DIR;
    public static final String VIDEO_DIR = rootPath + "/video";
    public static final String IMAGE_DIR = rootPath + "/image";
    public static final String IMAGE_NAME = "avatar.jpg";
    public static final String cropFileSuffix = "_crop.mp4";

    public static String getCachePath() {
        String path = rootPath + "/cache";
        prepareDirectory(path);
        return path;
    }

    public static String getUploadRecorderDir() {
        return rootPath + "/upload_recorder";
    }

    /**
     * The file a download of url gets inside dir.
     */
    public static String getDownloadPath(String dir, String url, boolean create) {
        if (create) {
            prepareDirectory(dir);
        }
        return dir + "/" + MD5Utils.md5(url);
    }

    public static void prepareDirectory(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * Saves as PNG when the name ends in .png, else as JPEG. Returns the path, or "" when nothing
     * was saved.
     */
    public static String saveBitmap(Bitmap bitmap, String dir, String name, int quality) {
        if (bitmap == null) {
            return "";
        }
        prepareDirectory(dir);
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Decodes at the largest power-of-two reduction that keeps both sides at least width x height.
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static String copyRawResource(int rawId, String dir, String name) {
        return copy(GaiaApplication.getInstance().getResources().openRawResource(rawId), dir, name);
    }

    /**
     * Copies the asset into the cache folder, so code that needs a path can read it.
     */
    public static String getAssetFilePath(Context context, String asset) throws IOException {
        String path = copy(context.getAssets().open(asset), getCachePath(), new File(asset).getName());
        if (path.isEmpty()) {
            throw new IOException("Could not copy asset " + asset);
        }
        return path;
    }

    /**
     * Opens an http(s) URL or a local file.
     */
    public static InputStream getInputStream(String path) throws IOException {
        return path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path);
    }

    private static String copy(InputStream in, String dir, String name) {
        prepareDirectory(dir);
        File file = new File(dir, name);
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
