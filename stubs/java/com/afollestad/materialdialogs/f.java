package com.afollestad.materialdialogs;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Stand-in for the loading app's copy of a dialog library: a progress dialog, handing on to
 * Android's ProgressDialog.
 */
public class f extends ProgressDialog {

    f(Context context) {
        super(context);
    }

    /** Progress. */
    public void ʻ(int progress) {
        setProgress(progress);
    }

    /** Maximum. */
    public void ʼ(int max) {
        setMax(max);
    }

    /** The dialog's builder. */
    public static class a {
        private final f dialog;

        public a(Context context) {
            dialog = new f(context);
        }

        /** Title. */
        public a ʻ(int title) {
            dialog.setTitle(title);
            return this;
        }

        /** Content. */
        public a ʼ(int content) {
            dialog.setMessage(dialog.getContext().getString(content));
            return this;
        }

        /** A progress bar, indeterminate or up to max. */
        public a ʻ(boolean indeterminate, int max, boolean showMinMax) {
            dialog.setProgressStyle(indeterminate ? STYLE_SPINNER : STYLE_HORIZONTAL);
            dialog.setIndeterminate(indeterminate);
            dialog.setMax(max);
            if (!showMinMax) dialog.setProgressNumberFormat(null);
            return this;
        }

        /** Cancelable. */
        public a ʻ(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        /** Shows the dialog. */
        public f ʽ() {
            dialog.show();
            return dialog;
        }
    }
}
