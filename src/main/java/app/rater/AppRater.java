/*
 * Counts app launches in the "appRater" preferences and, once there have been at least 3 and three
 * days have passed since the first, shows a non-cancelable rating dialog on each launch until
 * not_show_again is set. The dialog's rate and later buttons set that flag through stopPrompts,
 * while no only closes it.
 */
package app.rater;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.dictionary.StyleIds;
import ads.interstitial.AdSettings;
import app.dictionary.ViewIds;
import app.dictionary.LayoutIds;

public class AppRater {

    /**
     * Static, set by app_launched and read when rate is tapped, so app_launched must run first.
     */
    private static String packageName;

    public static void app_launched(Context context) {
        packageName = context.getPackageName();
        SharedPreferences prefs = context.getSharedPreferences(
                "appRater", Context.MODE_PRIVATE);
        // Once prompts are stopped, launches are no longer counted.
        if (prefs.getBoolean("not_show_again", false)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // 0 means no first launch has been stored, so the current launch becomes the first.
        Long date_firstLaunch = prefs.getLong("date_first_launch", 0);
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_first_launch", date_firstLaunch);
        }

        // 3 * 24 * 60 * 60 * 1000 is 259,200,000 ms, three days, which fits in an int. E.g. a
        // third launch two days after the first shows nothing; a fourth on day four shows the
        // dialog.
        if (launch_count >= 3) {
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (3 * 24 * 60 * 60 * 1000)) {
                showRateDialog(context, editor);
            }
        }

        // Saves the new count and first-launch time; the dialog does not block, so this runs
        // before any button can be tapped.
        editor.apply();
    }

    private static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        View alertRateApp = LayoutInflater.from(mContext).inflate(LayoutIds.alert_rate_app, null);
        TextView rate = alertRateApp.findViewById(ViewIds.rate);
        TextView no = alertRateApp.findViewById(ViewIds.no);
        TextView later = alertRateApp.findViewById(ViewIds.later);
        rate.setTextColor(AdSettings.sharedInstance().textColor);
        no.setTextColor(AdSettings.sharedInstance().textColor);
        later.setTextColor(AdSettings.sharedInstance().textColor);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(alertRateApp);
        // show() returns at once, so the listeners below are attached to a dialog that is already
        // visible.
        final AlertDialog dialog = builder.show();

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Back presses and outside taps do not close it, so the user must pick one of the three
        // buttons.
        dialog.setCancelable(false);
        window.getAttributes().windowAnimations = StyleIds.DialogAnimation;
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        rate.setOnClickListener(v -> {
            // A rating stops all future prompts, as "No, thanks" does.
            stopPrompts(editor);
            // Opens this app's store page through a market URI built from the static packageName.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            dialog.dismiss();
        });
        // @id/no ("Later") only dismisses, so the prompt returns on the next qualifying launch.
        no.setOnClickListener(v -> dialog.dismiss());
        later.setOnClickListener(v -> {
            // @id/later ("No, thanks") stops all future prompts.
            stopPrompts(editor);
            dialog.dismiss();
        });
    }

    /**
     * Sets not_show_again, which stops all future prompts. commit() writes synchronously.
     */
    private static void stopPrompts(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.putBoolean("not_show_again", true);
            editor.commit();
        }
    }

}
