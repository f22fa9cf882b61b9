/*
 * Shows a non-cancelable horizontal progress dialog for connecting and downloading. It opens as an
 * indeterminate bar with a connecting message, and callers get the dialog through
 * getProgressDialog, which switches it to determinate so that progress values up to 100 are shown.
 */
package com.eltefen.codebhak.init;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

import ads.interstitial.AdSettings;
import app.dictionary.StatusMessage;
import app.dictionary.AppResources;

/**
 * The Class DialogProgressBar.
 */
public class DialogProgressBar extends DialogFragment {

    /**
     * The progress dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Gets the progress dialog.
     *
     * @return the progress dialog
     */
    public ProgressDialog getProgressDialog() {
        // progressDialog is assigned only in onCreateDialog, so this must be called after the
        // dialog is created; until then the field is null.
        progressDialog.setIndeterminate(false);
        return progressDialog;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.DialogFragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back button and touches outside do not dismiss the dialog.
        this.setCancelable(false);

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.DialogFragment#onCreateDialog(android.os.Bundle)
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

            progressDialog = new ProgressDialog(getActivity(), AdSettings.sharedInstance().progressDialogStyle);
        progressDialog.setTitle(StatusMessage.CONNECTION_SUCCESS.getMessage());
        progressDialog.setMessage("Connecting server...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // With a maximum of 100, a progress value reads as a percentage once the bar is
        // determinate.
        progressDialog.setMax(100);
        progressDialog.getWindow().setBackgroundDrawable(getActivity().getResources().getDrawable(AppResources.alert_background));

        return progressDialog;
    }

}
