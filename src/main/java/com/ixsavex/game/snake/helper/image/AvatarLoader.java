/*
 * Resolves avatar paths either to bundled drawable resources or to Universal Image Loader
 * requests, using one shared ImageLoader instance configured in a static block. Numbered file
 * names select an entry in the AvatarResources arrays, and a path that cannot be parsed falls back
 * to the first entry.
 */
package com.ixsavex.game.snake.helper.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixsavex.game.snake.module.avatar.AvatarResources;

import snake.io.slither.R;

public class AvatarLoader
{
    private static ImageLoader imageLoader = ImageLoader.getInstance();
    private static DisplayImageOptions.Builder nullIconOptions;
    private static DisplayImageOptions.Builder headIconOptions;
    private static DisplayImageOptions displayOptions;

    static
    {
        imageLoader.resume();
        nullIconOptions = new DisplayImageOptions.Builder().showImageOnLoading((Drawable) null).showImageOnFail((Drawable) null).cacheOnDisk(false).cacheInMemory(true);
        // Head icons show default_head_icon while loading and on failure; each option set here
        // caches in memory only, never on disk.
        headIconOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head_icon).showImageOnFail(R.drawable.default_head_icon).cacheOnDisk(false).cacheInMemory(true);
        displayOptions = new DisplayImageOptions.Builder().cacheOnDisk(false).cacheInMemory(true).build();
    }

    /**
     * 加载资源图片
     *
     * @param context   环境上下文
     * @param imgPath   头像路径，按文件名序号取资源
     * @param imageView
     */
    public static void setResourceImage(Context context, String imgPath, ImageView imageView)
    {
        imageView.setImageResource(getAvatarResId(imgPath));
    }

    public static void displayAvatar(String avatarPath, ImageView imageView)
    {
        // 分情况处理
        if (TextUtils.isEmpty(avatarPath) || !avatarPath.startsWith("avatar") || !avatarPath.endsWith(".png"))
        {
            imageLoader.displayImage(avatarPath, imageView, headIconOptions.build());
        }
        else
        {
            // 头像资源图片，以 drawable:// 形式加载
            displayDrawable(getHeadResId(avatarPath), imageView, null);
        }
    }

    public static Bitmap loadDrawableBitmap(int drawableId)
    {
        // loadImageSync blocks the calling thread until the drawable is decoded.
        return imageLoader.loadImageSync("drawable://" + drawableId, displayOptions);
    }

    /**
     * 显示本地资源图片
     *
     * @param drawableId
     * @param imageView
     * @param displayOptions
     */
    public static void displayDrawable(int drawableId, ImageView imageView, DisplayImageOptions displayOptions)
    {
        imageLoader.displayImage("drawable://" + drawableId, imageView);
    }

    public static int getAvatarResId(String avatarPath)
    {
        int resId;
        try
        {
            // The number between the last '/' and the last '.' is 1-based, so ".../3.png" picks
            // index 2. A missing '.', a non-number or an out-of-range index falls back to index 0.
            String number = avatarPath.substring(avatarPath.lastIndexOf("/") + 1, avatarPath.lastIndexOf("."));
            resId = AvatarResources.avatarResIds[Integer.valueOf(number) - 1];
        }
        catch (Exception e)
        {
            resId = AvatarResources.avatarResIds[0];
        }
        return resId;
    }

    public static int getHeadResId(String headPath)
    {
        int resId;
        try
        {
            // Here the number after the last '_' is a 0-based index, so "avatar_5.png" picks index
            // 5; parse or range failures fall back to index 0.
            String number = headPath.substring(headPath.lastIndexOf("_") + 1, headPath.lastIndexOf("."));
            resId = AvatarResources.headResIds[Integer.valueOf(number)];
        }
        catch (Exception e)
        {
            resId = AvatarResources.headResIds[0];
        }
        return resId;
    }
}
