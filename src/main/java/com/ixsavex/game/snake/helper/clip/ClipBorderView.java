/*
 * Draws the crop overlay: a translucent dark mask over everything outside a rectangle, and a solid
 * border around that rectangle. The rectangle is inset by horizontalPadding on both sides. While
 * autoCenter is on, the vertical inset is recomputed on each draw so the rectangle is a vertically
 * centred square; setFrame switches to fixed insets instead.
 */
package com.ixsavex.game.snake.helper.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 图片裁剪 边框视图
 */
public class ClipBorderView extends View {

    /**
     * Cleared only by setFrame; setHorizontalPadding leaves auto-centring on.
     */
    private boolean autoCenter = true;
    private int horizontalPadding;//水平边距
    private int verticalPadding; //垂直边距
    private int borderColor = Color.parseColor("#FFFFFF");
    private int borderWidth = 1;
    private Paint paint = new Paint();
    private int frameWidth;

    public ClipBorderView(Context context) {
        this(context, null);
    }

    public ClipBorderView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipBorderView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // The 1 dp default becomes device pixels here, e.g. 3 px at a density of 3.
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources().getDisplayMetrics());
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // With a 1080x1920 view and 60 px padding, frameWidth is 960 and the auto-centred vertical
        // padding is (1920 - 960) / 2 = 480, giving a 960x960 frame from y 480 to 1440.
        frameWidth = getWidth() - horizontalPadding * 2;
        if (autoCenter) {
            verticalPadding = (getHeight() - frameWidth) / 2;
        }
        paint.setColor(Color.parseColor("#77000000"));
        paint.setStyle(Paint.Style.FILL);
        //绘制透明四边框&背景色
        canvas.drawRect(0, 0, horizontalPadding, getHeight(), paint);
        // The left and right strips cover the full height, while the top and bottom strips span
        // only between them, so no area is darkened twice.
        canvas.drawRect(getWidth() - horizontalPadding, 0, getWidth(), getHeight(), paint);
        canvas.drawRect(horizontalPadding, 0, getWidth() - horizontalPadding, verticalPadding, paint);
        canvas.drawRect(horizontalPadding, getHeight() - verticalPadding, getWidth() - horizontalPadding, getHeight(), paint);

        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);
        //绘制边框
        canvas.drawRect(horizontalPadding, verticalPadding, getWidth() - horizontalPadding, getHeight() - verticalPadding, paint);
    }

    /**
     * 设置横向 竖向边距
     *
     * @param padding
     */
    public void setFrame(int padding, int verticalPadding) {
        this.horizontalPadding = padding;
        this.verticalPadding = verticalPadding;
        autoCenter = false;
    }

    /**
     * 设置横向边距
     * @param padding
     */
    public void setHorizontalPadding(int padding) {
        this.horizontalPadding = padding;
    }
}
