/*
 * Marker interface with no members; implementers declare nothing extra.
 */
package com.ixsavex.game.snake.widget;

public interface AdItem {
}
