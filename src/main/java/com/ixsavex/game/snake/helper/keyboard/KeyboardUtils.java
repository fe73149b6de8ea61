/*
 * Asks the input method manager to show the soft keyboard for the given field, with no extra
 * flags.
 */
package com.ixsavex.game.snake.helper.keyboard;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
  public static void showSoftKeyboard(EditText edt, Context context) {
    ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
        .showSoftInput(edt, 0);
  }
}
