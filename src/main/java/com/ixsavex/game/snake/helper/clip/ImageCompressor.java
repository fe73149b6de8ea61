/*
 * Writes a bitmap to a JPEG file, raising the quality in steps when the output is small. It also
 * decodes image files with a power-of-two sample size chosen against a target size. compressToFile
 * clears and prepares the target file through deleteFile and ensureFileExists, encodes into
 * memory, and then writes the bytes in one go.
 */
package com.ixsavex.game.snake.helper.clip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩
 */
public class ImageCompressor {

    /**
     * 压缩保存
     *
     * @param needCompressedImg
     * @param capturedFile
     * @return
     */
    public static boolean compressToFile(final Bitmap needCompressedImg, final File capturedFile) {
        try {
            // The old file is removed first, and the catch removes it again, so a failed call
            // leaves no earlier image at that path.
            deleteFile(capturedFile);
            ensureFileExists(capturedFile);
            // 体积较小时逐步提高压缩质量
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 60 is kept when it already gives 60 KB or more; otherwise 70 and then 80 are
            // tried. For example, 45 KB at 60 and 58 KB at 70 leads to a write at 80. No upper
            // size limit is checked.
            needCompressedImg.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            if (stream.size() / 1024 < 60) {
                stream.reset();
                needCompressedImg.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                if (stream.size() / 1024 < 60) {
                    stream.reset();
                    needCompressedImg.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                }
            }
            try (FileOutputStream fos = new FileOutputStream(capturedFile)) {
                fos.write(stream.toByteArray());
                fos.flush();
            }
            stream.reset();
            stream.close();
            return true;
        } catch (Exception ignored) {
            deleteFile(capturedFile);
        }
        return false;
    }

    /**
     * 压缩图片
     *
     * @param path         图片路径
     * @param targetWidth  压缩目标宽
     * @param targetHeight 压缩目标高
     * @return 压缩后的Bitmap
     */
    public static Bitmap decodeSampled(String path, int targetWidth, int targetHeight) {
        Bitmap bitmap;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = computeInSampleSize(options, targetWidth, targetHeight);
        options.inJustDecodeBounds = false;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError ignored) {
            ignored.printStackTrace();
            // An OutOfMemoryError is caught and yields null, so callers must handle a null bitmap.
            System.gc();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 计算压缩比例
     */
    private static int computeInSampleSize(BitmapFactory.Options options, int targetWidth, int targetHeight) {
        final int rawHeight = options.outHeight;
        final int rawWidth = options.outWidth;
        int inSampleSize = 1;
        // A 3000x4000 image with a 600x800 target has halves of 1500x2000. The loop goes to 2 and
        // then 4, and stops because 1500 / 4 = 375 is not above 600, so the decode is 750x1000.
        // Because the loop stops as soon as either half falls to its target, both decoded sides
        // stay at or above the target when the raw image exceeds it on both.
        if (rawHeight > targetHeight || rawWidth > targetWidth) {
            final int halfHeight = rawHeight / 2;
            final int halfWidth = rawWidth / 2;
            while ((halfHeight / inSampleSize) > targetHeight && (halfWidth / inSampleSize) > targetWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static void ensureFileExists(File file) {
        // The file is created here only when its parent folder was missing; otherwise the
        // FileOutputStream in compressToFile creates it on open. Errors are printed, not thrown.
        if (!file.exists()) {
            File parentFolder = file.getParentFile();
            if (!parentFolder.exists()) {
                parentFolder.mkdirs();
                try {
                    file.createNewFile();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        }
    }

    public static void deleteFile(File file) {
        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }
}
