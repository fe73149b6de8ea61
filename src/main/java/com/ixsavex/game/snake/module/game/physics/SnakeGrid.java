package com.ixsavex.game.snake.module.game.physics;

import com.ixsavex.game.snake.module.game.food.Food;
import com.ixsavex.game.snake.module.game.render.GeometryUtils;
import com.ixsavex.game.snake.module.game.render.TimeUtils;

import java.util.ArrayList;

/**
 * Spatial grid of 16x16 cells over the play area.
 */
public class SnakeGrid {
    /**
     * 256 cells form a 16 by 16 grid stored row by row, and indexOf relies on 16 cells per row.
     */
    static int cellCount = 256;

    public static float originX = GameConfig.arenaWidthInScreens * GeometryUtils.viewHalfWidth;
    public static float originY = GameConfig.arenaHeightInScreens * GeometryUtils.viewHalfHeight;
    /**
     * Each cell spans a sixteenth of the full width 2 * originX, so the grid covers -originX to
     * originX horizontally.
     */
    public static float cellWidth = originX * 2 / 16;
    public static float cellHeight = originY * 2 / 16;

    public GridCell[] cells = new GridCell[cellCount];

    public SnakeGrid() {
        for (int i = 0; i < cellCount; i++) {
            this.cells[i] = new GridCell();
        }
    }

    /**
     * Only the counters are zeroed, and the same cell objects are reused from frame to frame.
     */
    public void reset() {
        TimeUtils.markStartTime();
        for (GridCell cell : cells) {
            cell.bodyCount = 0;
            cell.foodCount = 0;
            cell.wreckCount = 0;
        }
    }

    /**
     * Compute the grid cell index for a world position.
     */
    public static int indexOf(float x, float y) {
        int col = (int) ((originX + x) / cellWidth);
        // Rows count downward from the top edge originY, so row 0 is the top row.
        int row = (int) ((originY - y) / cellHeight);
        // A position past an edge is held in the edge column or row, so it never shifts into a
        // neighbouring row.
        col = Math.max(0, Math.min(15, col));
        row = Math.max(0, Math.min(15, row));
        return row * 16 + col;
    }

    /**
     * Insert active food items into the grid.
     */
    public void insertActive(ArrayList<Food> foods) {
        int size = foods.size();
        for (int i = 0; i < size; i++) {
            Food f = foods.get(i);
            if (f.isActive()) {
                cells[indexOf(f.x, f.y)].addFood(f);
            }
        }
    }

    /**
     * Insert active items into the cells' second item list.
     */
    public void insertActiveWrecks(ArrayList<Food> foods) {
        int size = foods.size();
        for (int i = 0; i < size; i++) {
            Food f = foods.get(i);
            if (f.isActive()) {
                cells[indexOf(f.x, f.y)].addWreck(f);
            }
        }
    }

    /**
     * Insert a body part into the grid.
     */
    public void insert(BodyPart part) {
        cells[indexOf(part.centerX, part.centerY)].addBody(part);
    }
}
