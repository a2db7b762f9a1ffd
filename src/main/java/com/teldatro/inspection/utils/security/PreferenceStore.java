/*
 * Wraps the app's default SharedPreferences as a lazily created singleton reached through
 * COMPANION.getInstance(). That method checks, locks on the class and checks again, so only the
 * first caller builds the store. Values are strings: saveValue writes synchronously with commit,
 * and getValue returns null for an absent name.
 */
package com.teldatro.inspection.utils.security;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferenceStore {

    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;
    private static PreferenceStore instance;
    public static final Companion COMPANION = new Companion();


    public final void saveValue(String name, String data) {
        this.editor.putString(name, (data));
        this.editor.commit();
    }

    public final String getValue(String name) {
        return this.prefs.getString(name, (String)null);
    }

    public static final PreferenceStore getInstance() {
        return instance;
    }

    public static final void setInstance(PreferenceStore instance) {
        PreferenceStore.instance = instance;
    }

    /**
     * Needs AppManager to have a top activity when first called, since that context selects the
     * default preferences. One editor is kept and reused for every save.
     */
    public PreferenceStore() {
        SharedPreferences prefer = PreferenceManager.getDefaultSharedPreferences(zenmerix.integrate.manager.AppManager.instance.getActivityTop());
        this.prefs = prefer;
        SharedPreferences.Editor prefsEditor = this.prefs.edit();
        this.editor = prefsEditor;
    }


    public static final class Companion {

        public final PreferenceStore getInstance() {
            if (PreferenceStore.getInstance() == null) {
                synchronized (PreferenceStore.class) {
                    if (PreferenceStore.getInstance() == null) {
                        PreferenceStore.setInstance(new PreferenceStore());
                    }
                }
            }

            return PreferenceStore.getInstance();
        }

        private Companion() {
        }
    }
}
