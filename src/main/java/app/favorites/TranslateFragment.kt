/*
 * Translates text between English and a configured language code and shows the result beside the
 * input. Text can come from the edit field (the Done key or the translate button), from speech
 * recognition, from another screen's result intent, or from the "text" argument. Each of these
 * sets inputText and calls translate(), which cuts the text to 450 characters, orders the language
 * pair by isSourceEnglish and hands it to TranslationService behind a loading dialog.
 * isReadyToTranslate blocks repeat presses of the translate button until the request ends.
 * isSourceEnglish also chooses the flag images, whether voice search is enabled, the recognizer
 * language and the speech locale.
 */
package app.favorites

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.speech.RecognizerIntent
import android.speech.tts.TextToSpeech
import android.text.Html
import android.text.InputType
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.adblock.UiHelper
import app.constants.Constant
import app.dictionary.Anim
import app.dictionary.AppResources
import app.dictionary.LayoutIds
import app.dictionary.StringRes
import app.dictionary.ViewIds
import app.listeners.MainActivityListener
import app.translate.TranslationService
import ads.interstitial.AdSettings
import com.eltefen.codebhak.activities.SettingsActivity
import com.eltefen.codebhak.data.mode.LanguageMode
import java.util.Locale

class TranslateFragment : Fragment(), View.OnClickListener {

    /**
     * Created in onCreateView and stopped and shut down in onDestroy; the speak paths dereference
     * it with !!, so they rely on onCreateView having run.
     */
    private var tts: TextToSpeech? = null
    /**
     * Full text last taken from the field, speech, a result intent or the arguments; it may be
     * longer than the 450 characters actually sent.
     */
    private var inputText: String? = null
    /**
     * The text actually sent for translation: inputText cut to at most 450 characters.
     */
    private var queryText: String? = null
    /**
     * Holds the string from the most recent successful translation callback.
     */
    private var lastTranslation: String? = null
    /**
     * True means English is the source and the configured language is the target; it is set in
     * onCreateView and flipped by the changeLayout button.
     */
    private var isSourceEnglish = true
    /**
     * Gate for the translate button; it is false while a button-started request is running and is
     * set back to true on every early return and in both callbacks.
     */
    private var isReadyToTranslate = true
    /**
     * One set is reused for every pulse so that a finished translation can cancel the running
     * animation.
     */
    private val animatorSet = AnimatorSet()

    /**
     * Must be assigned before the input field gains focus or the settings screen returns OK,
     * because both paths use it without a check.
     */
    lateinit var fragmentsCommunicationListener: MainActivityListener

    @SuppressLint("InflateParams")
    private fun translate() {
        // With no input no request is made, and the flag is restored so the translate button works
        // again.
        if (inputText == null || inputText!!.isEmpty()) {
            isReadyToTranslate = true
            return
        }

        val context: Context = requireContext()
        // When offline, the method shows a toast and returns, with the flag restored.
        if (!UiHelper.isInternetAvailable(context)) {
            isReadyToTranslate = true
            Toast.makeText(
                context,
                getString(StringRes.no_internet_connection),
                Toast.LENGTH_LONG
            ).show()
            return
        }

        // send only 450 chars for translation
        queryText = inputText
        // Example: a 600-character input sends substring(0, 450), the first 450 characters, and
        // the last 150 are not sent.
        if (inputText!!.length > 450) {
            queryText = inputText!!.substring(0, 450)
        }

        // The list is ordered source then target, so with isSourceEnglish true it is ["en",
        // languageCode], and it is reversed otherwise.
        val langFilter: ArrayList<String> = ArrayList()
        if (isSourceEnglish) {
            langFilter.add("en")
            langFilter.add(AdSettings.sharedInstance().languageCode)
        } else {
            langFilter.add(AdSettings.sharedInstance().languageCode)
            langFilter.add("en")
        }


        // A new dialog is made for each request, and whichever callback fires dismisses it.
        val dialog = Dialog(context)
        UiHelper.showLoadingDialog(dialog, requireActivity())
        TranslationService.sharedInstance().translateText(
            queryText!!,
            langFilter,
            object : TranslationService.TranslationCallback {
                override fun onFinish(translation: String) {
                    lastTranslation = translation
                    activity?.runOnUiThread {
                        // The screen may have been left while the request ran
                        view?.findViewById<TextView>(ViewIds.translatedText)?.text = translation
                        if (dialog.isShowing) dialog.dismiss()
                        isReadyToTranslate = true
                        // Stops the button pulse if it is still running when the translation
                        // arrives.
                        animatorSet.cancel()
                    }
                }

                // Unlike onFinish, this dismisses the dialog and resets the flag on the thread
                // that calls back; only the toast is moved to the UI thread, and it is skipped if
                // the fragment has no activity.
                override fun onError(errorMessage: String) {
                    if (dialog.isShowing) dialog.dismiss()
                    isReadyToTranslate = true
                    activity?.runOnUiThread {
                        Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
                    }
                }
            })
    }

    /**
     * Three independent checks run in turn; 6660 is the request code used by the voiceSearch
     * button.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 6660 && resultCode == Activity.RESULT_OK && data != null) {
            val results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            if (results != null) {
                // The top recognition result fills the field and is translated at once;
                // isReadyToTranslate is not cleared first, so the button stays usable during this
                // request.
                requireView().findViewById<EditText>(ViewIds.textToTranslate).setText(results[0])
                inputText = results[0]
                translate()
            }
        }

        // Each constant request code is compared only when it is non-null.
        if (Constant.TRANSLATE_REQUEST_CODE != null) {
            if (requestCode == Constant.TRANSLATE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) translateText(
                data
            )
        }

        if (Constant.SETTINGS_REQUEST_CODE != null) {
            // A settings screen that returns OK makes the activity refresh through the listener.
            if (requestCode == Constant.SETTINGS_REQUEST_CODE && resultCode == Activity.RESULT_OK) fragmentsCommunicationListener.onFragmentsCommunication()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * This expects a "result" string and a "language" extra of type LanguageMode; without a
     * result nothing is translated.
     */
    fun translateText(data: Intent) {
        // The "language" extra is read and cast, but the direction used stays isSourceEnglish.
        val result = data.getStringExtra("result")
        val languageMode = data.getSerializableExtra("language") as LanguageMode?
        inputText = result
        // Example: a 500-character text shows its first 450 characters in black and the last 50 in
        // red; htmlEncode stops characters such as < and & in the text from being read as markup.
        if (inputText != null && inputText!!.length > 450) {
            // the part beyond the translation limit is shown in red
            val limitedString = TextUtils.htmlEncode(inputText!!.substring(450))
            val colorMessage = "<font color=#000000>${TextUtils.htmlEncode(inputText!!.substring(0, 450))}</font>"
            val colorPart =
                "<font color=#e50000>$limitedString</font>"
            // API 24 and later need the flag argument; older versions use the one-argument
            // fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                requireView().findViewById<EditText>(ViewIds.textToTranslate).setText(
                    Html.fromHtml(
                        colorMessage + colorPart,
                        Html.FROM_HTML_MODE_LEGACY
                    ),
                    TextView.BufferType.EDITABLE
                )
            } else requireView().findViewById<EditText>(ViewIds.textToTranslate).setText(
                Html.fromHtml(colorMessage + colorPart),
                TextView.BufferType.EDITABLE
            )
            // translate() reads the plain inputText, not the coloured field, and applies the
            // 450-character cut itself.
            translate()
        } else {
            // Empty or missing text leaves the field unchanged. translate() still runs, and it
            // returns early and unlocks the button.
            if (!inputText.isNullOrEmpty()) requireView().findViewById<EditText>(ViewIds.textToTranslate)
                .setText(inputText)
            translate()
        }
    }

    /**
     * Each button is scaled to 0.6 over 100 ms and reversed once, so one pulse lasts 200 ms and
     * ends at normal size.
     */
    private fun pulseTranslateButton() {
        val scaleX = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(ViewIds.translate), "scaleX", 0.6f)
        val scaleY = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(ViewIds.translate), "scaleY", 0.6f)

        scaleX.duration = 100
        scaleY.duration = 100

        scaleX.repeatMode = ObjectAnimator.REVERSE
        scaleY.repeatMode = ObjectAnimator.REVERSE

        scaleX.repeatCount = 1
        scaleY.repeatCount = 1

        animatorSet.playTogether(
            scaleX, scaleY
        )
        animatorSet.start()
    }

    /**
     * Colours and the button image come from AdSettings before any listeners are attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ConstraintLayout>(ViewIds.root_layout)
            .setBackgroundColor(
                AdSettings.sharedInstance().backgroundColor
            )

        requireView().findViewById<View>(ViewIds.bottomView).setBackgroundColor(
            AdSettings.sharedInstance().secondaryColor
        )
        requireView().findViewById<ImageView>(ViewIds.translate)
            .setImageResource(AdSettings.sharedInstance().translateButtonId)
        // Listeners are attached first; swapLanguages then applies the flags and voice button for
        // the direction chosen in onCreateView (it also swaps the two fields' texts), and the text
        // listeners come last.
        setClickListeners()
        swapLanguages()
        setupTextListeners()
    }

    private fun setupTextListeners() {
        // The Done action and the raw text input type together make the keyboard offer Done, which
        // the listener below handles.
        requireView().findViewById<EditText>(ViewIds.textToTranslate).imeOptions = EditorInfo.IME_ACTION_DONE
        requireView().findViewById<EditText>(ViewIds.textToTranslate).setRawInputType(InputType.TYPE_CLASS_TEXT)
        requireView().findViewById<EditText>(ViewIds.textToTranslate)
            .setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    var handled = false
                    // Done translates without checking or clearing isReadyToTranslate and without
                    // the pulse animation.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {

                        val input = requireView().findViewById<EditText>(ViewIds.textToTranslate)
                        inputText = input.text.toString()
                        translate()
                        hideKeyboardFor(this@TranslateFragment)
                        handled = true
                    }
                    return handled
                }

            })
        // The drawer is locked while the field has focus and unlocked when it loses focus.
        requireView().findViewById<EditText>(ViewIds.textToTranslate)
            .setOnFocusChangeListener { v, hasFocus ->
                fragmentsCommunicationListener.lockOrUnLockDrawer(hasFocus)
            }
    }

    private fun swapLanguages() {
        // The two texts are exchanged, so the last translation becomes the new source text and the
        // old source shows as its translation.
        val sourceText = requireView().findViewById<EditText>(ViewIds.textToTranslate).text.toString()
        requireView().findViewById<EditText>(ViewIds.textToTranslate).setText(
            requireView().findViewById<TextView>(ViewIds.translatedText).text.toString()
        )
        requireView().findViewById<TextView>(ViewIds.translatedText).text = sourceText
        // Voice search is enabled with the yellow icon only when English is the source; otherwise
        // it is grey and disabled.
        if (isSourceEnglish) {
            requireView().findViewById<ImageView>(ViewIds.firstLanguage).setImageDrawable(
                AdSettings.instance.switchAbFlag
            )
            requireView().findViewById<ImageView>(ViewIds.secondLanguage).setImageDrawable(
                AdSettings.instance.switchBaFlag
            )
            requireView().findViewById<ImageView>(ViewIds.voiceSearch).setImageResource(AppResources.voice_yellow_3x)

            requireView().findViewById<ImageView>(ViewIds.voiceSearch).isEnabled = true
        } else {
            requireView().findViewById<ImageView>(ViewIds.secondLanguage).setImageDrawable(
                AdSettings.instance.switchAbFlag
            )
            requireView().findViewById<ImageView>(ViewIds.firstLanguage).setImageDrawable(
                AdSettings.instance.switchBaFlag
            )
            requireView().findViewById<ImageView>(ViewIds.voiceSearch).setImageResource(AppResources.voice_grey_3x)

            requireView().findViewById<ImageView>(ViewIds.voiceSearch).isEnabled = false
        }
    }

    private fun copyTranslation() {
        val translatedText = requireView().findViewById<TextView>(ViewIds.translatedText).text.toString()
        // An empty translation copies nothing and shows the notCopied message instead.
        if (translatedText.length > 0) {
            val clipboard = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("key", translatedText)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(context!!, getString(StringRes.copied), Toast.LENGTH_SHORT).show()
        } else Toast.makeText(context!!, getString(StringRes.notCopied), Toast.LENGTH_SHORT).show()
    }

    private fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is closed for the window that holds the given view.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Does nothing if the fragment has no view or no activity.
     */
    private fun hideKeyboardFor(fragment: Fragment) {
        val view = fragment.view
        view?.apply {
            fragment.activity?.let {
                hideKeyboard(it, this)
            }
        }
    }

    private fun setClickListeners() {
        requireView().findViewById<LinearLayout>(ViewIds.changeLayout).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.speakText).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.translate).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.settings).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.voiceSearch).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.speakTranslatedText)
            .setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.copy).setOnClickListener(this)
    }

    /**
     * Branches that end in return finish here; speakText and speakTranslatedText only animate and
     * then fall through to the speech block below.
     */
    override fun onClick(v: View?) {
        val viewId = v?.id
        when (viewId) {
            ViewIds.changeLayout -> {
                isSourceEnglish = !isSourceEnglish
                swapLanguages()
                return
            }
            ViewIds.speakText -> UiHelper.animateView(requireView().findViewById<ImageView>(ViewIds.speakText))
            ViewIds.speakTranslatedText -> {
                UiHelper.animateView(requireView().findViewById<ImageView>(ViewIds.speakTranslatedText))
            }
            ViewIds.translate -> {
                // Presses made while a button-started request is running are ignored.
                if (isReadyToTranslate) {
                    isReadyToTranslate = false
                    pulseTranslateButton()
                    hideKeyboardFor(this)
                    // The field is read at press time, so edits made since the last translation
                    // are included.
                    inputText = requireView().findViewById<EditText>(ViewIds.textToTranslate).text.toString()
                    translate()
                }
                return
            }
            ViewIds.settings -> {
                val settingsIntent = Intent(context, SettingsActivity::class.java)
                startActivityForResult(
                    settingsIntent,
                    Constant.SETTINGS_REQUEST_CODE
                )
                // The enter and exit animations apply to the settings screen just started.
                activity!!.overridePendingTransition(Anim.enter, Anim.exit)
                return
            }
            ViewIds.voiceSearch -> {
                UiHelper.animateView(requireView().findViewById<ImageView>(ViewIds.voiceSearch))
                requireView().findViewById<EditText>(ViewIds.textToTranslate).requestFocus()
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                intent.putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
                )
                // Recognition uses the current source side, which matches the state in which voice
                // search is enabled.
                intent.putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE,
                    if (isSourceEnglish) "en" else AdSettings.sharedInstance().languageCode
                )
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say Something!")
                // The result comes back to onActivityResult under the same 6660 code.
                startActivityForResult(intent, 6660)
                return
            }
            ViewIds.copy -> {
                copyTranslation()
                UiHelper.animateView(requireView().findViewById<ImageView>(ViewIds.copy))
                return
            }
        }
        // The speech locale depends on which field is spoken and on the current direction. English
        // text uses the English locale, and the other side uses the configured language code.
        if (viewId == ViewIds.speakText || viewId == ViewIds.speakTranslatedText) {
            val textLanguage = AdSettings.sharedInstance().languageCode
            // Example: with isSourceEnglish false, speakText uses Locale(languageCode) and
            // speakTranslatedText uses Locale.ENGLISH.
            if (viewId != null && viewId == ViewIds.speakText) tts!!.language =
                if (isSourceEnglish) Locale.ENGLISH else Locale(textLanguage) else if (viewId != null && viewId == ViewIds.speakTranslatedText) tts!!.language =
                if (isSourceEnglish) Locale(textLanguage) else Locale.ENGLISH
            val text: CharSequence =
                if (viewId == ViewIds.speakText) requireView().findViewById<EditText>(ViewIds.textToTranslate).text
                else requireView().findViewById<TextView>(ViewIds.translatedText).text
            speak(text.toString())
        }
    }

    /**
     * QUEUE_FLUSH drops any utterance still playing; API 21 and later take the overload with a
     * null Bundle and a null utterance id.
     */
    private fun speak(text: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) tts!!.speak(
            text,
            TextToSpeech.QUEUE_FLUSH,
            null,
            null
        ) else tts!!.speak(text, TextToSpeech.QUEUE_FLUSH, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The "text" argument preloads inputText; the code here does not start a translation
            // from it.
            inputText = arguments!!.getString("text")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view: View = inflater.inflate(LayoutIds.fragment_translate, container, false)
        val languageMode = AdSettings.sharedInstance().dataEntry
        // Only MODE_MAIN_TO_ANOTHER makes English the source; every other mode starts with the
        // configured language as the source.
        isSourceEnglish =
            languageMode == LanguageMode.MODE_MAIN_TO_ANOTHER
        // The engine is created once, with a null init listener, so no code here waits for it to
        // be ready before speak is called. A new view keeps it.
        if (tts == null) tts = TextToSpeech(getContext(), null)
        return view
    }

    override fun onDestroy() {
        // stop() interrupts any speech before shutdown() releases the engine.
        if (tts != null) {
            tts!!.stop()
            tts!!.shutdown()
        }
        super.onDestroy()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // The source field is cleared each time view state is restored; inputText itself is not
        // reset.
        requireView().findViewById<EditText>(ViewIds.textToTranslate).setText("")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Both branches run only when the view exists and contains searchEditText; they switch the
        // focusability of the input field to match visibility.
        if (isVisibleToUser && view?.findViewById<EditText>(ViewIds.searchEditText) != null) {

            // only enable input if visible to the user
            requireView().findViewById<EditText>(ViewIds.textToTranslate).isFocusableInTouchMode = true
            requireView().findViewById<EditText>(ViewIds.textToTranslate).isFocusable = true
        } else if (!isVisibleToUser && view?.findViewById<EditText>(ViewIds.searchEditText) != null) {
            requireView().findViewById<EditText>(ViewIds.textToTranslate).isFocusableInTouchMode = false
            requireView().findViewById<EditText>(ViewIds.textToTranslate).isFocusable = false
            hideKeyboardFor(this)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(text: String?, language: String?): TranslateFragment {
            val fragment = TranslateFragment()
            val bundle = Bundle()
            bundle.putString("text", text)
            bundle.putString("language", language)
            fragment.arguments = bundle
            return fragment
        }
    }
}
