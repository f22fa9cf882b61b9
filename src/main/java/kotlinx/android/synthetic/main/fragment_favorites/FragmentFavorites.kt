/*
 * Gives a fragment typed access to the views of its favourites screen by id. Every read calls
 * ViewCache.find, which searches the fragment's current view afresh, so nothing is kept between
 * reads. Each property is null while the fragment has no view: before its view is created or after
 * the view is destroyed.
 */
package kotlinx.android.synthetic.main.fragment_favorites

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.dictionary.R

// The views of layout fragment_favorites as properties of the fragment that shows it, as the Kotlin Android
// Extensions plugin made them.
val Fragment.root_layout get() = ViewCache.find<View>(this, R.id.root_layout)
val Fragment.searchEditText get() = ViewCache.find<EditText>(this, R.id.searchEditText)
val Fragment.recyclerView get() = ViewCache.find<RecyclerView>(this, R.id.recyclerView)
val Fragment.emptyView get() = ViewCache.find<TextView>(this, R.id.emptyView)
val Fragment.searchImage get() = ViewCache.find<ImageView>(this, R.id.searchImage)
val Fragment.backImageSearch get() = ViewCache.find<ImageView>(this, R.id.backImageSearch)
val Fragment.voiceImage get() = ViewCache.find<ImageView>(this, R.id.voiceImage)
val Fragment.closeImage get() = ViewCache.find<ImageView>(this, R.id.closeImage)
val Fragment.settings get() = ViewCache.find<ImageView>(this, R.id.settings)
val Fragment.camera get() = ViewCache.find<ImageView>(this, R.id.camera)
