package statussaver.app.shared.fragments

import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jalrofen.allstatussaver.R
import java.io.File

/**
 * A gallery page: the pictures of one folder under the external storage directory as a grid, or a
 * short line when there are none. This page shows the saved statuses; the others name their folder.
 */
open class StatusGalleryFragment(private val folder: String = "StatusSaver") : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val pictures = File(Environment.getExternalStorageDirectory(), folder)
            .listFiles { file -> file.extension.lowercase() in listOf("jpg", "jpeg", "png") }
            ?.sortedBy { it.name }
        if (pictures.isNullOrEmpty()) {
            val empty = TextView(context)
            empty.setText(R.string.no_pictures)
            return empty
        }
        val grid = GridView(context)
        grid.numColumns = 3
        grid.adapter = object : ArrayAdapter<File>(requireContext(), 0, pictures) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val image = convertView as? ImageView ?: ImageView(context)
                image.adjustViewBounds = true
                image.setImageBitmap(BitmapFactory.decodeFile(getItem(position)!!.path))
                return image
            }
        }
        return grid
    }
}
