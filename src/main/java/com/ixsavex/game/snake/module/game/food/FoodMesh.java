/*
 * Holds the food items that share one texture and writes their quads for a TextureBatch. Each item
 * becomes six vertices centred on its position, with every coordinate multiplied by
 * GameConfig.scale. Removed items are either moved away (BODY kind) or respawned at once at a
 * random spot, and growing items are moved one step along their path. fillVertices therefore
 * changes item state as well as writing positions, so calling it twice per frame moves growing
 * items twice as fast.
 */
package com.ixsavex.game.snake.module.game.food;

import com.ixsavex.game.snake.module.game.physics.GameConfig;
import com.ixsavex.game.snake.module.game.render.GeometryUtils;

import java.util.ArrayList;

public class FoodMesh {

    public static final int halfWidthPx = GameConfig.padding;
    /**
     * Half the quad edge in GL units, converted from the padding in pixels.
     */
    public static final float halfWidth = GeometryUtils.pixelToGl(halfWidthPx);

    public ArrayList<Food> segments = new ArrayList<>();

    public int size() {
        return segments.size();
    }

    // Writes two triangles (six xyz vertices) per item; z carries the render tag
    public void fillVertices(float[] vertices) {
        // The half size is scaled together with the position, so the whole quad is scaled about
        // the origin.
        float half = GameConfig.scale * halfWidth;
        int size = segments.size();
        for (int i = 0; i < size; i++) {
            Food segment = segments.get(i);
            float x, y;
            if (segment.isRemoved()) {
                if (segment.kind == Food.BODY) {
                    // kept off screen until the pool reuses it
                    x = -100;
                    y = -100;
                } else {
                    // scattered food respawns at a new random spot
                    x = FoodRenderer.randomX();
                    // Respawning here keeps the number of scattered items constant without any
                    // separate step.
                    y = FoodRenderer.randomY();
                    segment.x = x;
                    segment.y = y;
                    segment.state = Food.ACTIVE;
                }
            } else if (segment.isGrowing()) {
                // nextX advances the step first; nextY then uses that same step.
                x = segment.nextX();
                y = segment.nextY();
            } else {
                x = segment.x;
                y = segment.y;
            }
            x *= GameConfig.scale;
            y *= GameConfig.scale;
            // Item 2 starts at float 36.
            int offset = i * 6 * 3;
            // Vertex order is top-left, bottom-left, bottom-right, then bottom-right, top-right,
            // top-left: two triangles that share the bottom-right to top-left diagonal.
            vertices[offset] = x - half;
            vertices[offset + 1] = y + half;
            vertices[offset + 2] = FoodRenderer.RENDER_TAG_SPRINKLE;
            vertices[offset + 3] = x - half;
            vertices[offset + 4] = y - half;
            vertices[offset + 5] = FoodRenderer.RENDER_TAG_SPRINKLE;
            vertices[offset + 6] = x + half;
            vertices[offset + 7] = y - half;
            vertices[offset + 8] = FoodRenderer.RENDER_TAG_SPRINKLE;
            vertices[offset + 9] = x + half;
            vertices[offset + 10] = y - half;
            vertices[offset + 11] = FoodRenderer.RENDER_TAG_SPRINKLE;
            vertices[offset + 12] = x + half;
            vertices[offset + 13] = y + half;
            vertices[offset + 14] = FoodRenderer.RENDER_TAG_SPRINKLE;
            vertices[offset + 15] = x - half;
            vertices[offset + 16] = y + half;
            vertices[offset + 17] = FoodRenderer.RENDER_TAG_SPRINKLE;
        }
    }
}
