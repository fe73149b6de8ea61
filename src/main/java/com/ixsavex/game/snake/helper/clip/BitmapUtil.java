/*
 * Decodes, compresses and rotates image files with the Android bitmap APIs. decodeScaled reads
 * only the bounds first. It then picks a power-of-two sample size so the decoded image fits within
 * 2000 by 2000 pixels, and decodes for real. compressToFile lowers the JPEG quality until the
 * bytes fit about 100 KB. readExifRotation and rotateImageFile together let a caller turn a photo
 * upright by rewriting its own file. The two size limits are static fields shared by every call.
 */
package com.ixsavex.game.snake.helper.clip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具
 */
public class BitmapUtil {
    private final static String TAG = "com.ixsavex.game.snake.helper.clip.a";

    private static int maxHeight = 2000;// Bitmap格式显示的最大高度 Pixel
    private static int maxWidth = 2000;// Bitmap格式显示的最大宽度 Pixel

    /**
     * Two passes share one options object: the first fills outWidth and outHeight without
     * allocating pixels, computeSampleSize then sets inSampleSize and clears inJustDecodeBounds,
     * and the second pass returns the sampled bitmap.
     */
    public static Bitmap decodeScaled(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        computeSampleSize(opts);
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Doubles the sample size while the halved size still exceeds either limit. For example,
     * 4500x3000 becomes 2250x1500 at 2 and 1125x750 at 4, so inSampleSize is 4. When outWidth or
     * outHeight is -1, which BitmapFactory reports for an unreadable file, inJustDecodeBounds
     * stays true and the second decode returns null instead of pixels.
     */
    private static void computeSampleSize(BitmapFactory.Options options) {
        int inSampleSize = 1;
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        if (outWidth > maxWidth || outHeight > maxHeight) {
            while (true) {
                if (outWidth <= maxWidth && outHeight <= maxHeight)
                    break;
                inSampleSize *= 2;
                outWidth /= 2;
                outHeight /= 2;
            }
            options.inSampleSize = inSampleSize;
        }
        if (-1 != options.outWidth && -1 != options.outHeight) {
            options.inJustDecodeBounds = false;
        } else {
            options.inJustDecodeBounds = true;
        }
    }

    // 压缩Bitmap到文件
    public static boolean compressToFile(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality starts at 100 and drops by 10 while the encoded size is over 100 KB,
            // stopping at 20 at the latest, so at most nine encodes run. The buffer is reset
            // before each retry so it holds only the last attempt.
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            while ((baos.size() / 1024) > 100 && quality > 20) {
                quality -= 10;
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            Log.i(TAG, "------->" + ("BitmapUtil compressBmpToFile quality=" + quality + " bitmap size=" + baos.size() / 1024 + "k w=" + bitmap.getWidth()
                    + " h=" + bitmap.getHeight()));
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(baos.toByteArray());
                fos.flush();
            }
            baos.reset();
            baos.close();
            return true;
        } catch (Exception e) {
            // On any failure the target path goes to FileUtils.deleteFileQuietly and false is
            // returned.
            FileUtils.deleteFileQuietly(file.getAbsolutePath());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 读图片角度
     *
     * @param fileName
     * @return
     */
    public static int readExifRotation(String fileName) {
        int degrees = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(fileName);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return degrees;
    }

    // 旋转图片文件
    public static boolean rotateImageFile(String imageFile, int rotation) {

        // A zero rotation returns true without reading or rewriting the file.
        if (rotation == 0) {
            return true;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap b = null;
        Bitmap dest = null;
        try {
            // Decodes at full size with no sampling, so a large photo can raise OutOfMemoryError,
            // which returns false. A file that does not decode gives a null bitmap, and the
            // NullPointerException from getWidth also ends in false.
            b = BitmapFactory.decodeFile(imageFile);
            dest = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, false);
            // The rotated pixels overwrite the source file as JPEG at quality 100, whatever format
            // it had before.
            try (FileOutputStream out = new FileOutputStream(imageFile)) {
                dest.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();

            return false;
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        } finally {
            // Both bitmaps are recycled on every path, so no bitmap made here outlives the call.
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }

            if (dest != null && !dest.isRecycled()) {
                dest.recycle();
            }
        }

        return true;
    }

}
