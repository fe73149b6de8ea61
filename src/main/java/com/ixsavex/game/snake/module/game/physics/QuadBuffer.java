/*
 * Append-only array of body parts with count as its fill level; setting count to 0 empties it for
 * reuse, and a full array is copied into one 1000 slots larger.
 */
package com.ixsavex.game.snake.module.game.physics;

/**
 * A buffer of body parts that grows dynamically.
 */
public class QuadBuffer {
    public BodyPart[] items = new BodyPart[1000];
    public int count = 0;

    public void add(BodyPart part) {
        if (count >= items.length) {
            BodyPart[] expanded = new BodyPart[items.length + 1000];
            System.arraycopy(items, 0, expanded, 0, items.length);
            items = expanded;
        }
        items[count] = part;
        count++;
    }
}
