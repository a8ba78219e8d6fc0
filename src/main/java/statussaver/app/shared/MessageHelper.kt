/*
 * Shows the given text briefly as a short toast over the given context.
 */
package statussaver.app.shared

import android.content.Context
import android.widget.Toast

object MessageHelper {
    fun showMessage(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
