/*
 * Builds the settings drawer's content view and wires each entry to an action: opening a list
 * activity, rating the app on the store, sharing a store link through a Facebook dialog, opening a
 * web page, or starting the billing flow. Every click handler first calls the inherited
 * closeDrawer() and then runs its action. Drawer mechanics come from BaseDrawerFragment's helpers
 * and its mDrawerLayout and mDrawerToggle fields. The host activity must implement
 * NavigationDrawerCallbacks and call setUpDrawerToggle to connect the drawer to its toolbar.
 */
package com.eltefen.codebhak.navigationdrawer

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout

import com.eltefen.codebhak.billing.BillingClientLifecycle
import com.eltefen.codebhak.slider.RecyclerViewActivity
import com.facebook.FacebookSdk
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog

import app.dictionary.LayoutIds
import app.dictionary.ViewIds
import ads.interstitial.AdSettings
import app.constants.Constant

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
class NavigationDrawerFragment : BaseDrawerFragment() {

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    interface NavigationDrawerCallbacks

    var currentSelectedPosition = 1

    /**
     * Tries the market: scheme first and falls back to the web store page when no app handles it;
     * it does nothing if the fragment is not attached to an activity.
     */
    private fun openPlayStoreListing() {
        val appActivity = activity ?: return

        val uri = Uri.parse("market://details?id=" + appActivity.packageName)
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // NO_HISTORY keeps the store screen off the back stack, while NEW_DOCUMENT with
        // MULTIPLE_TASK opens it as its own task in recents.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + appActivity.packageName)))
            System.out.println(appActivity.packageName)
        }

    }

    /**
     * The link is built from the package name of the SDK's application context; AUTOMATIC mode
     * lets the SDK pick between native and web share dialogs.
     */
    private fun shareAppLinkOnFacebook() {
        val appActivity = activity ?: return

        val playStoreUrl = "https://play.google.com/store/apps/details?id=" +
                FacebookSdk.getApplicationContext().packageName
        val content = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(playStoreUrl)).build()
        ShareDialog(appActivity).show(content, ShareDialog.Mode.AUTOMATIC)
    }

    /**
     * LOCKED_CLOSED keeps the drawer shut and blocks swipe-open gestures until
     * unLockNavigationDrawer is called.
     */
    fun lockNavigationDrawer() {
        lockDrawer(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast only checks the host's type and the reference is discarded; a failure is
        // rethrown with a clearer message.
        try {
            (context as NavigationDrawerCallbacks)
        } catch (e: ClassCastException) {
            throw ClassCastException("Activity must implement NavigationDrawerCallbacks.")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The attachToRoot argument is false because the fragment manager attaches the returned
        // view itself.
        val settingsView = inflater.inflate(
                LayoutIds.fragment_settings_drawer, container, false) as ConstraintLayout

        settingsView.findViewById<TextView>(ViewIds.more).setTextColor(AdSettings.sharedInstance().textColor)
        settingsView.findViewById<View>(ViewIds.more).setOnClickListener {
            closeDrawer()
            startActivity(Intent(activity, RecyclerViewActivity::class.java).putExtra("navigateFrom", "vertical"))
        }

        settingsView.findViewById<View>(ViewIds.rate).setOnClickListener { v ->
            closeDrawer()
            openPlayStoreListing()
        }

        settingsView.findViewById<View>(ViewIds.facebookShare).setOnClickListener { v ->
            closeDrawer()
            shareAppLinkOnFacebook()
        }

        settingsView.findViewById<View>(ViewIds.facebookPage).setOnClickListener { v ->
            closeDrawer()
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/pages/Example-Page/100000000000000")))
        }

        settingsView.findViewById<View>(ViewIds.ourWebsite).setOnClickListener { v ->
            closeDrawer()
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse(AdSettings.sharedInstance().websiteUrl)))
        }

        settingsView.findViewById<View>(ViewIds.removeAds).setOnClickListener {
            closeDrawer()
            // This global flag is set before the billing flow begins, so other code reading
            // Constant can tell the purchase started from the drawer.
            Constant.purchaseFromDrawer = true

            val b = BillingClientLifecycle.getInstance(requireActivity().application)
            // The activity is set on the billing instance before create() is called on the
            // instance fetched again from getInstance.
            b.setActivity(activity)
            BillingClientLifecycle.getInstance(requireActivity().application).create()

        }

        return settingsView
    }

    /**
     * Registers the drawer's container, builds the toggle for the toolbar, syncs it and adds it as
     * a drawer listener so the indicator follows drawer slides; it returns the same toggle.
     */
    fun setUpDrawerToggle(fragmentId: Int, drawerLayout: DrawerLayout, toolbar: Toolbar): ActionBarDrawerToggle {

        setFragmentContainerView(fragmentId, drawerLayout)
        mDrawerToggle = setUpToggle(toolbar)
        // The call is posted so syncState runs after the current layout pass, letting the
        // indicator match the drawer's actual open or closed state.
        mDrawerLayout.post { mDrawerToggle.syncState() }

        mDrawerLayout.addDrawerListener(mDrawerToggle)
        return mDrawerToggle
    }

    fun unLockNavigationDrawer() {
        unlockDrawer(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

}
