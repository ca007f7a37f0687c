/*
 * Builder collects a title, a message and up to two buttons, and build() lays them out in code: a
 * vertical LinearLayout with optional texts, a 1-pixel rule, then a row of buttons sharing its
 * width. Any null text is skipped. With one button, it fills the row and uses dialog_button; with
 * both, they get left and right backgrounds and a 1-pixel divider. Each build() makes a new dialog
 * from the builder's current values.
 */
package com.wc.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * iOS-style alert: title, message and one or two buttons. A button click only calls its listener
 * with (dialog, BUTTON_NEGATIVE / BUTTON_POSITIVE); callers dismiss the dialog themselves.
 */
public class IosDialog extends Dialog {

    public IosDialog(Context context) {
        // Every instance uses the IosDialog style, whatever theme the context has.
        super(context, R.style.IosDialog);
    }

    public static class Builder {
        private final Context mContext;
        private String mTitle;
        private String mMessage;
        private String mNegativeText;
        private String mPositiveText;
        private DialogInterface.OnClickListener mNegativeListener;
        private DialogInterface.OnClickListener mPositiveListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public IosDialog build() {
            final IosDialog dialog = new IosDialog(mContext);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundResource(R.drawable.ios_dialog_bg);

            if (mTitle != null) {
                // The size argument is in sp, so 18 scales with the user's font setting.
                TextView title = createText(mTitle, 18, Color.BLACK);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setPadding(dp(16), dp(20), dp(16), 0);
                root.addView(title);
            }
            if (mMessage != null) {
                TextView message = createText(mMessage, 15, Color.DKGRAY);
                message.setPadding(dp(16), dp(10), dp(16), dp(20));
                root.addView(message);
            }

            View line = new View(mContext);
            line.setBackgroundColor(Color.LTGRAY);
            // The rule's height is 1 raw pixel, not 1dp, so it stays one pixel thick on every
            // screen density.
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            LinearLayout buttons = new LinearLayout(mContext);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // Decides the button backgrounds and whether the divider appears. With only one text
            // set, that button uses the single-button background.
            boolean both = mNegativeText != null && mPositiveText != null;
            if (mNegativeText != null) {
                buttons.addView(createButton(dialog, mNegativeText, Color.DKGRAY,
                        both ? R.drawable.dialog_left_button : R.drawable.dialog_button,
                        mNegativeListener, DialogInterface.BUTTON_NEGATIVE));
            }
            if (both) {
                View divider = new View(mContext);
                divider.setBackgroundColor(Color.LTGRAY);
                buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (mPositiveText != null) {
                // The positive button is drawn in blue (0x007AFF); the negative one is dark grey.
                buttons.addView(createButton(dialog, mPositiveText, Color.rgb(0x00, 0x7A, 0xFF),
                        both ? R.drawable.dialog_right_button : R.drawable.dialog_button,
                        mPositiveListener, DialogInterface.BUTTON_POSITIVE));
            }
            root.addView(buttons);

            // Fixes the content width at 280dp and lets the height follow the content.
            dialog.setContentView(root, new ViewGroup.LayoutParams(dp(280), ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }

        private TextView createText(String text, int sp, int color) {
            TextView view = new TextView(mContext);
            view.setText(text);
            // A bare setTextSize takes its value in sp.
            view.setTextSize(sp);
            view.setTextColor(color);
            view.setGravity(Gravity.CENTER);
            return view;
        }

        private TextView createButton(final IosDialog dialog, String text, int color, int background,
                                      final DialogInterface.OnClickListener listener, final int which) {
            TextView button = createText(text, 16, color);
            button.setBackgroundResource(background);
            // which is fixed when the button is built, so the listener learns which button was
            // pressed from the value it is given.
            button.setOnClickListener(v -> listener.onClick(dialog, which));
            // A width of 0 with weight 1 splits the row equally between the buttons that are
            // present. The height is 48dp.
            button.setLayoutParams(new LinearLayout.LayoutParams(0, dp(48), 1));
            return button;
        }

        private int dp(int value) {
            // Rounds dp to whole pixels. At density 2.0, dp(16) is 32. At density 1.5, dp(280) is
            // 280 × 1.5 + 0.5 = 420.5, truncated to 420.
            return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
