/*
 * Buckets body parts into a 4 × 4 grid over the arena, with row 0 at the top, and keeps a second
 * list of the same cell buffers sorted by fill count. indexInGrid maps a sorted position back to
 * its grid index, and cellX and cellY give a cell's left and top edges. reset must run before
 * refilling, since insert only appends.
 */
package com.ixsavex.game.snake.module.game.physics;

import com.ixsavex.game.snake.module.game.render.GeometryUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Grid of 4x4 cells holding body parts; the cell list can be sorted by part count.
 */
public class SortedGrid {
    public static int cellCount = 16;

    public static float originX = GameConfig.arenaWidthInScreens * GeometryUtils.viewHalfWidth;
    public static float originY = GameConfig.arenaHeightInScreens * GeometryUtils.viewHalfHeight;
    public static float cellWidth = originX * 2 / 4;
    public static float cellHeight = originY * 2 / 4;

    public QuadBuffer[] cells;
    private CellCountComparator comparator;
    public ArrayList<QuadBuffer> cellList;

    public SortedGrid() {
        this.cellList = new ArrayList<>();
        this.comparator = new CellCountComparator();
        this.cells = new QuadBuffer[cellCount];
        for (int i = 0; i < cellCount; i++) {
            QuadBuffer buf = new QuadBuffer();
            this.cells[i] = buf;
            this.cellList.add(buf);
        }
    }

    public void reset() {
        for (QuadBuffer buf : this.cells) {
            // Only counts are cleared; cellList keeps its last order until insertAll sorts it
            // again.
            buf.count = 0;
        }
    }

    /**
     * Insert all body parts from a list and sort cells.
     */
    public void insertAll(ArrayList<BodyPart> parts) {
        int i = parts.size();
        int step = GameConfig.partsPerSegment;
        while (true) {
            // Samples every partsPerSegment-th part counting back from the end: with 10 parts and
            // a step of 4, parts 6 and 2 are inserted.
            i -= step;
            if (i < 0) break;
            insert(parts.get(i));
        }
        Collections.sort(cellList, comparator);
    }

    /**
     * Insert a single body part into the grid.
     */
    public void insert(BodyPart part) {
        cells[indexOf(part.centerX, part.centerY)].add(part);
    }

    /**
     * Compute the grid cell index for a world position.
     */
    public static int indexOf(float x, float y) {
        int col = (int) ((originX + x) / cellWidth);
        int row = (int) ((originY - y) / cellHeight);
        int index = row * 4 + col;
        if (index < 0) index = 0;
        if (index > cellCount - 1) index = cellCount - 1;
        return index;
    }

    public int indexInGrid(int index) {
        QuadBuffer buf = this.cellList.get(index);
        for (int i = 0; i < cellCount; i++) {
            if (this.cells[i] == buf) return i;
        }
        return 0;
    }

    public static float cellX(int index) {
        // Left edge of the cell's column: index 5 is column 1, so x = cellWidth − originX =
        // −originX/2.
        return cellWidth * (index % 4) - originX;
    }

    public static float cellY(int index) {
        // Top edge of the cell's row, counted down from originY.
        return originY - cellHeight * (index / 4);
    }

    class CellCountComparator implements Comparator {
        @Override
        public int compare(Object o, Object o1) {
            return compareCounts((QuadBuffer) o, (QuadBuffer) o1);
        }

        public int compareCounts(QuadBuffer o1, QuadBuffer o2) {
            int count1 = o1.count;
            int count2 = o2.count;
            if (count1 == count2) return 0;
            // Sorts ascending by count; ties compare as 0, and Collections.sort is stable, so tied
            // cells keep their previous order.
            return count1 > count2 ? 1 : -1;
        }
    }
}
