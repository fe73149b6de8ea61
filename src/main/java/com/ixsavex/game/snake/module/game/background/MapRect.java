package com.ixsavex.game.snake.module.game.background;

import android.content.Context;

import com.ixsavex.game.snake.module.game.batch.TextureBatch;
import com.ixsavex.game.snake.module.game.physics.CollisionHandler;
import com.ixsavex.game.snake.module.game.physics.VertexBuilder;

import snake.io.slither.R;

/**
 * The arena background: one textured quad over the arena bounds, scaled with the world like the
 * snakes and food. Build it with the GL context current.
 */
public class MapRect {
    private TextureBatch batch;

    public MapRect(Context context) {
        batch = new TextureBatch(context, R.drawable.game_map_bg, 1);
    }

    public void draw() {
        float[] vertices = batch.getVertices(1);
        VertexBuilder.writeRectVertices(vertices, 0, 0, 0,
                CollisionHandler.maxX - CollisionHandler.minX,
                CollisionHandler.maxY - CollisionHandler.minY, 0);
        batch.uploadVertices();
        batch.draw();
    }
}
