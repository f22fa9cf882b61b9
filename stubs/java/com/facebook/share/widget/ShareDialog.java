/*
 * Stand-in for the Facebook share SDK (com.facebook.android:facebook-share; see ShareLinkContent): the share dialog,
 * which opens Facebook's web sharer for the link, as the SDK's web mode does on a phone without the Facebook app.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public enum Mode {
        AUTOMATIC
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareLinkContent content, Mode mode) {
        // The mode is ignored, so the web sharer always opens.
        Uri sharer = Uri.parse("https://www.facebook.com/sharer/sharer.php").buildUpon()
                .appendQueryParameter("u", String.valueOf(content.getContentUrl())).build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, sharer));
    }
}
