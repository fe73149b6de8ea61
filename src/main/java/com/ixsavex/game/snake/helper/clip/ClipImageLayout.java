/*
 * Stacks a ZoomImageView under a ClipBorderView at full size so the border's frame sits over the
 * zoomable image. Both children are kept on the same insets, so the drawn frame matches the region
 * getClipBitmap cuts out. The default is a 20 dp side inset with a vertically centred square. The
 * two padding setters compute other frames from the screen metrics and must run before the image
 * view's first layout, which reads the insets.
 */
package com.ixsavex.game.snake.helper.clip;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 图片裁剪视图布局
 */
public class ClipImageLayout extends RelativeLayout {
    private ZoomImageView imageView;
    private ClipBorderView borderView;
    private int padding = 20;
    private Context context;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ZoomImageView(context);
        borderView = new ClipBorderView(context);
        this.context = context;
        LayoutParams lp_match = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(imageView, lp_match);
        addView(borderView, lp_match);
        //设置四周边距（单位dp）
        padding = 20;
        // At a density of 3 the 20 dp default becomes 60 px.
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, getResources().getDisplayMetrics());
        //计算原始空间
        imageView.setHorizontalPadding(padding);
        borderView.setHorizontalPadding(padding);
    }

    /**
     * 设置要显示图像的文件路径
     *
     * @param filePath
     */
    public void setImage(String filePath) {
        // Decodes with a power-of-two sample size chosen against 600x800, so a 3000x4000 photo
        // loads as 750x1000; a decode failure gives a null bitmap.
        Bitmap sourceBitmap = ImageCompressor.decodeSampled(filePath, 600, 800);
        imageView.setImageBitmap(sourceBitmap);
    }

    /**
     * 设置与屏幕同比例的边框,四周边距（单位dp）
     *
     * @param padding_dp (单位dp）
     */
    public void setHorizontalPadding(int padding_dp) {
        padding = padding_dp;
        int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding_dp, getResources().getDisplayMetrics());
        // The context given to the constructor must be an Activity, since the window manager is
        // reached through a cast.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // Frame with the screen's aspect ratio: on 1080x1920 with 60 px padding the width is 960
        // and sc is about 0.889. The height is then 1706 and the vertical inset (1920 - 1706) / 2
        // = 107.
        int widthPixelValue = w - paddingPx * 2;
        float sc = (float) (widthPixelValue * 1.0 / w);
        int heightPixelValue = (int) (h * sc);
        int v = (h - heightPixelValue) / 2;
        imageView.setInnerPadding(paddingPx, v);
        borderView.setFrame(paddingPx, v);
    }
    /**
     * 设置成 正方形 宽 x 宽 的边框,四周边距（单位dp）
     *
     * @param padding_dp (单位dp）
     */
    public void setSquarePadding(int padding_dp) {
        padding = padding_dp;
        int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding_dp, getResources().getDisplayMetrics());
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // Square frame: on 1080x1920 with 60 px padding the width is 960 and the vertical inset is
        // (1920 - 960) / 2 = 480.
        int widthPixelValue = w - paddingPx * 2;
        int v = (h - widthPixelValue) / 2;
        imageView.setInnerPadding(paddingPx, v);
        borderView.setFrame(paddingPx, v);
    }

    /**
     * 裁切图片
     *
     * @return
     */
    public Bitmap getClipBitmap() {
        return imageView.getClipBitmap();
    }
}
