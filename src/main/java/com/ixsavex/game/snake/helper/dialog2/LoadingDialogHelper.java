/*
 * Shows one LoadingDialog per helper. The dialog is created on first show and dropped after
 * dismiss, so the next show builds a new one.
 */
package com.ixsavex.game.snake.helper.dialog2;

import android.content.Context;

public class LoadingDialogHelper {
  private LoadingDialog dialog;
  private boolean loading = false;

  public void show(Context ctx, String msg, boolean cancelable) {
    try {
      if (dialog == null) {
        dialog = new LoadingDialog(ctx);
      }
      if (!dialog.isShowing()) {
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void dismiss() {
    loading = false;
    try {
      if (dialog != null) {
        if (dialog.isShowing()) {
          // Dialog.cancel calls dismiss, so the minimum display time of LoadingDialog still
          // applies.
          dialog.cancel();
          dialog = null;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
