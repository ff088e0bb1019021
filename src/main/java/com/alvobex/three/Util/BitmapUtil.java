/*
 * Converts bitmaps to and from PNG files and Base64 text. Saving writes a PNG into a folder under
 * external storage and returns that folder's path. The Base64 helpers compress to PNG before
 * encoding, and the decoders turn bytes back into a bitmap with BitmapFactory. Caught failures
 * come back as an empty string or a null bitmap rather than an exception.
 */
package com.alvobex.three.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * 存储bitmp到本地，返回所在目录的路径
     */
    public static String saveBitmpToFile(Bitmap bitmap, String path, String fileName) {
        try {
            File directory = new File(Environment.getExternalStorageDirectory() + "/" + path);
            if (!directory.exists()) {
                // mkdir creates only the last folder, so any parent folders in path must already
                // exist; otherwise opening the file fails into the catch and "" is returned.
                directory.mkdir();
            }

            // An existing file with the same name is overwritten; the quality of 100 has no effect
            // for PNG, which is lossless.
            File file = new File(Environment.getExternalStorageDirectory() + "/" + path + "/" + fileName + ".png");
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
            // Returns the folder, not the file, so callers add fileName plus ".png" themselves to
            // reach the image.
            return directory.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * bitmap转为base64
     *
     * @param bitmap
     * @return
     */
    public static String convertIconToString(Bitmap bitmap) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 参数3：图片压缩的话设置100表示不压缩，但是该数值不是说图片的宽和高都是原来的百分之百，当设置0的时候，输出的是一个空的bitmap，宽和高都为1
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);// 图片转化为字节流

            byte[] appicon = baos.toByteArray();// 字节流转化为字节数组
            String base64 = Base64.encodeToString(appicon, Base64.DEFAULT);
            baos.close();// 字节流关闭
            return base64;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * base64转换为bitmap
     *
     * @param string base64
     * @return bitmap
     */
    public static Bitmap convertStringToIcon(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        // Each "%%" becomes a line break before decoding, e.g. "AAAA%%BBBB" turns into
        // "AAAA\nBBBB", matching the line-broken text that DEFAULT encoding produces.
        String base64 = string.replace("%%", "\n");
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
            return bitmap;
        } catch (Exception e) {
            // Invalid Base64 throws IllegalArgumentException and lands here; valid bytes that are
            // not an image make decodeByteArray return null without throwing.
            return null;
        }
    }

    //base64转换为bitmap
    public static Bitmap stringToBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            // Unlike convertStringToIcon, no "%%" substitution is done, and the error is logged
            // rather than silent; both return null on failure.
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /*** 从本地文件中读取图片 */
    public static Bitmap getLoacalBitmap(String url) {
        // try-with-resources closes the stream even if decoding fails; a missing file raises
        // FileNotFoundException, an IOException, so the method returns null.
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


}
