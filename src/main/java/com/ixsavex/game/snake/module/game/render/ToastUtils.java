/*
 * Shows a short toast built from the app's custom toast layout. The work is posted to the main
 * looper, so a toast can be requested from any thread.
 */
package com.ixsavex.game.snake.module.game.render;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsavex.game.snake.base.SkApplication;

import snake.io.slither.R;

public class ToastUtils {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(String message) {
        // Null and empty messages show nothing; the empty check comes first and is null-safe.
        if ("".equals(message) || message == null) return;
        mainHandler.post(new ToastRunnable(message));
    }

    static class ToastRunnable implements Runnable {
        final String message;
        ToastRunnable(String message) {
            this.message = message;
        }
        @Override
        public void run() {
            // Runs on the main thread. The layout is inflated for each toast with a null parent,
            // so the view has no parent layout params.
            Toast toast = new Toast(SkApplication.getInstance());
            LayoutInflater inflater = (LayoutInflater) SkApplication.getInstance()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View toastView = inflater.inflate(R.layout.toast, null);
            TextView toastText = (TextView)toastView.findViewById(R.id.toast_text);
            toastText.setText(message);
            toast.setView(toastView);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
