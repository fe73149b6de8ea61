/*
 * Static helpers that build and show the game's dialogs on ScaledDialog: a text dialog with one or
 * two buttons, exit dialogs with a store-rating button, and wrappers that host any view inside a
 * DialogContentView. Each method creates a new dialog, wires its buttons to dismiss and then
 * notify the listener if one is given, and shows it. Content views that implement Dismissable get
 * a callback that closes their hosting dialog. Separately, three static fields track a floating
 * window view that hideFloatingView tears down.
 */
package com.ixsavex.game.snake.helper.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsavex.game.snake.module.avatar.SpUtils;
import com.ixsavex.game.snake.social.AppRater;

import snake.io.slither.R;

public class DialogManager {
    /**
     * hideFloatingView removes this view from windowManager only when both are set, then clears
     * both.
     */
    private static View floatingView;
    private static WindowManager windowManager;
    /**
     * Reset to false by hideFloatingView whether or not a floating view was attached.
     */
    private static boolean dialogShowing = false;

    /**
     * An empty singleText gives two-button mode with sureText and cancelText. Otherwise only one
     * button shows, and it also calls onSure. Touching outside closes the dialog without calling
     * the listener. The listener may be null.
     */
    public static void showCommonDialog(Context context, String sureText, String cancelText, String content, String singleText, DialogListener listener) {
        // Inflated without a parent, because setContentView attaches it to the dialog window.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_common_view,null);

        ScaledDialog dialog = new ScaledDialog(context, R.style.dialog_style);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        // Shifts the dialog 15 dp above its default position.
        dialog.setYOffset();

        TextView dialog_common_content = (TextView) rootView.findViewById(R.id.dialog_common_content);
        TextView dialog_common_sure_bt = (TextView) rootView.findViewById(R.id.dialog_common_sure_bt);
        TextView dialog_common_cancel_bt = (TextView) rootView.findViewById(R.id.dialog_common_cancel_bt);
        TextView dialog_common_single_bt = (TextView) rootView.findViewById(R.id.dialog_common_single_bt);

        // INVISIBLE rather than GONE keeps the hidden buttons' layout space, so the layout keeps
        // the same size in both modes.
        if (TextUtils.isEmpty(singleText)) {
            dialog_common_single_bt.setVisibility(View.INVISIBLE);

            dialog_common_content.setText(content);
            dialog_common_sure_bt.setText(sureText);
            dialog_common_cancel_bt.setText(cancelText);
        } else {
            dialog_common_sure_bt.setVisibility(View.INVISIBLE);
            dialog_common_cancel_bt.setVisibility(View.INVISIBLE);
            dialog_common_single_bt.setVisibility(View.VISIBLE);

            dialog_common_content.setText(content);
            dialog_common_single_bt.setText(singleText);
        }

        // All three buttons get listeners in both modes, but INVISIBLE buttons receive no touches,
        // so only the visible ones can fire.
        dialog_common_sure_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button handler in this class dismisses the dialog before it calls the
                // listener.
                dialog.dismiss();

                if (listener != null) {
                    listener.onSure();
                }
            }
        });

        dialog_common_cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        dialog_common_single_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (listener != null) {
                    listener.onSure();
                }
            }
        });


        dialog.show();
    }

    /**
     * Shows only a close icon and a rate button. The close icon calls onCancel and the rate button
     * calls onSure, so the user is offered no plain exit button.
     */
    public static void showExitDialog(final Context context, final DialogListener listener){
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_exit_new_view,null);

        final ScaledDialog dialog = new ScaledDialog(context, R.style.dialog_full_70_tran);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        // A ratio of 1 sizes the window to the full screen width and height.
        dialog.setSizeRatio(1f);
        // The view lookups below still work after show, because rootView was already inflated and
        // set as content.
        dialog.show();

        ImageView dialog_exit_cancel_bt = (ImageView) rootView.findViewById(R.id.dialog_exit_cancel_bt);
        TextView dialog_exit_sure_bt = (TextView) rootView.findViewById(R.id.dialog_exit_sure_bt);
        TextView dialog_exit_rate_bt = (TextView) rootView.findViewById(R.id.dialog_exit_rate_bt);

        // GONE removes the sure button from the layout, unlike the INVISIBLE hiding in
        // showCommonDialog.
        dialog_exit_sure_bt.setVisibility(View.GONE);

        dialog_exit_cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        dialog_exit_rate_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the app as rated before the listener runs. The rate button reports onSure,
                // and the store page opens after the exit dialog has closed.
                SpUtils.getInstance(context).markRatedOnStore();
                dialog.dismiss();
                if (listener != null) {
                    listener.onSure();
                }
                AppRater.openStorePage(context);
            }
        });
    }

    /**
     * Uses the same layout as showExitDialog, but the sure button stays visible, which gives three
     * outcomes. Sure calls onSure and the close icon calls onCancel. Rate marks the app as rated,
     * dismisses the dialog, calls onRate and then opens the store page.
     */
    public static void showRateExitDialog(final Context context, final RateDialogListener listener){
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_exit_new_view,null);

        final ScaledDialog dialog = new ScaledDialog(context, R.style.dialog_full_70_tran);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setSizeRatio(1f);
        dialog.show();

        ImageView dialog_exit_cancel_bt = (ImageView) rootView.findViewById(R.id.dialog_exit_cancel_bt);
        TextView dialog_exit_sure_bt = (TextView) rootView.findViewById(R.id.dialog_exit_sure_bt);
        TextView dialog_exit_rate_bt = (TextView) rootView.findViewById(R.id.dialog_exit_rate_bt);

        dialog_exit_sure_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (listener != null) {
                    listener.onSure();
                }
            }
        });

        dialog_exit_cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        dialog_exit_rate_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtils.getInstance(context).markRatedOnStore();
                dialog.dismiss();
                if (listener != null) {
                    listener.onRate();
                }
                AppRater.openStorePage(context);
            }
        });
    }

    /**
     * setCancelable(false) disables back presses and outside touches, so the Dismissable callback
     * is the only way this method gives to close the dialog. If the view does not implement
     * Dismissable, the dialog stays open until something else dismisses it.
     */
    public static void showViewDialog(Context context, View contentView, int dialogType) {
        final ScaledDialog dialog = new ScaledDialog(context, R.style.dialog_full_70_tran);
        DialogContentView dialogContentView = new DialogContentView(context);
        // dialogType picks the entry animation in addContent.
        dialogContentView.addContent(contentView,dialogType);
        dialog.setContentView(dialogContentView);
        dialog.setCancelable(false);
        dialog.setSizeRatio(1f);
        dialog.show();

        if (contentView instanceof Dismissable) {
            ((Dismissable)contentView).setOnDismissListener(new ActionCallback() {
                @Override
                public void onAction() {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Like showViewDialog, but cancelable: an outside touch or a back press closes it without
     * running callback, which runs only when the content view reports dismissal through
     * Dismissable.
     */
    public static void showViewDialogWithCallback(Context context, View contentView, int dialogType,final ActionCallback callback) {
        final ScaledDialog dialog = new ScaledDialog(context, R.style.dialog_full_70_tran);
        DialogContentView dialogContentView = new DialogContentView(context);
        dialogContentView.addContent(contentView,dialogType);
        dialog.setContentView(dialogContentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setSizeRatio(1f);
        dialog.show();

        if (contentView instanceof Dismissable) {
            ((Dismissable)contentView).setOnDismissListener(new ActionCallback() {
                @Override
                public void onAction() {
                    dialog.dismiss();
                    if(callback != null){
                        callback.onAction();
                    }
                }
            });
        }
    }

    public static void hideFloatingView() {
        dialogShowing = false;
        // Guards removeView, which needs both the view and its manager.
        if (floatingView != null && windowManager != null) {
            windowManager.removeView(floatingView);
        }
        floatingView = null;
        windowManager = null;
    }
}
