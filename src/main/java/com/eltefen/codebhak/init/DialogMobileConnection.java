package com.eltefen.codebhak.init;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import app.dictionary.StatusMessage;

/**
 * The Class DialogMobileConnection.
 */
public class DialogMobileConnection extends DialogFragment {

    /**
     * The Interface MobileConnectionListener.
     */
    public interface MobileConnectionListener {

        /**
         * Called when a button of the dialog is pressed.
         *
         * @param continueDownload true to continue, false to download later
         */
        void onDialogMobileConnectionClick(Boolean continueDownload);
    }

    private MobileConnectionListener connectionListener;

    /**
     * The Constant instance.
     */
    public static DialogMobileConnection instance;

    /**
     * New instance.
     *
     * @return the dialog mobile connection
     */
    public static DialogMobileConnection newInstance() {
        // Shared single instance; the listener set last is the one every shown dialog reports to.
        if (instance == null) {
            instance = new DialogMobileConnection();
        }
        return instance;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.DialogFragment#onCancel(android.content.DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.d("InitDatabase", "DialogMobileConnection: onCancel");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system restores this dialog without its values and listener; the splash checks
        // again and shows a new one, so the restored one shows nothing.
        if (savedInstanceState != null)
            setShowsDialog(false);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.DialogFragment#onCreateDialog(android.os.Bundle)
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(StatusMessage.CONNECTION_MOBILE.getMessage())
                .setCancelable(false)
                .setPositiveButton("Continue anything", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // True means continue over the mobile connection; the listener must be set
                        // before showing, or this throws NullPointerException.
                        connectionListener.onDialogMobileConnectionClick(true);
                    }
                }).setNegativeButton("Download later", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        connectionListener.onDialogMobileConnectionClick(false);
                    }
                }).create();

        return alertDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("InitDatabase", "DialogMobileConnection: onDismiss");
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.app.DialogFragment#onDismiss(android.content.DialogInterface
     * )
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d("InitDatabase", "DialogMobileConnection: onDismiss");
    }

    /**
     * Sets the mobile connection listener.
     *
     * @param listener the listener
     * @return the dialog mobile connection
     */
    public DialogMobileConnection setOnDialogMobileConnectionClickListener(
            MobileConnectionListener listener) {
        this.connectionListener = listener;
        // Returns the shared instance, not necessarily this, so use it only on an instance from
        // newInstance.
        return instance;
    }
}
