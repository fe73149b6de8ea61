/*
 * Draws a virtual joystick: a fixed base bitmap and a knob bitmap whose position moveControl sets
 * from a distance and an angle. Sizes are static and derived from dp values, so every instance
 * shares one geometry.
 */
package com.ixsavex.game.snake.module.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.ixsavex.game.snake.module.game.render.DisplayUtils;

import snake.io.slither.R;

public class RouletteView extends View {
    private Context context;

    public static int baseRadius = DisplayUtils.dpToPx(50);

    /**
     * The knob radius is two fifths of the base, so a 50 dp base gives a 20 dp knob.
     */
    public static int ctrlRadius = baseRadius * 2 / 5;

    public static int innerRadius = DisplayUtils.dpToPx(30);

    /**
     * The base sits innerRadius in from each edge: 30 dp + 50 dp per side gives a 160 dp square
     * centred at 80 dp.
     */
    public static int viewWidth = innerRadius * 2 + baseRadius * 2;

    public static int viewHeight = innerRadius * 2 + baseRadius * 2;

    public static int centerX = innerRadius + baseRadius;

    public static int centerY = innerRadius + baseRadius;

    private Paint paint;

    private float ctrlX = centerX;

    private float ctrlY = centerY;

    public int offsetX = innerRadius;


    public RouletteView(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    public RouletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    /**
     * Uses offsetX rather than innerRadius, though both start equal, so the touch centre can be
     * shifted while the drawing stays put.
     */
    public int getCenterX(){
        return offsetX+baseRadius;
    }

    public int getCenterY(){
        return innerRadius+baseRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect rect = new Rect(centerX-baseRadius,centerY-baseRadius,
                centerX+baseRadius,centerY+baseRadius);
        Bitmap drawBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.roulette_bg)).getBitmap();
        canvas.drawBitmap(drawBitmap,null,rect,paint);

        Rect ctrlRect = new Rect((int)(ctrlX-ctrlRadius),(int)(ctrlY-ctrlRadius),
                (int)(ctrlX+ctrlRadius),(int)(ctrlY+ctrlRadius));
        drawBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.roulette_ctrl_circle)).getBitmap();
        canvas.drawBitmap(drawBitmap,null,ctrlRect,paint);

    }

    /**
     * The radius is capped so the knob stays 10 px inside the base edge; the angle runs
     * counterclockwise from +x, so the sine is subtracted because screen y grows downward.
     * moveControl(0, 0) recentres the knob.
     */
    public void moveControl(float radius, float radian){
        if(radius > baseRadius - ctrlRadius -10)
            radius = baseRadius - ctrlRadius -10;
        ctrlX = (float)(centerX+radius*Math.cos(radian));
        ctrlY = (float)(centerY-radius*Math.sin(radian));
        invalidate();

    }


}
