package com.ixsavex.game.snake.module.game.render;

public class GeometryUtils {
    private static final int screenWidth = DisplayUtils.getScreenWidth();
    private static final int screenHeight = DisplayUtils.getScreenHeight();

    public static float aspectRatio = 0f;
    public static float viewHalfWidth;
    public static float viewHalfHeight = 0f;

    /**
     * Transforms value from pixels to OpenGL screen coordinates.
     */
    public static float pixelToGl(float px) {
        // viewHalfWidth defaults to 0, so this is 0 until it is set. Example: half width 1, a 1080
        // px wide screen map 540 px to 1.0.
        return 2f * px / screenWidth * viewHalfWidth;
    }

    /**
     * Returns the angle in radians between the vectors (v2x, v2y) and (v1x, v1y).
     */

    public static float angleBetween(float v2x, float v2y, float v1x, float v1y) {
        float dot = v1x * v2x + v1y * v2y;
        float det = (float) Math.sqrt(v1x * v1x + v1y * v1y) * (float) Math.sqrt(v2x * v2x + v2y * v2y);
        // Result is in [0, π]. A zero-length vector makes det 0 and the result NaN.
        return (float) Math.acos(dot / det);
    }
}
