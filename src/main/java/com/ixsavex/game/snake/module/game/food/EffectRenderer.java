/*
 * Keeps one EffectGroup per snake Skin object, creating it the first time a snake with that skin
 * spawns effects. The other methods act on every group: remove all items, pass their lists to the
 * grid, or draw them.
 */
package com.ixsavex.game.snake.module.game.food;

import com.ixsavex.game.snake.module.game.skin.Skin;
import com.ixsavex.game.snake.module.game.physics.Snake;
import com.ixsavex.game.snake.module.game.physics.SnakeGrid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EffectRenderer {

    private HashMap<Skin, EffectGroup> groups = new HashMap<>();
    private SnakeGrid grid;

    public EffectRenderer(SnakeGrid grid) {
        this.grid = grid;
    }

    public void deactivateAll() {
        for (Map.Entry<Skin, EffectGroup> entry : groups.entrySet()) {
            ArrayList<Food> segments = entry.getValue().segments;
            int size = segments.size();
            for (int i = 0; i < size; i++) {
                Food segment = segments.get(i);
                // Removed items stay in the list, are drawn away at -100,-100, and are reused by
                // the next spawnFrom of their group.
                segment.state = Food.REMOVED;
            }
        }
    }

    public void insertAllIntoGrid() {
        for (Map.Entry<Skin, EffectGroup> entry : groups.entrySet()) {
            // Passes each group's item list to the grid.
            grid.insertActiveWrecks(entry.getValue().segments);
        }
    }

    public void drawAll() {
        for (Map.Entry<Skin, EffectGroup> entry : groups.entrySet()) {
            entry.getValue().flush();
        }
    }

    public void spawn(Snake snake) {
        Skin skin = snake.skin;
        // Groups are created lazily, so a skin that has never spawned effects has no group and no
        // batch.
        if (!groups.containsKey(skin)) {
            groups.put(skin, new EffectGroup(skin));
        }
        groups.get(skin).spawnFrom(snake.body.bodyParts);
    }
}
