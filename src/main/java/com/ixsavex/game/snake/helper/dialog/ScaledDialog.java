/*
 * Dialog whose window can be sized to a fraction of the screen or moved upward, using DisplayUtils
 * screen metrics.
 */
package com.ixsavex.game.snake.helper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.ixsavex.game.snake.module.game.render.DisplayUtils;

public class ScaledDialog extends Dialog {
    private Context context;

    public static int getScaledWidth(Context context, float percent) {
        // The fraction result is truncated: percent 0.5 on a 1080-pixel-wide screen gives 540.
        return (int)(DisplayUtils.getScreenWidth() * percent);
    }

    public static int getScaledHeight(Context context, float percent) {
        return (int)(DisplayUtils.getScreenHeight() * percent);
    }

    public ScaledDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * The same fraction applies to both width and height, so 1f makes the window as large as the
     * screen.
     */
    public void setSizeRatio(float percent) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getScaledWidth(context, percent);
        params.height = getScaledHeight(context, percent);
        window.setAttributes(params);
    }

    public void setYOffset() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A negative y moves the window 15 dp upward from where its gravity places it, converted
        // to pixels by DisplayUtils.
        params.y = -DisplayUtils.dpToPx(15.0F);
        window.setAttributes(params);
    }
}
