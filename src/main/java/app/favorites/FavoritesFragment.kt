/*
 * Shows the user's saved favorite words as a searchable list grouped under single-letter section
 * headers, and lets the user open or delete an entry. Rows come from the favorites content
 * provider and are held in phrases. Each rebuild filters that list, adds header items and sorts
 * it, then hands the result to the adapter. Search text, voice results and deletions all go
 * through this same rebuild. The hosting activity must implement ItemSelectedListener, and
 * fragmentsCommunicationListener must be set before any search or toolbar listener fires.
 */
package app.favorites

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.adapters.PhraseAdapter
import app.adblock.SpaceItemDecoration
import app.adblock.UiHelper
import app.constants.Constant
import ads.interstitial.AdSettings
import app.listeners.ItemSelectedListener
import app.listeners.MainActivityListener
import app.listeners.RecyclerClickListener
import app.model.ListItem
import com.eltefen.codebhak.activities.MainActivity
import com.eltefen.codebhak.activities.SettingsActivity
import com.eltefen.codebhak.data.favorite.WordbookFavoritesProvider
import com.eltefen.codebhak.data.history.WordbookHistoryProvider
import com.eltefen.codebhak.data.mode.ImageNames
import com.eltefen.codebhak.data.mode.LanguageMode
import com.eltefen.codebhak.data.mode.NavigationMode
import kotlinx.android.synthetic.main.fragment_favorites.*
import java.util.Comparator
import java.util.Locale

class FavoritesFragment : Fragment(), RecyclerClickListener {


    /**
     * Full list of loaded favorites, with no header items; each item's enabled flag records
     * whether it matched the last search query. It is null until onCreateView loads it.
     */
    private var phrases: MutableList<ListItem>? = null
    private var phraseAdapter: PhraseAdapter? = null
    private var itemListener: ItemSelectedListener? = null
    /**
     * Must be assigned by the owner before the focus, camera or settings-result paths run, or
     * Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var fragmentsCommunicationListener: MainActivityListener

    private fun clearSearchFocus() {
        searchEditText.clearFocus()
        hideKeyboardFor(this)
    }

    /**
     * Checks the full phrases list, not the filtered result, so a search with no matches is
     * handled separately in filterPhrases.
     */
    private fun updateEmptyState() {
        if (phrases!!.isEmpty()) {
            recyclerView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE

        } else {
            recyclerView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE

        }
    }


    private fun setupSearchListeners() {
        //EditText Keyboard 'Done'
        searchEditText.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Returning true consumes the Done action so the default IME handling does not
                // also run.
                hideKeyboardFor(this)
                return@setOnEditorActionListener true
            }
            false
        }
        //focus listener

        searchEditText.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus: Boolean ->
                if (hasFocus) {
                    // Both branches pass hasFocus, which is true here, so the drawer locks either
                    // way; only the icon set differs with whether text is already present.
                    if (searchEditText.text.isEmpty()) {
                        //lock drawer
                        fragmentsCommunicationListener.lockOrUnLockDrawer(hasFocus)
                        searchImage.visibility = View.GONE
                        backImageSearch.visibility = View.VISIBLE
                        voiceImage.visibility = View.VISIBLE
                    } else {
                        fragmentsCommunicationListener.lockOrUnLockDrawer(hasFocus)
                        searchImage.visibility = View.VISIBLE
                        backImageSearch.visibility = View.GONE
                        voiceImage.visibility = View.GONE
                    }
                } else {
                    //unlock drawer
                    fragmentsCommunicationListener.lockOrUnLockDrawer(hasFocus)
                    searchImage.visibility = View.VISIBLE
                    backImageSearch.visibility = View.GONE
                    voiceImage.visibility = View.GONE
                }
            }
        //search field listener
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Every edit, including setText from a voice result and clear from the close button,
            // lands here and re-runs the filter.
            override fun afterTextChanged(editable: Editable?) {
                updateClearAndVoiceIcons(editable)
                filterPhrases(editable.toString())
            }
        })
    }

    /**
     * A null or empty field shows the voice button in place of the clear button, so only one of
     * the two is visible at a time.
     */
    private fun updateClearAndVoiceIcons(editable: Editable?) {
        if (editable == null || editable.isEmpty()) {
            closeImage.visibility = View.GONE
            voiceImage.visibility = View.VISIBLE
        } else {
            closeImage.visibility = View.VISIBLE
            voiceImage.visibility = View.GONE
        }
    }

    /**
     * Matching is a case-insensitive substring test done in Locale.ROOT, and it marks each phrase
     * in place instead of building a new list. An empty query is contained in every title, so it
     * enables everything. For example, the query "ap" enables "Apple" and "grape" but not "Bread".
     */
    private fun filterPhrases(query: String) {
        val foundIds: ArrayList<Int> = ArrayList()
        for (i in phrases!!.indices) {
            val phrase = phrases!![i]
            if (phrase.title.lowercase(Locale.ROOT)
                    .contains(query.lowercase(Locale.ROOT))
            ) {
                phrase.enabled = true
                foundIds.add(i)
            } else {
                phrase.enabled = false
            }
        }

        // With no matches the adapter is left holding its previous rows, and only the empty view
        // is swapped in.
        if (foundIds.isEmpty()) {
            recyclerView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE

            phraseAdapter!!.setPhrases(buildDisplayPhrases())
            // The going items are computed from the rows just given to the adapter, so they must
            // be set after setPhrases.
            phraseAdapter!!.setGoingItems(UiHelper.goingItems(phraseAdapter!!.getPhrases()))
            phraseAdapter!!.notifyDataSetChanged()

        }
    }


    // Keeps the enabled phrases and adds a section header for each first letter
    private fun buildDisplayPhrases(): List<ListItem> {
        val itemsWithSections = phrases!!.toMutableList()
        val letters = HashSet<String>()
        // Drops items that are already headers (a non-null imageUrl marks a header) and phrases
        // disabled by the last search, leaving plain matches.
        val each = itemsWithSections.listIterator()
        while (each.hasNext()) {
            val item = each.next()
            if (item.imageUrl != null || !item.enabled) each.remove()
        }
        for (i in itemsWithSections.indices) {
            // A letter is recorded when the next item starts with a different letter; the last
            // item is compared with "#" through the caught index error. For example, apple,
            // avocado and bread give "a" at index 1 and "b" at index 2. The HashSet keeps one
            // header per letter even when the list is not sorted yet.
            val letter = itemsWithSections[i].title[0].toString()
                .lowercase(Locale.getDefault())
            val nextLetter: String = try {
                itemsWithSections[i + 1].title[0].toString().lowercase(Locale.getDefault())
            } catch (e: IndexOutOfBoundsException) {
                "#"
            }
            if (!letter.equals(nextLetter, ignoreCase = true)) letters.add(letter)
        }
        for (letter in letters) {
            // A header carries its lowercase letter both as title and as imageUrl, which is how
            // the comparator and the filter step above recognise it.
            val header = ListItem()
            header.imageUrl = letter
            header.title = letter
            itemsWithSections.add(header)
        }
        // Sorting puts each header directly ahead of the phrases that share its letter.
        itemsWithSections.sortWith(PhraseComparator)
        return itemsWithSections
    }

    // Sorts by title, placing a section header before the phrases with the same first letter
    private object PhraseComparator : Comparator<ListItem> {
        override fun compare(o1: ListItem, o2: ListItem): Int {
            // The first characters are compared ignoring case, as the lowercase headers are
            // made. A header sorts ahead of the titles that start with its letter, and all
            // other pairs fall back to title order ignoring case.
            val sameLetter = o1.title.substring(0, 1).equals(o2.title.substring(0, 1), ignoreCase = true)
            if (sameLetter) {
                // Between two items sharing a first letter, the header wins; for example, header
                // "a" against "Apple" returns -1.
                if (o1.imageUrl != null) return -1
                if (o2.imageUrl != null) return 1
            }
            return o1.title.compareTo(o2.title, ignoreCase = true)
        }
    }

    /**
     * Reads the word, wordbookID and wordLanguage columns into title, itemId and subtitle. A null
     * cursor gives an empty list. On an empty cursor moveToFirst leaves it after the last row, so
     * the loop body never runs.
     */
    private fun loadFavorites(): MutableList<ListItem> {
        val list: MutableList<ListItem> = ArrayList()
        WordbookHistoryProvider.Instance()
        val cursor = activity!!.contentResolver.query(WordbookFavoritesProvider.CONTENT_URI, null, null, null, null)
        cursor?.let {
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val phrase = ListItem()
                phrase.title = cursor.getString(cursor.getColumnIndex("word"))
                phrase.itemId = cursor.getInt(cursor.getColumnIndex("wordbookID"))
                phrase.subtitle = cursor.getString(
                    cursor.getColumnIndex("wordLanguage")
                )

                list.add(phrase)
                cursor.moveToNext()
            }
            cursor.close()

        }
        return list
    }

    private fun hideKeyboard(context: Context, v: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    /**
     * Does nothing when the fragment has no view or is not attached to an activity.
     */
    private fun hideKeyboardFor(fragment: androidx.fragment.app.Fragment) {
        val view = fragment.view
        val activity = fragment.activity
        if (view != null && activity != null) {
            hideKeyboard(activity, view)
        }
    }

    /**
     * Needs phrases already loaded by onCreateView. It creates phraseAdapter, which onViewCreated
     * then fills with the sectioned list.
     */
    private fun setupRecyclerView() {
        val layoutManager =
            LinearLayoutManager(context!!, RecyclerView.VERTICAL, false)
        updateEmptyState()

        phraseAdapter = PhraseAdapter(context!!, phrases!!, this)
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.addItemDecoration(
            SpaceItemDecoration(
                UiHelper.convertDpToPixel(1f, context!!).toInt()
            )
        )
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = phraseAdapter
    }


    private fun setupClickListeners() {

        settings.setOnClickListener {
            startActivityForResult(
                Intent(context, SettingsActivity::class.java),
                Constant.SETTINGS_REQUEST_CODE
            )
            // Applies the enter and exit animations to the settings screen launch just started.
            activity!!.overridePendingTransition(R.anim.enter, R.anim.exit)
        }
        //voice search
        voiceImage.setOnClickListener {
            startVoiceSearch()
        }
        //camera image detection screen
        camera.setOnClickListener {
            fragmentsCommunicationListener.startImageDetection()
        }
        //clear search edit text
        closeImage.setOnClickListener {
            // Clearing the text fires afterTextChanged with an empty query, which re-enables every
            // phrase.
            searchEditText.text.clear()
            searchEditText.clearFocus()
            hideKeyboardFor(this)
        }

        //leave search field
        backImageSearch.setOnClickListener {
            clearSearchFocus()
        }
    }

    private fun startVoiceSearch() {
        searchEditText.requestFocus()
        val voiceIntent =
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        voiceIntent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        )
        // Recognition runs in English when the data-entry mode is MODE_MAIN_TO_ANOTHER, and
        // otherwise in the language code stored in AdSettings.
        voiceIntent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE,
            if (AdSettings.sharedInstance().dataEntry == LanguageMode.MODE_MAIN_TO_ANOTHER) "en" else AdSettings.sharedInstance().languageCode
        )
        voiceIntent.putExtra(
            RecognizerIntent.EXTRA_PROMPT,
            "Say Something!"
        )
        // The same request code is matched in onActivityResult to read the recognised text back.
        startActivityForResult(
            voiceIntent,
            6660
        )
    }


    /**
     * Tints the title, subtitle and confirm button with the configured main color before the
     * dialog is shown.
     */
    private fun showDeleteDialog(favorite: ListItem) {
        val view = layoutInflater.inflate(R.layout.alert_delete_entry, null)
        val ok = view.findViewById<TextView>(R.id.ok)
        val cancel = view.findViewById<TextView>(R.id.cancel)
        val dialogTitle = view.findViewById<TextView>(R.id.deleteEntryText)
        val dialogSubTitle = view.findViewById<TextView>(R.id.deleteSubTitle)
        dialogTitle.setTextColor(AdSettings.sharedInstance().mainColor)
        dialogSubTitle.setTextColor(AdSettings.sharedInstance().mainColor)
        ok.setTextColor(AdSettings.sharedInstance().mainColor)
        AlertDialog.Builder(context!!).apply {
            setView(view)
        }.show().let { dialog ->
            dialog.window?.let { window ->
                dialog.setCancelable(true)
                window.attributes.windowAnimations = R.style.DialogAnimation
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                ok.setOnClickListener {
                    val selectionArgs = arrayOf(
                        favorite.itemId.toString()
                    )
                    // Removes the provider row whose wordbookID equals the item's id, then drops
                    // the item from the in-memory list so the rebuild matches without a reload.
                    activity!!.contentResolver.delete(WordbookFavoritesProvider.CONTENT_URI, "wordbookID=?", selectionArgs)
                    phrases!!.remove(favorite)
                    phraseAdapter!!.setPhrases(buildDisplayPhrases())
                    phraseAdapter!!.setGoingItems(UiHelper.goingItems(phraseAdapter!!.getPhrases()))
                    updateEmptyState()
                    phraseAdapter!!.notifyDataSetChanged()
                    dialog.dismiss()
                }
                cancel.setOnClickListener(DismissClickListener(dialog))
            }
        }
    }


    companion object {
        @JvmStatic
        fun newInstance(): FavoritesFragment {
            return FavoritesFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Keeps the host as the item-selection target, and throws if it does not implement the
        // interface, so later uses of itemListener can assume it is set.
        if (context is ItemSelectedListener) {
            itemListener = context
        } else throw IllegalStateException("Activity must implement fragment's callbacks.")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_favorites, container, false)
        UiHelper.initKeyboard(view)
        // Loads the data before onViewCreated so setupRecyclerView and updateEmptyState can use
        // phrases.
        phrases = loadFavorites()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        root_layout.setBackgroundColor(AdSettings.sharedInstance().mainColor)
        emptyView.setTextColor(AdSettings.sharedInstance().mainColor)
        emptyView.setCompoundDrawablesWithIntrinsicBounds(
            0, AdSettings.sharedInstance().emptyViewImageId, 0, 0
        )

        // Must run before the setPhrases call below because it is what creates phraseAdapter.
        setupRecyclerView()
        //listeners
        setupClickListeners()
        setupSearchListeners()

        phraseAdapter!!.setPhrases(buildDisplayPhrases())
        phraseAdapter!!.setGoingItems(UiHelper.goingItems(phraseAdapter!!.getPhrases()))
    }

    /**
     * This can be called before the view exists, hence the null checks. It makes the search field
     * focusable only while the fragment is the visible page, and hides the keyboard in both cases.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && searchEditText != null) {
            hideKeyboardFor(this)
            searchEditText!!.isFocusableInTouchMode = true
            searchEditText!!.isFocusable = true
        } else if (!isVisibleToUser && searchEditText != null) {
            searchEditText!!.isFocusableInTouchMode = false
            searchEditText!!.isFocusable = false
            hideKeyboardFor(this)
        }
    }

    override fun onClick(view: View?, p: ListItem?, position: Int) {
        // Passes a fixed source tag, the favorite's id, word and language to the host activity,
        // then records the favorites list as the current navigation mode.
        itemListener!!.onItemSelected(
            "wordbook_favorites_kt", p!!.itemId, p.title,
            p.subtitle
        )
        ImageNames.navigationMode = NavigationMode.WORDBOOK_FAVORITES
    }

    override fun onLongClick(v: View?, p: ListItem?, position: Int) {
        // A long press on any row opens the delete confirmation for that item.
        showDeleteDialog(p!!)
    }

    internal class DismissClickListener(
        private val dialog: AlertDialog
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }

    }

    /**
     * Only redraws the adapter's current rows; it neither reloads from the provider nor rebuilds
     * the sections.
     */
    fun notifyDataChanged() {
        phraseAdapter!!.notifyDataSetChanged()
    }

    /**
     * Reloads from the provider, which also resets every enabled flag, so filtering state is
     * discarded along with the old list.
     */
    fun updateFavoritesList() {
        phrases = loadFavorites()
        phraseAdapter!!.setPhrases(buildDisplayPhrases())
        phraseAdapter!!.setGoingItems(UiHelper.goingItems(phraseAdapter!!.getPhrases()))
        updateEmptyState()
        phraseAdapter!!.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if ((requestCode == MainActivity.wordDetailRequestCode) && (resultCode == Activity.RESULT_OK)) {
            // Clearing the text first triggers a filter pass over the old list, and the reload
            // that follows then replaces that list.
            if (searchEditText.text.isNotEmpty()) searchEditText.text.clear()
            updateFavoritesList()
        }
        if ((requestCode == Constant.SETTINGS_REQUEST_CODE) && (resultCode == Activity.RESULT_OK)) {
            fragmentsCommunicationListener.onFragmentsCommunication()
        }
        //-------------------voice recognition (start)-----------------------
        if (requestCode == 6660 && resultCode == Activity.RESULT_OK && data != null) {
            val searchQueryList =
                data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            // Only the first recognition candidate is used. setText then runs the TextWatcher, so
            // the list is filtered by the spoken text.
            searchQueryList?.let { searchEditText.setText(searchQueryList[0]) }
        }
    }

}
