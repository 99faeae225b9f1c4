package com.ixbemex.outletpartner.configs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Key/value settings of the app (session, user, outlet, printer), all kept in one private
 * preferences file. Every write uses commit(), like PreferencesPosOrder, so a value is on disk
 * before the caller goes on (for example before the app restarts after an expired token).
 */
public class Preferences {
    private static final String SHARED_PREFERENCES_NAME = "IXBEMEX_OUTLET_PARTNER";
    private final SharedPreferences mPreferences;

    public Preferences(Context context) {
        mPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public int getIntValue(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public String getStringValue(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    /**
     * Returns a copy, since the set SharedPreferences hands out must not be modified.
     */
    public Set<String> getStringSet(String key, Set<String> defValues) {
        Set<String> values = mPreferences.getStringSet(key, null);
        return values == null ? defValues : new HashSet<>(values);
    }

    public void putIntValue(String key, int value) {
        mPreferences.edit().putInt(key, value).commit();
    }

    public void putStringValue(String key, String value) {
        mPreferences.edit().putString(key, value).commit();
    }

    public void putBooleanValue(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }

    public void putStringSet(String key, Set<String> values) {
        mPreferences.edit().putStringSet(key, values).commit();
    }

    /**
     * Removes every stored value of this file.
     */
    public void clear() {
        mPreferences.edit().clear().commit();
    }
}
