/*
 * Sets the language code as the JVM default locale and writes a copy of the current configuration
 * carrying it into the context's resources. Resource lookups made afterwards through them use that
 * language.
 */
package com.eltefen.codebhak.data;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies a saved interface language to the app's resources.
 */
public final class LocaleHelper {

    public static void setLanguage(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }
}
