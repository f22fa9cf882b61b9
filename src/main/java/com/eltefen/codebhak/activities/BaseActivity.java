/*
 * Applies the language saved in AdSettings right after the platform onCreate and leaves the locale
 * alone when none is saved, the same step BaseActionBarActivity runs but without its history, ad
 * and permission logic.
 */
package com.eltefen.codebhak.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.eltefen.codebhak.data.LocaleHelper;

import ads.interstitial.AdSettings;

public class BaseActivity extends AppCompatActivity {

    private void applySavedLanguage() {
        String language = AdSettings.sharedInstance().savedLanguage;
        if (language != null) {
            LocaleHelper.setLanguage(this, language);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applySavedLanguage();
    }
}
