/*
 * Holds one collectible item: position, a state (active, growing, removed), a kind and the index
 * of its texture mesh. moveTo sets up a straight path to an end point over duration steps. The
 * caller sets GROWING, and the renderers then call nextX and nextY once per frame until the item
 * becomes REMOVED.
 */
package com.ixsavex.game.snake.module.game.food;

public class Food {
    public static final int ACTIVE = 1;
    public static final int GROWING = 2;
    public static final int REMOVED = 3;

    public static final int NORMAL = 1;
    public static final int DUMMY = 2;
    public static final int BODY = 3;

    private static final float HALF_SIZE = FoodMesh.halfWidth;

    public float x, y;
    public int state = ACTIVE;
    /**
     * Number of frames a moveTo path takes; EffectGroup sets 5 on the items it creates.
     */
    public int duration = 10;
    public int kind = NORMAL;
    public float endX, endY;
    /**
     * Index into FoodRenderer.meshes, which selects the texture.
     */
    public int owner;
    public int groupId;

    private float startX, startY, stepX, stepY;
    private int step;

    public Food() {
    }

    public Food(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void moveTo(float endX, float endY) {
        startX = x;
        startY = y;
        this.endX = endX;
        this.endY = endY;
        // From x 0 to endX 1 over 10 steps gives stepX 0.1, so x reaches 1.0 after ten nextX
        // calls.
        stepX = (this.endX - startX) / duration;
        stepY = (this.endY - startY) / duration;
        step = 0;
    }

    public boolean isActive() {
        return state == ACTIVE;
    }

    public boolean isRemoved() {
        return state == REMOVED;
    }

    public boolean isGrowing() {
        return state == GROWING;
    }

    // Advances the step counter; nextY() uses the same step
    public float nextX() {
        // Once step reaches duration, the item is at its end point: it is marked REMOVED and keeps
        // its last x.
        if (step >= duration) {
            state = REMOVED;
            return x;
        }
        step++;
        x = startX + step * stepX;
        return x;
    }

    public float nextY() {
        // Reads step without advancing it, so it must follow nextX in the same frame.
        y = startY + step * stepY;
        return y;
    }

}
