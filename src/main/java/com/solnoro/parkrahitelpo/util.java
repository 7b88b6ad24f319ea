package com.solnoro.parkrahitelpo;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows and hides the progress dialog of one request. hideProgressDialog dismisses the dialog that
 * this instance showed last.
 */
public class util {
    ProgressDialog progressDialog;

    public void showProgressDialog(String message, Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
