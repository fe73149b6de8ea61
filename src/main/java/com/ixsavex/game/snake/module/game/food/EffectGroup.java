/*
 * Places textured items along a snake's body and draws them in one batch whose textures are the
 * skin's extra body images. spawnFrom takes one random body part from each block of
 * partsPerSegment, working back from the end of the list. It keeps only parts inside the
 * CollisionHandler bounds, adds a small random offset and gives each item a group id that cycles
 * from 1 to groupCount. Removed items are reused before new ones are appended to segments. flush
 * writes one quad per item, moving growing ones along their path, then uploads and draws.
 * EffectRenderer shares the segments list to remove items and pass them to the grid.
 */
package com.ixsavex.game.snake.module.game.food;

import com.ixsavex.game.snake.module.game.batch.MultiTextureBatch;
import com.ixsavex.game.snake.module.game.skin.Skin;
import com.ixsavex.game.snake.module.game.physics.BodyPart;
import com.ixsavex.game.snake.module.game.physics.CollisionHandler;
import com.ixsavex.game.snake.module.game.physics.GameConfig;
import com.ixsavex.game.snake.module.game.physics.VertexBuilder;
import com.ixsavex.game.snake.module.game.render.GeometryUtils;

import java.util.ArrayList;
import java.util.Random;

public class EffectGroup {
    public static final int GROUP_SIZE = GameConfig.margin;
    /**
     * Width and height of every quad: twice GROUP_SIZE pixels, converted to GL units.
     */
    public static final float SCALE = GeometryUtils.pixelToGl(GROUP_SIZE) * 2;

    public ArrayList<Food> segments = new ArrayList<>();
    /**
     * Scratch array that recycleSegments refills on each spawnFrom call with removed items from
     * segments; it is not a separate store.
     */
    public Food[] pool = new Food[300];
    public MultiTextureBatch batch;
    private Random random = new Random();
    private int groupCount;

    public EffectGroup(Skin skin) {
        // Starts with room for 100 quads; reserve grows it when segments holds more.
        batch = new MultiTextureBatch(100);
        batch.bindTextures(skin.getExtraBodies());
        groupCount = skin.extraBodies.length;
    }

    public void flush() {
        float[] vertices = batch.reserve(segments.size());
        fillVertices(vertices);
        batch.uploadVertices();
        batch.drawBody(0.0F);
    }

    private void fillVertices(float[] vertices) {
        int size = segments.size();
        // Each quad takes 18 floats: six vertices of three floats.
        for (int i = 0, offset = 0; i < size; i++, offset += 18) {
            Food segment = segments.get(i);
            float x, y;
            if (segment.isRemoved()) {
                // Removed items are moved to -100,-100 instead of being dropped, so the quad count
                // still equals segments.size().
                x = -100;
                y = -100;
            } else if (segment.isGrowing()) {
                // nextX must come first, because it advances the step that nextY reads.
                x = segment.nextX();
                y = segment.nextY();
            } else {
                x = segment.x;
                y = segment.y;
            }
            VertexBuilder.writeRectVertices(vertices, offset, x, y, SCALE, SCALE, segment.groupId);
        }
    }

    // Drops one item per block of body parts that lies inside the visible bounds
    public void spawnFrom(ArrayList<BodyPart> parts) {
        // Removed items now sit in pool[0..poolSize) in list order.
        int poolSize = recycleSegments();

        int ptr = 0;
        // With 25 parts and 10 parts per segment, blocks start at 15 and then 5; -5 ends the loop,
        // so parts 0 to 4 are never sampled.
        int groupStart = parts.size() - GameConfig.partsPerSegment;
        // i is the next group id. It starts at 1 and advances only when an item is placed.
        for (int i = 1; groupStart >= 0; ) {
            BodyPart part = parts.get(groupStart + random.nextInt(GameConfig.partsPerSegment));
            float x = part.centerX;
            float y = part.centerY;
            if (x >= CollisionHandler.minX && x <= CollisionHandler.maxX
                    && y <= CollisionHandler.maxY && y >= CollisionHandler.minY) {
                // Offsets each axis by -10..9 pixels.
                x += GeometryUtils.pixelToGl(random.nextInt(20) - 10);
                y += GeometryUtils.pixelToGl(random.nextInt(20) - 10);
                Food segment;
                if (ptr < poolSize) {
                    // A reused item gets a new position, state and group id; its kind and duration
                    // stay as they were.
                    segment = pool[ptr++];
                    segment.x = x;
                    segment.y = y;
                    segment.state = Food.ACTIVE;
                    segment.groupId = i;
                } else {
                    segment = new Food(x, y);
                    segment.kind = Food.DUMMY;
                    segment.duration = 5;
                    segment.groupId = i;
                    segments.add(segment);
                }
                i++;
                // With groupCount 3, the ids run 1, 2, 3, 1, 2 and so on.
                if (i - 1 >= groupCount) {
                    i = 1;
                }
            }
            groupStart -= GameConfig.partsPerSegment;
        }
    }

    private int recycleSegments() {
        int count = 0;
        int size = segments.size();
        for (int i = 0; i < size; i++) {
            Food segment = segments.get(i);
            if (segment.isRemoved()) {
                // Grows the pool by 1000 when it is full. Entries past count may be left from
                // earlier calls, but spawnFrom reads only below poolSize.
                if (count >= pool.length) {
                    Food[] newPool = new Food[pool.length + 1000];
                    System.arraycopy(pool, 0, newPool, 0, pool.length);
                    pool = newPool;
                }
                pool[count++] = segment;
            }
        }
        return count;
    }
}
