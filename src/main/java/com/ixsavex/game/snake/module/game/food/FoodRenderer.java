/*
 * Draws and manages the scattered food. There is one TextureBatch and one FoodMesh per node
 * texture, and the mesh index is also each item's owner. The constructor sets the static arena
 * size, builds 13 batches with room for 300 quads each, and fills each mesh with 40 items at
 * random spots. Each frame draw asks each batch for space, has the mesh write its quads, then
 * uploads and draws them. addSegment adds BODY items to a mesh through segmentPool, reusing
 * removed ones first. insertIntoGrid passes every mesh's list to the grid, and scatter moves all
 * items to new random spots.
 */
package com.ixsavex.game.snake.module.game.food;

import android.content.Context;

import com.ixsavex.game.snake.module.game.batch.TextureBatch;
import com.ixsavex.game.snake.module.game.physics.GameConfig;
import com.ixsavex.game.snake.module.game.physics.SnakeGrid;
import com.ixsavex.game.snake.module.game.render.DisplayUtils;
import com.ixsavex.game.snake.module.game.render.GeometryUtils;

import java.util.ArrayList;
import java.util.Random;

import snake.io.slither.R;

public class FoodRenderer {
    /**
     * Written into each vertex's z value by FoodMesh.
     */
    public static final float RENDER_TAG_SPRINKLE = 3;

    /**
     * Static fields, written by each constructor and read by the static randomX and randomY.
     * Before a FoodRenderer exists they are 0, and nextInt(0) throws.
     */
    private static int arenaWidth, arenaHeight;
    int[] nodeTextures = new int[]{R.drawable.node1, R.drawable.node2, R.drawable.node3,
            R.drawable.node4, R.drawable.node5, R.drawable.node6, R.drawable.node7, R.drawable.node8,
            R.drawable.node9, R.drawable.node10, R.drawable.node11, R.drawable.node12, R.drawable.node13};
    private static Random random = new Random();

    TextureBatch[] batches;
    FoodMesh[] meshes;
    /**
     * Holds only the BODY items that addSegment creates; the initial scattered items are not in
     * it.
     */
    Food[] segmentPool = new Food[200];
    private SnakeGrid sink;

    public FoodRenderer(Context context, SnakeGrid sink) {
        this.sink = sink;
        // The arena spans the screen size times the configured screen count, and each new renderer
        // overwrites these static values.
        arenaWidth = (int) (DisplayUtils.getScreenWidth() * GameConfig.arenaWidthInScreens);
        arenaHeight = (int) (DisplayUtils.getScreenHeight() * GameConfig.arenaHeightInScreens);
        int length = nodeTextures.length;
        batches = new TextureBatch[length];
        meshes = new FoodMesh[length];
        for (int i = 0; i < length; i++) {
            batches[i] = new TextureBatch(context, nodeTextures[i], 300);
            meshes[i] = new FoodMesh();
        }
        initMeshes();
    }

    public void draw() {
        int length = meshes.length;
        for (int i = 0; i < length; i++) {
            FoodMesh mesh = meshes[i];
            TextureBatch batch = batches[i];
            // getVertices must run first, because it sets the count that draw uses.
            mesh.fillVertices(batch.getVertices(mesh.size()));
            batch.uploadVertices();
            batch.draw();
        }
    }

    public void insertIntoGrid() {
        for (FoodMesh mesh : meshes) {
            sink.insertActive(mesh.segments);
        }
    }

    private void initMeshes() {
        int length = meshes.length;
        for (int i = 0; i < length; i++) {
            // Each mesh starts with 40 items, so 13 textures give 520 scattered items.
            meshes[i].segments = createSegments(40, i);
        }
    }

    /**
     * Moves every item, including BODY and growing ones, to a random spot and makes it active.
     */
    public void scatter() {
        for (FoodMesh mesh : meshes) {
            ArrayList<Food> segments = mesh.segments;
            int size = segments.size();
            for (int i = 0; i < size; i++) {
                Food segment = segments.get(i);
                float x = randomX();
                float y = randomY();
                segment.x = x;
                segment.y = y;
                segment.state = Food.ACTIVE;
            }
        }
    }

    private ArrayList<Food> createSegments(int count, int nodeIndex) {
        ArrayList<Food> segments = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Food segment = new Food(randomX(), randomY());
            // The owner is the mesh index, so the item is drawn with that mesh's texture.
            segment.owner = nodeIndex;
            segments.add(segment);
        }
        return segments;
    }

    /**
     * Pixel offset from the centre, mirrored at random. With arenaWidth 1080 and halfWidthPx 10,
     * nextInt gives 0..539 and the offset lies in -10..529 before the sign flip.
     */
    public static float randomX() {
        return GeometryUtils.pixelToGl(
                (random.nextInt(arenaWidth / 2) - FoodMesh.halfWidthPx) * (random.nextInt(2) == 0 ? -1 : 1));
    }

    /**
     * Works the same way as randomX, using the arena height.
     */
    public static float randomY() {
        return GeometryUtils.pixelToGl(
                (random.nextInt(arenaHeight / 2) - FoodMesh.halfWidthPx) * (random.nextInt(2) == 0 ? -1 : 1));
    }

    // Reuses a free slot or a removed item of the same texture, otherwise grows the pool
    public void addSegment(float x, float y, int owner) {
        Food segment;
        int length = segmentPool.length;
        // Slots are checked in index order, and the first empty slot or removed item with the same
        // owner wins. A reused item is already in meshes[owner], so it keeps drawing from there.
        for (int i = 0; i < length; i++) {
            segment = segmentPool[i];
            if (segment == null) {
                segmentPool[i] = newSegment(x, y, owner);
                return;
            } else if (segment.isRemoved() && segment.owner == owner) {
                segment.x = x;
                segment.y = y;
                segment.state = Food.ACTIVE;
                return;
            }
        }

        // When no slot fits, the pool grows by 500 and the new item takes the first new slot, at
        // the old length.
        Food[] newCache = new Food[length + 500];
        System.arraycopy(segmentPool, 0, newCache, 0, length);
        segmentPool = newCache;
        segment = newSegment(x, y, owner);
        segmentPool[length] = segment;
    }

    /**
     * Adding the item to the owner's mesh is what makes it draw; owner must be a valid mesh index
     * from 0 to 12.
     */
    private Food newSegment(float x, float y, int owner) {
        Food segment = new Food(x, y);
        segment.kind = Food.BODY;
        segment.owner = owner;
        meshes[owner].segments.add(segment);
        return segment;
    }
}
