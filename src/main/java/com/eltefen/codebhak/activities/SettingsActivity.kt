/*
 * Hosts the settings list and acts on each tapped entry: rating, the support page, text size,
 * clearing history or favorites, buying ad removal and sharing. onCreate builds the list, places a
 * banner fragment unless ads are removed, wires the back and home views and registers this screen
 * with the billing client, whose result comes back through onPurchasedInSettings or
 * alreadyOwnedInSettings. Confirmed clears delete through content providers and put a "data" extra
 * on the launching intent, which onBackPressed returns as the result. Leaving without the purchase
 * shows an interstitial, and its close callback onAdClose finishes the screen.
 */
package com.eltefen.codebhak.activities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adblock.UiHelper
import app.dictionary.AdFragment
import app.dictionary.Anim
import app.dictionary.ArrayRes
import app.constants.Constant
import app.settings.FeatureFlag
import app.dictionary.LayoutIds
import app.dictionary.StringRes
import app.dictionary.StyleIds
import app.dictionary.ViewIds
import app.adapters.SettingsAdapter
import app.listeners.AdCloseListener
import app.listeners.MainActivityListener
import ads.interstitial.AdSettings
import ads.interstitial.InterstitialManager
import com.eltefen.codebhak.billing.BillingClientLifecycle
import com.eltefen.codebhak.data.favorite.WordbookFavoritesProvider
import com.eltefen.codebhak.data.history.WordbookHistoryProvider
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog

class SettingsActivity : AppCompatActivity(), AdCloseListener,
    BillingClientLifecycle.BillingListener {
    companion object {
        /**
         * Static and lateinit, so it must be assigned before a purchase callback or the home view
         * runs, or reading it throws UninitializedPropertyAccessException.
         */
        lateinit var fragmentsCommunicationListener: MainActivityListener
    }

    private lateinit var adapter: SettingsAdapter
    /**
     * Position of the checked text size button; reloaded from preferences each time the dialog
     * opens and written back on OK.
     */
    private var selectedTextSizeIndex = 0
    /**
     * Created in onCreate only when ads were not removed; onBackPressed reads it only under that
     * same flag.
     */
    private lateinit var exitDialog: InterstitialManager

    /**
     * Purchase already owned: hides the banner container, sets the in-memory flag, persists
     * "PURCHASED", shows the purchased alert and then asks the fragments to refresh.
     */
    override fun alreadyOwnedInSettings() {
        val frameLayout = findViewById<FrameLayout>(ViewIds.admobView)
        frameLayout.visibility = View.GONE
        Constant.adsRemoved = true
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        sharedPreferences.edit().putBoolean("PURCHASED", true).apply()
        UiHelper.showPurchasedAlert(layoutInflater, this)

        fragmentsCommunicationListener.updateFragmentsListener()
    }

    override fun onBackPressed() {
        overridePendingTransition(Anim.left_to_right, Anim.right_to_left)
        // The launching intent carries the "data" extra of a clear made here
        setResult(Activity.RESULT_OK, intent)
        // Without the purchase an interstitial is shown before leaving
        if (!Constant.adsRemoved) {
            exitDialog.show()
        } else {
            finish()
        }
        // Disabled so it can't be tapped again while the interstitial is up; onAdClose enables it
        // again.
        findViewById<View>(ViewIds.back).isEnabled = false
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so the views inflated here use
        // it.
        setTheme(AdSettings.sharedInstance().settingsActivityTheme)
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_settings)
        if (!Constant.adsRemoved) {
            exitDialog = InterstitialManager(this, this)
        }
        findViewById<View>(ViewIds.root_layout)
            .setBackgroundColor(AdSettings.sharedInstance().mainColor)
        setupRecyclerView()

        // A banner is placed only when ads are not removed and banners are enabled; replace keeps
        // a single fragment in the container.
        if (!Constant.adsRemoved) {
            if (Constant.showBanners) {
                val fragmentManager = supportFragmentManager
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(ViewIds.admobView, AdFragment())
                transaction.commit()
            }
        }
        setupNavigationButtons()
        // Registers this activity as the billing listener so purchase results reach the two
        // callbacks below.
        BillingClientLifecycle.getInstance(application).setBillingInterfaceSettings(this)
    }

    /**
     * Position of the checked button among the group's children, which is also the index into the
     * text size entries; the third button gives 2.
     */
    private fun getCheckedIndex(radioGroup: RadioGroup): Int {
        val checkedId = radioGroup.checkedRadioButtonId
        val checkedView = radioGroup.findViewById<View>(checkedId)
        return radioGroup.indexOfChild(checkedView)
    }

    /**
     * Tries the store app through the market scheme first; if no app handles it,
     * ActivityNotFoundException falls back to the web store page for the same package.
     */
    private fun openPlayStore() {
        val uri = Uri.parse("market://details?id=" + this.packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // On Lollipop and later these flags open the store as its own document task that leaves no
        // history entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            goToMarket.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            )
        }

        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            val uri2 = Uri.parse("http://play.google.com/store/apps/details?id=" + this.packageName)
            startActivity(Intent(Intent.ACTION_VIEW, uri2))
        }
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val recyclerView = findViewById<RecyclerView>(ViewIds.recyclerView)
        adapter = SettingsAdapter(this)
        // Each row reports its FeatureFlag; null or unlisted flags reach the empty else branch and
        // do nothing.
        adapter.setOnClickListener(object : SettingsAdapter.SettingClickListener {
            override fun onClick(feature: FeatureFlag?) {
                when (feature) {
                    FeatureFlag.RATE -> openPlayStore()
                    FeatureFlag.SUPPORT -> startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://www.facebook.com/pages/Example-Page/1234567890")
                        )
                    )
                    FeatureFlag.FONT_SIZE -> showTextSizeDialog()
                    FeatureFlag.CLEAR_HISTORY -> showConfirmDialog(FeatureFlag.CLEAR_HISTORY)
                    FeatureFlag.CLEAR_FAVORITES -> showConfirmDialog(FeatureFlag.CLEAR_FAVORITES)
                    // purchaseFromDrawer false sends the billing result to this screen, through
                    // onPurchasedInSettings or alreadyOwnedInSettings.
                    FeatureFlag.REMOVE_ADS -> {
                        Constant.purchaseFromDrawer = false
                        BillingClientLifecycle.getInstance(application).setActivity(this@SettingsActivity)
                        BillingClientLifecycle.getInstance(application).create()
                    }

                    // Shares the store page link of this package; AUTOMATIC mode lets the share
                    // library pick a native or web dialog.
                    FeatureFlag.FACEBOOK_SHARE -> {
                        val APP_URL =
                            "https://play.google.com/store/apps/details?id=" + applicationContext.packageName
                        val builder: ShareLinkContent.Builder =
                            ShareLinkContent.Builder().setContentUrl(Uri.parse(APP_URL))

                        val shareDialog = ShareDialog(this@SettingsActivity)
                        shareDialog.show(builder.build(), ShareDialog.Mode.AUTOMATIC)
                    }

                    else -> {}
                }
            }
        })
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    private fun setupNavigationButtons() {
        findViewById<View>(ViewIds.back).setOnClickListener { onBackPressed() }
        // The "switchToHomeKey" extra picks the path: "FromDetailsActivity" starts MainActivity
        // with CLEAR_TOP, which drops activities above an existing MainActivity, while any other
        // value or no extra goes back as the back view does. Either way the fragments are then
        // told to switch to home.
        findViewById<View>(ViewIds.home).setOnClickListener {
            val homeScreenKey: String? = intent.getStringExtra("switchToHomeKey")

            if (homeScreenKey != null) {
                if (homeScreenKey == "FromDetailsActivity") {
                    val intent = Intent(applicationContext, MainActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                } else {
                    onBackPressed()
                }
            } else {
                onBackPressed()
            }
            fragmentsCommunicationListener.switchToHomeFragment()
        }
    }

    /**
     * Labels the buttons in child order; values needs at least as many entries as the group has
     * children, or indexing throws.
     */
    private fun setRadioLabels(radioGroup: RadioGroup, values: Array<String>) {
        val radioButtonCount = radioGroup.childCount
        for (i in 0 until radioButtonCount) {
            val radioButton = radioGroup.getChildAt(i) as RadioButton
            radioButton.text = values[i]
            println(values[i])
        }
    }

    /**
     * Only the two clear features are passed here; any other value throws.
     */
    private fun showConfirmDialog(feature: FeatureFlag) {
        var alertLayout: View
        when (feature) {
            FeatureFlag.CLEAR_FAVORITES -> alertLayout =
                layoutInflater.inflate(LayoutIds.alert_clear_favorites, null)
            FeatureFlag.CLEAR_HISTORY -> alertLayout =
                layoutInflater.inflate(LayoutIds.alert_clear_history, null)

            else -> throw NullPointerException()
        }

        val ok = alertLayout.findViewById<TextView>(ViewIds.ok)
        val cancel = alertLayout.findViewById<TextView>(ViewIds.cancel)
        val title = alertLayout.findViewById<TextView>(ViewIds.title)

        title.setTextColor(AdSettings.sharedInstance().mainColor)
        ok.setTextColor(AdSettings.sharedInstance().mainColor)

        val builder = AlertDialog.Builder(this)
        builder.setView(alertLayout)

        // show creates and displays the dialog in one step; when it has no window, no styling or
        // button listeners are attached.
        val alertDialog = builder.show()
        val window = alertDialog.window
        if (window != null) {
            alertDialog.setCancelable(true)
            window.attributes.windowAnimations = StyleIds.DialogAnimation
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            ok.setOnClickListener {
                when (feature) {
                    FeatureFlag.CLEAR_FAVORITES -> {
                        // With no selection the delete applies to the whole favorites URI; the
                        // result then carries "stringDataFavorites" under "data".
                        contentResolver.delete(WordbookFavoritesProvider.CONTENT_URI, null, null)
                        setResult(
                            Activity.RESULT_OK, intent.putExtra(
                                "data",
                                "stringDataFavorites"
                            )
                        )
                        Toast.makeText(
                            this@SettingsActivity,
                            this@SettingsActivity.getString(
                                StringRes.toast_clear_wordbook_favorites
                            ), Toast.LENGTH_SHORT
                        ).show()
                        alertDialog.dismiss()
                    }

                    FeatureFlag.CLEAR_HISTORY -> {
                        // Same flow as favorites against the history provider, except the result
                        // is set after the dialog is dismissed.
                        contentResolver.delete(WordbookHistoryProvider.CONTENT_URI, null, null)

                        Toast.makeText(
                            this@SettingsActivity, this@SettingsActivity.getString(
                                StringRes.toast_clear_history
                            ), Toast.LENGTH_SHORT
                        ).show()
                        alertDialog.dismiss()
                        // Like favorites, the launching intent carries the "data" extra.
                        setResult(Activity.RESULT_OK, intent.putExtra("data", "stringDataHistory"))
                    }

                    else -> {}
                }
            }
            // Cancel only closes the dialog; nothing is deleted and no result is set.
            cancel.setOnClickListener(DismissClickListener(alertDialog))
        }
    }

    private fun showTextSizeDialog() {

        val textSizeEntries =
            resources.getStringArray(ArrayRes.pref_textSize_entries)
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val alertLayout = layoutInflater.inflate(LayoutIds.alert_text_size, null)

        val radioGroup = alertLayout.findViewById<RadioGroup>(ViewIds.radioGroup)
        val ok = alertLayout.findViewById<TextView>(ViewIds.ok)
        val cancel = alertLayout.findViewById<TextView>(ViewIds.cancel)
        val title = alertLayout.findViewById<TextView>(ViewIds.fontTitle)
        title.setTextColor(AdSettings.sharedInstance().mainColor)
        ok.setTextColor(AdSettings.sharedInstance().mainColor)
        val builder = AlertDialog.Builder(this)
        builder.setView(alertLayout)

        val alertDialog = builder.show()
        val window = alertDialog.window
        if (window != null) {
            // Defaults to index 1 when nothing is stored, so the second button starts checked; the
            // stored index must be below the child count or getChildAt returns null and the cast
            // throws.
            selectedTextSizeIndex =
                sharedPreferences.getInt(getString(StringRes.radio_button_Key), 1)
            (radioGroup.getChildAt(selectedTextSizeIndex) as RadioButton).isChecked = true
            setRadioLabels(radioGroup, textSizeEntries)
            alertDialog.setCancelable(true)
            window.attributes.windowAnimations = StyleIds.DialogAnimation
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            ok.setOnClickListener {
                val editor = PreferenceManager.getDefaultSharedPreferences(this@SettingsActivity)
                    .edit()
                val keyForTextSize = getString(StringRes.pref_textSize_key)
                val radioKey = getString(StringRes.radio_button_Key)
                // Two values are saved: choosing the first button stores the entry
                // textSizeEntries[0] under the text size key and the index 0 under the radio key,
                // each with its own apply.
                selectedTextSizeIndex = getCheckedIndex(radioGroup)
                editor.putString(
                    keyForTextSize,
                    textSizeEntries[selectedTextSizeIndex]
                )
                    .apply()
                editor.putInt(radioKey, selectedTextSizeIndex).apply()
                // Rebinds the settings list after the preference change, before the dialog closes.
                adapter.notifyDataSetChanged()
                alertDialog.dismiss()
            }
            cancel.setOnClickListener(DismissClickListener(alertDialog))
        }
    }

    /**
     * New purchase: the same steps as alreadyOwnedInSettings, without the purchased alert.
     */
    override fun onPurchasedInSettings() {
        val frameLayout = findViewById<FrameLayout>(ViewIds.admobView)
        frameLayout.visibility = View.GONE
        Constant.adsRemoved = true
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        sharedPreferences.edit().putBoolean("PURCHASED", true).apply()
        fragmentsCommunicationListener.updateFragmentsListener()
    }

    /**
     * Called when the interstitial closes: re-enables the back view disabled in onBackPressed and
     * finishes the screen.
     */
    override fun onAdClose() {
        findViewById<View>(ViewIds.back).isEnabled = true
        finish()
    }
}
