package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the loading app's copy of an alert dialog library; hands on to Android's AlertDialog.
 */
public class b {

    /** The dialog's builder. */
    public static class a {
        private final AlertDialog.Builder builder;

        public a(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        /** Title. */
        public a ʻ(int title) {
            builder.setTitle(title);
            return this;
        }

        /** Message. */
        public a ʼ(int message) {
            builder.setMessage(message);
            return this;
        }

        /** Positive button. */
        public a ʻ(int text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        /** Negative button. */
        public a ʼ(int text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /** Shows the dialog. */
        public AlertDialog ʽ() {
            return builder.show();
        }
    }
}
