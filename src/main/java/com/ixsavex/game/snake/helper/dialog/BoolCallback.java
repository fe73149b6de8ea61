/*
 * Callback that delivers one boolean result to its caller.
 */
package com.ixsavex.game.snake.helper.dialog;

public abstract interface BoolCallback {
    public abstract void onResult(boolean result);
}
