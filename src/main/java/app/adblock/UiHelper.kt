/*
 * Collects stateless UI and list helpers behind a companion object, so every function is called on
 * the class without an instance. Several helpers read or change the shared AdSettings singleton:
 * the loading dialog takes its animation from it, the purchased alert takes its title color from
 * it, and switchLanguage flips its data entry mode. The two nested listener classes are attached
 * by showLoadingDialog and initKeyboard and do their work later, when a dialog is shown or a
 * layout pass runs. isAdPosition and getAdditionalCount both use Constant.LIST_AD_DELTA as the
 * spacing of ad slots in a list.
 */
package app.adblock

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.camera.core.AspectRatio
import androidx.constraintlayout.widget.ConstraintLayout

import app.dictionary.R
import app.constants.Constant
import ads.interstitial.AdSettings
import app.model.ListItem
import com.eltefen.codebhak.data.mode.LanguageMode

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class UiHelper {
    companion object {
        /**
         * Scales by densityDpi / 160 using float division, so at 480 dpi 10 dp becomes 30 px.
         */
        fun convertDpToPixel(dp: Float, context: Context): Float {
            return dp * context.resources
                .displayMetrics.densityDpi / 160
        }
        /**
         * Divides the longer side by the shorter one, so orientation does not matter, then picks
         * whichever standard ratio is closer. 1920x1080 gives 1.78, which is nearer 16/9; 1280x960
         * gives 1.33, which is 4:3. An exact tie returns 4:3.
         */
        fun aspectRatio(width: Int, height: Int): AspectRatio {
            val previewRatio =
                max(width, height).toDouble() / min(width, height)
            if (abs(previewRatio - 4.0 / 3.0)
                <= abs(previewRatio - 16.0 / 9.0)
            ) {
                return AspectRatio.RATIO_4_3
            }
            return AspectRatio.RATIO_16_9
        }
        fun bitmapToDrawable(bitmap: Bitmap, context: Context): Drawable {
            return BitmapDrawable(context.resources, bitmap)
        }
        fun getBitmapFromView(view: View): Bitmap {
            // The view must already be measured. A zero width or height makes createBitmap throw.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val drawable = view.background
            // With no background, the canvas is filled white so that transparent areas of the view
            // do not come out transparent in the bitmap.
            if (drawable != null) drawable.draw(canvas) else canvas.drawColor(Color.WHITE)
            view.draw(canvas)
            return bitmap
        }
        fun animateView(view: View) {
            val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.6f)
            val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.6f)
            scaleX.setDuration(100)
            scaleY.setDuration(100)
            // REVERSE with one repeat makes each axis shrink to 60% in 100 ms and then grow back
            // in another 100 ms, about 200 ms in total.
            scaleX.setRepeatMode(ObjectAnimator.REVERSE)
            scaleY.setRepeatMode(ObjectAnimator.REVERSE)
            scaleX.setRepeatCount(1)
            scaleY.setRepeatCount(1)
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(scaleX, scaleY)
            animatorSet.start()
        }
        fun isLanguageLatin(languageName: String, context: Context): Boolean {
            val latinCountries = context.resources.getStringArray(R.array.countries_in_latin)
            // Exact, case-sensitive match against the string array resource.
            return latinCountries.contains(languageName)
        }
        /**
         * Needs the network-state permission to query ConnectivityManager. Only Wi-Fi, cellular
         * and Ethernet count, so a network that has none of these transports returns false. A true
         * result means one of these links is active, not that a server can be reached.
         */
        fun isInternetAvailable(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // For Android Marshmallow and above
                val network = connectivityManager.activeNetwork ?: return false
                val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                    ?: return false
                return when {
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                    else -> false
                }
            } else {
                // For Android Lollipop and below
                val networkInfo = connectivityManager.activeNetworkInfo ?: return false
                return when (networkInfo.type) {
                    ConnectivityManager.TYPE_WIFI -> true
                    ConnectivityManager.TYPE_MOBILE -> true
                    ConnectivityManager.TYPE_ETHERNET -> true
                    else -> false
                }
            }
        }
        /**
         * The caller owns the Dialog instance. This function fills it, configures it and shows it.
         */
        fun showLoadingDialog(dialog: Dialog, activity: Activity) {
            val dialogView = activity.layoutInflater
                .inflate(R.layout.alert_loading, null) as ConstraintLayout
            dialog.setContentView(dialogView)
            val loadingGif = dialogView.findViewById<ImageView>(R.id.loadingAlert)
            // The resource from AdSettings has to be a frame animation, because the cast to
            // AnimationDrawable on the next line throws otherwise.
            loadingGif.setBackgroundResource(AdSettings.sharedInstance().loadingAnimationId)
            val frameAnimation = loadingGif.background as AnimationDrawable
            dialog.setCancelable(false)
            // The !! throws if the dialog has no window.
            val window = dialog.window!!
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The listener is registered before show() so the frame animation starts once the
            // dialog is actually visible.
            dialog.setOnShowListener(AnimationStartListener(frameAnimation))
            dialog.show()
        }
        fun showPurchasedAlert(layoutInflater: LayoutInflater, context: Context) {
            val dialogView = layoutInflater.inflate(R.layout.alert_already_removed, null)
            val textView = dialogView.findViewById<TextView>(R.id.title)
            textView.setTextColor(AdSettings.sharedInstance().titleColor)
            val dialogBuilder = AlertDialog.Builder(context)
            dialogBuilder.setView(dialogView)
            // Builder.show() creates and displays the dialog in one call, so the window settings
            // below are applied to an already showing dialog.
            val dialog = dialogBuilder.show()
            val window = dialog.window
            if (window != null) {
                dialog.setCancelable(true)
                window.getAttributes().windowAnimations = R.style.DialogAnimation
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
        /**
         * Counts the items whose enabled flag is false. An empty list returns 0.
         */
        fun goingItems(phrases: List<ListItem>): Int {
            var count = 0
            for (phrase in phrases) {
                if (!phrase.enabled) {
                    count++
                }
            }
            return count
        }
        /**
         * Any mode other than MODE_ANOTHER_TO_MAIN, including a newly set one, becomes
         * MODE_ANOTHER_TO_MAIN. The change is global because it writes to the shared AdSettings.
         */
        fun switchLanguage() {
            val currentMode = AdSettings.sharedInstance().dataEntry
            AdSettings.sharedInstance().dataEntry =
                if (currentMode == LanguageMode.MODE_ANOTHER_TO_MAIN)
                    LanguageMode.MODE_MAIN_TO_ANOTHER
                else
                    LanguageMode.MODE_ANOTHER_TO_MAIN
        }

        /**
         * contentView must contain emptySpaceLinearLayout. If the lookup returns null, the
         * listener's non-null constructor parameter throws.
         */
        fun initKeyboard(contentView: View) {
            val emptySpaceLayout = contentView.findViewById<LinearLayout>(R.id.emptySpaceLinearLayout)
            val keyboardLayoutListener = KeyboardLayoutListener(contentView, emptySpaceLayout)
            contentView.viewTreeObserver.addOnGlobalLayoutListener(keyboardLayoutListener)
        }

        /**
         * The comparison is exact and case-sensitive. An empty or unlisted code returns false.
         */
        fun isSupportLanguage(lang: String): Boolean {
            // Checks the code against the supported language codes
            return lang == "afr" || lang == "ara" || lang == "asm" || lang == "aze" ||
                    lang == "aze_cyrl" || lang == "bod" || lang == "bos" || lang == "cat" ||
                    lang == "ceb" || lang == "ces" || lang == "chi_sim" || lang == "chi_tra" ||
                    lang == "chr" || lang == "cym" || lang == "dan" || lang == "dan_frak" ||
                    lang == "deu" || lang == "deu_frak" || lang == "dzo" || lang == "eng" ||
                    lang == "enm" || lang == "epo" || lang == "equ" || lang == "est" ||
                    lang == "eus" || lang == "fin" || lang == "fra" || lang == "frk" ||
                    lang == "frm" || lang == "gle" || lang == "glg" || lang == "grc" ||
                    lang == "hat" || lang == "hrv" || lang == "hun" || lang == "iku" ||
                    lang == "ind" || lang == "isl" || lang == "ita" || lang == "ita_old" ||
                    lang == "jav" || lang == "kat_old" || lang == "kaz" || lang == "khm" ||
                    lang == "kir" || lang == "lat" || lang == "lav" || lang == "lit" ||
                    lang == "mal" || lang == "mlt" || lang == "msa" || lang == "nld" ||
                    lang == "nor" || lang == "ori" || lang == "osd" || lang == "pol" ||
                    lang == "por" || lang == "pus" || lang == "ron" || lang == "san" ||
                    lang == "slk" || lang == "slk_frak" || lang == "slv" || lang == "spa" ||
                    lang == "spa_old" || lang == "sqi" || lang == "srp_latn" || lang == "swa" ||
                    lang == "swe" || lang == "syr" || lang == "tel" || lang == "tgk" ||
                    lang == "tgl" || lang == "tha" || lang == "tir" || lang == "tur" ||
                    lang == "uig" || lang == "uzb" || lang == "uzb_cyrl" || lang == "vie"
        }

        /**
         * Marks every multiple of LIST_AD_DELTA as an ad slot, but not position 0. If the delta
         * were 5, positions 5, 10 and 15 would qualify.
         */
        fun isAdPosition(position: Int): Boolean {
            return (position >= Constant.LIST_AD_DELTA && position % Constant.LIST_AD_DELTA == 0)
        }

        /**
         * Counts of 0 up to LIST_AD_DELTA add no ads.
         */
        fun getAdditionalCount(countListItems: Int): Int {
            return if (countListItems == 0) {
                0
            } else {
                if (countListItems <= Constant.LIST_AD_DELTA) {
                    0
                } else {
                    val addAdsCount = countListItems / Constant.LIST_AD_DELTA
                    // Re-divides after counting the ads already inserted, since those ads push
                    // items further down the list.
                    val addAdsCountWithOld = (countListItems + addAdsCount) / Constant.LIST_AD_DELTA
                    return if (countListItems == 0) {
                        0
                    } else {
                        // addAdsCount cancels out, so the result equals (n + n / delta) / delta.
                        // For example, with a delta of 5 and 12 items: 12 / 5 = 2, then (12 + 2) /
                        // 5 = 2, and 2 + 2 - 2 = 2.
                        addAdsCount + addAdsCountWithOld - countListItems / Constant.LIST_AD_DELTA
                    }
                }
            }
        }
        /**
         * Runs on every global layout pass of the content view and shows or hides a spacer
         * depending on how much of the root height lies outside the visible window frame.
         */
        class KeyboardLayoutListener(
            private val contentView: View,
            private val emptySpaceLayout: LinearLayout
        ) : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val rect = Rect()
                contentView.getWindowVisibleDisplayFrame(rect)
                val screenHeight = contentView.rootView.height
                // For example, a root height of 2000 with a visible frame of 1200 gives 800. That
                // is above 300, so the spacer is shown at 640 px, which is 32% of the root height.
                val keyboardHeight = screenHeight - (rect.bottom - rect.top)
                // Consider the keyboard visible if more than 15% of the screen height is occupied by it
                if (keyboardHeight > screenHeight * 0.15) {
                    // These early returns matter because setting layoutParams starts another
                    // layout pass, which calls this listener again. Without the visibility guard,
                    // the spacer would be resized on every pass. The spacer height is fixed the
                    // first time it is shown.
                    if (emptySpaceLayout.visibility == View.VISIBLE) return
                    // Keyboard is visible, adjust the empty space layout's height
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (screenHeight * 0.32).toInt()
                    )
                    emptySpaceLayout.layoutParams = params
                    emptySpaceLayout.visibility = View.VISIBLE
                } else {
                    if (emptySpaceLayout.visibility != View.VISIBLE) return
                    // Keyboard is hidden, hide the empty space layout
                    emptySpaceLayout.visibility = View.GONE
                }
            }
        }
        /**
         * The nullable parameter means a null animation makes onShow do nothing.
         */
        class AnimationStartListener(private val frameAnimation: AnimationDrawable?) :
            DialogInterface.OnShowListener {
            override fun onShow(dialogInterface: DialogInterface?) {
                frameAnimation?.start() //开始动画显示
            }
        }
    }
}
