package com.ixsavex.game.snake.helper.dialog;

/**
 * Adds a third outcome, onRate, which showRateExitDialog's rate button calls.
 */
public abstract interface RateDialogListener extends DialogListener {
    public abstract void onRate();
}
