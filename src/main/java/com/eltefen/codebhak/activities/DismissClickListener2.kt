package com.eltefen.codebhak.activities

import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * Cancel handler for the text size dialog; closes it and writes no preference.
 */
internal class DismissClickListener2(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
