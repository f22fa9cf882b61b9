package com.eltefen.codebhak.activities

import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * Cancel handler for the confirm dialogs; closes the dialog and does nothing else.
 */
internal class DismissClickListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
