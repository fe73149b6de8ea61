/*
 * An ImageView that draws its bitmap through one shared Matrix, baseMatrix. Pinch, drag and
 * double-tap all change that matrix before it is reapplied with setImageMatrix. After each change,
 * constrainTranslation pulls the image back against the edges of the crop frame, the rectangle
 * inset by horizontalPadding and verticalPadding. The first global layout fits the image to that
 * frame once and sets the scale limits, so the paddings and the image must be set before it.
 * getClipBitmap then renders the whole view and cuts out the frame.
 */
package com.ixsavex.game.snake.helper.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * 图片自适应控件，最大放大比例
     */
    public static float maxScale = 4;
    /**
     * 图片自适应控件，双击放大比例
     */
    private static float midScale = 2;
    private static final String TAG = "e";
    /**
     * 图片自适应控件最小缩放比例
     */
    private float minScale = 1;
    /**
     * While true, fitToView derives verticalPadding for a square frame; setInnerPadding clears it.
     */
    private boolean needsCentering = true;//是否需要干预居中效果
    /**
     * 缩放手势处理监听接口
     */
    private ScaleGestureDetector scaleDetector = null;
    /**
     * 双击监听器
     */
    private GestureDetector gestureDetector;
    /**
     * 图片变换矩阵
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * 包含从矩阵中提取值的中间值 [9]
     */
    private final float[] matrixValues = new float[9];
    /**
     * Makes fitToView run on the first global layout only, even when no drawable is set yet.
     */
    private boolean firstLayout = true;
    /**
     * 正在动画过程中
     */
    private boolean isAnimating;
    /**
     * 拖动容忍距离
     */
    private int touchSlop;
    /**
     * 左右内边距
     */
    private int horizontalPadding;
    /**
     * 上下内边距
     */
    private int verticalPadding;
    /**
     * 拖动标志位
     */
    private boolean isDragging;
    /**
     * 按下的手指个数
     */
    private int lastPointerCount;
    /**
     * 初始化最后触摸位置
     */
    private float lastTouchX;
    /**
     * lastTouchX and lastTouchY hold the centroid of all pointers from the previous event, the
     * base for each drag delta.
     */
    private float lastTouchY;

    public ZoomImageView(final Context context) {
        this(context, null);
    }

    /**
     * 图片放大控件，初始化视图
     *
     * @param context {@link Context}
     * @param attr    {@link AttributeSet}
     */
    @SuppressWarnings("deprecation")
    public ZoomImageView(final Context context, final AttributeSet attr) {
        super(context, attr);
        // 图片自适应控件最小缩放比例
        minScale = 1;
        // 是否需要干预居中效果
        needsCentering = true;
        // The MATRIX scale type makes the view draw with the matrix passed to setImageMatrix
        // instead of a fitted layout.
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(final MotionEvent e) {
                // Taps during an animation are swallowed, so two ScaleAnimators never change the
                // matrix at once.
                if (isAnimating) {
                    return true;
                }
                final float x = e.getX();
                final float y = e.getY();
                // Below midScale the tap zooms to midScale around the tapped point; otherwise it
                // zooms back out to minScale. The first step is posted about one frame (16 ms)
                // later.
                if (getScale() < midScale) {
                    ZoomImageView.this.postDelayed(new ScaleAnimator(midScale, x, y), 16);
                    isAnimating = true;
                } else {
                    ZoomImageView.this.postDelayed(new ScaleAnimator(minScale, x, y), 16);
                    isAnimating = true;
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(this);
    }

    @Override
    public boolean onScale(final ScaleGestureDetector detector) {
        final float scale = getScale();
        float scaleFactor = detector.getScaleFactor();

        // Zooming in is allowed only below maxScale and zooming out only above minScale. The
        // factor is then clamped so scale times factor stays in range; e.g. at scale 3.0 with max
        // 3.2, a factor of 1.2 becomes 3.2 / 3.0 ≈ 1.067.
        if (getDrawable() != null &&
                ((scale < maxScale && scaleFactor > 1f) ||
                        (scale > minScale && scaleFactor < 1f))) {

            if (scaleFactor * scale < minScale) {
                scaleFactor = minScale / scale;
            }

            if (scaleFactor * scale > maxScale) {
                scaleFactor = maxScale / scale;
            }

            //缩放图片
            baseMatrix.postScale(
                    scaleFactor, scaleFactor,
                    detector.getFocusX(), detector.getFocusY());
            // Zooming out around an off-centre focus can open a gap at an edge; this closes it
            // before the matrix is shown.
            constrainTranslation();
            setImageMatrix(baseMatrix);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(final ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(final ScaleGestureDetector detector) {
        // NO-OP
    }

    /**
     * 获取图片经矩阵变换后的区域
     *
     * @return 变换后的区域
     */
    private RectF getMatrixRectF() {
        // Maps the intrinsic bounds through the matrix to get the image's on-screen rectangle;
        // with no drawable the result is an empty rectangle at the origin.
        final RectF rect = new RectF();
        final Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            baseMatrix.mapRect(rect);
        }
        return rect;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // When the gesture detector handles the event, such as the second tap of a double tap,
        // neither pinch nor drag sees it.
        if (!gestureDetector.onTouchEvent(event)) {
            scaleDetector.onTouchEvent(event);
            // Averaging all pointers makes a two-finger drag follow their midpoint while the scale
            // detector handles the pinch.
            final int pointerCount = event.getPointerCount();
            float x = 0, y = 0;
            for (int i = 0; i < pointerCount; i++) {
                x += event.getX(i);
                y += event.getY(i);
            }
            x = x / pointerCount;
            y = y / pointerCount;
            // 手指数量变化时重置拖动起点，避免图片跳动
            if (pointerCount != lastPointerCount) {
                isDragging = false;
                lastTouchX = x;
                lastTouchY = y;
            }
            lastPointerCount = pointerCount;
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    final float dx = x - lastTouchX;
                    final float dy = y - lastTouchY;
                    // Once the slop test passes, isDragging stays set until the pointer count
                    // changes.
                    if (!isDragging) {
                        // 检查是否超过移动
                        isDragging = isBeyondTouchSlop(dx, dy);
                    }
                    if (isDragging) {
                        if (getDrawable() != null) {
                            RectF rectF = getMatrixRectF();
                            float tMoveX = dx;
                            float tMoveY = dy;
                            // 图片未超出裁剪框时不移动
                            if (rectF.width() <= getWidth() - horizontalPadding * 2) {
                                tMoveX = 0;
                            }
                            if (rectF.height() <= getHeight() - verticalPadding * 2) {
                                tMoveY = 0;
                            }
                            baseMatrix.postTranslate(tMoveX, tMoveY);
                            constrainTranslation();
                            setImageMatrix(baseMatrix);
                        }
                    }
                    lastTouchX = x;
                    lastTouchY = y;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Zeroing the count makes the next touch reset the drag origin instead of
                    // measuring from the last position.
                    lastPointerCount = 0;
                    break;
                default:
                    // NO-OP
                    break;
            }
        }
        // Every event is consumed, so this view receives the complete gesture.
        return true;
    }

    /**
     * 获取图片缩放后的比例
     *
     * @return 图片缩放比例
     */
    public final float getScale() {
        // Reads the X scale from the matrix; all changes here are uniform scales and translations,
        // so this is the current zoom.
        baseMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows the attach state, so fitToView can run once the view has a size.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (firstLayout) {
            fitToView();
            firstLayout = false;
        }
    }

    /**
     * 自适应视图
     */
    private void fitToView() {
        final Drawable d = getDrawable();
        if (d != null) {
            if (needsCentering) {
                // With a 1080x1920 view and 60 px padding this gives (1920 - 960) / 2 = 480. A
                // view shorter than the frame width would go negative, hence the floor at 0.
                verticalPadding = (getHeight() - (getWidth() - horizontalPadding * 2)) / 2;
                if (verticalPadding < 0) {
                    verticalPadding = 0;
                }
            }
            final int W = getWidth();
            final int H = getHeight();
            final int dW = d.getIntrinsicWidth();
            final int dH = d.getIntrinsicHeight();
            // The fit scale makes the image cover the frame: its width fills the frame width, or
            // its height the frame height, whichever needs more. A 960 px square frame and a
            // 1200x1500 image give min 0.8, mid 1.6 and max 3.2. midScale and maxScale are static,
            // so this also changes them for every instance.
            float frameWidth = 1f * (getWidth() - horizontalPadding * 2);
            // 初始化缩放比例、屏宽、放到图片最佳尺寸比例计算
            minScale = Math.max(frameWidth / (float) dW, (H - verticalPadding * 2f) / dH);
            midScale = minScale * 2;
            maxScale = minScale * 4;
            // The translation centres the image at its intrinsic size, and scaling about the view
            // centre keeps it centred while it is brought to minScale.
            baseMatrix.postTranslate((W - dW) / 2, (H - dH) / 2);
            baseMatrix.postScale(minScale, minScale, getWidth() / 2, getHeight() / 2);
            setImageMatrix(baseMatrix);
        }
    }

    public Bitmap getClipBitmap() {
        // Renders the whole view, background and image, into a view-sized ARGB_8888 bitmap and
        // then copies the frame region out. With 1080x1920 and insets of 60 and 480, the result is
        // 960x960 taken from (60, 480).
        Bitmap bm = Bitmap.createBitmap(getWidth(),
                getHeight(), Bitmap.Config.ARGB_8888);
        Canvas dstCanvas = new Canvas(bm);
        draw(dstCanvas);
        return Bitmap.createBitmap(bm,
                horizontalPadding, verticalPadding,
                getWidth() - horizontalPadding * 2,
                getHeight() - verticalPadding * 2);
    }

    /**
     * 约束平移，使图片不留出裁剪框外的空白
     */
    private void constrainTranslation() {
        float tMoveX = 0, tMoveY = 0;
        RectF rect = getMatrixRectF();
        int w = getWidth();
        int h = getHeight();

        // An axis is corrected only when the image is at least frame-sized there, with 0.01
        // absorbing float rounding. A gap at either edge is then closed; e.g. a left edge at 100
        // with a 60 px inset moves the image 40 px left.
        if (rect.width() + 0.01 >= w - horizontalPadding * 2) {
            if (rect.left > horizontalPadding) {
                tMoveX = -rect.left + horizontalPadding;
            }
            if (rect.right < w - horizontalPadding) {
                tMoveX = w - horizontalPadding - rect.right;
            }
        }
        if (rect.height() + 0.01 >= h - verticalPadding * 2) {
            if (rect.top > verticalPadding) {
                tMoveY = -rect.top + verticalPadding;
            }
            if (rect.bottom < h - verticalPadding) {
                tMoveY = h - verticalPadding - rect.bottom;
            }
        }
        // The translation is added to the matrix but not shown; every caller follows it with
        // setImageMatrix.
        baseMatrix.postTranslate(tMoveX, tMoveY);
    }

    /**
     * 是否是符合条件的手指移动
     *
     * @param x 横向移动
     * @param y 纵向移动
     * @return 移动距离是否达到容忍值
     */
    private boolean isBeyondTouchSlop(final float x, final float y) {
        return Math.sqrt((x * x) + (y * y)) >= touchSlop;
    }

    /**
     * 设置内部层的水平垂直间距
     *
     * @param horizontalPadding 横向间距
     * @param verticalPadding   纵向间距
     */
    public void setInnerPadding(int horizontalPadding, int verticalPadding) {
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
        // Fixed insets turn off the square auto-centring in fitToView, so this must come before
        // the first layout to take effect.
        needsCentering = false;
    }

    /**
     * 设置横向内边距
     *
     * @param horizontalPadding 横向间距
     */
    public void setHorizontalPadding(int horizontalPadding) {
        // Unlike setInnerPadding, this keeps auto-centring, so fitToView still derives the
        // vertical inset.
        this.horizontalPadding = horizontalPadding;
    }

    /**
     * Animates a double-tap zoom by multiplying the scale by a fixed step every 16 ms and snapping
     * to the exact target at the end.
     */
    private class ScaleAnimator implements Runnable {
        private float targetScale;
        private float focusX;
        private float focusY;
        private float scaleStep;

        public ScaleAnimator(float targetScale, float focusX, float focusY) {
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;

            // The step is 1.07 when zooming in and 0.93 when zooming out, a 7 percent change per
            // frame.
            if (getScale() < targetScale) {
                this.scaleStep = 1.07f;
            } else {
                this.scaleStep = 0.93f;
            }
        }

        @Override
        public void run() {
            baseMatrix.postScale(scaleStep, scaleStep, focusX, focusY);
            constrainTranslation();
            setImageMatrix(baseMatrix);

            final float scale = ZoomImageView.this.getScale();

            // Stops once the scale reaches or passes the target. From 0.8 toward 1.6, ten steps
            // give about 1.574 and the eleventh about 1.684, so the final extra scale is about 1.6
            // / 1.684 ≈ 0.95.
            if ((scaleStep > 1f && scale < targetScale)
                    || (scaleStep < 1f && targetScale < scale)) {
                ZoomImageView.this.postDelayed(this, 16);
            } else {
                final float extraScale = (targetScale / scale);
                baseMatrix.postScale(extraScale, extraScale, focusX, focusY);
                constrainTranslation();
                setImageMatrix(baseMatrix);
                // Clearing the flag lets the next double tap start a new animation.
                ZoomImageView.this.isAnimating = false;
            }
        }
    }
}
