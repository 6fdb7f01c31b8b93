/*
 * Stand-in for the CustomDialog of the "iosdialog" widget library, which no registry serves: a
 * plain Dialog with a title, a message and a positive and a negative button, made by its Builder.
 */
package com.zf.iosdialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context context;
        private int gravity;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The gravity of the message text.
         */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            TextView titleView = new TextView(context);
            titleView.setTextSize(18);
            titleView.setText(title);
            TextView messageView = new TextView(context);
            messageView.setGravity(gravity);
            messageView.setText(message);
            layout.addView(titleView);
            layout.addView(messageView);
            layout.addView(button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE));
            layout.addView(button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE));
            dialog.setContentView(layout);
            return dialog;
        }

        private Button button(final CustomDialog dialog, String text,
                              final DialogInterface.OnClickListener listener, final int which) {
            Button button = new Button(context);
            button.setText(text);
            button.setVisibility(text == null ? View.GONE : View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }
    }
}
