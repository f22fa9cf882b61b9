package com.eltefen.codebhak.init;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.view.ContextThemeWrapper;

import ads.interstitial.AdSettings;
import app.dictionary.StatusMessage;
import app.dictionary.AppResources;

/**
 * The Class DialogChooseStorage.
 */
public class DialogChooseStorage extends DialogFragment {

    /**
     * The Constant instance.
     */
    private static DialogChooseStorage instance;

    /**
     * New instance.
     *
     * @return the dialog choose storage
     */
    public static DialogChooseStorage newInstance() {
        // One instance is shared by all callers, so the setters below change the dialog any caller
        // shows.
        if (instance == null) {
            instance = new DialogChooseStorage();
        }
        return instance;
    }

    /**
     * The Interface DialogChooseStorageClickListener.
     */
    public interface DialogChooseStorageClickListener {

        /**
         * Called when a storage item of the dialog is chosen.
         *
         * @param dialog the dialog
         * @param which  the index of the chosen storage
         */
        void onDialogChooseStorageClick(DialogInterface dialog, int which);
    }

    /**
     * The storage choice click listener.
     */
    private DialogChooseStorageClickListener clickListener;

    /*
     * (non-Javadoc)
     *
     * @see android.app.DialogFragment#onCancel(android.content.DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.d("InitDatabase", "DialogChooseStorage: onCancel");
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
        // The space values are truncated to whole numbers; the file size uses integer division by
        // 1,000,000, e.g. 25,600,000 bytes shows as 25 MB. A null fileLength throws on unboxing
        // here.
        AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), AdSettings.sharedInstance().progressDialogStyle))
                .setTitle(StatusMessage.CHOOSE_STORAGE.getMessage()).setCancelable(false).setItems(
                        new String[]{
                                "Phone: Total-" + (int) totalSpaceInPhone + ", Free-"
                                        + (int) availableSpaceInPhone + " MB, File size is "
                                        + fileLength / 1000000 + " MB",
                                "SdCard: Total-" + (int) totalSpaceInSd + ", Free-"
                                        + (int) availableSpaceInSd + " MB, File size is "
                                        + fileLength / 1000000 + " MB"},
                        (dialog, which) -> DialogChooseStorage.this.clickListener.onDialogChooseStorageClick(dialog, which)).create();

        Window window = alertDialog.getWindow();
        if (window != null)
            window.setBackgroundDrawable(getActivity().getResources().getDrawable(AppResources.alert_background));

        return alertDialog;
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
        Log.d("InitDatabase", "DialogChooseStorage: onDismiss");
    }

    private float availableSpaceInPhone;
    private float availableSpaceInSd;
    private float totalSpaceInPhone;
    private float totalSpaceInSd;
    private Long fileLength;

    /**
     * Sets the aval space in phone and return instance
     *
     * @param availableSpace the new aval space in phone
     * @return the dialog choose storage
     */
    public DialogChooseStorage setAvailableSpaceInPhone(float availableSpace) {
        availableSpaceInPhone = availableSpace;
        // Returns the shared instance rather than this, so chaining works only on an instance
        // obtained from newInstance.
        return instance;
    }

    /**
     * Sets the aval space in SD and return instance
     *
     * @param availableSpace the new aval space in SD
     * @return the dialog choose storage
     */
    public DialogChooseStorage setAvailableSpaceInSD(float availableSpace) {
        availableSpaceInSd = availableSpace;
        return instance;
    }

    /**
     * Sets the file length and return instance
     *
     * @param fileSize the new file length
     * @return the dialog choose storage
     */
    public DialogChooseStorage setFileLength(Long fileSize) {
        fileLength = fileSize;
        return instance;
    }

    /**
     * Sets the on dialog choose storage click listener.
     *
     * @param listener the new on dialog choose storage click action listener
     */
    public void setOnDialogChooseStorageClickListener(DialogChooseStorageClickListener listener) {
        clickListener = listener;
    }

    /**
     * Sets the total space in phone and return instance
     *
     * @param totalSpace the new total space in phone
     * @return the dialog choose storage
     */
    public DialogChooseStorage setTotalSpaceInPhone(float totalSpace) {
        totalSpaceInPhone = totalSpace;
        return instance;
    }

    /**
     * Sets the total space in SD and return instance
     *
     * @param totalSpace the new total space in SD
     * @return the dialog choose storage
     */
    public DialogChooseStorage setTotalSpaceInSD(float totalSpace) {
        totalSpaceInSd = totalSpace;
        return instance;
    }
}
