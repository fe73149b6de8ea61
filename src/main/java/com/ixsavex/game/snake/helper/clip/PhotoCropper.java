package com.ixsavex.game.snake.helper.clip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.ixsavex.game.snake.helper.device.DirectoryHelper;
import com.ixsavex.game.snake.helper.device.StoragePaths;
import com.ixsavex.game.snake.helper.dialog2.LoadingDialogHelper;
import com.ixsavex.game.snake.helper.prefs.GamePrefs;
import com.ixsavex.game.snake.module.game.render.ToastUtils;
import com.ixsavex.game.snake.module.login.LoginUserStore;
import com.ixsavex.game.snake.module.net.api.RewardApi;
import com.ixsavex.game.snake.module.net.handler.MessageResultHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.HashMap;

public class PhotoCropper {
  public static interface Callback {
  }

  private static final String TEMP_PATH = StoragePaths.imgDir + "head_temp";
  /**
   * Results are ignored unless this flag is set. It is cleared before dispatch, so each pending
   * request is handled at most once.
   */
  private static boolean waitingForCrop = false;

  /**
   * Starts the camera (shooting into the temp file, request 100) or the gallery (request 101). The
   * flag is set first, so the result gets through the guard in onActivityResult. The camera gets
   * the temp file as a content:// uri of the app's FileProvider, with leave to write it.
   */
  public static void pickImage(Activity activity, boolean fromCamera) {
    waitingForCrop = true;
    if (fromCamera) {
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
          activity.getPackageName() + ".fileprovider", new File(TEMP_PATH)));
      intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      activity.startActivityForResult(intent, 100);
    } else {
      Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      activity.startActivityForResult(intent, 101);
    }
  }

  /**
   * Request codes: 100 is a camera shot into the temp file, 101 is a picked image, and 102 is the
   * return from the clip screen.
   */
  public static void onActivityResult(Activity activity, boolean clip, int reqCode, int resultCode,
      Intent data, Callback callback) {
    if (!waitingForCrop) {
      return;
    }
    waitingForCrop = false;

    switch (reqCode) {
      case 100:
        if (resultCode == Activity.RESULT_OK) {
          // The rotation is read before processImage rewrites this file.
          int degree = BitmapUtil.readExifRotation(TEMP_PATH);
          processImage(activity, clip, degree, TEMP_PATH, callback);
        }
        break;
      case 101:
        if (resultCode == Activity.RESULT_OK) {
          Uri uri = data.getData();
          String src = UriUtils.getPathFromUri(activity, uri);
          // the picked image is copied to the temp file, which is then processed
          if (DirectoryHelper.copyFile(src, TEMP_PATH)) {
            int degree = BitmapUtil.readExifRotation(src);
            processImage(activity, clip, degree, TEMP_PATH, callback);
          }
        }
        break;
      case 102:
        if (resultCode == Activity.RESULT_OK) {
          String tmpImagePath = GamePrefs.getInstance().getString("temp_clip_image", "");
          uploadImage(activity, tmpImagePath, callback);
        }
        break;
    }
  }

  /**
   * Order matters: decode scaled, overwrite the file with the compressed bitmap, recycle, then
   * rotate the file itself. Any failure, thrown or not, shows the same toast.
   */
  private static void processImage(Activity activity, boolean clip, int degree, String src,
      Callback callback) {
    try {
      Bitmap bitmap = BitmapUtil.decodeScaled(src);
      BitmapUtil.compressToFile(bitmap, new File(src));
      bitmap.recycle();

      if (BitmapUtil.rotateImageFile(src, degree)) {
        if (clip) {
          // Set again so the 102 result from the clip screen gets through the guard.
          waitingForCrop = true;
          Intent intent = new Intent(activity, ClipImageActivity.class);
          intent.putExtra("image_path", src);
          activity.startActivityForResult(intent, 102);
        } else {
          uploadImage(activity, src, callback);
        }
      } else {
        ToastUtils.showToast("处理照片失败");
      }
    } catch (Throwable t) {
      ToastUtils.showToast("处理照片失败");
    }
  }

  /**
   * The image is kept on the device: its file uri becomes the stored avatar, then the loading
   * dialog closes. Each crop is saved under the same uri, so the earlier picture is dropped from
   * the image loader's memory cache.
   */
  private static void uploadImage(Context context, String path, Callback callback) {
    final LoadingDialogHelper helper = new LoadingDialogHelper();
    helper.show(context, "正在上传...", false);
    LoginUserStore.getUid();
    LoginUserStore.getSid();
    HashMap<String, String> map = new HashMap<String, String>();
    String uri = Uri.fromFile(new File(path)).toString();
    MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
    map.put("avatar", uri);
    RewardApi.updateProfile(map, new MessageResultHandler.ResultListener() {
      @Override
      public void onSuccess() {
        helper.dismiss();
      }

      @Override
      public void onFailure(String message) {
        helper.dismiss();
        ToastUtils.showToast(message);
      }
    });
  }

}
