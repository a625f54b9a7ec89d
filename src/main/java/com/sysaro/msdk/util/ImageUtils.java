/*
 * Shrinks images for sharing by re-encoding them as JPEG at falling quality until the bytes fit a
 * size limit, and can write the result to the cache directory.
 */
package com.sysaro.msdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 分享图片压缩
 */
public class ImageUtils {

    /**
     * 把图片压缩到 maxKb 以内，存为缓存目录下的 JPEG 并返回该文件
     */
    public static File bitmapCompressAndSaveNativeFile(Context context, String imagePath, int maxKb, boolean recycle) {
        // The cache file name is derived from the source file's name, so sharing the same path
        // again overwrites the earlier file.
        File file = new File(context.getCacheDir(), "ft_share_" + new File(imagePath).getName() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bitmapCompressAndConversionByteArray(BitmapFactory.decodeFile(imagePath), maxKb, recycle));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * JPEG 质量逐级降低，直到不超过 maxKb（最低质量10）
     */
    public static byte[] bitmapCompressAndConversionByteArray(Bitmap bitmap, int maxKb, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        do {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > maxKb * 1024 && quality >= 10);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /**
     * 按 maxKb 压缩后的图片
     */
    public static Bitmap bitmapCompress(String imagePath, int maxKb) {
        byte[] bytes = bitmapCompressAndConversionByteArray(BitmapFactory.decodeFile(imagePath), maxKb, true);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static byte[] bitmapToByteArr(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
