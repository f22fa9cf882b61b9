package com.eltefen.codebhak.activities

import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * Cancel handler for the confirm and text size dialogs; closes the dialog and writes no preference.
 */
internal class DismissClickListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
