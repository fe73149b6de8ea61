/*
 * Two-outcome listener for DialogManager dialogs, with one confirming and one cancelling result.
 */
package com.ixsavex.game.snake.helper.dialog;

public abstract interface DialogListener {
    public abstract void onSure();

    public abstract void onCancel();
}
