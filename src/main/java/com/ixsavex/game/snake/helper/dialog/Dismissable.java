/*
 * Implemented by content views that close themselves; DialogManager registers a callback that
 * dismisses the hosting dialog.
 */
package com.ixsavex.game.snake.helper.dialog;

public abstract interface Dismissable {
    public abstract void setOnDismissListener(ActionCallback callback);
}
