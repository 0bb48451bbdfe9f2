// Stand-in for MultiLanguages' MultiLanguages: keeps the app's chosen locale in SharedPreferences and applies it to the
// Application's resources and to each activity's base context, so getString answers in that language. With no
// choice kept, the system locale is the app's language.
package com.hjq.language;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;

public final class MultiLanguages {

    private static final String PREFS_NAME = "multi_languages";
    private static final String KEY_LOCALE = "app_locale";

    private static Application sApplication;

    private MultiLanguages() {
    }

    /** Call once from Application.onCreate: applies the kept locale to the Application's resources. */
    public static void init(Application application) {
        sApplication = application;
        updateResources(application.getResources(), getAppLanguage(application));
    }

    public static Locale getAppLanguage() {
        return sApplication == null ? getSystemLanguage() : getAppLanguage(sApplication);
    }

    /**
     * Keeps the locale and applies it to the Application's and the given context's resources.
     * Returns true when the language differs from the one before (open screens must be recreated).
     */
    public static boolean setAppLanguage(Context context, Locale locale) {
        boolean changed = !getAppLanguage(context).equals(locale);
        prefs(context).edit().putString(KEY_LOCALE, locale.toLanguageTag()).apply();
        updateResources(context.getApplicationContext().getResources(), locale);
        updateResources(context.getResources(), locale);
        return changed;
    }

    /** For attachBaseContext: a context whose configuration carries the app's locale. */
    public static Context attach(Context base) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        setLocale(config, getAppLanguage(base));
        return base.createConfigurationContext(config);
    }

    private static Locale getAppLanguage(Context context) {
        String tag = prefs(context).getString(KEY_LOCALE, null);
        return tag == null ? getSystemLanguage() : Locale.forLanguageTag(tag);
    }

    private static Locale getSystemLanguage() {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void updateResources(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        setLocale(config, locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private static void setLocale(Configuration config, Locale locale) {
        config.setLocale(locale);
        config.setLocales(new LocaleList(locale));
    }
}
