/*
 * A progress dialog that stays up for about a second at least. show records the time. If dismiss
 * comes sooner, it retries every 500 ms until more than 1000 ms have passed.
 */
package com.ixsavex.game.snake.helper.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import snake.io.slither.R;

public class LoadingDialog extends Dialog {
  private long showTime = 0;
  private Handler handler;

  /**
   * Instantiates a new load dialog.
   *
   * @param context the context
   */
  public LoadingDialog(final Context context) {
    super(context, R.style.wp_dialog);
    setContentView(R.layout.myprogressdialog);
    getWindow().getAttributes().gravity = Gravity.CENTER;
    setCancelable(true);
    handler = new Handler();
  }

  @Override
  public void setCancelable(final boolean flag) {
    super.setCancelable(flag);
  }

  @Override
  public void show() {
    try {
      showTime = System.currentTimeMillis();
      super.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void dismiss() {
    try {
      // Dismissed 300 ms after show: the check fails, it retries at 800 ms, then at 1300 ms the
      // dialog closes.
      long duration = System.currentTimeMillis() - showTime;
      if (duration > 1000) {
        super.dismiss();
      } else {
        handler.postDelayed(new Runnable() {

          @Override
          public void run() {
            dismiss();
          }
        }, 500);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sets the Message on Dialog.
   *
   * @param msg the msg
   * @return the load dialog
   */
  public LoadingDialog setMessage(final String msg) {
    // The text view is found in the layout set in the constructor. A null message hides the view
    // instead of clearing its text.
    TextView tv = (TextView) findViewById(R.id.id_tv_loadingmsg);
    if (msg != null) {
      tv.setText(msg);
    } else {
      tv.setVisibility(View.GONE);
    }

    return this;
  }
}
