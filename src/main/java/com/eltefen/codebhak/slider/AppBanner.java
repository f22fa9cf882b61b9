/*
 * Holds one entry of the settings' banner list for the more-apps screen. As AdsTest checks, the
 * header shows as a card's title and the footer as the button that opens the store page of
 * packageName. All fields but resImage are final and set once by the constructor.
 */
package com.eltefen.codebhak.slider;

import android.net.Uri;

/**
 * One recommended app of the more-apps list: its name, button text, description, package and image.
 */
public class AppBanner {

    private final String header;
    private final String footer;
    private final String description;
    private final String packageName;
    private final Uri urlImage;
    private int resImage;

    public AppBanner(String header, String footer, String description, String packageName, Uri urlImage) {
        this.header = header;
        this.footer = footer;
        this.description = description;
        this.packageName = packageName;
        this.urlImage = urlImage;
    }

    public String getHeader() {
        return header;
    }

    public String getFooter() {
        return footer;
    }

    public String getDescription() {
        return description;
    }

    public String getPackageName() {
        return packageName;
    }

    public Uri getUrlImage() {
        return urlImage;
    }

    public int getResImage() {
        return resImage;
    }
}
