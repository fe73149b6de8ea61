package com.ixsavex.game.snake.module.game.render;

public class GeometryUtils {
    private static final int screenWidth = DisplayUtils.getScreenWidth();
    private static final int screenHeight = DisplayUtils.getScreenHeight();

    public static float rotation = 0f;
    public static float scale;
    public static float offset = 0f;

    /**
     * Transforms value from pixels to OpenGL screen coordinates.
     */
    public static float pixelToGl(float px) {
        // Scale defaults to 0, so this returns 0 until scale is set. Example: scale 1 and a 1080
        // px wide screen map 540 px to 1.0.
        return 2f * px / screenWidth * scale;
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
