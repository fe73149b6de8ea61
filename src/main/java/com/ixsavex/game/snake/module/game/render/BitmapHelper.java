/*
 * Gives render code a bitmap for a drawable resource id by passing the id to AvatarLoader.
 */
package com.ixsavex.game.snake.module.game.render;

import android.graphics.Bitmap;

import com.ixsavex.game.snake.helper.image.AvatarLoader;

public class BitmapHelper {

    public static Bitmap getBitmap(int resId) {
        return AvatarLoader.loadDrawableBitmap(resId);
    }
}
