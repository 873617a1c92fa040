/*
 * Builds a two-button AlertDialog through its Builder. The message, cancelable flag and positive
 * text are copied when build() runs, while the callback is looked up from the builder on every
 * click.
 */
package com.brilatra.sdk.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 带确定和取消按钮的提示框
 */
public class ConfirmDialog extends BaseDialog {

    public interface Callback {
        void onConfirm(BaseDialog dialog);

        void onCancel(BaseDialog dialog);
    }

    /**
     * Private, so instances only come from Builder.build().
     */
    private ConfirmDialog(final Builder builder) {
        super(builder.activity);
        setMessage(builder.message);
        setCancelable(builder.cancelable);
        setButton(BUTTON_POSITIVE, builder.positiveText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With a null callback, the buttons do nothing but close the dialog.
                if (builder.callback != null) {
                    builder.callback.onConfirm(ConfirmDialog.this);
                }
            }
        });
        // The negative label is fixed; only the positive label is configurable.
        setButton(BUTTON_NEGATIVE, "取消", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (builder.callback != null) {
                    builder.callback.onCancel(ConfirmDialog.this);
                }
            }
        });
    }

    public static class Builder {
        private Activity activity;
        private String message;
        /**
         * Defaults to false, so the back key and outside taps leave the dialog open unless
         * setCancelable(true) is called.
         */
        private boolean cancelable;
        private String positiveText = "确定";
        private Callback callback;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        /**
         * Because the dialog reads builder.callback at click time, a callback set after build()
         * still takes effect.
         */
        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public ConfirmDialog build() {
            return new ConfirmDialog(this);
        }
    }
}
