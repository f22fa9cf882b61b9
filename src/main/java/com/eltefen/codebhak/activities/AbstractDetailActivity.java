/*
 * Base for detail screens: onCreate inflates the detail layout, seeds default preferences, tints
 * the status bar, installs the toolbar and wires the camera drawer fragment with its indicator
 * hidden. The options menu sends settings to SettingsActivity and support to a help dialog built
 * by the nested fragment. Menu-key events on devices whose brand equals "LGE" are consumed here so
 * the options menu opens on key up. The class stays abstract, so subclasses still supply
 * onStartCameraActivity from the parent.
 */
package com.eltefen.codebhak.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.eltefen.codebhak.navigationdrawer.NavigationDrawerFragment;

import app.dictionary.ColorRes;
import app.dictionary.LayoutIds;
import app.dictionary.StringRes;
import app.dictionary.UiResourceIds;
import app.dictionary.ViewIds;

public abstract class AbstractDetailActivity extends BaseActionBarActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Set in onCreate from the support fragment manager and null before that, so drawer use must
     * come after onCreate.
     */
    protected NavigationDrawerFragment cameraDrawerFragment;

    public static class HelpDialogFragment extends DialogFragment {

        @Override
        public Dialog
        onCreateDialog(Bundle savedInstanceState) {
            // The help text goes in a hand-built TextView inside a ScrollView, so the HTML from
            // message_help renders with its styles, its links open on tap through
            // LinkMovementMethod, and long help scrolls inside the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(StringRes.title_help);
            TextView textView = new TextView(getActivity());
            textView.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
            textView.setTextColor(getResources().getColor(android.R.color.black));
            textView.setPadding(25, 25, 25, 25);
            textView.setText(Html.fromHtml(getString(StringRes.message_help)));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            ScrollView scrollView = new ScrollView(getActivity());
            scrollView.addView(textView);
            builder.setView(scrollView);
            builder.setPositiveButton(StringRes.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            return builder.create();
        }
    }


    public void displayHelp() {
        DialogFragment newFragment = new HelpDialogFragment();
        // HelpDialogFragment extends the framework DialogFragment, so it has to be shown with the
        // framework getFragmentManager, not the support one; "help" is its tag in that manager.
        newFragment.show(getFragmentManager(), "help");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_item_detail);
        // readAgain is false, so defaults from the preferences XML are written only if they have
        // not been applied before, and values the user already changed stay as they are.
        PreferenceManager.setDefaultValues(this, UiResourceIds.preferences, false);
        // setStatusBarColor exists from API 21 on, hence the version check; older devices keep the
        // status bar from the theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(ColorRes.green_accent_dark));
        }
        Toolbar toolbar = findViewById(ViewIds.actionBar);
        setSupportActionBar(toolbar);
        // The drawer fragment comes from the inflated layout, so this lookup only works after
        // setContentView.
        cameraDrawerFragment =
                (NavigationDrawerFragment)
                        getSupportFragmentManager().findFragmentById(ViewIds.camera_drawer_fragment);

        DrawerLayout drawerLayout = findViewById(ViewIds.drawer_layout);
        // Hide the drawer toggle indicator.
        cameraDrawerFragment.setUpDrawerToggle(
                ViewIds.camera_drawer_fragment_container, drawerLayout, toolbar).setDrawerIndicatorEnabled(false);

    }

    // On LG devices the menu key is handled here: swallowed on key down, opens the options menu on key up.
    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        if (KeyEvent.KEYCODE_MENU == keycode) {
            if (Build.BRAND.equalsIgnoreCase("LGE")) {
                return true;
            }
        }
        return super.onKeyDown(keycode, event);
    }

    @Override
    public boolean onKeyUp(int keycode, KeyEvent event) {
        if (KeyEvent.KEYCODE_MENU == keycode) {
            if (Build.BRAND.equalsIgnoreCase("LGE")) {
                openOptionsMenu();
                return true;
            }
        }
        return super.onKeyUp(keycode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Returning true marks the item as handled; ids other than settings and support fall
        // through to the superclass.
        if (id == ViewIds.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        } else if (id == ViewIds.action_support) {
            displayHelp();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
