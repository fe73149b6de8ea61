/*
 * Parameterless callback; DialogManager uses it for dismiss signals and completion hooks.
 */
package com.ixsavex.game.snake.helper.dialog;

public abstract interface ActionCallback {
    public abstract void onAction();
}
