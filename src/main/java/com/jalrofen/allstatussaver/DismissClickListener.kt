package com.jalrofen.allstatussaver

import android.content.DialogInterface

/**
 * Implementation of OnClickListener that just dismisses the dialog.
 */
object DismissClickListener : DialogInterface.OnClickListener
{
    // Used where a button only needs to close its dialog.
    override fun onClick(dialog: DialogInterface, which: Int)
    {
        dialog.dismiss()
    }
}
