/*
 * Converts dp to pixels using the app's display density, and reports the width and height of the
 * default display. Each screen size is fetched once and then kept in a static field.
 */
package com.ixsavex.game.snake.module.game.render;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.ixsavex.game.snake.base.SkApplication;

public class DisplayUtils {
    /**
     * Read once when the class loads, so a later density change is not seen.
     */
    private static float density = SkApplication.getInstance().getResources().getDisplayMetrics().density;
    private static int screenWidthCache = 0;
    private static int screenHeightCache = 0;
    /**
     * dp to px
     */
    public static int dpToPx(float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.625 gives
        // 26.25 + 0.5 = 26.75, which truncates to 26.
        return (int) (dpValue * density + 0.5f);
    }

    @SuppressWarnings("deprecation")
    public static int getScreenWidth(){
        // Zero marks the cache as empty, so a display that reports width 0 is queried again on
        // every call.
        if (screenWidthCache != 0) return screenWidthCache;

        WindowManager windowManager = (WindowManager)SkApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        screenWidthCache = outSize.x;
        return screenWidthCache;
    }

    @SuppressWarnings("deprecation")
    public static int getScreenHeight(){
        if (screenHeightCache != 0) return screenHeightCache;

        WindowManager windowManager = (WindowManager)SkApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        screenHeightCache = outSize.y;
        return screenHeightCache;
    }
}
