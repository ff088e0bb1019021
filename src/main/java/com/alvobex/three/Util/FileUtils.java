/*
 * Static helpers check whether a path exists, create single directories, create a fixed set of
 * folders at the external storage root, read a file into one string, and Base64-encode or decode
 * strings. Instance methods build timestamped photo and video paths under a folder in external
 * storage. Those methods create the parent directories but return only a File object; the image or
 * video file itself is not created.
 */
package com.alvobex.three.Util;

import android.os.Environment;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {
    public static String SDPATH = "file:///sdcard/formats/";
    /**
     * Computed when each instance is constructed, from the external storage directory at that
     * moment.
     */
    private String rootFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + "CameraDemo";

    public FileUtils() {
    }

    /**
     * 检测SD卡上此文件夹是否已经存在
     */
    public static boolean isFileExist(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * 在SD卡上创建目录
     */
    public static boolean createSDDir(String dir) {
        File dirFile = new File(dir);
        // mkdir creates only the last path component. It returns false if the directory already
        // exists or its parent is missing.
        return dirFile.mkdir();
    }

    /**
     * 在现有sd卡创建四个文件夹（如果不存在）
     */
    public static void checkFolder() {
        // Each of the four folders is created only if absent. mkdir results are ignored, and any
        // exception is printed rather than thrown.
        File tempDir = null;
        try {
            tempDir = new File(
                    Environment.getExternalStorageDirectory() + "/JingLingTemp");
            if (!tempDir.exists()) {
                tempDir.mkdir();
            }
            File fileNewDir = new File(
                    Environment.getExternalStorageDirectory() + "/JingLingFileNew");
            if (!fileNewDir.exists()) {
                fileNewDir.mkdir();
            }
            File shortCutDir = new File(Environment.getExternalStorageDirectory() + "/JingLingShortCut");
            if (!shortCutDir.exists()) {
                shortCutDir.mkdir();
            }
            File zDataDir = new File(Environment.getExternalStorageDirectory() + "/ZData");
            if (!zDataDir.exists()) {
                zDataDir.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得文件内容拼接成的字符串 （无文件则返回null)
     */
    public static String getFileString(File file) {
        // A missing file or a read error gives null.
        if (file.exists()) {
            // Lines are joined with no separator, so line breaks are lost: a file holding "a" and
            // "b" on two lines gives "ab".
            String data = "";
            InputStream in = null;
            BufferedReader br = null;
            try {
                in = new FileInputStream(file);
                br = new BufferedReader(new InputStreamReader(in));
                // 一次读入一行数据
                String line;
                while ((line = br.readLine()) != null) {
                    data = data + line;
                }
            } catch (Exception e) {
                e.printStackTrace();
                data = null;
            } finally {
                try {
                    br.close();
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return data;
        }
        return null;
    }

    /*
   Base64
   */
    public static String encode(String key) {
        // getBytes uses the platform default charset. NO_WRAP keeps the output on one line with no
        // inserted newlines.
        return Base64.encodeToString(key.getBytes(), Base64.NO_WRAP);
    }

    public static String decodeString(String key) {

        byte[] decodedBytes = null;
        String decoded = "";
        try {
            // Input that is not valid Base64 throws IllegalArgumentException, which is caught
            // here, so the method returns an empty string instead.
            decodedBytes = Base64.decode(key, Base64.DEFAULT);
            decoded = new String(decodedBytes);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return decoded;
    }

    /**
     * 创建照片文件
     */
    public File createImageFile(boolean useCrop) {
        String folderName = "capture";
        File dir = new File(rootFolderPath + File.separator + folderName);
        if (!dir.exists()) {
            // mkdirs also creates any missing parents, so the whole folder chain under
            // rootFolderPath ends up existing.
            dir.mkdirs();
        }
        // The name has second resolution, so two calls within the same second return the same
        // path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName;
        // Cropped images get a "_CROP" suffix before ".jpg", so a crop and an uncropped photo
        // taken in the same second do not collide.
        if (useCrop) {
            imageFileName = "IMG_" + timeStamp + "_CROP" + ".jpg";
        } else {
            imageFileName = "IMG_" + timeStamp + ".jpg";
        }
        File image = new File(dir.getAbsolutePath() + File.separator + imageFileName);
        return image;
    }

    /**
     * 创建相机照片文件
     */
    public File createCameraFile(String folderName) {
        // folderName is taken as given and joined under rootFolderPath. It may contain separators,
        // which mkdirs then creates as nested folders.
        File dir = new File(rootFolderPath + File.separator + folderName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp + ".jpg";
        File image = new File(dir.getAbsolutePath() + File.separator + imageFileName);
        return image;
    }

    /**
     * 创建视频文件
     */
    public File createVideoFile() {
        String folderName = "video";
        File dir = new File(rootFolderPath + File.separator + folderName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Same naming scheme as the photos, but with a "VIDEO_" prefix and an ".mp4" extension.
        String videoFileName = "VIDEO_" + timeStamp + ".mp4";
        File video = new File(dir.getAbsolutePath() + File.separator + videoFileName);
        return video;
    }
}
